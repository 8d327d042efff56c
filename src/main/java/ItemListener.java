/**
 * Told when the selected item of a list changes.
 */
public interface ItemListener {
	void itemStateChanged(Object item);
}
