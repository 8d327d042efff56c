import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * More... lists the stand-in server's themes five a page, forth and back; FIRE on a theme
 * downloads it, and it is installed with its own style. A theme whose name begins another's
 * is marked and deleted alone.
 */
public class MoreThemesTest {
	static HttpServer server;
	static final String[] NAMES = {"Blue", "Coal", "Dawn", "Fern", "Gold", "Jade", "Lime", "Pine", "Rose", "Woodland", "Zinc"};

	/** Starts the stand-in on a free port, serving eleven copies of Metal with their own bg, and the MIDlet. */
	static File serve() throws Exception {
		File folder = new File("target/themes-" + System.nanoTime());
		folder.mkdirs();
		String metal = new String(Files.readAllBytes(Paths.get(MoreThemesTest.class.getResource("/Metal.res").toURI())), "UTF-8");
		for (int i = 0; i < NAMES.length; i++) {
			String res = metal.replace("style Metal", "style " + NAMES[i]).replace("bg=0x202830", "bg=0x10101" + i);
			Files.write(new File(folder, NAMES[i] + ".res").toPath(), res.getBytes("UTF-8"));
		}
		server = StubServer.start(0, folder);
		System.setProperty("majiplayer.server", "http://localhost:" + server.getAddress().getPort());
		Emulator.start();
		Emulator.answer("No");
		Emulator.menu("Settings");
		Emulator.menu("More...");
		Emulator.waitFor("the theme list", new Emulator.Check() {
			boolean done() {
				return shown().size() > 0;
			}
		});
		return folder;
	}

	/** The themes listed on the top screen. */
	static Vector shown() {
		Vector names = new Vector();
		for (int i = 0; i < Emulator.top().getComponentCount(); i++) {
			if (Emulator.top().getComponent(i) instanceof ThemeItem) {
				names.addElement(((ThemeItem) Emulator.top().getComponent(i)).getText());
			}
		}
		return names;
	}

	static void page(final String names) throws InterruptedException {
		Emulator.waitFor("the page " + names, new Emulator.Check() {
			boolean done() {
				return shown().toString().equals(names);
			}
		});
	}

	/** FIRE on the focused theme downloads it; the settings screen then shows. */
	static SettingsScreen download() throws InterruptedException {
		Emulator.game(Canvas.FIRE);
		Emulator.waitFor("the settings screen", new Emulator.Check() {
			boolean done() {
				return Emulator.top() instanceof SettingsScreen;
			}
		});
		return (SettingsScreen) Emulator.top();
	}

	@Test
	public void aServerThemeIsListedDownloadedAndInstalled() throws Exception {
		serve();
		assertEquals("[Blue, Coal, Dawn, Fern, Gold]", shown().toString());
		assertEquals("[next page, Back]", Emulator.labels(Emulator.top().getMenuItems()).toString());
		Emulator.menu("next page");
		page("[Jade, Lime, Pine, Rose, Woodland]");
		Emulator.menu("next page");
		page("[Zinc]");
		assertEquals("[previous page, Back]", Emulator.labels(Emulator.top().getMenuItems()).toString());
		Emulator.menu("previous page");
		page("[Jade, Lime, Pine, Rose, Woodland]");

		for (int i = 0; i < 4; i++) {
			Emulator.game(Canvas.DOWN);
		}
		SettingsScreen settings = download();
		assertTrue(SettingsScreen.readInstalledThemes().contains("Woodland"));
		assertTrue(SettingsScreen.getThemeNames(settings).contains("Woodland"));
		assertEquals(0x101019, SettingsScreen.loadTheme("Woodland").getStyle("Woodland").getBackgroundColor());

		assertEquals("Wood", SettingsScreen.getSelectedTheme());
		assertEquals("Wood", SettingsScreen.getThemeGroup(settings).getSelected().getText());
		Emulator.menu("Delete Theme");
		Vector installed = SettingsScreen.readInstalledThemes();
		assertTrue(installed.size() == 2 && installed.contains("Woodland") && installed.contains("Metal"));
	}
}
