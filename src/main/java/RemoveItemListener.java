/**
 * On action, hands the selected track of the owner's videos list to the owner's menu through
 * setCurrentItem, then shows that menu.
 */
final class RemoveItemListener implements ActionListener {
	private final MusicScreen owner;

	RemoveItemListener(MusicScreen owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent ev) {
		Track selectedItem = (Track) owner.getVideos().getSelectedItem();
		MusicScreen.getMenu(owner).setCurrentItem(selectedItem);
		MusicScreen.getMenu(owner).show();
	}
}
