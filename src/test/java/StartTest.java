import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * Job 1, the start, and job 2, the media scan that follows it.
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
	}
}
