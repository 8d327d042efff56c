/**
 * Told when a value changes: direction 1 when it grew, 0 otherwise.
 */
public interface ChangeListener {
	void valueChanged(int direction, byte value);
}
