import java.util.Vector;

/**
 * ListModel over a Vector. Change listeners are told of each added or removed item (direction 1 or
 * 0, the item's index as value); tab listeners of each move of the selected index.
 */
public class ArrayTrackList implements ListModel {
	private final Vector items = new Vector();
	private final Vector changeListeners = new Vector();
	private final Vector tabListeners = new Vector();
	private int selectedIndex = 0;

	public final Object getItem(int index) {
		return items.elementAt(index);
	}

	public final int getCount() {
		return items.size();
	}

	final boolean contains(Object item) {
		return items.contains(item);
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setSelectedIndex(int index) {
		new IndexedCallTask(this, selectedIndex, index).run();
	}

	/**
	 * Moves the selection from index to value and tells the tab listeners when it moved.
	 */
	static void setAt(ArrayTrackList list, int index, int value) {
		list.selectedIndex = value;
		for (int i = 0; index != value && i < list.tabListeners.size(); i++) {
			((TabListener) list.tabListeners.elementAt(i)).onSelectionChanged(index, value);
		}
	}

	public final void addListener(ChangeListener listener) {
		changeListeners.addElement(listener);
	}

	public final void removeListener(ChangeListener listener) {
		changeListeners.removeElement(listener);
	}

	public final void addTabListener(TabListener listener) {
		tabListeners.addElement(listener);
	}

	public final void removeTabListener(TabListener listener) {
		tabListeners.removeElement(listener);
	}

	public final void addItem(Object item) {
		insertItem(item, items.size());
	}

	public final void insertItem(Object item, int index) {
		items.insertElementAt(item, index);
		changed(1, index);
	}

	/**
	 * The selection stays on the same index, or on the last item when that index is gone.
	 */
	public final void removeItem(int index) {
		items.removeElementAt(index);
		if (selectedIndex >= items.size() && selectedIndex > 0) {
			setSelectedIndex(items.size() - 1);
		}
		changed(0, index);
	}

	private void changed(int direction, int index) {
		for (int i = 0; i < changeListeners.size(); i++) {
			((ChangeListener) changeListeners.elementAt(i)).valueChanged(direction, (byte) index);
		}
	}
}
