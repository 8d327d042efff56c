/**
 * Runs a task on behalf of a progress dialog: any Throwable is printed and reported through the
 * caller's shared flag, and the dialog is closed in every case.
 */
final class SafeRunnable
  implements Runnable
{
  private final Runnable task;
  /**
   * One-element array shared with the caller, who reads element 0 after the run to see whether it
   * failed.
   */
  private final boolean[] failed;
  private final Dialog dialog;
  
  SafeRunnable(Runnable task, boolean[] failed, Dialog dialog)
  {
    this.task = task;
    this.failed = failed;
    this.dialog = dialog;
  }
  
  public final void run()
  {
    try
    {
      this.task.run();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      this.failed[0] = true;
    }
    finally
    {
      this.dialog.close();
    }
  }
}
