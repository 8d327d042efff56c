// Stand-in for the phone's media engine: MMAPI's javax.microedition.media.Manager. It replaces
// MicroEmulator's empty one (it comes first on the classpath) and keeps that class's public
// members. Players it makes keep time on a clock (ClockPlayer); nothing is heard.
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.microemu.midp.media.audio.PCTone;

public final class Manager {
	public static final String TONE_DEVICE_LOCATOR = "device://tone";

	private static final String[] TYPES = { "audio/x-wav", "audio/mpeg", "audio/mp3", "audio/midi",
			"audio/amr", "audio/aac", "audio/mp4", "video/mp4", "video/3gpp", "video/mpeg" };
	/** File extension, then the content type a file of it is opened as. */
	private static final String[] EXTENSIONS = { "wav", "audio/x-wav", "mp3", "audio/mpeg",
			"mid", "audio/midi", "midi", "audio/midi", "amr", "audio/amr", "aac", "audio/aac",
			"m4a", "audio/mp4", "mp4", "video/mp4", "3gp", "video/3gpp", "mpg", "video/mpeg",
			"mpeg", "video/mpeg" };
	/** Video files are only checked by their first bytes, so only these are read. */
	private static final int VIDEO_HEAD = 16;

	private static PCTone pcTone;

	public static String[] getSupportedContentTypes(String protocol) {
		return (protocol == null || protocol.equals("file")) ? TYPES : new String[0];
	}

	public static String[] getSupportedProtocols(String contentType) {
		return new String[] { "file" };
	}

	/** Opens a file:/// locator; MediaException for anything it can't play. */
	public static Player createPlayer(String locator) throws IOException, MediaException {
		String type = null;
		int dot = locator.lastIndexOf('.');
		for (int i = 0; dot > 0 && i < EXTENSIONS.length; i += 2) {
			if (locator.substring(dot + 1).toLowerCase().equals(EXTENSIONS[i])) {
				type = EXTENSIONS[i + 1];
			}
		}
		if (!locator.startsWith("file:///") || type == null) {
			throw new MediaException("Cannot play " + locator);
		}
		FileConnection file = (FileConnection) Connector.open(locator, Connector.READ);
		try {
			if (!file.exists() || file.isDirectory()) {
				throw new MediaException("No such file: " + locator);
			}
			InputStream in = file.openInputStream();
			try {
				return new ClockPlayer(read(in, type.startsWith("video/") ? VIDEO_HEAD : Integer.MAX_VALUE), type);
			} finally {
				in.close();
			}
		} finally {
			file.close();
		}
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		return new ClockPlayer(read(stream, Integer.MAX_VALUE), type);
	}

	public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
		if (pcTone == null) {
			pcTone = new PCTone();
		}
		pcTone.play(note, duration, volume);
	}

	private static byte[] read(InputStream in, int max) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while (out.size() < max && (n = in.read(buffer, 0, Math.min(buffer.length, max - out.size()))) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
