/**
 * Video rows: the video's display name, after the playing icon while it plays.
 */
final class ListSource extends CellRenderer {
	ListSource(MusicScreen owner) {
	}

	public final Drawable createItemView(Choice list, Object value, int index, boolean selected) {
		Track track = (Track) value;
		return createDefaultView(track.getDisplayName(), index, selected, track.isActive());
	}
}
