import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Seeks when the progress bar changes. A drag brings a new percentage, and the player goes to that
 * share of its duration; arrow keys leave the value where playback put it and only give the
 * direction, and the player then steps 3 s that way (so does a drag while the duration is unknown).
 */
final class ProgressListener implements ChangeListener {
	private static final long STEP = 3000000;
	private final PlayerScreen screen;

	ProgressListener(PlayerScreen screen) {
		this.screen = screen;
	}

	public final void valueChanged(int direction, byte value) {
		Player player = PlayerScreen.getPlayer(screen);
		if (player == null || player.getState() == Player.CLOSED) {
			return;
		}
		long duration = player.getDuration();
		long time = player.getMediaTime();
		try {
			if (duration > 0 && value != PlaybackTimer.percent(time, duration)) {
				time = player.setMediaTime(duration * value / 100);
			} else {
				time = player.setMediaTime(direction == 1 ? time + STEP : time - STEP);
			}
		} catch (MediaException e) {
			return;
		}
		PlayerScreen.getElapsedLabel(screen).setText(PlaybackTimer.format(time));
		if (duration > 0) {
			PlayerScreen.getProgressBar(screen).setValue(PlaybackTimer.percent(time, duration));
		}
	}
}
