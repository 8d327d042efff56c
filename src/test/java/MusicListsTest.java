/*
 * Runs one scenario on FindMediaTest's helpers: library writes the WAVs and opens My Music,
 * findMedia scans the folder, and pick and select move the selection with game keys. The local
 * shown helper reads the first component of the music tab container, which is whichever list
 * currently fills the tab. Each Back assertion expects the level entered just before it, so the
 * steps must keep their order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * All lists the tracks, selecting one opens it in the player, add to [Default]
 * and Delete track; Albums and Artists list their groups and open their tracks; Back steps out one
 * level at a time, back to the player.
 */
public class MusicListsTest {
	/**
	 * Component 0 of the tabs is the list last swapped in (the music choice, an album view or a
	 * group's tracks), read back as display names through FindMediaTest.rows.
	 */
	static String shown(MusicScreen screen) {
		return FindMediaTest.rows(((Choice) MusicScreen.getMusicTabs(screen).getComponent(0)).getModel()).toString();
	}

	@Test
	public void allAlbumsAndArtistsListAndOpenTheirTracks() throws Exception {
		MusicScreen screen = FindMediaTest.library();
		FindMediaTest.findMedia(4);
		PlayerScreen player = MajiPlayerMidlet.getMenu();
		FindMediaTest.pick(MusicScreen.getMusicChoice(screen), "All");
		Choice all = MusicScreen.getCurrentList(screen);
		assertTrue(MusicScreen.getMusicTabs(screen).contains(all));
		// Only the three WAVs are music; the 3GP clip goes to Videos instead.
		assertEquals(3, all.getModel().getCount());

		FindMediaTest.pick(all, "Beta");
		// The player was fetched before picking, so reference equality shows the same PlayerScreen
		// comes back on top with Beta's artist in its title bar.
		assertTrue(Emulator.top() == player);
		assertTrue(Emulator.text(PlayerScreen.getContentArea(player)).indexOf("Beta") >= 0);
		assertEquals("Bob", player.getTitleBar().getText());
		Emulator.menu("My Music");
		FindMediaTest.shown();

		FindMediaTest.select(all, "Alpha");
		Emulator.menu("add to [Default]");
		Playlist defaults = (Playlist) MusicScreen.getPlaylists(screen).getModel().getItem(0);
		assertEquals("[Alpha]", FindMediaTest.rows(defaults.getItems()).toString());
		// The playlist's entry is checked to be a different object from the row selected in All.
		assertNotSame(all.getSelectedItem(), defaults.getItems().getItem(0));

		FindMediaTest.select(all, "Beta");
		Emulator.menu("Delete track");
		assertEquals(2, all.getModel().getCount());
		assertTrue(FindMediaTest.rows(screen.getMusicTracks()).indexOf("Beta") < 0);
		// The store held four records (three WAVs and the video); deleting Beta leaves three, none
		// naming b.wav.
		assertEquals(3, FindMediaTest.records("tracks").size());
		assertTrue(FindMediaTest.records("tracks").toString().indexOf("b.wav") < 0);

		Emulator.menu("Back");
		assertTrue(MusicScreen.getMusicTabs(screen).contains(MusicScreen.getMusicChoice(screen)));
		assertEquals("[MajiPlayer, Find Media...]", Emulator.labels(screen.getMenuItems()).toString());
		FindMediaTest.pick(MusicScreen.getMusicChoice(screen), "Albums");
		// Album order is not fixed, so either order passes.
		assertTrue(shown(screen).equals("[First, Second]") || shown(screen).equals("[Second, First]"));
		FindMediaTest.pick(MusicScreen.getAlbumView(screen), "First");
		assertEquals("[Alpha]", shown(screen));
		Emulator.menu("Back");
		assertTrue(MusicScreen.getMusicTabs(screen).contains(MusicScreen.getAlbumView(screen)));
		FindMediaTest.pick(MusicScreen.getAlbumView(screen), "Second");
		// Second held Beta and Gamma; with Beta deleted only Gamma remains.
		assertEquals("[Gamma]", shown(screen));
		Emulator.menu("Back");
		// The first Back leaves Second's tracks for the album view, the second leaves the album
		// view for the music choice.
		Emulator.menu("Back");
		assertTrue(MusicScreen.getMusicTabs(screen).contains(MusicScreen.getMusicChoice(screen)));

		FindMediaTest.pick(MusicScreen.getMusicChoice(screen), "Artists");
		// Bob's only track was Beta, so Ann is the one artist left.
		assertEquals("[Ann]", shown(screen));
		FindMediaTest.pick(MusicScreen.getAlbumView(screen), "Ann");
		assertTrue(shown(screen).equals("[Alpha, Gamma]") || shown(screen).equals("[Gamma, Alpha]"));
		Emulator.menu("Back");
		Emulator.menu("Back");
		// Two Backs reach the top level, whose MajiPlayer item returns to the player.
		Emulator.menu("MajiPlayer");
		assertTrue(Emulator.top() == player);
	}
}
