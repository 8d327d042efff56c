/**
 * Named, ordered list of tracks with a cursor for playback, and a text form for storage. addItem
 * skips duplicates, then notifies and saves. nextItem and previousItem move the cursor with
 * wrap-around, and removeCurrent deletes the entry under it. serialize writes the name and track
 * ids separated by ';', and parse reads that form back.
 */
public final class Playlist extends NamedItem {
	private String name = "";
	/**
	 * -1 before playback, so the first nextItem returns item 0.
	 */
	private int currentIndex = -1;
	private boolean active;
	private ArrayTrackList items;

	public Playlist() {
		super("playlists");
		items = new ArrayTrackList();
	}
	
	public Playlist(String name) {
		this();
		this.name = name;
	}

	public final void setItems(ArrayTrackList vector) {
		this.items = vector;
	}

	public final void addItem(Track item) {
		// An item equal to one already present is ignored, with no notify or save.
		for (int i = 0; i < items.getCount(); i++) {
			Track other = (Track) items.getItem(i);
			if (item.equals(other)){
				return;
			}
		}
		items.addItem(item);
		notifyChanged();
		saveState();
	}

	public final String getName() {
		return name;
	}


	/**
	 * Wraps past the end: with 3 items and index 2 the index becomes 3, then 0, returning the
	 * first track.
	 */
	public final Track nextItem() {
		currentIndex++;
		if (currentIndex >= items.getCount()) {
			currentIndex = 0;
		}
		return (Track) items.getItem(currentIndex);
	}

	/**
	 * Wraps before the start: from index 0 or -1 it moves to the last item.
	 */
	public final Track previousItem() {
		currentIndex--;
		if (currentIndex < 0) {
			currentIndex = items.getCount() - 1;
		}
		return (Track) items.getItem(currentIndex);
	}

	/**
	 * The cursor index is left as it is.
	 */
	public final void removeCurrent() {
		items.removeItem(currentIndex);
	}
	
	public final ListModel getItems() {
		return items;
	}
	
	public final void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	
	public final boolean isActive() {
		return active;
	}
	
	public final void setActive(boolean active) {
		this.active = active;
		// Deactivating also clears the active flag on every track.
		if (!active) {
			for (int i = 0; i < items.getCount(); i++) {
				Track item = (Track) items.getItem(i);
				item.setActive(false);
			}
		}
	}
	
	/**
	 * Reads the form serialize writes: "Road;3;7" gives the name Road and appends tracks with ids
	 * 3 and 7 to the current items. Text with no ';', or starting with one, is taken whole as the
	 * name. A track is added only if getId is above -1 after setId.
	 */
	public final void parse(String asString) {
		String stringId;
		int idx = asString.indexOf(';');
		if (idx > 0) {
			//have items
			name = asString.substring(0, idx);
			String items = asString.substring(idx+1, asString.length());
			idx = items.indexOf(';');
			while (idx > 0) {
				stringId = items.substring(0, idx);
				int id = Integer.parseInt(stringId);
				Track item = new Track();
				item.setId(id);
				if (item.getId() > -1) {
					this.items.addItem(item);
				}
				items = items.substring(idx+1, items.length());
				idx = items.indexOf(';');
			}
			stringId = items.substring(0, items.length());
			int id = Integer.parseInt(stringId);
			Track item = new Track();
			item.setId(id);
			if (item.getId() > -1) {
				this.items.addItem(item);
			}
		} else {
			name = asString.substring(0, asString.length());
		}
	}
	
	/**
	 * Writes the name and then each id followed by ';', dropping the final ';': "Road;3;7", or
	 * just "Road" for an empty list.
	 */
	public final String serialize() {
		String ret = name + ";";
		for (int i = 0; i < items.getCount(); i++) {
			Track item = (Track) items.getItem(i);
			ret += "" + item.getId() + ";";
		}
		return ret.substring(0, ret.length() - 1);
	}
}
