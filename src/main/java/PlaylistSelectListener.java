/**
 * Starts a playlist from the row picked in its list: sets the playlist's current index and passes
 * the playlist to the player menu, which it then shows.
 */
final class PlaylistSelectListener
  implements ActionListener
{
  private final Playlist item;
  private final PlaylistAddListener owner;
  
  PlaylistSelectListener(PlaylistAddListener owner, Playlist item)
  {
    this.owner = owner;
    this.item = item;
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    // Stores one less than the selected row, e.g. row 3 sets current index 2.
    this.item.setCurrentIndex(this.item.getItems().getSelectedIndex() - 1);
    MusicScreen.getMenu(PlaylistAddListener.getOwner(this.owner)).setPlaylist(this.item);
    MusicScreen.getMenu(PlaylistAddListener.getOwner(this.owner)).show();
  }
}
