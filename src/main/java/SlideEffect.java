/**
 * The slide a screen enters (in) or leaves with: a horizontal push.
 */
public final class SlideEffect {
	public static TwoPaneLayout create(int duration, boolean in) {
		return ScreenTransition.createPush(0, !in, duration, false);
	}
}
