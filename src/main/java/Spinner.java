/**
 * Shows that a task is running: its image turns by an eighth of a turn every 100 ms while it is
 * painted. Without an image, a lit dot goes round a circle of dots instead.
 */
public final class Spinner extends Drawable {
	private static final int FRAMES = 8;
	private static final long FRAME_TIME = 100;
	private final Image image;
	/**
	 * The image turned by 0, 1/8, 2/8 ... of a turn, made when first painted.
	 */
	private Image[] frames;

	public Spinner(Image image) {
		this.image = image;
	}

	protected Dimension getPreferredSize() {
		if (image == null) {
			int size = getStyle().getFont().getHeight() * 2;
			return new Dimension(size, size);
		}
		return new Dimension(image.getWidth(), image.getHeight());
	}

	/**
	 * The image turned clockwise by frame eighths of a turn about its centre; corners that turn in
	 * from outside are transparent.
	 */
	private Image getFrame(int frame) {
		if (frames == null) {
			frames = new Image[FRAMES];
			frames[0] = image;
		}
		if (frames[frame] == null) {
			int width = image.getWidth();
			int height = image.getHeight();
			int[] source = image.getRgbData();
			int[] pixels = new int[width * height];
			double angle = Math.PI * 2 * frame / FRAMES;
			double cos = Math.cos(angle);
			double sin = Math.sin(angle);
			double cx = (width - 1) / 2.0;
			double cy = (height - 1) / 2.0;
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// the source pixel is found by turning the target back
					int sx = (int) Math.floor(cos * (x - cx) + sin * (y - cy) + cx + 0.5);
					int sy = (int) Math.floor(-sin * (x - cx) + cos * (y - cy) + cy + 0.5);
					if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
						pixels[y * width + x] = source[sy * width + sx];
					}
				}
			}
			// An image made from the pixels, not an RgbImage: drawRGB ignores the translation in
			// MicroEmulator.
			frames[frame] = new Image(javax.microedition.lcdui.Image.createRGBImage(pixels, width, height, true));
		}
		return frames[frame];
	}

	public void paint(Graphics g) {
		int frame = (int) (System.currentTimeMillis() / FRAME_TIME % FRAMES);
		int x = getContentX();
		int y = getContentY();
		int width = getContentWidth();
		int height = getContentHeight();
		if (image != null) {
			g.drawImage(getFrame(frame), x + (width - image.getWidth()) / 2, y + (height - image.getHeight()) / 2);
		} else {
			int radius = Math.min(width, height) / 2;
			int dot = Math.max(2, radius / 3);
			for (int i = 0; i < FRAMES; i++) {
				double angle = Math.PI * 2 * i / FRAMES;
				int dx = (int) (Math.sin(angle) * (radius - dot));
				int dy = (int) (-Math.cos(angle) * (radius - dot));
				g.setColor(i == frame ? getStyle().getForegroundColor() : getStyle().getBorderColor());
				g.fillRoundRect(x + width / 2 + dx - dot / 2, y + height / 2 + dy - dot / 2, dot, dot, dot, dot);
			}
		}
		Label.repaintAfter(FRAME_TIME);
	}
}
