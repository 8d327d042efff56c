/**
 * Children at "North", "South", "East", "West" and "Center": north and south take their preferred
 * heights across the width, west and east their preferred widths, and the center the rest.
 */
public final class BorderLayout extends Layout {
	/**
	 * The order fixes the indices 0 to 4 used by layout and preferredSize.
	 */
	private static final String[] PLACES = {"North", "South", "West", "East", "Center"};

	private static Drawable child(Container container, int place) {
		return container.getChild(PLACES[place]);
	}

	final void layout(Container container, int x, int y, int width, int height) {
		Drawable north = child(container, 0);
		Drawable south = child(container, 1);
		Drawable west = child(container, 2);
		Drawable east = child(container, 3);
		Drawable center = child(container, 4);
		int top = y;
		int bottom = y + height;
		if (north != null) {
			// North takes its full preferred height even when taller than the area; only south is
			// clamped to what remains.
			north.setBounds(x, top, width, north.getPreferredHeight());
			top += north.getHeight();
		}
		if (south != null) {
			// Example: height 100, north 30, south wants 90: h = min(90, 70) = 70, leaving the
			// middle row 0 high.
			int h = Math.min(south.getPreferredHeight(), bottom - top);
			south.setBounds(x, bottom - h, width, h);
			bottom -= h;
		}
		int left = x;
		int right = x + width;
		if (west != null) {
			// West is not clamped, while east gets at most the width left after it.
			west.setBounds(left, top, west.getPreferredWidth(), bottom - top);
			left += west.getWidth();
		}
		if (east != null) {
			int w = Math.min(east.getPreferredWidth(), right - left);
			east.setBounds(right - w, top, w, bottom - top);
			right -= w;
		}
		if (center != null) {
			// max(0, ...) keeps the center's size from going negative when the sides overflow.
			center.setBounds(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
		}
	}

	final Dimension preferredSize(Container container) {
		int[] w = new int[5];
		int[] h = new int[5];
		for (int i = 0; i < 5; i++) {
			Drawable d = child(container, i);
			if (d != null) {
				w[i] = d.getPreferredWidth();
				h[i] = d.getPreferredHeight();
			}
		}
		// Width is the widest of north, south and the summed middle row; height adds north, south
		// and the tallest middle child. Absent children count as 0.
		int width = Math.max(Math.max(w[0], w[1]), w[2] + w[3] + w[4]);
		int height = h[0] + h[1] + Math.max(Math.max(h[2], h[3]), h[4]);
		return new Dimension(width, height);
	}
}
