/**
 * Command that shows its music screen on a new thread, so the action event returns at once.
 */
final class ThreadedCommand
  extends Command
{
  private final MusicScreen owner;
  
  ThreadedCommand(MusicScreen owner, String label, Image icon)
  {
    super(label, icon);
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    new Thread(new ThreadRunner(this)).start();
  }
  
  static MusicScreen getOwner(ThreadedCommand command)
  {
    return command.owner;
  }
}
