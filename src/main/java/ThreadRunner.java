/**
 * Runnable that shows the music screen owned by a ThreadedCommand.
 */
final class ThreadRunner
  implements Runnable
{
  private final ThreadedCommand owner;
  
  ThreadRunner(ThreadedCommand owner)
  {
    this.owner = owner;
  }
  
  public final void run()
  {
    ThreadedCommand.getOwner(this.owner).show();
  }
}
