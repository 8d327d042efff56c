/**
 * A font by face, style and size (the MIDP constants). Wraps the lcdui Font.
 */
public final class Font {
	private final javax.microedition.lcdui.Font font;

	private Font(javax.microedition.lcdui.Font font) {
		this.font = font;
	}

	public static Font getFont(int face, int style, int size) {
		return new Font(javax.microedition.lcdui.Font.getFont(face, style, size));
	}

	public static Font getDefaultFont() {
		return new Font(javax.microedition.lcdui.Font.getDefaultFont());
	}

	javax.microedition.lcdui.Font getNative() {
		return font;
	}

	public final int stringWidth(String text) {
		return font.stringWidth(text);
	}

	public final int charWidth(char c) {
		return font.charWidth(c);
	}

	public final int getHeight() {
		return font.getHeight();
	}
}
