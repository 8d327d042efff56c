/**
 * Children in one line: axis 1 puts them side by side in equal widths, any other axis stacks them
 * at their preferred heights. The style's vertical gap goes before each stacked child, or above a
 * row.
 */
public final class GridLayout extends Layout {
	private final int axis;

	public GridLayout(int axis) {
		this.axis = axis;
	}

	final void layout(Container container, int x, int y, int width, int height) {
		int count = container.getComponentCount();
		int hgap = container.getStyle().getGap(0);
		int vgap = container.getStyle().getGap(1);
		if (axis == 1) {
			int cell = count == 0 ? 0 : (width - hgap * (count - 1)) / count;
			for (int i = 0; i < count; i++) {
				container.getComponent(i).setBounds(x + i * (cell + hgap), y + vgap, cell, height - vgap);
			}
		} else {
			int top = y;
			for (int i = 0; i < count; i++) {
				Drawable d = container.getComponent(i);
				top += vgap;
				d.setBounds(x, top, width, d.getPreferredHeight());
				top += d.getHeight();
			}
		}
	}

	final Dimension preferredSize(Container container) {
		int count = container.getComponentCount();
		int width = 0;
		int height = 0;
		for (int i = 0; i < count; i++) {
			Drawable d = container.getComponent(i);
			if (axis == 1) {
				width += d.getPreferredWidth();
				height = Math.max(height, d.getPreferredHeight());
			} else {
				width = Math.max(width, d.getPreferredWidth());
				height += d.getPreferredHeight() + container.getStyle().getGap(1);
			}
		}
		if (axis == 1) {
			width += container.getStyle().getGap(0) * Math.max(0, count - 1);
			height += container.getStyle().getGap(1);
		}
		return new Dimension(width, height);
	}
}
