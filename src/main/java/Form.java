import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A screen: a title bar, the content laid out by the form's layout, and a soft-key bar. The left
 * soft key runs the only command or opens a menu of all of them; the right one runs the right
 * command. A chosen command runs its own actionPerformed, then the command listener's.
 */
public class Form extends Container {
	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;
	private final TitleBar titleBar = new TitleBar();
	private boolean titleVisible = true;
	final Vector commands = new Vector();
	private Command leftCommand;
	private Command rightCommand;
	private ActionListener commandListener;
	private Drawable focused;
	private int menuIndex = -1;
	private TwoPaneLayout enterTransition;
	private TwoPaneLayout exitTransition;
	boolean keyDelivered;

	public Form() {
		super(new BorderLayout());
		titleBar.setParent(this);
		setScrollable(true);
	}

	public Form(String title) {
		this();
		setTitle(title);
	}

	public final void setTitle(String title) {
		titleBar.setText(title);
	}

	public final TitleBar getTitleBar() {
		return titleBar;
	}

	public final void setTitleVisible(boolean visible) {
		titleVisible = visible;
		invalidateLayout();
	}

	final int getTitleHeight() {
		return titleVisible && titleBar.isVisible() ? titleBar.getPreferredHeight() : 0;
	}

	final int getSoftBarHeight() {
		return getStyle().getFont().getHeight() + 4;
	}

	int[] getLayoutArea() {
		int top = getTitleHeight();
		return new int[] {0, top, getWidth(), getHeight() - top - getSoftBarHeight()};
	}

	public final void addCommand(Command command) {
		commands.addElement(command);
		repaint();
	}

	public final void addItem(Command command, int index) {
		commands.insertElementAt(command, index);
		repaint();
	}

	public final int size() {
		return commands.size();
	}

	public final Command getCommandAt(int index) {
		return (Command) commands.elementAt(index);
	}

	public final void clearCommands() {
		commands.removeAllElements();
		repaint();
	}

	public final void setLeftCommand(Command command) {
		leftCommand = command;
		repaint();
	}

	public final void setRightCommand(Command command) {
		rightCommand = command;
		repaint();
	}

	public final void setCommandListener(ActionListener listener) {
		commandListener = listener;
	}

	public final void setEnterTransition(TwoPaneLayout t) {
		enterTransition = t;
	}

	public final void setExitTransition(TwoPaneLayout t) {
		exitTransition = t;
	}

	public final void setTransitions(TwoPaneLayout enter, TwoPaneLayout exit) {
		enterTransition = enter;
		exitTransition = exit;
	}

	final TwoPaneLayout getEnterTransition() {
		return enterTransition;
	}

	final TwoPaneLayout getExitTransition() {
		return exitTransition;
	}

	/**
	 * The commands the left soft key offers: the left command first, then the added ones.
	 */
	final Vector getMenuItems() {
		Vector items = new Vector();
		if (leftCommand != null) {
			items.addElement(leftCommand);
		}
		for (int i = 0; i < commands.size(); i++) {
			items.addElement(commands.elementAt(i));
		}
		return items;
	}

	final boolean isMenuOpen() {
		return menuIndex >= 0;
	}

	/**
	 * Puts the form on screen; safe from any thread.
	 */
	public void show() {
		AppConfig.getInstance().showForm(this);
	}

	protected void onHide() {
		menuIndex = -1;
	}

	/**
	 * Called each time the form is shown.
	 */
	protected void refreshLists() {
	}

	final Drawable getFocused() {
		return focused;
	}

	final void setFocused(Drawable component) {
		focused = component;
		for (Drawable d = component; d != null && d.getParent() != null; d = d.getParent()) {
			d.getParent().scrollTo(d);
		}
		repaint();
	}

