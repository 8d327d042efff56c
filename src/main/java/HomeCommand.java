/**
 * Command that shows the main menu; the midlet argument is ignored.
 */
final class HomeCommand
  extends Command
{
  HomeCommand(MajiPlayerMidlet midlet, String label, Image icon)
  {
    super(label, icon);
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    MajiPlayerMidlet.getMenu().show();
  }
}
