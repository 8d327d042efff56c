/**
 * The display facts as Slider and the playlist screens reach them: the one AppConfig.
 */
public final class DisplayManager {
	public static AppConfig getInstance() {
		return AppConfig.getInstance();
	}
}
