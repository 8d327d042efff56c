/*
 * Builds the library with FindMediaTest, fills Default from the All list and deletes Beta, then
 * builds a second MusicScreen and compares what it loads with the first. stored turns each track
 * into id:serialize text so identity and content are compared together. Last, MediaScanTask is run
 * directly and its dialog is answered and checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * A MusicScreen built anew, as at a restart, reads back the tracks and the playlists; a
 * deleted track drops out of the playlist, and the albums and artists follow the tracks. With
 * tracks stored, the start's media scan no longer offers a search.
 */
public class PersistenceTest {
	/**
	 * The id prefix keeps two tracks with equal serialized text but different ids from matching;
	 * the Vector keeps list order.
	 */
	static Vector stored(ListModel tracks) {
		Vector records = new Vector();
		for (int i = 0; i < tracks.getCount(); i++) {
			Track track = (Track) tracks.getItem(i);
			records.addElement(track.getId() + ":" + track.serialize());
		}
		return records;
	}

	@Test
	public void tracksAndPlaylistsReadBackWithoutDeletedTracks() throws Exception {
		MusicScreen screen = FindMediaTest.library();
		FindMediaTest.findMedia(4);
		FindMediaTest.pick(MusicScreen.getMusicChoice(screen), "All");
		// Added in this order the playlist reads Gamma, Beta, Alpha; removing Beta leaves [Gamma,
		// Alpha], checked below.
		String[] names = {"Gamma", "Beta", "Alpha"};
		for (int i = 0; i < names.length; i++) {
			FindMediaTest.select(MusicScreen.getCurrentList(screen), names[i]);
			Emulator.menu("add to [Default]");
		}
		FindMediaTest.select(MusicScreen.getCurrentList(screen), "Beta");
		Emulator.menu("Delete track");
		// Beta was Bob's only track, so the artist list drops Bob at once.
		assertTrue(!FindMediaTest.rows(MusicScreen.getArtists(screen)).contains("Bob"));

		final MusicScreen[] again = new MusicScreen[1];
		// invokeAndWait blocks until run ends, so again[0] is set before the checks; the
		// one-element array lets the anonymous class assign it.
		AppConfig.getInstance().invokeAndWait(new Runnable() {
			public void run() {
				again[0] = new MusicScreen(MajiPlayerMidlet.getMenu());
			}
		});
		Vector tracks = stored(screen.getMusicTracks());
		assertEquals(2, tracks.size());
		assertEquals(tracks.size(), stored(again[0].getMusicTracks()).size());
		// Equal sizes plus containsAll compare the music tracks regardless of order; the videos
		// below are compared in order with equals.
		assertTrue(tracks.containsAll(stored(again[0].getMusicTracks())));
		assertEquals(stored(screen.getVideos().getModel()), stored(again[0].getVideos().getModel()));
		Vector albums = FindMediaTest.rows(MusicScreen.getAlbums(again[0]));
		assertTrue(albums.size() == 2 && albums.contains("First") && albums.contains("Second"));
		assertEquals("[Ann]", FindMediaTest.rows(MusicScreen.getArtists(again[0])).toString());
		Playlist defaults = (Playlist) MusicScreen.getPlaylists(again[0]).getModel().getItem(0);
		assertEquals("Default", defaults.getName());
		assertEquals("[Gamma, Alpha]", FindMediaTest.rows(defaults.getItems()).toString());

		// The task runs on its own thread so this one is free to answer the dialog it shows.
		new Thread(new MediaScanTask((MajiPlayerMidlet) org.microemu.MIDletBridge.getCurrentMIDlet())).start();
		assertTrue(Emulator.text(Emulator.answer("No")).indexOf("not registered") >= 0);
	}
}