	/**
	 * Focusable components in tree order, skipping hidden ones.
	 */
	final void collectFocusable(Container container, Vector result) {
		for (int i = 0; i < container.getComponentCount(); i++) {
			Drawable d = container.getComponent(i);
			if (!d.isVisible()) {
				continue;
			}
			if (d.isFocusable()) {
				result.addElement(d);
			}
			if (d instanceof Container) {
				collectFocusable((Container) d, result);
			}
		}
	}

	/**
	 * The next focusable component after (step 1) or before (step -1) the given one.
	 */
	private Drawable neighbour(Drawable from, int step) {
		Vector all = new Vector();
		collectFocusable(this, all);
		if (all.size() == 0) {
			return null;
		}
		int index = all.indexOf(from);
		if (index < 0) {
			return (Drawable) all.elementAt(0);
		}
		index += step;
		return index < 0 || index >= all.size() ? null : (Drawable) all.elementAt(index);
	}

	final void focusFirst() {
		if (focused == null || focused.getRoot() != this || !focused.isFocusable()) {
			focused = neighbour(null, 1);
		}
	}

	/**
	 * Runs a command: its own action first, then the command listener.
	 */
	void runCommand(Command command) {
		menuIndex = -1;
		repaint();
		ActionEvent event = new ActionEvent(command, command);
		command.actionPerformed(event);
		if (commandListener != null) {
			commandListener.actionPerformed(event);
		}
	}

	/**
	 * Soft keys and the open menu; true when the key was used here.
	 */
	boolean handleSoftKey(int keyCode) {
		Vector items = getMenuItems();
		int action = keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT ? 0 : AppConfig.getInstance().mapKey(keyCode);
		if (isMenuOpen()) {
			if (action == Canvas.UP) {
				menuIndex = (menuIndex + items.size() - 1) % items.size();
			} else if (action == Canvas.DOWN) {
				menuIndex = (menuIndex + 1) % items.size();
			} else if (action == Canvas.FIRE || keyCode == SOFT_LEFT) {
				runCommand((Command) items.elementAt(menuIndex));
			} else if (keyCode == SOFT_RIGHT) {
				menuIndex = -1;
			}
			repaint();
			return true;
		}
		if (keyCode == SOFT_LEFT) {
			if (items.size() == 1) {
				runCommand((Command) items.elementAt(0));
			} else if (items.size() > 1) {
				menuIndex = 0;
				repaint();
			}
			return true;
		}
		if (keyCode == SOFT_RIGHT) {
			if (rightCommand != null) {
				runCommand(rightCommand);
			}
			return true;
		}
		return false;
	}

	public void keyPressed(int keyCode) {
		keyDelivered = true;
		handleKey(keyCode);
	}

	/**
	 * Gives the key to the focused component; arrows it leaves unused move the focus, along an
	 * explicit link where one is set.
	 */
	public void handleKey(int keyCode) {
		int action = AppConfig.getInstance().mapKey(keyCode);
		Drawable current = focused;
		if (current != null && current.getRoot() == this) {
			current.setHandlesInput(false);
			current.handleKey(keyCode);
			if (current.handlesInput() || focused != current) {
				return;
			}
		} else {
			current = null;
		}
		if (action == Canvas.UP || action == Canvas.DOWN || action == Canvas.LEFT || action == Canvas.RIGHT) {
			Drawable next = current == null ? null : current.getLink(action);
			if (next == null || !next.isFocusable()) {
				next = neighbour(current, action == Canvas.UP || action == Canvas.LEFT ? -1 : 1);
			}
			if (next != null) {
				setFocused(next);
			}
		}
	}

	public void pointerPressed(int x, int y) {
	}

	/**
	 * The innermost component at a point given relative to the container's origin.
	 */
	final Drawable componentAt(Container container, int x, int y) {
		for (int i = container.getComponentCount() - 1; i >= 0; i--) {
			Drawable d = container.getComponent(i);
			int cy = y + container.getScrollY();
			if (d.isVisible() && x >= d.getX() && cy >= d.getY() && x < d.getX() + d.getWidth() && cy < d.getY() + d.getHeight()) {
				return d instanceof Container ? componentAt((Container) d, x - d.getX(), cy - d.getY()) : d;
			}
		}
		return container == this ? null : container;
	}

