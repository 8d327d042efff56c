/**
 * Told when the selected tab or list row moves from one index to another.
 */
public interface TabListener {
	void onSelectionChanged(int from, int to);
}
