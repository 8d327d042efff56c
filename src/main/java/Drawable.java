/**
 * Base of every component. Its position is relative to its parent, and paint draws at getX(),
 * getY() on a graphics whose origin is the parent's.
 */
public abstract class Drawable implements Listener {
	private int x;
	private int y;
	private int width;
	private int height;
	private Container parent;
	/**
	 * Each component owns its style, and the constructor registers this component as the style's
	 * listener, so any style change repaints it through styleChanged.
	 */
	private final Indicator style = new Indicator();
	/**
	 * When set through setSize, this replaces getPreferredSize as the content size.
	 */
	private Dimension fixedSize;
	private boolean focusable;
	private boolean enabled = true;
	private boolean visible = true;
	/**
	 * A component's handleKey sets this to report that it used the key; Form clears it before each
	 * key and moves focus on arrows only when it stays false.
	 */
	private boolean handlesInput;
	/**
	 * There is no down link, so a DOWN action always falls back to the next focusable component in
	 * tree order.
	 */
	private Drawable left;
	private Drawable right;
	private Drawable up;

	protected Drawable() {
		style.setListener(this);
	}

	public final void styleChanged(Indicator changed) {
		repaint();
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The scroll offset of the parent, added to positions in the parent's content.
	 */
	public final int getOffsetX() {
		return 0;
	}

	public final int getOffsetY() {
		// The parent's vertical scroll, negated: a parent scrolled down by 30 gives -30.
		return parent == null ? 0 : -parent.getScrollY();
	}

	public final int getAbsoluteX() {
		return parent == null ? x : parent.getAbsoluteX() + x;
	}

	public final int getAbsoluteY() {
		// Adds the parent's absolute Y, this y and the scroll offset: parent at 20, y 50, parent
		// scrolled by 30 gives 40. Horizontal positions take no scroll offset.
		return parent == null ? y : parent.getAbsoluteY() + y + getOffsetY();
	}

	final void setParent(Container parent) {
		this.parent = parent;
	}

	public final Container getParent() {
		return parent;
	}

	public final Drawable getRoot() {
		return parent == null ? this : parent.getRoot();
	}

	public final Indicator getStyle() {
		return style;
	}

	public final void setSize(Dimension size) {
		fixedSize = size;
	}

	/**
	 * Content size without padding and margin.
	 */
	protected Dimension getPreferredSize() {
		return new Dimension(0, 0);
	}

	private Dimension getSize() {
		return fixedSize != null ? fixedSize : getPreferredSize();
	}

	public final int getPreferredWidth() {
		// Style sides are indexed 0 top, 1 right, 2 bottom, 3 left. A content 40 wide with padding
		// 2 and margin 1 on each side gives 40 + 2 + 2 + 1 + 1 = 46.
		return getSize().getWidth() + style.getPadding(1) + style.getPadding(3) + style.getMargin(1) + style.getMargin(3);
	}

	public final int getPreferredHeight() {
		return getSize().getHeight() + style.getPadding(0) + style.getPadding(2) + style.getMargin(0) + style.getMargin(2);
	}

	public final void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public final boolean isFocusable() {
		// A component marked focusable still refuses focus while disabled or hidden.
		return focusable && enabled && visible;
	}

	public final boolean hasFocus() {
		Drawable root = getRoot();
		// Focus is held by the root Form, so a component not attached under a Form never has
		// focus.
		return root instanceof Form && ((Form) root).getFocused() == this;
	}

	public void focus() {
		Drawable root = getRoot();
		if (root instanceof Form) {
			((Form) root).setFocused(this);
		}
	}

	public final void clearFocus() {
		Drawable root = getRoot();
		// Clears the form's focus only when this component holds it, leaving another component's
		// focus alone.
		if (hasFocus()) {
			((Form) root).setFocused(null);
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		repaint();
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		repaint();
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setLeft(Drawable left) {
		this.left = left;
	}

	public final void setRight(Drawable right) {
		this.right = right;
	}

	public final void setUp(Drawable up) {
		this.up = up;
	}

	/**
	 * The explicit focus link for a game action, or null.
	 */
	final Drawable getLink(int gameAction) {
		// Only LEFT, RIGHT and UP have links; any other action returns null.
		return gameAction == javax.microedition.lcdui.Canvas.LEFT ? left
				: gameAction == javax.microedition.lcdui.Canvas.RIGHT ? right
				: gameAction == javax.microedition.lcdui.Canvas.UP ? up : null;
	}

	public final void setHandlesInput(boolean handlesInput) {
		this.handlesInput = handlesInput;
	}

	public final boolean handlesInput() {
		return handlesInput;
	}

	public void handleKey(int keyCode) {
	}

	public void handleDrag(int x, int y) {
	}

	public void resetDrag(int x, int y) {
	}

	public void paint(Graphics g) {
	}

	/**
	 * Fills the bounds with the style's background colour unless the style is fully transparent.
	 */
	public void paintBackground(Graphics g) {
		if (style.getTransparency() > 0) {
			// A focused component fills with the selection colour instead of the background
			// colour.
			g.setColor(hasFocus() ? style.getSelectionColor() : style.getBackgroundColor());
			g.fillRect(x, y, width, height);
		}
	}

	public void draw(Graphics g, boolean background) {
		// A hidden or zero-sized component paints nothing, neither background nor content nor
		// border.
		if (!visible || width <= 0 || height <= 0) {
			return;
		}
		// Focus forces the background even when the caller passes false, so the selection colour
		// always shows.
		if (background || hasFocus()) {
			paintBackground(g);
		}
		paint(g);
		// The border is drawn after paint so the content cannot cover it.
		if (hasFocus()) {
			g.setColor(style.getBorderColor());
			g.drawRect(x, y, width - 1, height - 1);
		}
	}

	/**
	 * Left edge of the content: margin and padding inside the bounds.
	 */
	protected final int getContentX() {
		// With x 10, left margin 1 and left padding 2, content starts at 13.
		return x + style.getMargin(3) + style.getPadding(3);
	}

	protected final int getContentY() {
		return y + style.getMargin(0) + style.getPadding(0);
	}

	protected final int getContentWidth() {
		return width - style.getMargin(1) - style.getMargin(3) - style.getPadding(1) - style.getPadding(3);
	}

	protected final int getContentHeight() {
		return height - style.getMargin(0) - style.getMargin(2) - style.getPadding(0) - style.getPadding(2);
	}

	public final void repaint() {
		// No region is passed; the repaint request goes to AppConfig.
		AppConfig.getInstance().repaint();
	}

	public void applyTheme() {
		repaint();
	}

	public void dispose() {
	}
}
