/**
 * Starts the playback timer once AppConfig is ready (its whenReady callback).
 */
final class TimerAttach implements Runnable {
	private final PlaybackTimer timer;

	TimerAttach(PlaybackTimer timer) {
		this.timer = timer;
	}

	public final void run() {
		timer.start();
	}
}
