import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Find Media browses to a folder and scans it; tagged WAVs become music tracks (feeding
 * albums and artists), the video goes to the Video list, and all are stored in "tracks".
 */
public class FindMediaTest {
	static String le(int n) {
		return "" + (char) (n & 255) + (char) (n >> 8 & 255) + (char) (n >> 16 & 255) + (char) (n >>> 24);
	}

	static String chunk(String id, String value) {
		value += value.length() % 2 == 0 ? "\0\0" : "\0";
		return id + le(value.length()) + value;
	}

	static void write(File file, String bytes) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes.getBytes("ISO-8859-1"));
		out.close();
	}

	/** A ten-second 8 kHz mono WAV with a LIST/INFO chunk: title, artist, album. */
	static void wav(String name, String title, String artist, String album) throws Exception {
		String info = "INFO" + chunk("INAM", title) + chunk("IART", artist) + chunk("IPRD", album);
		String wave = "WAVE" + "fmt " + le(16) + "\1\0\1\0" + le(8000) + le(8000) + "\1\0\10\0" + "LIST" + le(info.length()) + info
				+ "data" + le(80000) + new String(new char[80000]).replace('\0', '\200');
		write(new File(Emulator.drive(), "media/" + name), "RIFF" + le(wave.length()) + wave);
	}

	/** Starts, declines the scan, puts 3 tagged WAVs and a 3GP video in c/media/, opens My Music. */
	static MusicScreen library() throws Exception {
		Emulator.start();
		Emulator.answer("No");
		wav("a.wav", "Alpha", "Ann", "First");
		wav("b.wav", "Beta", "Bob", "Second");
		wav("c.wav", "Gamma", "Ann", "Second");
		write(new File(Emulator.drive(), "media/clip.3gp"), "\0\0\0\20ftyp3gp4\0\0\0\0");
		Emulator.menu("My Music");
		return shown();
	}

	static MusicScreen shown() throws InterruptedException {
		Emulator.waitFor("My Music", new Emulator.Check() {
			boolean done() {
				return Emulator.top() instanceof MusicScreen;
			}
		});
		return (MusicScreen) Emulator.top();
	}

	/** Find Media..., then c/ and media/ unless the browser still shows that folder, then Search. */
	static void findMedia(int found) throws Exception {
		Emulator.menu("Find Media...");
		Emulator.waitFor("the file browser", new Emulator.Check() {
			boolean done() {
				return Emulator.top() instanceof FileBrowser;
			}
		});
		Choice folders = (Choice) ((Container) Emulator.top()).getChild("Center");
		if (!Emulator.top().getTitleBar().getText().equals("file:///c/media/")) {
			pick(folders, "file:///c/");
			pick(folders, "media/");
		}
		Emulator.menu("Search");
		assertTrue(Emulator.text(Emulator.answer("Ok")).indexOf(found + " media files found") >= 0);
		shown();
	}

	/** Focuses the list with down and moves its selection to the row showing that text. */
	static void select(Choice list, String row) throws InterruptedException {
		int index = rows(list.getModel()).indexOf(row);
		assertTrue(row + " in " + rows(list.getModel()), index >= 0);
		for (int i = 0; i < 8 && Emulator.top().getFocused() != list; i++) {
			Emulator.game(Canvas.DOWN);
		}
		while (list.getSelectedIndex() > index) {
			Emulator.game(Canvas.UP);
		}
		while (list.getSelectedIndex() < index) {
			Emulator.game(Canvas.DOWN);
		}
	}

	/** Selects the row and fires on it. */
	static void pick(Choice list, String row) throws InterruptedException {
		select(list, row);
		Emulator.game(Canvas.FIRE);
	}

	/** Rows as text: a track's display name, a playlist's name, or the item. */
	static Vector rows(ListModel list) {
		Vector rows = new Vector();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItem(i);
			rows.addElement(item instanceof Track ? ((Track) item).getDisplayName() : item instanceof Playlist ? ((Playlist) item).getName() : item);
		}
		return rows;
	}

	static Vector records(String store) throws Exception {
		Vector records = new Vector();
		RecordStore rms = RecordStore.openRecordStore(store, true);
		for (RecordEnumeration e = rms.enumerateRecords(null, null, false); e.hasNextElement();) {
			records.addElement(new String(e.nextRecord()));
		}
		rms.closeRecordStore();
		return records;
	}

	@Test
	public void findMediaAddsMusicAndVideosAndStoresThem() throws Exception {
		MusicScreen screen = library();
		findMedia(4);
		Vector music = rows(screen.getMusicTracks());
		assertEquals(3, music.size());
		assertTrue(music.containsAll(Arrays.asList(new String[] {"Alpha", "Beta", "Gamma"})));
		Track beta = (Track) screen.getMusicTracks().getItem(music.indexOf("Beta"));
		assertEquals("file:///c/media/b.wav Bob Second", beta.getTitle() + " " + beta.getArtist() + " " + beta.getAlbum());
		assertEquals("[clip.3gp]", rows(screen.getVideos().getModel()).toString());
		assertTrue(((Track) screen.getVideos().getModel().getItem(0)).isVideo());
		assertEquals(2, MusicScreen.getAlbums(screen).getCount());
		assertEquals(2, MusicScreen.getArtists(screen).getCount());
		assertEquals(4, records("tracks").size());
		assertTrue(records("tracks").contains(beta.serialize()));

		// A second search of the same folder adds nothing.
		findMedia(0);
		assertEquals(4, records("tracks").size());
	}
}
