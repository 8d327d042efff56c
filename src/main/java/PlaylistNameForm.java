import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A text field for the name of a new playlist. Fire edits the name in a TextBox of the phone;
 * Ok keeps the text, Cancel the old name, and both return to the canvas.
 */
final class PlaylistNameForm extends Drawable implements CommandListener {
	private String name = "New playlist";
	private TextBox box;
	private Displayable canvas;

	PlaylistNameForm() {
		setFocusable(true);
	}

	public final String getName() {
		return name;
	}

	public final void handleKey(int keyCode) {
		if (AppConfig.getInstance().mapKey(keyCode) == javax.microedition.lcdui.Canvas.FIRE) {
			setHandlesInput(true);
			javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(AppConfig.getInstance().getMidlet());
			canvas = display.getCurrent();
			box = new TextBox("Playlist name", name, 32, TextField.ANY);
			box.addCommand(new javax.microedition.lcdui.Command("Ok", javax.microedition.lcdui.Command.OK, 1));
			box.addCommand(new javax.microedition.lcdui.Command("Cancel", javax.microedition.lcdui.Command.CANCEL, 1));
			box.setCommandListener(this);
			display.setCurrent(box);
		}
	}

	public final void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
		if (command.getCommandType() == javax.microedition.lcdui.Command.OK) {
			name = box.getString();
		}
		javax.microedition.lcdui.Display.getDisplay(AppConfig.getInstance().getMidlet()).setCurrent(canvas);
		repaint();
	}

	protected final Dimension getPreferredSize() {
		Font font = getStyle().getFont();
		return new Dimension(font.stringWidth("MMMMMMMMMMMM") + 4, font.getHeight() + 4);
	}

	/**
	 * The name in a box, in the foreground colour.
	 */
	public final void paint(Graphics g) {
		g.setColor(getStyle().getForegroundColor());
		g.drawRect(getContentX(), getContentY(), getContentWidth() - 1, getContentHeight() - 1);
		g.setFont(getStyle().getFont());
		g.drawString(name, getContentX() + 2, getContentY() + 2);
	}
}
