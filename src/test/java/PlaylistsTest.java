/*
 * One long scenario: Mix is named through the name form's TextBox, an emulator restart checks both
 * playlists reload, Default is filled from All, then reordered, played, trimmed and Mix deleted.
 * playing checks the player screen is on top and playing and that the given track is active and
 * named in the content area. After each change the "playlists" RMS store is read through
 * FindMediaTest.records to check it was written.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Default can't be deleted; New playList asks a name, both are kept over a restart, and
 * Delete playList removes it; an opened playlist lists its tracks, up and down reorder them
 * (stored); selecting a track plays from it; Remove track; Back; Play plays the list from its first
 * track.
 */
public class PlaylistsTest {
	/** The player plays the track now (each lasts 10 s; its end would start the next). */
	static void playing(Track track) throws InterruptedException {
		// Both must hold, playing and on top, before the track checks run.
		Emulator.waitFor("playback", new Emulator.Check() {
			boolean done() {
				return MajiPlayerMidlet.getMenu().isPlaying() && Emulator.top() == MajiPlayerMidlet.getMenu();
			}
		});
		// isActive flags the track the player is on.
		assertTrue(track.isActive());
		assertTrue(Emulator.text(PlayerScreen.getContentArea(MajiPlayerMidlet.getMenu())).indexOf(track.getDisplayName()) >= 0);
	}

	@Test
	public void playlistsAreMadeFilledReorderedPlayedAndDeleted() throws Exception {
		FindMediaTest.library();
		Emulator.game(Canvas.LEFT);
		Emulator.menu("New playList");
		// FIRE on the name form brings up a lcdui TextBox, read from the MIDlet's Display.
		Emulator.game(Canvas.FIRE);
		TextBox box = (TextBox) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		box.setString("Mix");
		((PlaylistNameForm) Emulator.top().getFocused()).commandAction(new Command("Ok", Command.OK, 1), box);
		Emulator.answer("Ok");
		// Vector.contains uses equals, so a record whose whole text is "Mix" must exist.
		assertTrue(FindMediaTest.records("playlists").contains("Mix"));

		// Default, still empty, comes back first after a restart.
		Emulator.restart();
		// The restart shows the scan offer again, declined here.
		Emulator.answer("No");
		Emulator.menu("My Music");
		MusicScreen screen = FindMediaTest.shown();
		Choice playlists = MusicScreen.getPlaylists(screen);
		assertEquals("[Default, Mix]", FindMediaTest.rows(playlists.getModel()).toString());

		// The tracks were never scanned before the restart, so all four are found now.
		FindMediaTest.findMedia(4);
		FindMediaTest.pick(MusicScreen.getMusicChoice(screen), "All");
		String[] names = {"Alpha", "Beta", "Gamma"};
		for (int i = 0; i < names.length; i++) {
			FindMediaTest.select(MusicScreen.getCurrentList(screen), names[i]);
			Emulator.menu("add to [Default]");
		}

		Emulator.game(Canvas.LEFT);
		Emulator.menu("Delete playList");
		// Default is refused with a message instead of being deleted.
		assertTrue(Emulator.text(Emulator.answer("Ok")).indexOf("[Default] playlist cannot be deleted") >= 0);

		FindMediaTest.pick(playlists, "Default");
		Playlist list = (Playlist) playlists.getSelectedItem();
		// The playlist's tracks sit in the Center child of the panel's first component.
		Choice items = (Choice) ((Container) MusicScreen.getPlaylistPanel(screen).getComponent(0)).getChild("Center");
		assertEquals("[Alpha, Beta, Gamma]", FindMediaTest.rows(items.getModel()).toString());
		FindMediaTest.select(items, "Gamma");
		Emulator.game(Canvas.LEFT);
		Emulator.game(Canvas.LEFT);
		// With Gamma selected, each FIRE moves it up one: [Alpha, Beta, Gamma] to [Alpha, Gamma,
		// Beta] to [Gamma, Alpha, Beta].
		Emulator.game(Canvas.FIRE);
		Emulator.game(Canvas.FIRE);
		assertEquals("[Gamma, Alpha, Beta]", FindMediaTest.rows(items.getModel()).toString());
		// The serialized list matching a record shows each move is stored.
		assertTrue(FindMediaTest.records("playlists").contains(list.serialize()));
		Emulator.game(Canvas.RIGHT);
		// After RIGHT, FIRE moves Gamma down one: [Gamma, Alpha, Beta] to [Alpha, Gamma, Beta].
		Emulator.game(Canvas.FIRE);
		assertEquals("[Alpha, Gamma, Beta]", FindMediaTest.rows(items.getModel()).toString());
		assertTrue(FindMediaTest.records("playlists").contains(list.serialize()));

		FindMediaTest.pick(items, "Beta");
		// After the reorder Beta sits at index 2.
		playing((Track) items.getModel().getItem(2));
		Emulator.menu("My Music");
		FindMediaTest.select(items, "Gamma");
		// Remove track takes Gamma out of the playlist only, and the store follows.
		Emulator.menu("Remove track");
		assertEquals("[Alpha, Beta]", FindMediaTest.rows(items.getModel()).toString());
		assertTrue(FindMediaTest.records("playlists").contains(list.serialize()));

		Emulator.menu("Back");
		assertTrue(MusicScreen.getPlaylistPanel(screen).contains(playlists));
		// Play starts at the list's first item, now Alpha.
		Emulator.menu("Play");
		playing((Track) list.getItems().getItem(0));

		Emulator.menu("My Music");
		FindMediaTest.select(playlists, "Mix");
		Emulator.menu("Delete playList");
		// Mix leaves both the choice and the store, leaving Default alone.
		assertEquals("[Default]", FindMediaTest.rows(playlists.getModel()).toString());
		assertTrue(!FindMediaTest.records("playlists").contains("Mix"));
	}
}
