import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A button drawn as an image: the disabled image while disabled, the pressed image for a moment
 * after fire, the focus image while focused, and the plain image otherwise. A missing image falls
 * back to the plain one. Fire on an enabled button tells its listeners in the order they were
 * added.
 */
public class ControlButton extends Drawable {
	/**
	 * How long the pressed image shows after fire, in milliseconds.
	 */
	private static final long PRESS_TIME = 200;
	private final Vector listeners = new Vector();
	private Image image;
	private Image pressedImage;
	private Image focusImage;
	private Image disabledImage;
	private int position;
	private long pressedAt;

	public ControlButton() {
		setFocusable(true);
	}

	public final void setImage(Image image) {
		this.image = image;
		repaint();
	}

	public final void setPressedImage(Image image) {
		pressedImage = image;
		repaint();
	}

	public final void setFocusImage(Image image) {
		focusImage = image;
		repaint();
	}

	public final void setDisabledImage(Image image) {
		disabledImage = image;
		repaint();
	}

	/**
	 * 0 puts the image at the left, any other value centres it, like the style's alignment.
	 */
	public final void setPosition(int position) {
		this.position = position;
		repaint();
	}

	public final void addActionListener(ActionListener listener) {
		listeners.addElement(listener);
	}

	public void handleKey(int keyCode) {
		if (!isEnabled() || AppConfig.getInstance().mapKey(keyCode) != Canvas.FIRE) {
			return;
		}
		setHandlesInput(true);
		pressedAt = System.currentTimeMillis();
		repaint();
		ActionEvent event = new ActionEvent(this);
		for (int i = 0; i < listeners.size(); i++) {
			((ActionListener) listeners.elementAt(i)).actionPerformed(event);
		}
	}

	protected Dimension getPreferredSize() {
		if (image == null) {
			int size = getStyle().getFont().getHeight();
			return new Dimension(size, size);
		}
		return new Dimension(image.getWidth(), image.getHeight());
	}

	private Image getCurrentImage() {
		Image current = null;
		long pressed = System.currentTimeMillis() - pressedAt;
		if (!isEnabled()) {
			current = disabledImage;
		} else if (pressed < PRESS_TIME) {
			current = pressedImage;
			// painted again once the press is over, to show the plain or focus image
			Label.repaintAfter(PRESS_TIME - pressed);
		} else if (hasFocus()) {
			current = focusImage;
		}
		return current != null ? current : image;
	}

	public void paint(Graphics g) {
		Image current = getCurrentImage();
		int x = getContentX();
		int y = getContentY();
		int width = getContentWidth();
		int height = getContentHeight();
		if (current == null) {
			g.setColor(getStyle().getBorderColor());
			g.drawRect(x, y, width - 1, height - 1);
			return;
		}
		if (position != 0 || getStyle().getAlignment() != 0) {
			x += (width - current.getWidth()) / 2;
		}
		g.drawImage(current, x, y + (height - current.getHeight()) / 2);
	}
}
