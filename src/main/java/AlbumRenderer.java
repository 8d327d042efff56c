/**
 * Album rows: the album's cover, then its name.
 */
final class AlbumRenderer extends CellRenderer {
	private final Label view = new Label();

	public final Drawable createItemView(Choice list, Object value, int index, boolean selected) {
		view.setText((String) value);
		view.setIcon(AlbumCache.getInstance().getCover((String) value));
		return view;
	}
}
