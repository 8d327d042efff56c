/**
 * Children in a grid of equal cells, filled row by row.
 */
public final class TableLayout extends Layout {
	private final int rows;
	private final int columns;

	public TableLayout(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
	}

	final void layout(Container container, int x, int y, int width, int height) {
		for (int i = 0; i < container.getComponentCount(); i++) {
			// Child i goes to column i % columns and row i / columns. With a width of 100 and 3
			// columns, child 4 lands in column 1 at x + 33 and is 33 wide.
			container.getComponent(i).setBounds(x + (i % columns) * width / columns, y + (i / columns) * height / rows,
					width / columns, height / rows);
		}
	}

	final Dimension preferredSize(Container container) {
		int width = 0;
		int height = 0;
		for (int i = 0; i < container.getComponentCount(); i++) {
			width = Math.max(width, container.getComponent(i).getPreferredWidth());
			height = Math.max(height, container.getComponent(i).getPreferredHeight());
		}
		// Every cell needs room for the largest preferred width and height of any child, so the
		// grid asks for that size times the column and row counts.
		return new Dimension(width * columns, height * rows);
	}
}
