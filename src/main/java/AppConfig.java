import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * The one place for the application's display facts: the full-screen canvas every form paints
 * on, the UI thread that handles key events in order, key mapping, the form on screen with the
 * dialogs over it, and the light mode that turns animations off (system property
 * "majiplayer.light", off by default).
 */
public final class AppConfig implements Runnable {
	private static final AppConfig instance = new AppConfig();
	private final boolean light = "true".equals(System.getProperty("majiplayer.light"));
	private final Vector queue = new Vector();
	private final Vector dialogs = new Vector();
	private final Vector readyTasks = new Vector();
	private MIDlet midlet;
	private AppCanvas canvas;
	private Thread uiThread;
	private boolean ready;
	private Form current;
	private Form mainForm;
	private TwoPaneLayout screenTransition;
	private Drawable dragged;
	private Thread painter;

	public static AppConfig getInstance() {
		return instance;
	}

	/**
	 * Makes the canvas current on the MIDlet's display and starts the UI thread.
	 */
	public static void init(MIDlet midlet) {
		instance.midlet = midlet;
		instance.canvas = instance.new AppCanvas();
		instance.canvas.setFullScreenMode(true);
		javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(instance.canvas);
		instance.uiThread = new Thread(instance);
		instance.uiThread.start();
	}

	public final MIDlet getMidlet() {
		return midlet;
	}

	public final int getWidth() {
		return canvas == null ? 176 : canvas.getWidth();
	}

	public final int getHeight() {
		return canvas == null ? 220 : canvas.getHeight();
	}

