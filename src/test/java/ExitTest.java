import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Exit ends the MIDlet at once when nothing plays and nothing is unsaved, and otherwise
 * asks first; No keeps it running.
 */
public class ExitTest {
	@Test
	public void exitAsksOnlyWhenSomethingIsUnsaved() throws Exception {
		MajiPlayerMidlet midlet = Emulator.start();
		Emulator.answer("No");
		MajiPlayerMidlet.getMusicScreen().setDirty(true);
		Emulator.menu("Exit");
		Emulator.answer("No");
		assertTrue(AppConfig.getInstance().getCurrent() instanceof PlayerScreen);
		assertNotNull(MIDletBridge.getMIDletContext(midlet));

		MajiPlayerMidlet.getMusicScreen().setDirty(false);
		Emulator.menu("Exit");
		assertTrue(!(Emulator.top() instanceof Dialog));
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}
}
