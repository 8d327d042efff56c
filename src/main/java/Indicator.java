/**
 * The style of a component: colours, font, padding, margin, transparency, alignment and gaps.
 * Padding and margin indices are top 0, right 1, bottom 2, left 3. A value that was never set is
 * taken from the display style, so a theme change reaches every component.
 */
public final class Indicator {
	private static final int UNSET = Integer.MIN_VALUE;
	// background, foreground, border and selection colours, then padding, then margin
	private final int[] values = new int[12];
	private int[] gap = {0, 0};
	private int transparency = UNSET;
	private int alignment = UNSET;
	private Font font;
	private Listener listener;

	public Indicator() {
		for (int i = 0; i < values.length; i++) {
			values[i] = UNSET;
		}
	}

	private Indicator parent() {
		Indicator style = Display.getDisplay().getStyle();
		return style == this ? null : style;
	}

	private int get(int index) {
		if (values[index] != UNSET) {
			return values[index];
		}
		Indicator parent = parent();
		return parent == null ? 0 : parent.get(index);
	}

	private void set(int start, int top, int right, int bottom, int left) {
		values[start] = top;
		values[start + 1] = right;
		values[start + 2] = bottom;
		values[start + 3] = left;
		changed();
	}

	private void changed() {
		if (listener != null) {
			listener.styleChanged(this);
		}
	}

	final void setColor(int index, int rgb) {
		values[index] = rgb;
	}

	public final int getBackgroundColor() {
		return get(0);
	}

	public final int getForegroundColor() {
		return get(1);
	}

	public final int getBorderColor() {
		return get(2);
	}

	public final int getSelectionColor() {
		return get(3);
	}

	public final void setPadding(int top, int right, int bottom, int left) {
		set(4, top, right, bottom, left);
	}

	public final int getPadding(int index) {
		return get(4 + index);
	}

	public final void setMargin(int top, int right, int bottom, int left) {
		set(8, top, right, bottom, left);
	}

	public final int getMargin(int index) {
		return get(8 + index);
	}

	public final void setFont(Font font) {
		this.font = font;
		changed();
	}

	public final Font getFont() {
		if (font != null) {
			return font;
		}
		Indicator parent = parent();
		return parent == null ? Font.getDefaultFont() : parent.getFont();
	}

	/**
	 * 0 paints no background, 255 a solid one; unset means solid.
	 */
	public final void setTransparency(int transparency, boolean derived) {
		this.transparency = transparency;
		changed();
	}

	public final int getTransparency() {
		return transparency == UNSET ? 255 : transparency;
	}

	/**
	 * 0 aligns content left, any other value centres it.
	 */
	public final void setAlignment(int alignment, boolean derived) {
		this.alignment = alignment;
		changed();
	}

	public final int getAlignment() {
		return alignment == UNSET ? 0 : alignment;
	}

	/**
	 * The value, icon and background image of a style are not painted by any component, so
	 * setting them only repaints.
	 */
	public final void setValue(int value, boolean derived) {
		changed();
	}

	/**
	 * Extra space between children: index 0 horizontal, 1 vertical.
	 */
	public final void setGap(int index, int size) {
		gap[index] = size;
		changed();
	}

	public final int getGap(int index) {
		return gap[index];
	}

	public final void setIcon(Object icon, boolean derived) {
		changed();
	}

	public final void setBackground(Object background) {
		changed();
	}


	public final Listener getListener() {
		return listener;
	}

	public final void setListener(Listener listener) {
		this.listener = listener;
	}
}
