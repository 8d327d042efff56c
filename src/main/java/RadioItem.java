/**
 * A round check box that belongs to a RadioGroup: fire selects it and clears the others of its
 * group, then tells its listeners. Fire on a selected item tells them again.
 */
public class RadioItem extends CheckBox {
	RadioGroup group;

	public RadioItem(String text) {
		super(text);
	}

	public final void setSelected(boolean selected) {
		setChecked(selected);
	}

	void press() {
		if (group != null) {
			group.select(this);
		} else {
			setChecked(true);
		}
		fireAction();
	}

	void paintMark(Graphics g, int x, int y, int size) {
		g.setColor(getStyle().getBorderColor());
		g.drawRoundRect(x, y, size - 1, size - 1, size, size);
		if (isSelected()) {
			g.setColor(getStyle().getForegroundColor());
			g.fillRoundRect(x + 2, y + 2, size - 4, size - 4, size - 4, size - 4);
		}
	}
}
