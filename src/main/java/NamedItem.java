import javax.microedition.rms.RecordStore;

/**
 * An item kept as one record of its record store. The record holds serialize() and the record id
 * is the item id, -1 while the item has no record.
 */
public abstract class NamedItem {
	private final String storeName;
	private int id = -1;

	protected NamedItem(String storeName) {
		this.storeName = storeName;
	}

	public abstract String serialize();

	public final int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Adds a record when the item has none yet, otherwise rewrites its record.
	 */
	public final void saveState() {
		if (MajiPlayerMidlet.RESOURCE_EDITOR) {
			return;
		}
		try {
			RecordStore rms = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_ANY, true);
			byte[] data = serialize().getBytes();
			if (id < 0) {
				id = rms.addRecord(data, 0, data.length);
			} else {
				rms.setRecord(id, data, 0, data.length);
			}
			rms.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the item's record. The item has no id afterwards, so a later saveState adds a new one.
	 */
	public final void beforeRemove() {
		if (MajiPlayerMidlet.RESOURCE_EDITOR || id < 0) {
			return;
		}
		try {
			RecordStore rms = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_ANY, true);
			rms.deleteRecord(id);
			rms.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		id = -1;
	}

	public final void afterChange() {
		saveState();
		notifyChanged();
	}

	/**
	 * The lists showing the item are repainted with the screen.
	 */
	public final void notifyChanged() {
		AppConfig.getInstance().repaint();
	}
}
