import java.util.Vector;

/**
 * RadioItems of which at most one is selected once the user picks one.
 */
public final class RadioGroup {
	private final Vector items = new Vector();

	public RadioGroup() {
	}

	public final void add(RadioItem item) {
		items.addElement(item);
		item.group = this;
	}

	/**
	 * The first selected item, or null.
	 */
	public final RadioItem getSelected() {
		for (int i = 0; i < items.size(); i++) {
			RadioItem item = (RadioItem) items.elementAt(i);
			if (item.isSelected()) {
				return item;
			}
		}
		return null;
	}

	final void select(RadioItem selected) {
		for (int i = 0; i < items.size(); i++) {
			RadioItem item = (RadioItem) items.elementAt(i);
			item.setChecked(item == selected);
		}
	}
}
