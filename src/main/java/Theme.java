/*
 * Parses a line-based theme text into named styles, font ids and image specs, then hands them out
 * by name. load reads the whole stream into memory, walks it line by line, and sends each property
 * line to the Indicator of the latest "style" header. parseInts turns every numeric value into
 * ints for colours, fonts, boxes and image sizes. Image specs stay as strings until getImage first
 * asks for one, and the result is then cached.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A theme read from the plain .res text format: named styles ("style NAME" then key=value lines
 * for bg, fg, border, selbg, font, padding, margin), plain images by id ("image ID=WxH:0xRRGGBB")
 * and fonts by id ("font ID=face,style,size"). Lines starting with '#' are comments.
 */
public final class Theme {
	private final Vector names = new Vector();
	private final Hashtable styles = new Hashtable();
	private final Hashtable imageSpecs = new Hashtable();
	private final Hashtable images = new Hashtable();
	private final Hashtable fonts = new Hashtable();

	public static Theme load(String resource) throws IOException {
		InputStream input = Theme.class.getResourceAsStream(resource);
		if (input == null) {
			throw new IOException("No resource " + resource);
		}
		try {
			return load(input);
		} finally {
			// Closed here because load(InputStream) reads the stream but leaves it open.
			input.close();
		}
	}

	public static Theme load(InputStream input) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read;
		while ((read = input.read(buffer)) > 0) {
			bytes.write(buffer, 0, read);
		}
		Theme theme = new Theme();
		// Decoded with the platform's default charset.
		String text = new String(bytes.toByteArray());
		Indicator style = null;
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			// trim also drops a trailing '\r', so CRLF text splits the same way.
			String line = text.substring(start, end).trim();
			start = end + 1;
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("style ")) {
				style = new Indicator();
				// A repeated style name is added to names again, while styles keeps only the newer
				// Indicator.
				theme.names.addElement(line.substring(6).trim());
				theme.styles.put(line.substring(6).trim(), style);
				continue;
			}
			int eq = line.indexOf('=');
			if (eq < 0) {
				throw new IOException("Bad theme line: " + line);
			}
			String key = line.substring(0, eq).trim();
			String value = line.substring(eq + 1).trim();
			if (key.startsWith("image ")) {
				theme.imageSpecs.put(key.substring(6).trim(), value);
			} else if (key.startsWith("font ")) {
				theme.fonts.put(key.substring(5).trim(), parseFont(value));
			} else if (style != null) {
				setProperty(style, key, value);
			}
		}
		if (theme.names.size() == 0) {
			throw new IOException("Theme has no style");
		}
		return theme;
	}

	private static void setProperty(Indicator style, String key, String value) {
		// Parsed before the key is checked, so any value, even an unknown key's, must be numeric
		// or Integer.parseInt throws.
		int[] v = parseInts(value);
		if (key.equals("bg")) {
			style.setColor(0, v[0]);
		} else if (key.equals("fg")) {
			style.setColor(1, v[0]);
		} else if (key.equals("border")) {
			style.setColor(2, v[0]);
		} else if (key.equals("selbg")) {
			style.setColor(3, v[0]);
		} else if (key.equals("font")) {
			style.setFont(parseFont(value));
		} else if (key.equals("padding")) {
			// padding and margin need four numbers; fewer throw ArrayIndexOutOfBoundsException.
			style.setPadding(v[0], v[1], v[2], v[3]);
		} else if (key.equals("margin")) {
			style.setMargin(v[0], v[1], v[2], v[3]);
		}
	}

	private static Font parseFont(String value) {
		int[] v = parseInts(value);
		return Font.getFont(v[0], v[1], v[2]);
	}

	/**
	 * Comma or 'x' separated numbers, decimal or 0x hexadecimal.
	 */
	private static int[] parseInts(String value) {
		Vector parts = new Vector();
		int start = 0;
		for (int i = 0; i <= value.length(); i++) {
			// An 'x' right after a lone "0" is kept as a hex prefix: "16x16:0xFF0000" splits into
			// "16", "16" and "0xFF0000", giving 16, 16 and 16711680.
			if (i == value.length() || value.charAt(i) == ',' || value.charAt(i) == ':' || (value.charAt(i) == 'x' && !value.substring(start, i).trim().equals("0"))) {
				parts.addElement(value.substring(start, i).trim());
				start = i + 1;
			}
		}
		int[] result = new int[parts.size()];
		for (int i = 0; i < result.length; i++) {
			String part = (String) parts.elementAt(i);
			result[i] = part.startsWith("0x") ? Integer.parseInt(part.substring(2), 16) : Integer.parseInt(part);
		}
		return result;
	}

	public final String[] getNames() {
		String[] result = new String[names.size()];
		// Copied so callers cannot change the stored order.
		names.copyInto(result);
		return result;
	}

	public final Indicator getStyle(String name) {
		return (Indicator) styles.get(name);
	}

	/**
	 * The image with that id, made once from its spec; null when the theme has none.
	 */
	public final Image getImage(String id) {
		Image image = (Image) images.get(id);
		String spec = (String) imageSpecs.get(id);
		// Built once from its spec as width, height and colour, then reused from images on later
		// calls.
		if (image == null && spec != null) {
			int[] v = parseInts(spec);
			image = Image.createImage(v[0], v[1], v[2]);
			images.put(id, image);
		}
		return image;
	}

	public final Font getFont(String id) {
		return (Font) fonts.get(id);
	}
}
