/**
 * Artist rows: the artist's name, as the default renderer shows it.
 */
final class ArtistRenderer extends CellRenderer {
	ArtistRenderer(MusicScreen owner) {
	}
}
