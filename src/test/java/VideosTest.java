import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The Video tab lists the videos; selecting one opens it in the player's video view;
 * Delete video removes it from the list and the store.
 */
public class VideosTest {
	@Test
	public void theVideoTabListsOpensAndDeletesVideos() throws Exception {
		MusicScreen screen = FindMediaTest.library();
		FindMediaTest.findMedia(4);
		Emulator.game(Canvas.RIGHT);
		assertTrue(Emulator.labels(screen.getMenuItems()).contains("Delete video"));
		FindMediaTest.pick(screen.getVideos(), "clip.3gp");
		PlayerScreen player = MajiPlayerMidlet.getMenu();
		assertTrue(Emulator.top() == player);
		assertTrue(PlayerScreen.getContentArea(player).getComponent(0) instanceof VideoView);
		assertTrue(PlayerScreen.getPlayer(player) != null);

		Emulator.menu("My Music");
		FindMediaTest.shown();
		Emulator.menu("Delete video");
		assertEquals(0, screen.getVideos().getModel().getCount());
		assertEquals(3, FindMediaTest.records("tracks").size());
		assertTrue(FindMediaTest.records("tracks").toString().indexOf("clip.3gp") < 0);
		assertTrue(!Emulator.labels(screen.getMenuItems()).contains("Delete video"));
	}
}
