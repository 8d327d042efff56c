/**
 * A ControlButton showing one icon, centred.
 */
public class IconButton extends ControlButton {
	public IconButton(Image icon) {
		setImage(icon);
		setPosition(1);
	}
}
