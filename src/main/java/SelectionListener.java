/**
 * Playlist rows: the playlist's name, after the playing icon while the player plays it.
 */
final class SelectionListener extends CellRenderer {
	SelectionListener(MusicScreen owner) {
	}

	public final Drawable createItemView(Choice list, Object value, int index, boolean selected) {
		Playlist playlist = (Playlist) value;
		return createDefaultView(playlist.getName(), index, selected, playlist.isActive());
	}
}
