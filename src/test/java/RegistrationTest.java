import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import com.sun.net.httpserver.HttpServer;

/**
 * Register refuses an empty code with a message and asks again; the stand-in licence
 * server refuses a code, the app says so and stays unregistered.
 */
public class RegistrationTest {
	/** Waits for a TextBox on the display and enters the text. */
	static void enter(String text) throws Exception {
		final DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		Emulator.waitFor("a text box", new Emulator.Check() {
			boolean done() {
				return display.getCurrent() instanceof TextBox;
			}
		});
		((TextBox) display.getCurrent()).setString(text);
	}

	/** Runs the current screen's command with that label as its soft key does. */
	static void command(String label) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		for (Object ui : display.getCurrentUI().getCommandsUI()) {
			if (((CommandUI) ui).getCommand().getLabel().equals(label)) {
				display.commandAction(((CommandUI) ui).getCommand(), display.getCurrent());
				return;
			}
		}
		throw new AssertionError(label + " not offered");
	}

	@Test
	public void emptyAndRefusedCodesLeaveTheAppUnregistered() throws Exception {
		HttpServer server = StubServer.start(0, new java.io.File("."));
		System.setProperty("majiplayer.server", "http://localhost:" + server.getAddress().getPort());
		Emulator.start();
		Emulator.answer("No");
		Emulator.menu("Register");
		enter("  ");
		command("OK");
		assertTrue(Emulator.text(Emulator.answer("Ok")).indexOf("Please enter a registration code") >= 0);

		enter("ABCD-1234");
		command("OK");
		assertTrue(Emulator.text(Emulator.answer("Ok")).indexOf("registration failed") >= 0);
		assertFalse(Registration.getInstance().isRegistered());
		assertTrue(Emulator.labels(MajiPlayerMidlet.getMenu().getMenuItems()).contains("Register"));
		server.stop(0);
	}
}
