/**
 * Command whose action shows the screen that MoreCommand.getScreen returns for its owning
 * MoreCommand.
 */
final class NavigateCommand extends Command {
	private final MoreCommand owner;

	NavigateCommand(MoreCommand owner, String name, Image icon) {
		super(name, icon);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent ev) {
		MoreCommand.getScreen(owner).show();
	}
}
