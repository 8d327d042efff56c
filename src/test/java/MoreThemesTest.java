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
 * Job 8: More... lists the stand-in server's themes five a page; on the next page FIRE on a theme
 * downloads it, and it is installed with its own style.
 */
public class MoreThemesTest {
	static final String[] NAMES = {"Blue", "Green", "Red", "Sand", "Sky", "Teal"};

	/** Starts the stand-in on a free port, serving six copies of Metal with their own bg, and the MIDlet. */
	static File serve() throws Exception {
		File folder = new File("target/themes-" + System.nanoTime());
		folder.mkdirs();
		String metal = new String(Files.readAllBytes(Paths.get(MoreThemesTest.class.getResource("/Metal.res").toURI())), "UTF-8");
		for (int i = 0; i < NAMES.length; i++) {
			String res = metal.replace("style Metal", "style " + NAMES[i]).replace("bg=0x202830", "bg=0x10101" + i);
			Files.write(new File(folder, NAMES[i] + ".res").toPath(), res.getBytes("UTF-8"));
		}
		HttpServer server = StubServer.start(0, folder);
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

	@Test
	public void aServerThemeIsListedDownloadedAndInstalled() throws Exception {
		serve();
		assertEquals("[Blue, Green, Red, Sand, Sky]", shown().toString());
		assertEquals("[next page, Back]", Emulator.labels(Emulator.top().getMenuItems()).toString());
		Emulator.menu("next page");
		Emulator.waitFor("the next page", new Emulator.Check() {
			boolean done() {
				return shown().toString().equals("[Teal]");
			}
		});
		assertEquals("[previous page, Back]", Emulator.labels(Emulator.top().getMenuItems()).toString());

		Emulator.game(Canvas.FIRE);
		Emulator.waitFor("the settings screen", new Emulator.Check() {
			boolean done() {
				return Emulator.top() instanceof SettingsScreen;
			}
		});
		assertTrue(SettingsScreen.readInstalledThemes().contains("Teal"));
		assertTrue(SettingsScreen.getThemeNames((SettingsScreen) Emulator.top()).contains("Teal"));
		assertEquals(0x101015, SettingsScreen.loadTheme("Teal").getStyle("Teal").getBackgroundColor());
	}
}
