/**
 * Whether the elapsed label and progress bar of a PlayerScreen follow playback: TimerRunnable
 * updates them while the timer is started and not paused, and ends once it is stopped.
 */
final class PlaybackTimer {
	private final PlayerScreen screen;
	private volatile boolean started;
	private volatile boolean paused;
	private volatile boolean stopped;

	PlaybackTimer(PlayerScreen screen) {
		this.screen = screen;
	}

	final void start() {
		started = true;
	}

	final void pause() {
		paused = true;
	}

	final void resume() {
		paused = false;
	}

	final void stop() {
		stopped = true;
	}

	static PlayerScreen getScreen(PlaybackTimer timer) {
		return timer.screen;
	}

	static boolean isRunning(PlaybackTimer timer) {
		return timer.started && !timer.paused && !timer.stopped;
	}

	static boolean isStopped(PlaybackTimer timer) {
		return timer.stopped;
	}

	/**
	 * Microseconds as "m:ss", like the duration label: 125,000,000 gives "2:05".
	 */
	static String format(long time) {
		int seconds = (int) (time / 1000000 % 60);
		return time / 60000000 + (seconds < 10 ? ":0" : ":") + seconds;
	}

	/**
	 * Position as a percentage of a known duration, 0 to 100.
	 */
	static byte percent(long time, long duration) {
		return (byte) Math.max(0, Math.min(100, time * 100 / duration));
	}
}
