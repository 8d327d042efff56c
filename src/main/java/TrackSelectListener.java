/**
 * Selecting a track of the current list plays it in the player screen.
 */
final class TrackSelectListener implements ActionListener {
	private final NavigationListener owner;

	TrackSelectListener(NavigationListener owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		MusicScreen screen = NavigationListener.getOwner(owner);
		Track track = (Track) MusicScreen.getCurrentList(screen).getSelectedItem();
		MusicScreen.getMenu(screen).setCurrentItem(track);
		MusicScreen.getMenu(screen).show();
	}
}
