import javax.microedition.media.Player;

/**
 * The playback timer's thread: every half second while the timer runs, the elapsed label shows the
 * player's media time and the progress bar its percentage of a known duration. Ends once the timer
 * is stopped.
 */
final class TimerRunnable implements Runnable {
	private static final long PERIOD = 500;
	private final PlaybackTimer timer;

	TimerRunnable(PlaybackTimer timer) {
		this.timer = timer;
	}

	public final void run() {
		PlayerScreen screen = PlaybackTimer.getScreen(timer);
		while (!PlaybackTimer.isStopped(timer)) {
			Player player = PlayerScreen.getPlayer(screen);
			if (PlaybackTimer.isRunning(timer) && player != null && player.getState() != Player.CLOSED) {
				long time = player.getMediaTime();
				long duration = player.getDuration();
				PlayerScreen.getElapsedLabel(screen).setText(PlaybackTimer.format(time));
				if (duration > 0) {
					PlayerScreen.getProgressBar(screen).setValue(PlaybackTimer.percent(time, duration));
				}
			}
			try {
				Thread.sleep(PERIOD);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
