// Stand-in for the phone's media player (an MMAPI Player made by Manager). There is no sound
// device, so media time runs on the system clock through the MMAPI states; the duration and the
// metadata are read from the file's own bytes (WAV header and LIST/INFO chunk, MP3 frame header and
// ID3v1 tag). END_OF_MEDIA is sent from a timer thread when the clock passes the duration.
package javax.microedition.media;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

final class ClockPlayer implements Player {
	private static final String CONTROLS = "javax.microedition.media.control.";
	/** MPEG-1 and MPEG-2 Layer III bitrates in kbit/s, by the header's bitrate index. */
	private static final int[][] MP3_KBPS = {
			{ 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
			{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };

	private final String type;
	private long duration = TIME_UNKNOWN;
	private final Hashtable tags = new Hashtable();
	private final Control[] controls;
	private final Vector listeners = new Vector();
	private int state = UNREALIZED;
	/** Media time when the clock last started or was set, in microseconds. */
	private long mediaTime;
	private long startedAt;
	private Timer timer;
	private TimerTask endTask;

	ClockPlayer(byte[] data, String type) throws MediaException {
		this.type = type;
		if (type.equals("audio/x-wav")) {
			readWav(data);
		} else if (type.equals("audio/mpeg")) {
			readMp3(data);
		} else if (!matches(data)) {
			throw new MediaException("Not " + type + " data");
		}
		controls = type.startsWith("video/") ? new Control[] { new Volume(), new MetaData(), new Video() }
				: new Control[] { new Volume(), new MetaData() };
	}

	private boolean matches(byte[] d) {
		if (type.equals("audio/midi")) {
			return text(d, 0, 4).equals("MThd");
		} else if (type.equals("audio/amr")) {
			return text(d, 0, 5).equals("#!AMR");
		} else if (type.equals("audio/aac")) {
			return text(d, 0, 4).equals("ADIF") || text(d, 0, 3).equals("ID3") || (d.length > 1 && (d[0] & 0xFF) == 0xFF && (d[1] & 0xF0) == 0xF0);
		} else if (type.equals("video/mpeg")) {
			return d.length > 3 && d[0] == 0 && d[1] == 0 && d[2] == 1 && ((d[3] & 0xFF) == 0xBA || (d[3] & 0xFF) == 0xB3);
		}
		// MP4, M4A and 3GP files start with an "ftyp" box.
		return text(d, 4, 4).equals("ftyp");
	}

	/** Duration from the fmt byte rate and the data size; tags from the LIST/INFO chunk. */
	private void readWav(byte[] d) throws MediaException {
		if (!text(d, 0, 4).equals("RIFF") || !text(d, 8, 4).equals("WAVE")) {
			throw new MediaException("No RIFF/WAVE header");
		}
		long byteRate = 0;
		long dataSize = -1;
		for (int p = 12; p + 8 <= d.length;) {
			String id = text(d, p, 4);
			int body = p + 8;
			long size = Math.min(le32(d, body - 4), d.length - body);
			if (id.equals("fmt ") && size >= 12) {
				byteRate = le32(d, body + 8);
			} else if (id.equals("data")) {
				dataSize = size;
			} else if (id.equals("LIST") && text(d, body, 4).equals("INFO")) {
				for (int q = body + 4; q + 8 <= body + size;) {
					int len = (int) Math.min(le32(d, q + 4), body + size - q - 8);
					tag(text(d, q, 4), d, q + 8, len);
					q += 8 + len + (len & 1);
				}
			}
			p = (int) (body + size + (size & 1));
		}
		if (byteRate > 0 && dataSize >= 0) {
			duration = dataSize * 1000000 / byteRate;
		}
	}

	/** Duration estimated from the first frame's bitrate (constant bitrate); tags from ID3v1. */
	private void readMp3(byte[] d) throws MediaException {
		int p = 0;
		if (text(d, 0, 3).equals("ID3") && d.length > 10) {
			p = 10 + ((d[6] & 0x7F) << 21 | (d[7] & 0x7F) << 14 | (d[8] & 0x7F) << 7 | (d[9] & 0x7F));
		} else if (d.length < 2 || (d[0] & 0xFF) != 0xFF || (d[1] & 0xE0) != 0xE0) {
			throw new MediaException("No MP3 frame or ID3 tag");
		}
		int end = d.length;
		if (text(d, d.length - 128, 3).equals("TAG")) {
			end -= 128;
			tag("INAM", d, end + 3, 30);
			tag("IART", d, end + 33, 30);
			tag("IPRD", d, end + 63, 30);
			tag("ICRD", d, end + 93, 4);
		}
		while (p + 2 < end && !((d[p] & 0xFF) == 0xFF && (d[p + 1] & 0xE0) == 0xE0)) {
			p++;
		}
		if (p + 2 < end && (d[p + 1] & 0x06) == 0x02) {
			int kbps = MP3_KBPS[(d[p + 1] & 0x18) == 0x18 ? 0 : 1][Math.min((d[p + 2] & 0xF0) >> 4, 14)];
			if (kbps > 0) {
				duration = (end - p) * 8000L / kbps;
			}
		}
	}

	/** Keeps a non-empty tag under its MetaDataControl key; ids are the RIFF INFO ones. */
	private void tag(String id, byte[] d, int offset, int length) {
		String value = text(d, offset, length);
		int nul = value.indexOf('\0');
		value = (nul >= 0 ? value.substring(0, nul) : value).trim();
		String key = id.equals("INAM") ? MetaDataControl.TITLE_KEY : id.equals("IART") ? MetaDataControl.AUTHOR_KEY
				: id.equals("IPRD") ? "album" : id.equals("ICRD") ? MetaDataControl.DATE_KEY
				: id.equals("ICOP") ? MetaDataControl.COPYRIGHT_KEY : null;
		if (key != null && value.length() > 0) {
			tags.put(key, value);
		}
	}

	private static String text(byte[] d, int offset, int length) {
		if (offset < 0 || length < 0 || offset + length > d.length) {
			return "";
		}
		try {
			return new String(d, offset, length, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			return new String(d, offset, length);
		}
	}

	private static long le32(byte[] d, int p) {
		return p + 4 > d.length ? 0 : (d[p] & 0xFFL) | (d[p + 1] & 0xFFL) << 8 | (d[p + 2] & 0xFFL) << 16 | (d[p + 3] & 0xFFL) << 24;
	}

	public synchronized void realize() throws MediaException {
		check();
		if (state == UNREALIZED) {
			state = REALIZED;
		}
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	/** At the end of the media, start plays again from the beginning. */
	public void start() throws MediaException {
		long time;
		synchronized (this) {
			prefetch();
			if (state == STARTED) {
				return;
			}
			if (duration != TIME_UNKNOWN && mediaTime >= duration) {
				mediaTime = 0;
			}
			state = STARTED;
			startClock();
			time = mediaTime;
		}
		send(PlayerListener.STARTED, Long.valueOf(time));
	}

	public void stop() throws MediaException {
		long time;
		synchronized (this) {
			check();
			if (state != STARTED) {
				return;
			}
			time = stopClock();
			state = PREFETCHED;
		}
		send(PlayerListener.STOPPED, Long.valueOf(time));
	}

	public void deallocate() {
		try {
			stop();
		} catch (MediaException e) {
			// a started player can always stop
		}
		synchronized (this) {
			if (state == PREFETCHED) {
				state = REALIZED;
			}
		}
	}

	public void close() {
		synchronized (this) {
			if (state == CLOSED) {
				return;
			}
			if (state == STARTED) {
				stopClock();
			}
			state = CLOSED;
		}
		send(PlayerListener.CLOSED, null);
	}

	/** Clamped to 0 and, when it is known, to the duration. */
	public synchronized long setMediaTime(long now) throws MediaException {
		if (state == UNREALIZED || state == CLOSED) {
			throw new IllegalStateException("Player is " + (state == CLOSED ? "closed" : "unrealized"));
		}
		boolean running = state == STARTED;
		if (running) {
			stopClock();
		}
		mediaTime = Math.max(0, duration == TIME_UNKNOWN ? now : Math.min(now, duration));
		if (running) {
			startClock();
		}
		return mediaTime;
	}

	public synchronized long getMediaTime() {
		check();
		long time = mediaTime;
		if (state == STARTED) {
			time += (System.currentTimeMillis() - startedAt) * 1000;
		}
		return duration == TIME_UNKNOWN ? time : Math.min(time, duration);
	}

	/** Runs the clock and, when the duration is known, schedules END_OF_MEDIA. Holds the lock. */
	private void startClock() {
		startedAt = System.currentTimeMillis();
		if (duration != TIME_UNKNOWN) {
			timer = new Timer(true);
			endTask = new TimerTask() {
				public void run() {
					endOfMedia(this);
				}
			};
			timer.schedule(endTask, Math.max(0, (duration - mediaTime) / 1000));
		}
	}

	/** Holds the lock; returns the media time it stopped at. */
	private long stopClock() {
		mediaTime = getMediaTime();
		if (timer != null) {
			timer.cancel();
			timer = null;
			endTask = null;
		}
		return mediaTime;
	}

	private void endOfMedia(TimerTask task) {
		synchronized (this) {
			if (task != endTask) {
				return;
			}
			stopClock();
			mediaTime = duration;
			state = PREFETCHED;
		}
		send(PlayerListener.END_OF_MEDIA, Long.valueOf(duration));
	}

	private void send(String event, Object data) {
		Vector copy;
		synchronized (listeners) {
			copy = (Vector) listeners.clone();
		}
		for (int i = 0; i < copy.size(); i++) {
			((PlayerListener) copy.elementAt(i)).playerUpdate(this, event, data);
		}
	}

	private void check() {
		if (state == CLOSED) {
			throw new IllegalStateException("Player is closed");
		}
	}

	public synchronized int getState() {
		return state;
	}

	public long getDuration() {
		check();
		return duration;
	}

	public String getContentType() {
		check();
		return type;
	}

	/** Plays once whatever the count: nothing here loops. */
	public void setLoopCount(int count) {
	}

	public void addPlayerListener(PlayerListener listener) {
		check();
		if (listener != null) {
			synchronized (listeners) {
				listeners.addElement(listener);
			}
		}
	}

	public void removePlayerListener(PlayerListener listener) {
		check();
		synchronized (listeners) {
			listeners.removeElement(listener);
		}
	}

	public Control[] getControls() {
		if (state == UNREALIZED || state == CLOSED) {
			throw new IllegalStateException("Player is " + (state == CLOSED ? "closed" : "unrealized"));
		}
		return controls;
	}

	/** By the interface's name, with or without the javax.microedition.media.control. package. */
	public Control getControl(String name) {
		Control[] all = getControls();
		String full = name.indexOf('.') < 0 ? CONTROLS + name : name;
		for (int i = 0; i < all.length; i++) {
			Class[] kinds = all[i].getClass().getInterfaces();
			for (int j = 0; j < kinds.length; j++) {
				if (kinds[j].getName().equals(full)) {
					return all[i];
				}
			}
		}
		return null;
	}

	private static final class Volume implements VolumeControl {
		private int level = 100;
		private boolean muted;

		public synchronized int setLevel(int level) {
			this.level = Math.max(0, Math.min(100, level));
			return this.level;
		}

		public synchronized int getLevel() {
			return level;
		}

		public synchronized void setMute(boolean mute) {
			muted = mute;
		}

		public synchronized boolean isMuted() {
			return muted;
		}
	}

	private final class MetaData implements MetaDataControl {
		public String[] getKeys() {
			String[] keys = new String[tags.size()];
			int i = 0;
			for (Enumeration e = tags.keys(); e.hasMoreElements();) {
				keys[i++] = (String) e.nextElement();
			}
			return keys;
		}

		public String getKeyValue(String key) {
			if (key == null) {
				throw new IllegalArgumentException("null key");
			}
			return (String) tags.get(key);
		}
	}

	/** Nothing is decoded here, so there is nothing to place or draw. */
	private static final class Video implements VideoControl {
		public Object initDisplayMode(int mode, Object container) {
			return null;
		}

		public void setDisplayLocation(int x, int y) {
		}

		public void setDisplaySize(int width, int height) {
		}

		public void setDisplayFullScreen(boolean fullScreen) {
		}

		public void setVisible(boolean visible) {
		}
	}
}
