/**
 * An image held as ARGB pixels that callers may change in place before drawing it.
 */
public final class RgbImage extends Image {
	private final int[] pixels;
	private final int width;
	private final int height;

	public RgbImage(int[] pixels, int width, int height) {
		super(null);
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	javax.microedition.lcdui.Image getNative() {
		return javax.microedition.lcdui.Image.createRGBImage(pixels, width, height, true);
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final int[] getRgbData() {
		return pixels;
	}
}
