/**
 * Opens the view chosen in the music choice list. Index 0 shows all tracks, 1 shows albums, and
 * any other index shows artists. The new list replaces the choice inside the music tabs with a
 * push transition, and the commands are switched, only when its model has items. Static getOwner
 * lets the track and group select listeners reach the screen.
 */
final class NavigationListener
  implements ActionListener
{
  private final MusicScreen owner;
  
  NavigationListener(MusicScreen owner)
  {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    if (MusicScreen.getMusicChoice(this.owner).getSelectedIndex() == 0)
    {
      // The album view is cleared so only the track list is current.
      MusicScreen.setAlbumView(this.owner, null);
      MusicScreen.setCurrentList(this.owner, new ListView(new MediaListScreen()));
      MusicScreen.getCurrentList(this.owner).setModel(this.owner.getMusicTracks());
      // This listener is attached before the count check, so an empty track list still gets one.
      MusicScreen.getCurrentList(this.owner).addActionListener(new TrackSelectListener(this));
      if (MusicScreen.getCurrentList(this.owner).getModel().getCount() > 0)
      {
        MusicScreen.getMusicTabs(this.owner).replace(MusicScreen.getMusicChoice(this.owner), MusicScreen.getCurrentList(this.owner), ScreenTransition.createPush(0, false, 500, false));
        this.owner.updateCommands(MusicScreen.COMMANDS_CURRENTLIST);
      }
    }
    else
    {
      CellRenderer renderer;
      ListModel model;
      if (MusicScreen.getMusicChoice(this.owner).getSelectedIndex() == 1)
      {
        // Albums and artists share the album view slot and differ only in model and renderer.
        model = MusicScreen.getAlbums(this.owner);
        renderer = new AlbumRenderer();
      }
      else
      {
        model = MusicScreen.getArtists(this.owner);
        renderer = new ArtistRenderer(this.owner);
      }
      MusicScreen.setAlbumView(this.owner, new ListView(renderer));
      MusicScreen.getAlbumView(this.owner).setModel(model);
      if (MusicScreen.getAlbumView(this.owner).getModel().getCount() > 0)
      {
        MusicScreen.getMusicTabs(this.owner).replace(MusicScreen.getMusicChoice(this.owner), MusicScreen.getAlbumView(this.owner), ScreenTransition.createPush(0, false, 500, false));
        this.owner.updateCommands(MusicScreen.COMMANDS_ALBUMDETAILS);
        // For albums and artists the select listener is added only after the view has been shown.
        MusicScreen.getAlbumView(this.owner).addActionListener(new GroupSelectListener(this));
      }
    }
  }
  
  static MusicScreen getOwner(NavigationListener listener)
  {
    return listener.owner;
  }
}
