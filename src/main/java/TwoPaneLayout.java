/**
 * Base for layouts that hold a first and a second pane.
 */
public abstract class TwoPaneLayout implements Scrollable {
	private Drawable firstPane;
	private Drawable secondPane;
	
	/**
	 * Either pane may be null; each one that is a Container is invalidated so its layout is
	 * recomputed.
	 */
	public final void setPanes(Drawable first, Drawable second) {
		firstPane = first;
		secondPane = second;
		if (first != null && first instanceof Container) {
			((Container) first).invalidate();
		}
		if (second != null && second instanceof Container) {
			((Container) second).invalidate();
		}
	}

	/**
	 * Empty hook that subclasses may override.
	 */
	public void onAttach() {
	}
	
	public abstract TwoPaneLayout duplicate();
	
	public final Drawable getSecondPane() {
		return secondPane;
	}
	
	public final Drawable getFirstPane() {
		return firstPane;
	}
	
	/**
	 * Drops both pane references, then asks for garbage collection so detached panes can be
	 * reclaimed.
	 */
	public void clear() {
		firstPane = null;
		secondPane = null;
		System.gc();
	}
	
	public abstract void paint(Graphics g);
	
	public abstract boolean needsRepaint();
}
