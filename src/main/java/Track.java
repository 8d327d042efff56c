import javax.microedition.media.control.MetaDataControl;
import javax.microedition.rms.RecordStore;

/**
 * A media file of the library, one record of the "tracks" store. The title is the locator that
 * PlayTask opens (e.g. file:///c/music/a.wav); the display name, artist and album come from the
 * media's metadata, the display name falling back to the file name.
 */
public final class Track extends NamedItem {
	static final String UNKNOWN = "Unknown";

	private String title = "";
	private String name = "";
	private String artist = UNKNOWN;
	private String album = UNKNOWN;
	private String endTime = "";
	private boolean video;
	private boolean active;

	public Track() {
		super("tracks");
	}

	/**
	 * The copy a playlist holds: same values and id, its own playing state.
	 */
	public Track(Track other) {
		this();
		parse(other.serialize());
		super.setId(other.getId());
	}

	public Track(MetaDataControl md, String locator) {
		this();
		title = locator;
		name = locator.substring(locator.lastIndexOf('/') + 1);
		if (md != null) {
			String[] keys = md.getKeys();
			for (int i = 0; i < keys.length; i++) {
				String value = md.getKeyValue(keys[i]);
				if (value == null || value.length() == 0) {
					continue;
				}
				if (keys[i].equals(MetaDataControl.TITLE_KEY)) {
					name = value;
				} else if (keys[i].equals(MetaDataControl.AUTHOR_KEY)) {
					artist = value;
				} else if (keys[i].equals("album")) {
					album = value;
				}
			}
		}
	}

	/**
	 * A track with no title yet (new Track()) loads the stored track with this id; when the store
	 * has no such record its id stays -1. A track that has its values only takes the id.
	 */
	public final void setId(int id) {
		if (title.length() > 0) {
			super.setId(id);
			return;
		}
		if (MajiPlayerMidlet.RESOURCE_EDITOR) {
			return;
		}
		try {
			RecordStore rms = RecordStore.openRecordStore("tracks", true, RecordStore.AUTHMODE_ANY, true);
			try {
				parse(new String(rms.getRecord(id)));
				super.setId(id);
			} finally {
				rms.closeRecordStore();
			}
		} catch (Exception e) {
			// no such track: the id stays -1
		}
	}

	/**
	 * One field a line: title, display name, artist, album, length, then 1 for a video or 0.
	 */
	public final String serialize() {
		return title + "\n" + name + "\n" + artist + "\n" + album + "\n" + endTime + "\n" + (video ? "1" : "0");
	}

	public final void parse(String record) {
		String[] fields = new String[5];
		for (int i = 0; i < 5; i++) {
			int end = record.indexOf('\n');
			fields[i] = record.substring(0, end);
			record = record.substring(end + 1);
		}
		title = fields[0];
		name = fields[1];
		artist = fields[2];
		album = fields[3];
		endTime = fields[4];
		video = record.equals("1");
	}

	public final String getTitle() {
		return title;
	}

	public final String getDisplayName() {
		return name;
	}

	/**
	 * The player screen's title: the artist.
	 */
	public final String getCaption() {
		return artist;
	}

	public final String getArtist() {
		return artist;
	}

	public final String getAlbum() {
		return album;
	}

	public final Image getCover() {
		return AlbumCache.getInstance().getCover(album);
	}

	public final String getStartTime() {
		return "0:00";
	}

	/**
	 * The length as m:ss, empty while unknown.
	 */
	public final String getEndTime() {
		return endTime;
	}

	/**
	 * Microseconds, as Player.getDuration gives them: 125,000,000 gives "2:05".
	 */
	final void setDuration(long duration) {
		int seconds = (int) (duration / 1000000 % 60);
		endTime = duration / 60000000 + (seconds < 10 ? ":0" : ":") + seconds;
	}

	public final boolean isVideo() {
		return video;
	}

	public final void setVideo(boolean video) {
		this.video = video;
	}

	public final boolean isActive() {
		return active;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Removes the track from the "tracks" store.
	 */
	public final void delete() {
		beforeRemove();
	}

	/**
	 * The player drops the track: it no longer shows as playing.
	 */
	public final void discard() {
		active = false;
	}

	public final boolean equals(Object other) {
		return other instanceof Track && serialize().equals(((Track) other).serialize());
	}

	public final int hashCode() {
		return title.hashCode();
	}
}
