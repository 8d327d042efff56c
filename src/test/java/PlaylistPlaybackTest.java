import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Job 15: a playlist plays its first item at once, and the end of each item starts the next.
 */
public class PlaylistPlaybackTest {
	@Test
	public void theEndOfAnItemStartsTheNext() throws Exception {
		Emulator.start();
		Emulator.answer("No");
		OpenFileTest.wav(new File(Emulator.drive(), "a.wav"), 1);
		OpenFileTest.wav(new File(Emulator.drive(), "b.wav"), 1);
		final Playlist playlist = new Playlist("Party");
		playlist.addItem(new Track(null, "file:///c/a.wav"));
		playlist.addItem(new Track(null, "file:///c/b.wav"));
		final PlayerScreen screen = MajiPlayerMidlet.getMenu();
		AppConfig.getInstance().post(new Runnable() {
			public void run() {
				screen.setPlaylist(playlist);
			}
		});
		Emulator.waitFor("a.wav playing", new Emulator.Check() {
			boolean done() {
				return screen.isPlaying();
			}
		});
		final Player first = PlayerScreen.getPlayer(screen);
		Emulator.waitFor("b.wav playing", new Emulator.Check() {
			boolean done() {
				return PlayerScreen.getPlayer(screen) != first && screen.isPlaying();
			}
		});
		assertEquals(Player.CLOSED, first.getState());
	}
}
