import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * A theme the server no longer has fails to download; the error shows and the installed
 * themes stay as they were, and so does a reply cut short. Choosing a downloaded theme
 * that fails to load keeps the selected theme.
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

		Files.write(new File(folder, "Coal.res").toPath(), "not a theme".getBytes());
		Emulator.game(Canvas.DOWN);
		SettingsScreen settings = MoreThemesTest.download();
		String selected = SettingsScreen.getSelectedTheme();
		for (int i = 0; i < 3 && !((RadioItem) settings.getFocused()).getText().equals("Coal"); i++) {
			Emulator.game(Canvas.DOWN);
		}
		Emulator.game(Canvas.FIRE);
		assertEquals(selected, SettingsScreen.getSelectedTheme());
		assertEquals(selected, SettingsScreen.getThemeGroup(settings).getSelected().getText());

		MoreThemesTest.server.removeContext("/ThemeServer/ThemeRestAPI");
		MoreThemesTest.server.createContext("/ThemeServer/ThemeRestAPI", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("style Cut\n".getBytes());
			exchange.getResponseBody().flush();
			throw new IOException("cut short");
		});
		Emulator.menu("More...");
		String name = ((ThemeItem) Emulator.top().getFocused()).getThemeName();
		Emulator.game(Canvas.FIRE);
		assertTrue(Emulator.text(Emulator.answer("Ok")).indexOf(name + " could not be downloaded") >= 0);
		assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains(name + "0"));
	}
}
