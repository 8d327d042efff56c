/**
 * Toggles the player screen's full screen mode; a video view takes or leaves the whole screen.
 */
final class FullScreenCommand extends Command {
	private final PlayerScreen screen;

	FullScreenCommand(PlayerScreen screen, String label, Image icon, int index) {
		super(label, icon, index);
		this.screen = screen;
	}

	public final void actionPerformed(ActionEvent event) {
		boolean fullScreen = PlayerScreen.setFullScreen(screen, !PlayerScreen.isFullScreen(screen));
		Container content = PlayerScreen.getContentArea(screen);
		if (content.getComponentCount() > 0 && content.getComponent(0) instanceof VideoView) {
			((VideoView) content.getComponent(0)).setFullScreen(fullScreen);
		}
		screen.repaint();
	}
}
