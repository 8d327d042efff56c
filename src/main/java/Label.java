/**
 * A line of text with an optional icon before it. A running ticker scrolls the text by a few
 * pixels every delay, so text wider than the label can be read; the offset follows the clock, not
 * the number of paints.
 */
public class Label extends Drawable {
	/**
	 * Pixels the ticker moves per delay, and the space before the text comes round again.
	 */
	private static final int TICKER_STEP = 2;
	private static final int TICKER_GAP = 20;
	private static final Object LOCK = new Object();
	/**
	 * Time of the one pending delayed repaint, 0 when none is pending.
	 */
	private static long repaintDue;
	private static Thread repaintThread;
	private String text;
	private Image icon;
	private boolean tickerEnabled;
	private boolean tickerRunning;
	private boolean rightToLeft;
	private long tickerDelay;
	private long tickerStart;
	private int tickerBase;
	private int lastOffset;

	public Label() {
		this("");
	}

	public Label(String text) {
		this.text = text == null ? "" : text;
	}

	/**
	 * A new text restarts the ticker from its beginning. The same text changes nothing, so a cell
	 * renderer may refill the label on every paint.
	 */
	public final void setText(String text) {
		if (text == null) {
			text = "";
		}
		if (!text.equals(this.text)) {
			this.text = text;
			setTickerOffset(0);
			repaint();
		}
	}

	public final String getText() {
		return text;
	}

	public final void setIcon(Image icon) {
		if (icon != this.icon) {
			this.icon = icon;
			repaint();
		}
	}

	/**
	 * 0 puts icon and text at the left, any other value centres them.
	 */
	public final void setAlignment(int alignment) {
		getStyle().setAlignment(alignment, false);
	}

	/**
	 * A label ticks only while its ticker is enabled; disabling it stops a running ticker.
	 */
	public final void setTickerEnabled(boolean enabled) {
		tickerEnabled = enabled;
		if (!enabled) {
			stopTicker();
		}
	}

	/**
	 * Moves the text every delay milliseconds, to the left when rightToLeft is true and to the
	 * right otherwise.
	 */
	public final void startTicker(long delay, boolean rightToLeft) {
		if (!tickerEnabled) {
			return;
		}
		this.tickerDelay = Math.max(1, delay);
		this.rightToLeft = rightToLeft;
		tickerStart = System.currentTimeMillis();
		tickerRunning = true;
		repaintAfter(tickerDelay);
	}

	public final void stopTicker() {
		if (tickerRunning) {
			tickerRunning = false;
			tickerBase = 0;
			lastOffset = 0;
			repaint();
		}
	}

	public final boolean isTickerRunning() {
		return tickerRunning;
	}

	/**
	 * The ticker goes on from this offset in pixels.
	 */
	public final void setTickerOffset(int offset) {
		tickerBase = offset;
		tickerStart = System.currentTimeMillis();
	}

	/**
	 * True when the ticker moved since the last call or the last paint.
	 */
	public final boolean needsRepaint() {
		if (!tickerRunning) {
			return false;
		}
		int offset = getTickerOffset();
		boolean moved = offset != lastOffset;
		lastOffset = offset;
		return moved;
	}

	private int getTickerOffset() {
		if (!tickerRunning) {
			return 0;
		}
		int span = getStyle().getFont().stringWidth(text) + TICKER_GAP;
		long steps = (System.currentTimeMillis() - tickerStart) / tickerDelay;
		return (int) ((tickerBase + steps * TICKER_STEP) % span);
	}

	protected Dimension getPreferredSize() {
		Font font = getStyle().getFont();
		int width = font.stringWidth(text);
		int height = font.getHeight();
		if (icon != null) {
			width += icon.getWidth() + (text.length() > 0 ? getStyle().getGap(0) + 2 : 0);
			height = Math.max(height, icon.getHeight());
		}
		return new Dimension(width, height);
	}

	/**
	 * Width kept free at the right of the content, for what a subclass paints there.
	 */
	int getReservedWidth() {
		return 0;
	}

	public void paint(Graphics g) {
		int x = getContentX();
		int y = getContentY();
		int width = getContentWidth() - getReservedWidth();
		int height = getContentHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		Font font = getStyle().getFont();
		int textWidth = font.stringWidth(text);
		int iconWidth = icon == null ? 0 : icon.getWidth() + (text.length() > 0 ? getStyle().getGap(0) + 2 : 0);
		if (getStyle().getAlignment() != 0 && !tickerRunning) {
			x += Math.max(0, (width - iconWidth - textWidth) / 2);
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(getContentX(), y, width, height);
		if (icon != null) {
			g.drawImage(icon, x, y + (height - icon.getHeight()) / 2);
		}
		int textX = x + iconWidth;
		int textY = y + (height - font.getHeight()) / 2;
		g.clipRect(textX, y, getContentX() + width - textX, height);
		g.setFont(font);
		g.setColor(getStyle().getForegroundColor());
		if (tickerRunning) {
			// The text is drawn twice, one span apart, so it comes round without a hole.
			int offset = getTickerOffset();
			int span = textWidth + TICKER_GAP;
			int start = rightToLeft ? textX - offset : textX + offset - span;
			g.drawString(text, start, textY);
			g.drawString(text, start + span, textY);
			lastOffset = offset;
			repaintAfter(tickerDelay);
		} else {
			g.drawString(text, textX, textY);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Asks for one screen repaint after the delay, for components that move with the clock while
	 * they are painted. Requests made while an earlier one is pending are merged into it; the
	 * thread that waits ends once nothing is pending.
	 */
	static void repaintAfter(long delay) {
		synchronized (LOCK) {
			long due = System.currentTimeMillis() + delay;
			if (repaintDue != 0 && repaintDue <= due) {
				return;
			}
			repaintDue = due;
			if (repaintThread != null) {
				LOCK.notify();
				return;
			}
			repaintThread = new Thread(new Runnable() {
				public void run() {
					waitAndRepaint();
				}
			});
			repaintThread.start();
		}
	}

	private static void waitAndRepaint() {
		while (true) {
			synchronized (LOCK) {
				long wait = repaintDue - System.currentTimeMillis();
				if (repaintDue == 0) {
					repaintThread = null;
					return;
				}
				if (wait > 0) {
					try {
						LOCK.wait(wait);
					} catch (InterruptedException e) {
					}
					continue;
				}
				repaintDue = 0;
			}
			AppConfig.getInstance().repaint();
		}
	}
}
