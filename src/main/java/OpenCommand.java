/**
 * Closes the file dialog, opens the locator at the file list's selected path, then shows the main
 * menu.
 */
final class OpenCommand
  implements ActionListener
{
  private final Dialog dialog;
  private final FileList target;
  
  OpenCommand(MajiPlayerMidlet midlet, Dialog dialog, FileList target)
  {
    this.dialog = dialog;
    this.target = target;
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    this.dialog.close();
    MajiPlayerMidlet.getMenu().openLocator(this.target.getSelectedPath());
    MajiPlayerMidlet.getMenu().show();
  }
}
