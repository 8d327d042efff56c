/**
 * Style listener: told when a style property changes, so its component repaints.
 */
public interface Listener {
	void styleChanged(Indicator style);
}
