/**
 * Renders music track rows for a list view. The selected row reuses one shared panel with the
 * cover on the left, a scrolling title, artist and album below it, and a playing icon at the
 * right. Other rows use the base class's default view. needsRepaint starts the title ticker only
 * while the title is too wide to fit, getComponent stops it once the list loses focus, and a
 * selection change rewinds it.
 */
public final class MediaListScreen
  extends CellRenderer
  implements TabListener
{
  private Container mainPanel = new Container(new BorderLayout());
  private Label coverLabel = new Label();
  private Label titleLabel = new Label();
  private Label artistLabel = new Label();
  private Label albumLabel = new Label();
  private Label playingLabel = new Label();
  
  MediaListScreen()
  {
    titleLabel.getStyle().setTransparency(0, false);
    artistLabel.getStyle().setTransparency(0, false);
    albumLabel.getStyle().setTransparency(0, false);
    coverLabel.getStyle().setTransparency(0, false);
    playingLabel.getStyle().setTransparency(0, false);
    titleLabel.getStyle().setFont(Font.getFont(0, 0, 8));
    artistLabel.getStyle().setFont(Font.getFont(0, 0, 8));
    albumLabel.getStyle().setFont(Font.getFont(0, 0, 8));
    titleLabel.setTickerEnabled(true);
    artistLabel.setTickerEnabled(true);
    albumLabel.setTickerEnabled(true);
    // Two rows: the title on top, then artist and album beside the playing icon.
    Container rows = new Container(new GridLayout(2));
    rows.addComponent(titleLabel);
    Container details = new Container(new TableLayout(1, 2));
    details.addComponent(artistLabel);
    details.addComponent(albumLabel);
    Container bottomRow = new Container(new BorderLayout());
    bottomRow.add("Center", details);
    bottomRow.add("East", playingLabel);
    rows.addComponent(bottomRow);
    mainPanel.add("Center", rows);
    mainPanel.add("West", coverLabel);
    mainPanel.setScrollable(true);
    mainPanel.getStyle().setMargin(0, 0, 0, 0);
  }
  
  public final Drawable createItemView(Choice list, Object value, int index, boolean selected)
  {
    Track track = (Track)value;
    Drawable view;
    if (selected)
    {
      // Only the selected row fills the shared labels, so they show the selected track.
      coverLabel.setIcon(track.getCover());
      titleLabel.setText(track.getTitle());
      artistLabel.setText(track.getArtist());
      albumLabel.setText(track.getAlbum());
      view = mainPanel;
    }
    else
    {
      view = createDefaultView(track.getTitle(), index, selected, track.isActive());
    }
    // The shared playing label follows the track of the latest call, whether or not that row was
    // selected.
    if (track.isActive()) {
      playingLabel.setIcon(getPlayingIcon());
    } else {
      playingLabel.setIcon(null);
    }
    return view;
  }
  
  public final Drawable getComponent(Choice list)
  {
    // Stops scrolling once the list loses focus so the ticker does not keep requesting repaints.
    if ((!list.hasFocus()) && (titleLabel.isTickerRunning())) {
      titleLabel.stopTicker();
    }
    return super.getComponent(list);
  }
  
  public final boolean needsRepaint()
  {
    boolean repaint = super.needsRepaint();
    Indicator style = this.titleLabel.getStyle();
    int textWidth = style.getFont().stringWidth(this.titleLabel.getText());
    // Label width minus the horizontal padding; e.g. a 120 px label with 2 px on each side leaves
    // 116 px, so a 150 px title scrolls.
    int available = this.titleLabel.getWidth() - style.getPadding(3) - style.getPadding(1);
    // scroll the title only when it does not fit
    boolean tickerMoved;
    // A zero or negative width means the label has not been laid out yet, so no ticker starts.
    if (tickerMoved = (textWidth > available) && (available > 0))
    {
      if (!titleLabel.isTickerRunning()) {
        titleLabel.startTicker(100L, true);
      }
      // While scrolling, a repaint is needed only when the ticker itself has moved.
      tickerMoved = titleLabel.needsRepaint();
    }
    else if (titleLabel.isTickerRunning())
    {
      titleLabel.stopTicker();
    }
    return (repaint) || (tickerMoved);
  }
  
  public final void onSelectionChanged(int from, int to)
  {
    // The next selected title scrolls from its start.
    titleLabel.setTickerOffset(0);
  }
  
  public final void dispose()
  {
    super.dispose();
    mainPanel.dispose();
    coverLabel.dispose();
    titleLabel.dispose();
    artistLabel.dispose();
    albumLabel.dispose();
    playingLabel.dispose();
  }
}
