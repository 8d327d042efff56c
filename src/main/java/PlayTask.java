import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Opens the locator's player, realized and prefetched, and hands it to the screen in place of the
 * one before, which it closes. A failure is thrown, so SafeRunnable flags it.
 */
final class PlayTask implements Runnable {
	private final PlayerScreen screen;
	private final String locator;

	PlayTask(PlayerScreen screen, String locator) {
		this.screen = screen;
		this.locator = locator;
	}

	public final void run() {
		try {
			Player player = Manager.createPlayer(locator);
			player.realize();
			player.prefetch();
			Player old = PlayerScreen.getPlayer(screen);
			PlayerScreen.setPlayer(screen, player);
			if (old != null) {
				old.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("Cannot open " + locator + ": " + e);
		}
	}
}
