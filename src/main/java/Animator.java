/**
 * A value running from one number to another over a duration in milliseconds.
 */
public final class Animator {
	private final int from;
	private final int to;
	private final int duration;
	/**
	 * Until start() is called this is 0, so elapsed() reaches duration at once and the animator
	 * reads as finished.
	 */
	private long start;

	private Animator(int from, int to, int duration) {
		this.from = from;
		this.to = to;
		this.duration = duration;
	}

	public static Animator create(int from, int to, int duration) {
		return new Animator(from, to, duration);
	}

	public final void start() {
		start = System.currentTimeMillis();
	}

	private long elapsed() {
		return Math.min(duration, System.currentTimeMillis() - start);
	}

	public final int getValue() {
		// Example: 0 to 100 over 200 ms, 50 ms in: 0 + 100 * 50 / 200 = 25. Duration 0 or less
		// jumps straight to the end value.
		return duration <= 0 ? to : (int) (from + (to - from) * elapsed() / duration);
	}

	public final boolean isFinished() {
		return elapsed() >= duration;
	}
}
