import javax.microedition.lcdui.Canvas;

/**
 * A form shown over the current one at the bottom of the screen. Its commands are its soft
 * buttons: the first on the left soft key and on FIRE, the second on the right soft key, and a
 * chosen command ends the dialog. The static helpers block their caller until the dialog ends.
 */
public class Dialog extends Form {
	private Command result;
	private boolean closed;

	public Dialog() {
		setLayout(new BorderLayout());
	}

	public Dialog(String title) {
		this();
		setTitle(title);
	}

	/**
	 * Shows the dialog and returns at once.
	 */
	public final void show() {
		closed = false;
		AppConfig.getInstance().showDialog(this);
	}

	public final void close() {
		closed = true;
		AppConfig.getInstance().closeDialog(this);
	}

	final boolean isClosed() {
		return closed;
	}

	final Command getResult() {
		return result;
	}

	public final Form getContentPane() {
		return this;
	}

	public final Drawable getTitleArea() {
		return getTitleBar();
	}

	public final Indicator getDialogStyle() {
		return getStyle();
	}

	public final int getSoftButtonCount() {
		return commands.size();
	}

	public final SoftButton getSoftButton(int index) {
		return new SoftButton(getCommandAt(index), getStyle().getFont());
	}

	/**
	 * The dialog takes the width of the screen less a margin and the height it needs, at most
	 * three quarters of the screen, at the bottom.
	 */
	protected void layoutSize(int width, int height) {
		int h = Math.min(height * 3 / 4, getTitleHeight() + getSoftBarHeight() + getPreferredHeight());
		super.layoutSize(width - 8, h);
		setBounds(4, height - h, width - 8, h);
	}

	void runCommand(Command command) {
		result = command;
		command.actionPerformed(new ActionEvent(command, command));
		close();
	}

	boolean handleSoftKey(int keyCode) {
		if (commands.size() > 2 || isMenuOpen()) {
			return super.handleSoftKey(keyCode);
		}
		int index = keyCode == SOFT_LEFT ? 0 : keyCode == SOFT_RIGHT ? 1 : -1;
		if (index >= 0 && index < commands.size()) {
			runCommand(getCommandAt(index));
		}
		return index >= 0;
	}

	public void handleKey(int keyCode) {
		Drawable current = getFocused();
		super.handleKey(keyCode);
		boolean used = current != null && (current.handlesInput() || getFocused() != current);
		if (!used && AppConfig.getInstance().mapKey(keyCode) == Canvas.FIRE && commands.size() > 0) {
			runCommand(getCommandAt(0));
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(getStyle().getBorderColor());
		g.drawRect(getX(), getY(), getWidth() - 1, getHeight() - 1);
	}

	void paintSoftBar(Graphics g) {
		if (commands.size() > 2) {
			super.paintSoftBar(g);
		} else {
			paintSoftBar(g, commands.size() > 0 ? getCommandAt(0).getLabel() : null, commands.size() > 1 ? getCommandAt(1).getLabel() : null);
		}
	}

	/**
	 * The text as labels, one per line, wrapped to the width of a dialog.
	 */
	private static Container wrap(String text) {
		Container lines = new Container(new GridLayout(2));
		Font font = lines.getStyle().getFont();
		int width = AppConfig.getInstance().getWidth() - 20;
		String rest = text.trim();
		while (rest.length() > 0) {
			int end = rest.indexOf('\n');
			if (end < 0) {
				end = rest.length();
			}
			while (font.stringWidth(rest.substring(0, end)) > width && rest.lastIndexOf(' ', end - 1) > 0) {
				end = rest.lastIndexOf(' ', end - 1);
			}
			lines.addComponent(new Label(rest.substring(0, end)));
			rest = rest.substring(end).trim();
		}
		return lines;
	}

	private static Dialog create(String title, Drawable content, String[] labels) {
		Dialog dialog = new Dialog(title);
		dialog.add("Center", content);
		for (int i = 0; i < labels.length; i++) {
			if (labels[i] != null && labels[i].length() > 0) {
				dialog.addCommand(new Command(labels[i]));
			}
		}
		return dialog;
	}

	/**
	 * Runs the dialog through the current form's handleDialog, on the UI thread, and waits for
	 * the command it ended with; null when there is no screen yet.
	 */
	private static Command run(final Dialog dialog) {
		final Command[] result = new Command[1];
		AppConfig.getInstance().invokeAndWait(new Runnable() {
			public void run() {
				Form form = AppConfig.getInstance().getCurrent();
				result[0] = form != null ? form.handleDialog(dialog) : null;
			}
		});
		return result[0];
	}

	/**
	 * True when the user chose the first button.
	 */
	public static boolean confirm(String title, String text, String yes, String no) {
		Command chosen = run(create(title, wrap(text), new String[] {yes, no}));
		return chosen != null && chosen.getLabel().equals(yes);
	}

	public static Command choose(String title, Container content, Command[] commands) {
		Dialog dialog = create(title, content, new String[0]);
		for (int i = 0; i < commands.length; i++) {
			dialog.addCommand(commands[i]);
		}
		return run(dialog);
	}

	/**
	 * A message that closes itself after the timeout, opened with the transition unless it is
	 * null.
	 */
	public static void showDialog(String title, String text, Object command, int type, Object icon, long timeout, TwoPaneLayout t) {
		final Dialog dialog = create(title, wrap(text), new String[0]);
		dialog.setEnterTransition(t);
		final long delay = timeout;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
				}
				dialog.close();
			}
		}).start();
		run(dialog);
	}
}
