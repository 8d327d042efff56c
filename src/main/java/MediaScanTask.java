/**
 * Runs at startup: when the track list is empty it asks whether to search the device and rescans
 * on yes; otherwise it runs the registration check. Does nothing in resource editor mode.
 */
final class MediaScanTask
  implements Runnable
{
  MediaScanTask(MajiPlayerMidlet midlet) {}
  
  public final void run()
  {
    if (!MajiPlayerMidlet.RESOURCE_EDITOR) {
      if (MajiPlayerMidlet.getMusicScreen().getMusicTracks().getCount() == 0)
      {
        if (Dialog.confirm("Message", "Would you like MajiPlayer to search for media on your device?", "Yes", "No")) {
          MajiPlayerMidlet.getMusicScreen().refreshFileBrowser();
        }
      }
      else {
        Registration.getInstance().check();
      }
    }
  }
}
