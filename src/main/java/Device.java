import javax.microedition.media.Manager;

/**
 * What the device supports: media playback when MMAPI lists any content type.
 */
public final class Device {
	public static boolean isMediaSupported() {
		String[] types = Manager.getSupportedContentTypes(null);
		return types != null && types.length > 0;
	}
}
