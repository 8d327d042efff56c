/**
 * Command that returns to the main menu; the midlet and index arguments are ignored.
 */
final class BackCommand
  extends Command
{
  BackCommand(MajiPlayerMidlet midlet, String label, Image icon, int index)
  {
    super(label, icon, -1);
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    MajiPlayerMidlet.getMenu().show();
  }
}
