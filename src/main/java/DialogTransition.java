/**
 * The way a dialog opens: it fades in.
 */
public final class DialogTransition {
	public static TwoPaneLayout create(int duration) {
		return ScreenTransition.createFade(duration);
	}
}
