/**
 * Track cell renderer. The selected row gets a detailed panel with cover, title, artist and album.
 * Other rows use the default view.
 */
public final class MediaListScreen
  extends CellRenderer
  implements TabListener
{
  private Container mainPanel = new Container(new BorderLayout());
  private Label leftPanel = new Label();
  private Label previewPanel = new Label();
  private Label centerPanel = new Label();
  private Label rightPanel = new Label();
  private Label listPanel = new Label();
  
  MediaListScreen()
  {
    previewPanel.getStyle().setTransparency(0, false);
    centerPanel.getStyle().setTransparency(0, false);
    rightPanel.getStyle().setTransparency(0, false);
    leftPanel.getStyle().setTransparency(0, false);
    listPanel.getStyle().setTransparency(0, false);
    previewPanel.getStyle().setFont(Font.getFont(0, 0, 8));
    centerPanel.getStyle().setFont(Font.getFont(0, 0, 8));
    rightPanel.getStyle().setFont(Font.getFont(0, 0, 8));
    previewPanel.setTickerEnabled(true);
    centerPanel.setTickerEnabled(true);
    rightPanel.setTickerEnabled(true);
    Container rows = new Container(new GridLayout(2));
    rows.addComponent(previewPanel);
    Container details = new Container(new TableLayout(1, 2));
    details.addComponent(centerPanel);
    details.addComponent(rightPanel);
    Container bottomRow = new Container(new BorderLayout());
    bottomRow.add("Center", details);
    bottomRow.add("East", listPanel);
    rows.addComponent(bottomRow);
    mainPanel.add("Center", rows);
    mainPanel.add("West", leftPanel);
    mainPanel.setScrollable(true);
    mainPanel.getStyle().setMargin(0, 0, 0, 0);
  }
  
  /**
   * The same label instances are refilled for each selected row, so the returned panel always
   * shows the latest track set.
   */
  public final Drawable createItemView(Choice list, Object value, int index, boolean selected)
  {
    Track track = (Track)value;
    Drawable view;
    if (selected)
    {
      leftPanel.setIcon(track.getCover());
      previewPanel.setText(track.getTitle());
      centerPanel.setText(track.getArtist());
      rightPanel.setText(track.getAlbum());
      view = mainPanel;
    }
    else
    {
      view = createDefaultView(track.getTitle(), index, selected, track.isPlaying());
    }
    // The playing icon is set or cleared for every row, selected or not.
    if (track.isPlaying()) {
      listPanel.setIcon(getPlayingIcon());
    } else {
      listPanel.setIcon(null);
    }
    return view;
  }
  
  public final Drawable getComponent(Choice list)
  {
    // The title ticker stops once the list loses focus.
    if ((!list.hasFocus()) && (previewPanel.isTickerRunning())) {
      previewPanel.stopTicker();
    }
    return super.getComponent(list);
  }
  
  public final boolean needsRepaint()
  {
    boolean repaint = super.needsRepaint();
    Indicator style = this.previewPanel.getStyle();
    int textWidth = style.getFont().stringWidth(this.previewPanel.getText());
    // Usable width is the label width minus two paddings: 100 with paddings 4 and 4 leaves 92.
    int available = this.previewPanel.getWidth() - style.getPadding(3) - style.getPadding(1);
    // scroll the title only when it does not fit
    boolean tickerMoved;
    // Requiring available > 0 keeps the ticker off while the label has no width yet.
    if (tickerMoved = (textWidth > available) && (available > 0))
    {
      if (!previewPanel.isTickerRunning()) {
        previewPanel.startTicker(100L, true);
      }
      tickerMoved = previewPanel.needsRepaint();
    }
    else if (previewPanel.isTickerRunning())
    {
      previewPanel.stopTicker();
    }
    return (repaint) || (tickerMoved);
  }
  
  public final void onSelectionChanged(int from, int to)
  {
    // Scrolling restarts the ticker text from its beginning.
    previewPanel.setTickerOffset(0);
  }
  
  public final void dispose()
  {
    super.dispose();
    mainPanel.dispose();
    leftPanel.dispose();
    previewPanel.dispose();
    centerPanel.dispose();
    rightPanel.dispose();
    listPanel.dispose();
  }
}
