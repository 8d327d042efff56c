/**
 * Opens the tracks of the selected album or artist as the current list, in place of the album or
 * artist view. Back (command 22) puts the view back.
 */
final class GroupSelectListener implements ActionListener {
	private final NavigationListener owner;

	GroupSelectListener(NavigationListener owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		MusicScreen screen = NavigationListener.getOwner(owner);
		Choice groups = MusicScreen.getAlbumView(screen);
		MusicScreen.setCurrentList(screen, new ListView(new MediaListScreen()));
		Choice list = MusicScreen.getCurrentList(screen);
		list.setModel(((PersistedTrackList) groups.getModel()).getTracks(groups.getSelectedItem()));
		list.addActionListener(new TrackSelectListener(owner));
		MusicScreen.getMusicTabs(screen).replace(groups, list, ScreenTransition.createPush(0, false, 500, false));
		screen.updateCommands(MusicScreen.COMMANDS_CURRENTLIST);
	}
}
