/**
 * Moves the selected track of a playlist one row up and saves the playlist.
 */
final class MoveUpListener implements ActionListener {
	private final Playlist playlist;

	MoveUpListener(PlaylistAddListener owner, Playlist playlist) {
		this.playlist = playlist;
	}

	public final void actionPerformed(ActionEvent event) {
		move(playlist, -1);
	}

	/**
	 * Nothing moves past either end: the first row does not go up, the last does not go down.
	 */
	static void move(Playlist playlist, int step) {
		ArrayTrackList items = (ArrayTrackList) playlist.getItems();
		int from = items.getSelectedIndex();
		int to = from + step;
		if (to < 0 || to >= items.getCount()) {
			return;
		}
		Object track = items.getItem(from);
		items.removeItem(from);
		items.insertItem(track, to);
		items.setSelectedIndex(to);
		playlist.saveState();
	}
}
