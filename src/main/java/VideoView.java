import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Shows a player's video: the player's VideoControl draws it directly on the canvas over this
 * view's area, which the view keeps in step with its bounds. The view itself paints a black frame
 * with the media time, seen wherever the device draws no video.
 */
public final class VideoView extends Drawable {
	private final Player player;
	private final VideoControl video;

	public VideoView(Player player) {
		this.player = player;
		video = (VideoControl) player.getControl("VideoControl");
		if (video != null) {
			// The application's canvas, which AppConfig keeps current on the MIDlet's display.
			video.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, javax.microedition.lcdui.Display.getDisplay(AppConfig.getInstance().getMidlet()).getCurrent());
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(getContentX(), getContentY(), getContentWidth(), getContentHeight());
		if (player.getState() != Player.CLOSED) {
			String time = PlaybackTimer.format(player.getMediaTime());
			Font font = g.getFont();
			g.setColor(0xFFFFFF);
			g.drawString(time, getContentX() + (getContentWidth() - font.stringWidth(time)) / 2, getContentY() + (getContentHeight() - font.getHeight()) / 2);
		}
		if (video != null) {
			video.setDisplayLocation(getAbsoluteX() - getX() + getContentX(), getAbsoluteY() - getY() + getContentY());
			try {
				video.setDisplaySize(getContentWidth(), getContentHeight());
			} catch (MediaException e) {
				// the device keeps the size it can show
			}
			video.setVisible(isVisible());
		}
	}

	/**
	 * Shows the video again (Nokia devices need it after start).
	 */
	public final void refresh() {
		if (video != null) {
			video.setVisible(true);
		}
		repaint();
	}

	/**
	 * The video takes the whole screen, or goes back to this view's area.
	 */
	public final void setFullScreen(boolean fullScreen) {
		if (video != null) {
			try {
				video.setDisplayFullScreen(fullScreen);
			} catch (MediaException e) {
				// the device cannot show it full screen: it stays in the view
			}
		}
		repaint();
	}
}
