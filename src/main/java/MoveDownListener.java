/**
 * Moves the selected track of a playlist one row down and saves the playlist.
 */
final class MoveDownListener implements ActionListener {
	private final Playlist playlist;

	MoveDownListener(PlaylistAddListener owner, Playlist playlist) {
		this.playlist = playlist;
	}

	public final void actionPerformed(ActionEvent event) {
		MoveUpListener.move(playlist, 1);
	}
}
