import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Job 8: a theme the server no longer has fails to download; the error shows and the installed
 * themes stay as they were.
 */
public class ThemeDownloadFailureTest {
	@Test
	public void aMissingThemeReportsAnErrorAndInstallsNothing() throws Exception {
		File folder = MoreThemesTest.serve();
		Vector before = SettingsScreen.readInstalledThemes();
		assertTrue(new File(folder, "Blue.res").delete());
		Emulator.game(Canvas.FIRE);
		Dialog error = Emulator.answer("Ok");
		assertTrue(Emulator.text(error).indexOf("Blue could not be downloaded") >= 0);
		assertEquals(before, SettingsScreen.readInstalledThemes());
	}
}
