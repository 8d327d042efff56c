/**
 * The look shared by every screen, kept by Display.setCurrent: scroll bar and tab images, the
 * soft-key icons, the transitions of forms and dialogs and whether they animate. It paints the
 * vertical scroll bars, from its images or, while they are missing, in the display style's
 * colours.
 */
public final class ScrollPainter {
	private static final int DEFAULT_WIDTH = 4;
	private static final int MIN_THUMB = 6;
	private Image activeTab;
	private Image inactiveTab;
	private Image scroll;
	private Image scrollBottom;
	private Image scrollThumb;
	private Image scrollThumbBottom;
	private Image scrollThumbTop;
	private Image scrollTop;
	private ItemListener itemListener;
	private Image leftIcon;
	private Image rightIcon;
	private Image bottomIcon;
	private TwoPaneLayout openTransition;
	private TwoPaneLayout closeTransition;
	private TwoPaneLayout showTransition;
	private TwoPaneLayout hideTransition;
	private TwoPaneLayout addTransition;
	private TwoPaneLayout removeTransition;
	private boolean animated = true;

	public ScrollPainter() {
	}

	public final void setTabImages(Image active, Image inactive) {
		activeTab = active;
		inactiveTab = inactive;
	}

	public final Image getActiveTabImage() {
		return activeTab;
	}

	public final Image getInactiveTabImage() {
		return inactiveTab;
	}

	/**
	 * The track is scroll_top, scroll repeated, scroll_bottom; the thumb is scroll_thumb_top,
	 * scroll_thumb repeated, scroll_thumb_bottom.
	 */
	public final void setImages(Image scroll, Image scrollBottom, Image scrollThumb, Image scrollThumbBottom, Image scrollThumbTop, Image scrollTop) {
		this.scroll = scroll;
		this.scrollBottom = scrollBottom;
		this.scrollThumb = scrollThumb;
		this.scrollThumbBottom = scrollThumbBottom;
		this.scrollThumbTop = scrollThumbTop;
		this.scrollTop = scrollTop;
	}

	public final void setItemListener(ItemListener listener) {
		itemListener = listener;
	}

	public final ItemListener getItemListener() {
		return itemListener;
	}

	/**
	 * Icons of the left, right and bottom (menu) soft keys.
	 */
	public final void setIcons(Image left, Image right, Image bottom) {
		leftIcon = left;
		rightIcon = right;
		bottomIcon = bottom;
	}

	public final Image getLeftIcon() {
		return leftIcon;
	}

	public final Image getRightIcon() {
		return rightIcon;
	}

	public final Image getBottomIcon() {
		return bottomIcon;
	}

	public final void setOpenTransition(TwoPaneLayout t) {
		openTransition = t;
	}

	public final TwoPaneLayout getOpenTransition() {
		return openTransition;
	}

	public final void setCloseTransition(TwoPaneLayout t) {
		closeTransition = t;
	}

	public final TwoPaneLayout getCloseTransition() {
		return closeTransition;
	}

	public final void setShowTransition(TwoPaneLayout t) {
		showTransition = t;
	}

	public final TwoPaneLayout getShowTransition() {
		return showTransition;
	}

	public final void setHideTransition(TwoPaneLayout t) {
		hideTransition = t;
	}

	public final TwoPaneLayout getHideTransition() {
		return hideTransition;
	}

	public final void setAddTransition(TwoPaneLayout t) {
		addTransition = t;
	}

	public final TwoPaneLayout getAddTransition() {
		return addTransition;
	}

	public final void setRemoveTransition(TwoPaneLayout t) {
		removeTransition = t;
	}

	public final TwoPaneLayout getRemoveTransition() {
		return removeTransition;
	}

	public final void setAnimated(boolean animated) {
		this.animated = animated;
	}

	public final boolean isAnimated() {
		return animated;
	}

	/**
	 * Width of a vertical scroll bar: the track image's, or 4 pixels without images.
	 */
	public final int getScrollBarWidth() {
		return scroll != null ? scroll.getWidth() : DEFAULT_WIDTH;
	}

	/**
	 * Paints a vertical scroll bar at x, y of the given height. position, visible and total are
	 * in any one unit (pixels, rows): the thumb covers visible of total and sits at position,
	 * which runs from 0 to total - visible.
	 */
	public final void paintScrollBar(Graphics g, int x, int y, int height, int position, int visible, int total) {
		if (height <= 0 || total <= 0) {
			return;
		}
		int width = getScrollBarWidth();
		int thumbHeight = visible >= total ? height : Math.max(MIN_THUMB, height * visible / total);
		thumbHeight = Math.min(height, thumbHeight);
		int range = total - visible;
		int thumbY = y + (range <= 0 ? 0 : (height - thumbHeight) * Math.max(0, Math.min(position, range)) / range);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(x, y, width, height);
		if (scroll != null) {
			paintPiece(g, x, y, height, scrollTop, scroll, scrollBottom);
		} else {
			g.setColor(Display.getDisplay().getStyle().getBackgroundColor());
			g.fillRect(x, y, width, height);
			g.setColor(Display.getDisplay().getStyle().getBorderColor());
			g.drawRect(x, y, width - 1, height - 1);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		g.clipRect(x, thumbY, width, thumbHeight);
		if (scrollThumb != null) {
			paintPiece(g, x, thumbY, thumbHeight, scrollThumbTop, scrollThumb, scrollThumbBottom);
		} else {
			g.setColor(Display.getDisplay().getStyle().getForegroundColor());
			g.fillRect(x, thumbY, width, thumbHeight);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * The top image, the middle image repeated down to the bottom image, then the bottom image.
	 * The caller has clipped to the piece.
	 */
	private static void paintPiece(Graphics g, int x, int y, int height, Image top, Image middle, Image bottom) {
		int start = y + (top == null ? 0 : top.getHeight());
		int end = y + height - (bottom == null ? 0 : bottom.getHeight());
		for (int i = start; i < end && middle.getHeight() > 0; i += middle.getHeight()) {
			g.drawImage(middle, x, i);
		}
		if (top != null) {
			g.drawImage(top, x, y);
		}
		if (bottom != null) {
			g.drawImage(bottom, x, end);
		}
	}
}