	/**
	 * The Canvas game action of a key code, 0 for keys without one such as the soft keys.
	 */
	public final int mapKey(int keyCode) {
		try {
			return canvas == null ? 0 : canvas.getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	public final boolean isTransitionsDisabled() {
		return light;
	}

	/**
	 * Ready once the canvas has been painted at its size.
	 */
	public final boolean isReady() {
		return ready;
	}

	public final void whenReady(Runnable task) {
		synchronized (readyTasks) {
			if (!ready) {
				readyTasks.addElement(task);
				return;
			}
		}
		task.run();
	}

	public final Form getCurrent() {
		return current;
	}

	/**
	 * The first form shown, the application's main screen.
	 */
	public final Form getMainForm() {
		return mainForm;
	}

	final Form getTop() {
		return dialogs.isEmpty() ? current : (Form) dialogs.lastElement();
	}

	/**
	 * Asks for a repaint; requests that painting itself makes are dropped.
	 */
	public final void repaint() {
		if (canvas != null && Thread.currentThread() != painter) {
			canvas.repaint();
		}
	}

	private boolean isUiThread() {
		return Thread.currentThread() == uiThread;
	}

	public final void post(Runnable task) {
		synchronized (queue) {
			queue.addElement(task);
			queue.notifyAll();
		}
	}

	private void wake() {
		synchronized (queue) {
			queue.notifyAll();
		}
	}

	private Runnable next(long timeout) {
		synchronized (queue) {
			try {
				if (queue.isEmpty()) {
					queue.wait(timeout);
				}
			} catch (InterruptedException e) {
			}
			if (queue.isEmpty()) {
				return null;
			}
			Runnable task = (Runnable) queue.elementAt(0);
			queue.removeElementAt(0);
			return task;
		}
	}

	private static void runSafely(Runnable task) {
		try {
			task.run();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The UI thread: runs posted events one after another.
	 */
	public final void run() {
		while (true) {
			Runnable task = next(0);
			if (task != null) {
				runSafely(task);
			}
		}
	}

	/**
	 * Waits until the dialog is closed, or done[0] is set. On the UI thread events keep being
	 * handled meanwhile.
	 */
	private void pump(Dialog dialog, boolean[] done) {
		while (dialog != null ? !dialog.isClosed() : !done[0]) {
			if (isUiThread()) {
				Runnable task = next(50);
				if (task != null) {
					runSafely(task);
				}
			} else {
				synchronized (queue) {
					try {
						queue.wait(50);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	final void waitUntilClosed(Dialog dialog) {
		pump(dialog, null);
	}

	/**
	 * Runs the task on the UI thread and returns when it ended; does nothing before init.
	 */
	public final void invokeAndWait(final Runnable task) {
		if (canvas == null) {
			return;
		}
		if (isUiThread()) {
			task.run();
			return;
		}
		final boolean[] done = new boolean[1];
		post(new Runnable() {
			public void run() {
				try {
					task.run();
				} finally {
					done[0] = true;
					wake();
				}
			}
		});
		pump(null, done);
	}

	/**
	 * Runs the task on a thread of its own and returns when it has ended, while the screen keeps
	 * painting and, on the UI thread, events keep being handled.
	 */
	public final void submit(final Runnable task) {
		final boolean[] done = new boolean[1];
		new Thread(new Runnable() {
			public void run() {
				try {
					task.run();
				} finally {
					done[0] = true;
					wake();
				}
			}
		}).start();
		pump(null, done);
	}

	final void showForm(final Form form) {
		if (!isUiThread()) {
			post(new Runnable() {
				public void run() {
					showForm(form);
				}
			});
			return;
		}
		javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midlet);
		if (display.getCurrent() != canvas) {
			display.setCurrent(canvas);
		}
		Form old = current;
		form.layoutForm();
		form.focusFirst();
		if (old == form) {
			repaint();
			return;
		}
		if (mainForm == null) {
			mainForm = form;
		}
		current = form;
		if (old != null) {
			old.onHide();
			TwoPaneLayout t = form.getEnterTransition() != null ? form.getEnterTransition() : old.getExitTransition();
			runTransition(t, old, form, null);
		}
		form.refreshLists();
		repaint();
	}

	final void showDialog(final Dialog dialog) {
		if (!isUiThread()) {
			post(new Runnable() {
				public void run() {
					showDialog(dialog);
				}
			});
			return;
		}
		dialog.layoutForm();
		dialog.focusFirst();
		dialogs.addElement(dialog);
		runTransition(dialog.getEnterTransition(), getTop(), dialog, null);
		repaint();
	}

	final void closeDialog(final Dialog dialog) {
		if (!isUiThread()) {
			post(new Runnable() {
				public void run() {
					closeDialog(dialog);
				}
			});
			return;
		}
		dialogs.removeElement(dialog);
		repaint();
		wake();
	}

	/**
	 * Animates from the first pane to the second in the host container, or on the whole screen
	 * when the host is null. A null transition, light mode or an unanimated look skip it.
	 */
	final void runTransition(TwoPaneLayout t, Drawable first, Drawable second, Container host) {
		ScrollPainter look = Display.getDisplay().getCurrent();
		if (t == null || light || canvas == null || first == null || first.getWidth() <= 0 || (look != null && !look.isAnimated())) {
			return;
		}
		t = t.duplicate();
		try {
			t.setPanes(first, second);
			t.onAttach();
			if (host != null) {
				host.transition = t;
			} else {
				screenTransition = t;
			}
			while (t.needsRepaint()) {
				repaint();
				Thread.sleep(30);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (host != null) {
				host.transition = null;
			} else {
				screenTransition = null;
			}
			t.clear();
			repaint();
		}
	}

	private void dispatchKey(int keyCode) {
		Form top = getTop();
		if (top == null || top.handleSoftKey(keyCode)) {
			return;
		}
		top.keyDelivered = false;
		top.keyPressed(keyCode);
		if (!top.keyDelivered) {
			top.handleKey(keyCode);
		}
	}

	private void dispatchPointer(int x, int y, int kind) {
		Form top = getTop();
		if (top == null) {
			return;
		}
		if (kind == 0) {
			dragged = top.componentAt(top, x - top.getX(), y - top.getY());
			if (dragged != null && dragged.isFocusable()) {
				dragged.focus();
			}
			top.pointerPressed(x, y);
		} else if (dragged != null && kind == 1) {
			dragged.handleDrag(x, y);
		} else if (dragged != null) {
			dragged.resetDrag(x, y);
			dragged = null;
		}
	}

	private final class AppCanvas extends Canvas {
		protected void paint(javax.microedition.lcdui.Graphics lcdGraphics) {
			Graphics g = new Graphics(lcdGraphics);
			painter = Thread.currentThread();
			try {
				g.setColor(Display.getDisplay().getStyle().getBackgroundColor());
				g.fillRect(0, 0, getWidth(), getHeight());
				if (screenTransition != null) {
					screenTransition.paint(g);
				} else if (current != null) {
					current.draw(g, true);
				}
				for (int i = 0; i < dialogs.size(); i++) {
					g.setClip(0, 0, getWidth(), getHeight());
					((Dialog) dialogs.elementAt(i)).draw(g, true);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				painter = null;
			}
			if (!ready) {
				Vector tasks;
				synchronized (readyTasks) {
					ready = true;
					tasks = readyTasks;
				}
				for (int i = 0; i < tasks.size(); i++) {
					post((Runnable) tasks.elementAt(i));
				}
				tasks.removeAllElements();
			}
		}

		private void key(final int keyCode) {
			post(new Runnable() {
				public void run() {
					dispatchKey(keyCode);
				}
			});
		}

		protected void keyPressed(int keyCode) {
			key(keyCode);
		}

		protected void keyRepeated(int keyCode) {
			key(keyCode);
		}

		private void pointer(final int x, final int y, final int kind) {
			post(new Runnable() {
				public void run() {
					dispatchPointer(x, y, kind);
				}
			});
		}

		protected void pointerPressed(int x, int y) {
			pointer(x, y, 0);
		}

		protected void pointerDragged(int x, int y) {
			pointer(x, y, 1);
		}

		protected void pointerReleased(int x, int y) {
			pointer(x, y, 2);
		}

		protected void sizeChanged(int w, int h) {
			post(new Runnable() {
				public void run() {
					if (current != null) {
						current.layoutForm();
					}
				}
			});
		}
	}
}
