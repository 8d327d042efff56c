/**
 * Opens the playlist selected on the playlists screen. It builds a panel with the playlist name
 * and up and down buttons in a header above a track list whose row 0 is fixed. If the playlist has
 * items, that panel replaces the playlists list with a push transition and the commands change.
 * Otherwise a five second message asks the user to add music, fading in unless transitions are
 * off.
 */
final class PlaylistAddListener
  implements ActionListener
{
  private final MusicScreen owner;
  
  PlaylistAddListener(MusicScreen owner)
  {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    Container panel = new Container(new BorderLayout());
    Playlist playlist = (Playlist)MusicScreen.getPlaylists(this.owner).getSelectedItem();
    Choice items = new ListView(new MediaListScreen());
    // Fixes the selection to row 0.
    items.setFixedSelection(0);
    items.setModel(playlist.getItems());
    // Selecting a row starts playback of this playlist through PlaylistSelectListener.
    items.addActionListener(new PlaylistSelectListener(this, playlist));
    Container header = new Container(new BorderLayout());
    Label title = new Label(playlist.getName());
    title.getStyle().setTransparency(0, false);
    title.setAlignment(4);
    header.add("Center", title);
    panel.add("North", header);
    if (playlist.getItems().getCount() > 0)
    {
      Container buttons = new Container(new GridLayout(1));
      IconButton upButton = new IconButton(MajiPlayerMidlet.getIcon("/arrow_up.png"));
      // Move listeners get this listener and the playlist so they can reorder items and reach the
      // screen.
      upButton.addActionListener(new MoveUpListener(this, playlist));
      IconButton downButton = new IconButton(MajiPlayerMidlet.getIcon("/arrow_down.png"));
      downButton.addActionListener(new MoveDownListener(this, playlist));
      buttons.addComponent(upButton);
      buttons.addComponent(downButton);
      header.add("East", buttons);
      panel.add("Center", items);
      MusicScreen.getPlaylistPanel(this.owner).replace(MusicScreen.getPlaylists(this.owner), panel, ScreenTransition.createPush(0, false, 500, false));
      this.owner.updateCommands(MusicScreen.COMMANDS_PLAYLIST_TRACKS);
    }
    else
    {
      // The panel built above is dropped unused when the playlist is empty.
      Dialog.showDialog("Message", "Select Media in the \"Music\" tab to add to the Playlist.", null, 4, null, 5000L, AppConfig.getInstance().isTransitionsDisabled() ? null : ScreenTransition.createFade(2000));
    }
  }
  
  static MusicScreen getOwner(PlaylistAddListener listener)
  {
    return listener.owner;
  }
}
