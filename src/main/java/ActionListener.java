/**
 * Told when a command, button or list row is activated.
 */
public interface ActionListener {
	void actionPerformed(ActionEvent event);
}
