import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A box with a text after it. Fire on an enabled check box turns it on or off, then tells its
 * listeners in the order they were added.
 */
public class CheckBox extends Drawable {
	private final Vector listeners = new Vector();
	private final String text;
	private boolean selected;

	public CheckBox(String text) {
		this.text = text == null ? "" : text;
		setFocusable(true);
	}

	public final String getText() {
		return text;
	}

	public final boolean isSelected() {
		return selected;
	}

	final void setChecked(boolean selected) {
		if (this.selected != selected) {
			this.selected = selected;
			repaint();
		}
	}

	public final void addActionListener(ActionListener listener) {
		listeners.addElement(listener);
	}

	public void handleKey(int keyCode) {
		if (isEnabled() && AppConfig.getInstance().mapKey(keyCode) == Canvas.FIRE) {
			setHandlesInput(true);
			press();
		}
	}

	/**
	 * What fire does: toggles, then tells the listeners.
	 */
	void press() {
		setChecked(!selected);
		fireAction();
	}

	final void fireAction() {
		ActionEvent event = new ActionEvent(this);
		for (int i = 0; i < listeners.size(); i++) {
			((ActionListener) listeners.elementAt(i)).actionPerformed(event);
		}
	}

	private int getMarkSize() {
		return Math.max(6, getStyle().getFont().getHeight() - 4);
	}

	protected Dimension getPreferredSize() {
		Font font = getStyle().getFont();
		return new Dimension(getMarkSize() + 4 + font.stringWidth(text), Math.max(font.getHeight(), getMarkSize()));
	}

	/**
	 * The square box, filled inside when selected.
	 */
	void paintMark(Graphics g, int x, int y, int size) {
		g.setColor(getStyle().getBorderColor());
		g.drawRect(x, y, size - 1, size - 1);
		if (selected) {
			g.setColor(getStyle().getForegroundColor());
			g.fillRect(x + 2, y + 2, size - 4, size - 4);
		}
	}

	public void paint(Graphics g) {
		Font font = getStyle().getFont();
		int size = getMarkSize();
		int x = getContentX();
		int y = getContentY();
		int height = getContentHeight();
		paintMark(g, x, y + (height - size) / 2, size);
		g.setFont(font);
		g.setColor(getStyle().getForegroundColor());
		g.drawString(text, x + size + 4, y + (height - font.getHeight()) / 2);
	}
}
