/**
 * The title of a Form: a Label that can be hidden and can show a small activity mark at its right
 * end. The mark is three dots, one of them lit, the lit one moving on every delay.
 */
public final class TitleBar extends Label {
	private static final int DOTS = 3;
	private int progressDelay;
	private long progressStart;
	private boolean progressLoop;

	public TitleBar() {
	}

	/**
	 * A hidden title bar takes no height and is not painted.
	 */
	public final void hide() {
		setVisible(false);
	}

	/**
	 * Shows the bar with the mark moving every delay milliseconds, for good when loop is true and
	 * across the dots once otherwise.
	 */
	public final void startProgress(int delay, boolean loop) {
		progressDelay = Math.max(1, delay);
		progressLoop = loop;
		progressStart = System.currentTimeMillis();
		setVisible(true);
	}

	protected Dimension getPreferredSize() {
		return isVisible() ? super.getPreferredSize() : new Dimension(0, 0);
	}

	private int getDotSize() {
		return Math.max(2, getStyle().getFont().getHeight() / 4);
	}

	int getReservedWidth() {
		return progressDelay > 0 ? DOTS * getDotSize() * 2 : 0;
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (progressDelay <= 0) {
			return;
		}
		long step = (System.currentTimeMillis() - progressStart) / progressDelay;
		if (!progressLoop && step >= DOTS) {
			progressDelay = 0;
			return;
		}
		int size = getDotSize();
		int x = getContentX() + getContentWidth() - getReservedWidth() + size / 2;
		int y = getContentY() + (getContentHeight() - size) / 2;
		for (int i = 0; i < DOTS; i++) {
			g.setColor(i == step % DOTS ? getStyle().getForegroundColor() : getStyle().getBorderColor());
			g.fillRect(x + i * size * 2, y, size, size);
		}
		repaintAfter(progressDelay);
	}
}
