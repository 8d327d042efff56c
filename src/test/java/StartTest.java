import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The start, and the media scan that follows it. A pause and resume keeps the screens.
 */
public class StartTest {
	@Test
	public void startSeedsThemesShowsThePlayerMenuAndOffersTheMediaScan() throws Exception {
		Emulator.start();
		Vector themes = SettingsScreen.readInstalledThemes();
		assertEquals(2, themes.size());
		assertTrue(themes.contains("Metal") && themes.contains("Wood"));
		assertTrue(themes.contains(SettingsScreen.getSelectedTheme()));

		PlayerScreen menu = MajiPlayerMidlet.getMenu();
		assertEquals("MajiPlayer", menu.getTitleBar().getText());
		assertEquals("[Exit, Register, Tell a Friend, Settings, Open..., My Music]", Emulator.labels(menu.getMenuItems()).toString());

		Dialog scan = Emulator.answer("Yes");
		assertTrue(Emulator.text(scan).indexOf("search for media on your device?") > 0);
		Emulator.waitFor("the file browser", new Emulator.Check() {
			boolean done() {
				return AppConfig.getInstance().getCurrent() instanceof FileBrowser;
			}
		});
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		Emulator.idle();
		assertSame(menu, MajiPlayerMidlet.getMenu());
		assertTrue(AppConfig.getInstance().getCurrent() instanceof FileBrowser);
	}
}
