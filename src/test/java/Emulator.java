import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts MajiPlayerMidlet in MicroEmulator's headless host inside the test JVM, with its record
 * stores in memory and file:///c/ under a fresh home folder, and drives it with keys as a user
 * does. Each test class runs in a JVM of its own.
 */
final class Emulator {
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;
	static File home;

	static MajiPlayerMidlet start() throws Exception {
		home = new File("target/home-" + System.nanoTime()).getAbsoluteFile();
		new File(home, ".microemulator/filesystem/c").mkdirs();
		System.setProperty("user.home", home.getPath());
		System.setProperty("majiplayer.light", "true");
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MajiPlayerMidlet"});
		waitFor("the player screen", new Check() {
			boolean done() {
				return AppConfig.getInstance().getCurrent() instanceof PlayerScreen;
			}
		});
		return (MajiPlayerMidlet) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the MIDlet again in the same emulator, on the same record stores, as after Exit. */
	static void restart() throws Exception {
		final PlayerScreen old = MajiPlayerMidlet.getMenu();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		waitFor("the player screen again", new Check() {
			boolean done() {
				return MajiPlayerMidlet.getMenu() != old && AppConfig.getInstance().getCurrent() == MajiPlayerMidlet.getMenu();
			}
		});
	}

	/** The folder that file:///c/ stands for. */
	static File drive() {
		return new File(home, ".microemulator/filesystem/c");
	}

	abstract static class Check {
		abstract boolean done();
	}

	static void waitFor(String what, Check check) throws InterruptedException {
		for (int i = 0; i < 400 && !check.done(); i++) {
			Thread.sleep(50);
		}
		if (!check.done()) {
			throw new AssertionError("timed out waiting for " + what);
		}
	}

	/** Waits until the UI thread has handled everything posted so far. */
	static void idle() {
		AppConfig.getInstance().invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** Presses a key; MicroEmulator hands it on from a thread of its own, so this waits a moment. */
	static void key(int keyCode) throws InterruptedException {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		Thread.sleep(150);
		idle();
	}

	static void game(int action) throws InterruptedException {
		key(((Canvas) javax.microedition.lcdui.Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent()).getKeyCode(action));
	}

	static Form top() {
		return AppConfig.getInstance().getTop();
	}

	static Vector labels(Vector commands) {
		Vector labels = new Vector();
		for (int i = 0; i < commands.size(); i++) {
			labels.addElement(((Command) commands.elementAt(i)).getLabel());
		}
		return labels;
	}

	/** Opens the top form's menu with the left soft key and chooses the command with that label. */
	static void menu(String label) throws InterruptedException {
		Vector labels = labels(top().getMenuItems());
		int index = labels.indexOf(label);
		if (index < 0) {
			throw new AssertionError(label + " not in menu " + labels);
		}
		key(LEFT_SOFT);
		for (int i = 0; i < index && labels.size() > 1; i++) {
			game(Canvas.DOWN);
		}
		if (labels.size() > 1) {
			game(Canvas.FIRE);
		}
	}

	/** Waits for a dialog and answers it with the soft key of the button with that label. */
	static Dialog answer(final String label) throws InterruptedException {
		waitFor("a dialog with " + label, new Check() {
			boolean done() {
				return top() instanceof Dialog && labels(top().commands).contains(label);
			}
		});
		Dialog dialog = (Dialog) top();
		key(labels(dialog.commands).indexOf(label) == 0 ? LEFT_SOFT : RIGHT_SOFT);
		return dialog;
	}

	/** The text of a dialog's message lines. */
	static String text(Container container) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < container.getComponentCount(); i++) {
			Drawable d = container.getComponent(i);
			text.append(d instanceof Label ? ((Label) d).getText() + " " : d instanceof Container ? text((Container) d) : "");
		}
		return text.toString();
	}
}
