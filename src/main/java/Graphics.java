/**
 * Drawing surface of the screen or of a mutable Image. Wraps the lcdui Graphics; images and text
 * are anchored at their top left corner.
 */
public final class Graphics {
	/**
	 * Anchor for every native image and string draw, so x and y name the top left corner of what
	 * is drawn.
	 */
	private static final int TOP_LEFT = javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT;
	private final javax.microedition.lcdui.Graphics g;
	/**
	 * Stays null until setFont is called, and getFont then reports the default font.
	 */
	private Font font;

	Graphics(javax.microedition.lcdui.Graphics g) {
		this.g = g;
	}

	public final void setColor(int rgb) {
		g.setColor(rgb);
	}

	public final void setFont(Font font) {
		this.font = font;
		g.setFont(font.getNative());
	}

	/**
	 * Before any setFont this returns Font.getDefaultFont() without applying it to the native
	 * context.
	 */
	public final Font getFont() {
		return font != null ? font : Font.getDefaultFont();
	}

	public final void fillRect(int x, int y, int width, int height) {
		g.fillRect(x, y, width, height);
	}

	public final void drawRect(int x, int y, int width, int height) {
		g.drawRect(x, y, width, height);
	}

	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public final void drawString(String text, int x, int y) {
		g.drawString(text, x, y, TOP_LEFT);
	}

	/**
	 * An RgbImage goes through drawRgbImage; a null image draws nothing.
	 */
	public final void drawImage(Image image, int x, int y) {
		if (image instanceof RgbImage) {
			drawRgbImage((RgbImage) image, x, y);
		} else if (image != null) {
			g.drawImage(image.getNative(), x, y, TOP_LEFT);
		}
	}

	public final void drawRgbImage(RgbImage image, int x, int y) {
		g.drawImage(image.getNative(), x, y, TOP_LEFT);
	}

	public final void translate(int x, int y) {
		g.translate(x, y);
	}


	/**
	 * Replaces the clip outright, so a caller can save the four getClip values before narrowing
	 * and restore them here.
	 */
	public final void setClip(int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
	}

	/**
	 * Intersects with the current clip, so the area only shrinks; an empty intersection draws
	 * nothing.
	 */
	public final void clipRect(int x, int y, int width, int height) {
		g.clipRect(x, y, width, height);
	}

	public final int getClipX() {
		return g.getClipX();
	}

	public final int getClipY() {
		return g.getClipY();
	}

	public final int getClipWidth() {
		return g.getClipWidth();
	}

	public final int getClipHeight() {
		return g.getClipHeight();
	}
}
