/**
 * The All / Albums / Artists choice moved: the screen is repainted to show it.
 */
final class ItemChangeListener implements ItemListener {
	private final MusicScreen owner;

	ItemChangeListener(MusicScreen owner) {
		this.owner = owner;
	}

	public final void itemStateChanged(Object item) {
		owner.repaint();
	}
}
