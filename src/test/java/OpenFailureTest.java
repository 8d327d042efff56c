import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * A file that is not the media its name says fails to open, and the error shows.
 */
public class OpenFailureTest {
	@Test
	public void aWavWithoutItsHeaderReportsTheError() throws Exception {
		Emulator.start();
		Emulator.answer("No");
		File bad = new File(Emulator.drive(), "bad.wav");
		FileOutputStream out = new FileOutputStream(bad);
		out.write("not a wav".getBytes());
		out.close();
		OpenFileTest.open(new String[] {"c/", "bad.wav"});
		Emulator.waitFor("the error", new Emulator.Check() {
			boolean done() {
				return Emulator.top() instanceof Dialog && Emulator.text(Emulator.top()).indexOf("corrupted") >= 0;
			}
		});
		assertNull(PlayerScreen.getPlayer(MajiPlayerMidlet.getMenu()));
	}
}
