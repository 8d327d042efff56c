/**
 * A ChangeListener of a value control such as the volume slider.
 */
public interface ValueListener extends ChangeListener {
}
