/**
 * Seeks the screen's player 3 s forward or back, on its own thread.
 */
final class SeekTask implements Runnable {
	private final PlayerScreen screen;
	private final boolean forward;

	SeekTask(PlayerScreen screen, boolean forward) {
		this.screen = screen;
		this.forward = forward;
	}

	public final void run() {
		PlayerScreen.doSeek(screen, forward);
	}
}
