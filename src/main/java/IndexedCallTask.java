/**
 * Deferred call that, when run, stores value at index in the owning ArrayTrackList through
 * ArrayTrackList.setAt.
 */
final class IndexedCallTask implements Runnable {
	
	private final ArrayTrackList owner;
	

	private final int index;
	private final int value;
	
	IndexedCallTask(ArrayTrackList owner, int index, int value) {
		this.owner = owner;
		this.index = index;
		this.value = value;
	}

	public final void run() {
		ArrayTrackList.setAt(owner, index, value);
	}
}
