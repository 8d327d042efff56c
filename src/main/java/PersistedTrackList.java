/**
 * The albums or the artists ("albums" or "artists") of the music tracks, one name each, in the
 * order the tracks first give them. It follows the tracks list, whose records keep them.
 */
final class PersistedTrackList extends ArrayTrackList implements ChangeListener {
	private final boolean albums;
	private final ListModel tracks;

	PersistedTrackList(String name, ListModel tracks) {
		this.albums = name.equals("albums");
		this.tracks = tracks;
		tracks.addListener(this);
		valueChanged(1, (byte) 0);
	}

	/**
	 * Drops the names no track has any more and adds the new ones.
	 */
	public final void valueChanged(int direction, byte value) {
		for (int i = getCount() - 1; i >= 0; i--) {
			if (getTracks(getItem(i)).getCount() == 0) {
				removeItem(i);
			}
		}
		for (int i = 0; i < tracks.getCount(); i++) {
			String group = groupOf((Track) tracks.getItem(i));
			if (!contains(group)) {
				addItem(group);
			}
		}
	}

	/**
	 * The tracks of one album or artist.
	 */
	final ArrayTrackList getTracks(Object group) {
		ArrayTrackList list = new ArrayTrackList();
		for (int i = 0; i < tracks.getCount(); i++) {
			Track track = (Track) tracks.getItem(i);
			if (groupOf(track).equals(group)) {
				list.addItem(track);
			}
		}
		return list;
	}

	private String groupOf(Track track) {
		return albums ? track.getAlbum() : track.getArtist();
	}
}
