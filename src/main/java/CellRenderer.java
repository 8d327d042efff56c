/**
 * Gives a Choice the component that shows each of its rows. The Choice lays the returned component
 * out at the row's position and paints it at once, before it asks for the next row, so one
 * component may be refilled for every row. The default shows each value's text in a Label.
 */
public class CellRenderer {
	private final Label defaultView = new Label();

	public CellRenderer() {
	}

	/**
	 * The component for the row at index showing value.
	 */
	public Drawable createItemView(Choice list, Object value, int index, boolean selected) {
		return createDefaultView(String.valueOf(value), index, selected, false);
	}

	/**
	 * A plain row: the text, after the playing icon when playing is true.
	 */
	protected final Drawable createDefaultView(String text, int index, boolean selected, boolean playing) {
		defaultView.setText(text);
		defaultView.setIcon(playing ? getPlayingIcon() : null);
		return defaultView;
	}

	protected final Image getPlayingIcon() {
		return MajiPlayerMidlet.getIcon("/playtrack.png");
	}

	/**
	 * The component the list paints for its selected row, or null when nothing is selected.
	 */
	public Drawable getComponent(Choice list) {
		int index = list.getSelectedIndex();
		if (index < 0 || index >= list.getModel().getCount()) {
			return null;
		}
		return createItemView(list, list.getModel().getItem(index), index, true);
	}

	/**
	 * True when a row changed by itself since the last call, so the list must be painted again.
	 */
	public boolean needsRepaint() {
		return false;
	}

	public void dispose() {
	}
}
