/*
 * wav writes real WAV files through javax.sound.sampled so the header and length are exact, and
 * open walks the Open dialog one row at a time, finding the list each time with fileList's
 * recursive search. The test then follows the PlayerScreen through its player, duration and
 * elapsed labels and playback timer. Screens change only after the key events are handled, so
 * every step polls a condition with Emulator.waitFor rather than asserting at once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

/**
 * Open... browses to a WAV file, which opens with its duration; play runs the
 * elapsed time until the end of the media stops it.
 */
public class OpenFileTest {
	/** A silent 8 kHz mono WAV file of that many seconds. */
	static void wav(File file, int seconds) throws Exception {
		// One byte per sample at 8000 samples a second, so two seconds is 16000 bytes.
		byte[] pcm = new byte[8000 * seconds];
		file.getParentFile().mkdirs();
		// Format is 8000 Hz, 8 bits, one channel, unsigned, little-endian; with one byte per frame
		// the frame count equals pcm.length.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(8000, 8, 1, false, false), pcm.length),
				AudioFileFormat.Type.WAVE, file);
	}

	/**
	 * Depth-first search returning the first FileList met; a null container or a tree without one
	 * gives null, which open reads as the dialog having closed.
	 */
	static FileList fileList(Container container) {
		for (int i = 0; container != null && i < container.getComponentCount(); i++) {
			Drawable d = container.getComponent(i);
			FileList found = d instanceof FileList ? (FileList) d : d instanceof Container ? fileList((Container) d) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the Open dialog and fires on each named row in turn, e.g. "c/", "music/", "a.wav". */
	static void open(String[] names) throws Exception {
		Emulator.waitFor("the player screen on top", new Emulator.Check() {
			boolean done() {
				return Emulator.top() instanceof PlayerScreen;
			}
		});
		Emulator.menu("Open...");
		Emulator.waitFor("the Open dialog", new Emulator.Check() {
			boolean done() {
				return fileList(Emulator.top()) != null;
			}
		});
		for (int n = 0; n < names.length; n++) {
			FileList list = fileList(Emulator.top());
			// Kept final so the wait below can compare model identity: a folder gets a new model,
			// a file closes the dialog.
			final ListModel rows = list.getModel();
			int index = 0;
			// Rows are matched with equals, so names must be exactly as listed, "c/" with its
			// slash.
			while (index < rows.getCount() && !rows.getItem(index).equals(names[n])) {
				index++;
			}
			assertTrue(names[n] + " listed", index < rows.getCount());
			// Only DOWN is pressed, so this relies on the selection starting at or above the
			// target row.
			while (list.getSelectedIndex() < index) {
				Emulator.game(Canvas.DOWN);
			}
			Emulator.game(Canvas.FIRE);
			// Without this wait the next name would be searched in the old listing.
			Emulator.waitFor("fire on " + names[n], new Emulator.Check() {
				boolean done() {
					FileList shown = fileList(Emulator.top());
					return shown == null || shown.getModel() != rows;
				}
			});
		}
	}

	@Test
	public void aWavFileOpensAndPlaysToItsEnd() throws Exception {
		Emulator.start();
		Emulator.answer("No");
		wav(new File(Emulator.drive(), "music/a.wav"), 2);
		final PlayerScreen screen = MajiPlayerMidlet.getMenu();
		open(new String[] {"c/", "music/", "a.wav"});
		// Both must hold: the player exists and the dialog has gone, leaving the screen on top.
		Emulator.waitFor("the player", new Emulator.Check() {
			boolean done() {
				return PlayerScreen.getPlayer(screen) != null && Emulator.top() == screen;
			}
		});
		// Two seconds of media shows as m:ss, here 0:02.
		assertEquals("0:02", PlayerScreen.getDurationLabel(screen).getText());

		// The volume bar has the focus; right moves it to play.
		Emulator.game(Canvas.RIGHT);
		Emulator.waitFor("the play button", new Emulator.Check() {
			boolean done() {
				return screen.getFocused() instanceof ControlButton;
			}
		});
		Emulator.game(Canvas.FIRE);
		final Player player = PlayerScreen.getPlayer(screen);
		Emulator.waitFor("playback", new Emulator.Check() {
			boolean done() {
				return screen.isPlaying();
			}
		});
		// The elapsed label reaching 0:01 shows the timer updates the screen during playback.
		Emulator.waitFor("the elapsed time", new Emulator.Check() {
			boolean done() {
				return PlayerScreen.getElapsedLabel(screen).getText().equals("0:01");
			}
		});
		// At the end of media a JSR-135 player stops and returns to PREFETCHED.
		Emulator.waitFor("the end of the media", new Emulator.Check() {
			boolean done() {
				return player.getState() == Player.PREFETCHED;
			}
		});
		// Media time is in microseconds: 2 s is 2000000.
		assertEquals(2000000, player.getMediaTime());
		assertNull(PlayerScreen.getPlaybackTimer(screen));
	}
}
