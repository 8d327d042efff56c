/**
 * A form whose padding the look uses as a sample; as the look's item listener it repaints when an
 * item changes.
 */
public final class PaddedForm extends Form implements ItemListener {
	public PaddedForm(boolean titleVisible) {
		setTitleVisible(titleVisible);
	}

	public final void itemStateChanged(Object item) {
		repaint();
	}
}
