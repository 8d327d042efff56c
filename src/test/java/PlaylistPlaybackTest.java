/*
 * play hands a playlist to the player screen through AppConfig.post, and corrupted waits for the
 * error dialog and then for it to go. A one-item list of a bad file runs first, then a three-item
 * list with the bad file last. The test tracks which Player object is current to see each item
 * replace the one before.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * A playlist plays its first item at once, and the end of each item starts the next. An
 * item that fails to open shows the error and leaves the list, and playback goes on round it.
 */
public class PlaylistPlaybackTest {
	/**
	 * post queues setPlaylist and returns, so callers must wait on screen state afterwards.
	 */
	static void play(final Playlist playlist) {
		AppConfig.getInstance().post(new Runnable() {
			public void run() {
				MajiPlayerMidlet.getMenu().setPlaylist(playlist);
			}
		});
	}

	/** Waits for the error, then for its end. */
	static void corrupted() throws InterruptedException {
		Emulator.waitFor("the error", new Emulator.Check() {
			boolean done() {
				return Emulator.top() instanceof Dialog && Emulator.text(Emulator.top()).indexOf("corrupted") >= 0;
			}
		});
		// Waiting for the dialog to close keeps later top-of-screen checks from seeing it.
		Emulator.waitFor("the error's end", new Emulator.Check() {
			boolean done() {
				return !(Emulator.top() instanceof Dialog);
			}
		});
	}

	@Test
	public void theEndOfAnItemStartsTheNext() throws Exception {
		Emulator.start();
		Emulator.answer("No");
		OpenFileTest.wav(new File(Emulator.drive(), "a.wav"), 1);
		OpenFileTest.wav(new File(Emulator.drive(), "b.wav"), 1);
		FileOutputStream out = new FileOutputStream(new File(Emulator.drive(), "bad.wav"));
		out.write("not a wav".getBytes());
		out.close();
		Playlist broken = new Playlist("Broken");
		broken.addItem(new Track(null, "file:///c/bad.wav"));
		play(broken);
		corrupted();
		// The failing item leaves the list, so one item becomes none.
		assertEquals(0, broken.getItems().getCount());

		final Playlist playlist = new Playlist("Party");
		// Both WAVs last one second, so each end comes quickly.
		playlist.addItem(new Track(null, "file:///c/a.wav"));
		playlist.addItem(new Track(null, "file:///c/b.wav"));
		playlist.addItem(new Track(null, "file:///c/bad.wav"));
		final PlayerScreen screen = MajiPlayerMidlet.getMenu();
		play(playlist);
		Emulator.waitFor("a.wav playing", new Emulator.Check() {
			boolean done() {
				return screen.isPlaying();
			}
		});
		final Player first = PlayerScreen.getPlayer(screen);
		// A new Player object, compared by reference, marks the second item.
		Emulator.waitFor("b.wav playing", new Emulator.Check() {
			boolean done() {
				return PlayerScreen.getPlayer(screen) != first && screen.isPlaying();
			}
		});
		// The first player is closed, not only stopped, once the next item starts.
		assertEquals(Player.CLOSED, first.getState());
		final Player second = PlayerScreen.getPlayer(screen);
		// After b.wav ends, bad.wav fails and playback goes round to a.wav.
		corrupted();
		Emulator.waitFor("a.wav playing again", new Emulator.Check() {
			boolean done() {
				return PlayerScreen.getPlayer(screen) != second && screen.isPlaying();
			}
		});
		// Three items less the failing one leaves two.
		assertEquals(2, playlist.getItems().getCount());
	}
}
