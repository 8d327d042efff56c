import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The toolkit rules the app rests on: blocking dialogs, submitted tasks, commands reaching the
 * form's listener, focus and FIRE, a slider's clip, and themes.
 */
public class ToolkitTest {
	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
		Emulator.answer("No");
	}

	@Test
	public void confirmFromAnotherThreadReturnsTheAnswer() throws Exception {
		final boolean[] answer = {true, false};
		new Thread(new Runnable() {
			public void run() {
				answer[0] = Dialog.confirm("Q", "Sure?", "Yes", "No");
				answer[1] = true;
			}
		}).start();
		Emulator.answer("No");
		Emulator.waitFor("the answer", new Emulator.Check() {
			boolean done() {
				return answer[1];
			}
		});
		assertFalse(answer[0]);
	}

	@Test
	public void invokeTaskReturnsWhetherTheTaskFailed() {
		assertFalse(MajiPlayerMidlet.invokeTask(new Runnable() {
			public void run() {
			}
		}));
		assertTrue(MajiPlayerMidlet.invokeTask(new Runnable() {
			public void run() {
				throw new RuntimeException("failed");
			}
		}));
		Emulator.idle();
		assertSame(MajiPlayerMidlet.getMenu(), Emulator.top());
	}

	@Test
	public void commandReachesItsActionThenTheListenerAndFocusFollowsArrows() throws Exception {
		final StringBuffer log = new StringBuffer();
		Form form = new Form("T");
		form.setCommandListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				log.append("listener " + e.getCommand().getLabel() + ";");
			}
		});
		form.addCommand(new Command("Go") {
			public void actionPerformed(ActionEvent e) {
				log.append("own;");
			}
		});
		RadioGroup group = new RadioGroup();
		RadioItem a = new RadioItem("a");
		RadioItem b = new RadioItem("b");
		group.add(a);
		group.add(b);
		form.addComponent(a);
		form.addComponent(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				log.append("fire " + ((RadioItem) e.getSource()).getText() + ";");
			}
		});
		form.show();
		Emulator.idle();
		Emulator.key(Emulator.LEFT_SOFT);
		assertTrue(a.hasFocus());
		Emulator.game(Canvas.DOWN);
		Emulator.game(Canvas.FIRE);
		assertSame(b, group.getSelected());
		assertEquals("own;listener Go;fire b;", log.toString());
		MajiPlayerMidlet.getMenu().show();
		Emulator.idle();
	}

	@Test
	public void aSliderRestoresTheClipItFound() {
		Graphics g = Image.createImage(40, 40).getGraphics();
		g.setClip(3, 9, 20, 20);
		new Slider().paint(g);
		assertEquals(9, g.getClipY());
	}

	@Test
	public void themeIsReadAndItsStyleReachesEveryComponent() throws Exception {
		Theme theme = Theme.load(new ByteArrayInputStream("style S\nbg=0x123456\nimage x.png=2x3:0xFF0000\nfont f=0,1,8\n".getBytes()));
		assertEquals("S", theme.getNames()[0]);
		assertEquals(3, theme.getImage("x.png").getHeight());
		assertEquals(null, theme.getImage("y.png"));
		Display.getDisplay().setStyle(theme.getStyle("S"));
		assertEquals(0x123456, new Label("l").getStyle().getBackgroundColor());
	}
}
