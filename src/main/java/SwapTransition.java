/**
 * Swaps one component for another with a vertical push, upwards when forward.
 */
public final class SwapTransition {
	public static TwoPaneLayout create(int duration, boolean forward) {
		return ScreenTransition.createPush(1, !forward, duration, false);
	}
}
