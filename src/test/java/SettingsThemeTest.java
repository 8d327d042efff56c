/*
 * Reads the selected theme and the background of Display.getDisplay(), the app's own display class
 * rather than lcdui, then picks the other of Metal and Wood in the settings radio group. It checks
 * the selection and style change, deletes the new theme, and after Exit and a restart expects the
 * old theme and background back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Settings lists the installed themes; FIRE on the other one makes it the selected theme
 * and the display's style. Delete Theme removes the selected theme and rebuilds the list.
 * Back returns to the player screen.
 */
public class SettingsThemeTest {
	@Test
	public void chooseThenDeleteATheme() throws Exception {
		Emulator.start();
		Emulator.answer("No");
		String old = SettingsScreen.getSelectedTheme();
		// Assumes Metal and Wood are installed; other is whichever is not selected.
		String other = old.equals("Metal") ? "Wood" : "Metal";
		int oldBg = Display.getDisplay().getStyle().getBackgroundColor();
		Emulator.menu("Settings");
		SettingsScreen settings = (SettingsScreen) Emulator.top();
		assertEquals(old, SettingsScreen.getThemeGroup(settings).getSelected().getText());

		// At most two DOWN presses, stopping once focus rests on the other theme's radio item.
		for (int i = 0; i < 2 && !((RadioItem) settings.getFocused()).getText().equals(other); i++) {
			Emulator.game(Canvas.DOWN);
		}
		Emulator.game(Canvas.FIRE);
		assertEquals(other, SettingsScreen.getSelectedTheme());
		assertEquals(other, SettingsScreen.getThemeGroup(settings).getSelected().getText());
		int newBg = Display.getDisplay().getStyle().getBackgroundColor();
		// Wood's background is 0x3A2410 and Metal's 0x202830.
		assertEquals(other.equals("Wood") ? 0x3A2410 : 0x202830, newBg);
		assertTrue(oldBg != newBg);

		Emulator.menu("Delete Theme");
		// Delete Theme removes the theme just selected, leaving only the old one.
		assertEquals("[" + old + "]", SettingsScreen.readInstalledThemes().toString());
		Vector shown = new Vector();
		// The list is rebuilt, so the radio items are counted again.
		for (int i = 0; i < settings.getComponentCount(); i++) {
			if (settings.getComponent(i) instanceof RadioItem) {
				shown.addElement(((RadioItem) settings.getComponent(i)).getText());
			}
		}
		assertEquals("[" + old + "]", shown.toString());

		Emulator.menu("Back");
		assertTrue(Emulator.top() instanceof PlayerScreen);

		Emulator.menu("Exit");
		Emulator.restart();
		// After the restart the old theme is selected and styles the display again.
		assertEquals(old, SettingsScreen.getSelectedTheme());
		assertEquals(oldBg, Display.getDisplay().getStyle().getBackgroundColor());
	}
}
