/**
 * An activation: the component or command that fired, and the command when one was chosen.
 */
public class ActionEvent {
	private final Object source;
	private final Command command;

	public ActionEvent(Object source) {
		this(source, null);
	}

	public ActionEvent(Object source, Command command) {
		this.source = source;
		this.command = command;
	}

	public final Object getSource() {
		return source;
	}

	public final Command getCommand() {
		return command;
	}
}
