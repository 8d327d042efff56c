/**
 * A soft button of a dialog: the label shown for one of its commands.
 */
public final class SoftButton {
	private final Label component;

	SoftButton(Command command, Font font) {
		component = new Label(command.getLabel());
		component.getStyle().setFont(font);
	}

	public final Drawable getComponent() {
		return component;
	}
}