	final void layoutForm() {
		layoutSize(AppConfig.getInstance().getWidth(), AppConfig.getInstance().getHeight());
	}

	protected void layoutSize(int width, int height) {
		setBounds(0, 0, width, height);
		titleBar.setBounds(0, 0, width, getTitleHeight());
	}

	public final void invalidateLayout() {
		if (getWidth() > 0) {
			layoutSize(getWidth(), getHeight());
		}
	}

	public void paint(Graphics g) {
		paintBackground(g);
		if (titleVisible && titleBar.isVisible()) {
			g.translate(getX(), getY());
			titleBar.draw(g, true);
			g.translate(-getX(), -getY());
		}
		super.paint(g);
		paintSoftBar(g);
	}

	void paintSoftBar(Graphics g) {
		Vector items = getMenuItems();
		String left = items.size() == 1 ? items.elementAt(0).toString() : items.size() > 1 ? "Menu" : null;
		paintSoftBar(g, left, rightCommand == null ? null : rightCommand.getLabel());
		if (isMenuOpen()) {
			paintMenu(g, items);
		}
	}

	final void paintSoftBar(Graphics g, String left, String right) {
		Indicator style = getStyle();
		Font font = style.getFont();
		int h = getSoftBarHeight();
		int y = getY() + getHeight() - h;
		g.setClip(getX(), y, getWidth(), h);
		g.setColor(style.getSelectionColor());
		g.fillRect(getX(), y, getWidth(), h);
		g.setFont(font);
		g.setColor(style.getForegroundColor());
		if (left != null) {
			g.drawString(left, getX() + 2, y + 2);
		}
		if (right != null) {
			g.drawString(right, getX() + getWidth() - font.stringWidth(right) - 2, y + 2);
		}
		g.setClip(0, 0, AppConfig.getInstance().getWidth(), AppConfig.getInstance().getHeight());
	}

	/**
	 * The menu rises from the soft-key bar: one row per command with its icon.
	 */
	final void paintMenu(Graphics g, Vector items) {
		Indicator style = getStyle();
		Font font = style.getFont();
		int row = font.getHeight() + 4;
		int width = getWidth() * 3 / 4;
		int top = getY() + getHeight() - getSoftBarHeight() - row * items.size();
		g.setColor(style.getBorderColor());
		g.fillRect(getX(), top - 1, width + 1, row * items.size() + 1);
		for (int i = 0; i < items.size(); i++) {
			Command command = (Command) items.elementAt(i);
			int y = top + i * row;
			g.setColor(i == menuIndex ? style.getSelectionColor() : style.getBackgroundColor());
			g.fillRect(getX(), y, width, row);
			int x = getX() + 2;
			if (command.getIcon() != null) {
				g.setClip(x, y, row, row);
				g.drawImage(command.getIcon(), x, y + 2);
				g.setClip(0, 0, AppConfig.getInstance().getWidth(), AppConfig.getInstance().getHeight());
				x += row;
			}
			g.setFont(font);
			g.setColor(style.getForegroundColor());
			g.drawString(command.getLabel(), x, y + 2);
		}
	}

	/**
	 * Shows the dialog over this form and waits until it ends; returns the command it ended with,
	 * "Cancel" when it closed without one.
	 */
	protected Command handleDialog(Dialog dialog) {
		dialog.show();
		AppConfig.getInstance().waitUntilClosed(dialog);
		Command result = dialog.getResult();
		return result != null ? result : new Command("Cancel");
	}

	public void applyTheme() {
		titleBar.applyTheme();
		super.applyTheme();
	}

	public final void refreshTheme() {
		applyTheme();
		invalidateLayout();
	}
}
