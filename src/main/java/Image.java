import java.io.IOException;
import java.io.InputStream;

/**
 * An image loaded from a resource or a stream, or a mutable one to draw on. Wraps the lcdui Image.
 */
public class Image {
	private javax.microedition.lcdui.Image image;

	Image(javax.microedition.lcdui.Image image) {
		this.image = image;
	}

	public static Image load(String path) throws IOException {
		return new Image(javax.microedition.lcdui.Image.createImage(path));
	}

	public static Image loadImage(InputStream input) throws IOException {
		return new Image(javax.microedition.lcdui.Image.createImage(input));
	}

	public static Image createImage(int width, int height) {
		return new Image(javax.microedition.lcdui.Image.createImage(width, height));
	}

	/**
	 * A plain image of one colour, as themes define them.
	 */
	public static Image createImage(int width, int height, int rgb) {
		Image image = createImage(width, height);
		Graphics g = image.getGraphics();
		g.setColor(rgb);
		g.fillRect(0, 0, width, height);
		return image;
	}

	javax.microedition.lcdui.Image getNative() {
		return image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public final Graphics getGraphics() {
		return new Graphics(image.getGraphics());
	}

	/**
	 * ARGB pixels, row by row.
	 */
	public int[] getRgbData() {
		int[] pixels = new int[getWidth() * getHeight()];
		image.getRGB(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
		return pixels;
	}

	/**
	 * Returns a copy scaled to the given size by nearest neighbour; this image is unchanged.
	 */
	public final Image scale(int width, int height) {
		int[] source = getRgbData();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = source[(y * getHeight() / height) * getWidth() + x * getWidth() / width];
			}
		}
		return new Image(javax.microedition.lcdui.Image.createRGBImage(pixels, width, height, true));
	}
}
