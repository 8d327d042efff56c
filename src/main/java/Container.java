/*
 * Keeps children paired index by index with constraint strings and hands their placement to the
 * Layout. invalidate runs the layout again after bounds, layout, children or scrolling change, but
 * only once the container has a width. A scrollable container lays children out over the larger of
 * its visible and preferred height; paint shifts them by scrollY, and scrollTo moves scrollY so a
 * descendant shows. replace swaps a child and runs a transition, which paint draws in place of the
 * children.
 */
import java.util.Vector;

/**
 * A component holding others, placed by its layout. A scrollable container lays its children out
 * at their preferred height and scrolls to keep the focused one in view.
 */
public class Container extends Drawable {
	private final Vector children = new Vector();
	/**
	 * Runs in step with children: the constraint at an index belongs to the child at that index.
	 */
	private final Vector constraints = new Vector();
	private Layout layout;
	private boolean scrollable;
	private int scrollY;
	private int contentHeight;
	/**
	 * Set only while AppConfig.runTransition animates; paint draws it instead of the children.
	 */
	TwoPaneLayout transition;

	public Container(Layout layout) {
		this.layout = layout;
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
		invalidate();
	}

	public void add(String constraint, Drawable child) {
		int index = constraints.indexOf(constraint);
		// A constraint already in use swaps that child in place, so each place holds one child; a
		// TabbedContainer appends instead, and a null constraint always appends.
		if (constraint != null && index >= 0 && !(this instanceof TabbedContainer)) {
			((Drawable) children.elementAt(index)).setParent(null);
			children.setElementAt(child, index);
		} else {
			children.addElement(child);
			constraints.addElement(constraint);
		}
		child.setParent(this);
		invalidate();
	}

	public void addComponent(Drawable child) {
		add(null, child);
	}

	public void removeAll() {
		for (int i = 0; i < children.size(); i++) {
			getComponent(i).setParent(null);
		}
		children.removeAllElements();
		constraints.removeAllElements();
		scrollY = 0;
		invalidate();
	}

	public final boolean contains(Drawable child) {
		return child != null && children.contains(child);
	}

	public final int getComponentCount() {
		return children.size();
	}

	public final Drawable getComponent(int index) {
		// An index past the end gives null rather than an exception.
		return index < children.size() ? (Drawable) children.elementAt(index) : null;
	}

	final Drawable getChild(String constraint) {
		int index = constraints.indexOf(constraint);
		return index < 0 ? null : getComponent(index);
	}

	/**
	 * Puts next where old was, animating with the transition unless it is null.
	 */
	public final void replace(Drawable old, Drawable next, TwoPaneLayout t) {
		int index = children.indexOf(old);
		if (index < 0) {
			return;
		}
		old.setParent(null);
		// The new child keeps the old one's constraint.
		children.setElementAt(next, index);
		next.setParent(this);
		invalidate();
		AppConfig.getInstance().runTransition(t, old, next, this);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
		invalidate();
	}

	final int getScrollY() {
		return scrollY;
	}

	protected Dimension getPreferredSize() {
		return layout.preferredSize(this);
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		invalidate();
	}

	/**
	 * The area children are laid out in, relative to this container's origin.
	 */
	int[] getLayoutArea() {
		return new int[] {getContentX() - getX(), getContentY() - getY(), getContentWidth(), getContentHeight()};
	}

	public final void invalidate() {
		// Before a width is set, or without a layout, nothing is laid out; setBounds calls this
		// again once bounds arrive.
		if (getWidth() <= 0 || layout == null) {
			return;
		}
		int[] area = getLayoutArea();
		contentHeight = area[3];
		if (scrollable) {
			// Example: visible height 100, preferred height 250, so children are laid out over 250
			// and scrollY can reach 150.
			contentHeight = Math.max(area[3], layout.preferredSize(this).getHeight());
		} else {
			// Without scrolling the offset goes back to 0, so content is not left shifted.
			scrollY = 0;
		}
		layout.layout(this, area[0], area[1], area[2], contentHeight);
		repaint();
	}

	/**
	 * Scrolls so that the child holding the given component is inside the visible area.
	 */
	final void scrollTo(Drawable component) {
		if (!scrollable) {
			return;
		}
		Drawable child = component;
		// Climbs from a nested component up to the direct child that holds it.
		while (child != null && child.getParent() != this) {
			child = child.getParent();
		}
		if (child == null) {
			return;
		}
		int[] area = getLayoutArea();
		if (child.getY() - scrollY < area[1]) {
			scrollY = child.getY() - area[1];
		} else if (child.getY() + child.getHeight() - scrollY > area[1] + area[3]) {
			// Example: area top 0 and height 100, child at 180 with height 40, contentHeight 250:
			// scrollY = min(120, 150) = 120.
			scrollY = Math.min(child.getY() + child.getHeight() - area[1] - area[3], contentHeight - area[3]);
		}
		repaint();
	}

	public void paint(Graphics g) {
		int[] clip = {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
		int[] area = getLayoutArea();
		g.clipRect(getX() + area[0], getY() + area[1], area[2], area[3]);
		// Children sit relative to the container origin; subtracting scrollY moves them up by the
		// scrolled amount.
		g.translate(getX(), getY() - scrollY);
		if (transition != null) {
			transition.paint(g);
		} else {
			for (int i = 0; i < children.size(); i++) {
				getComponent(i).draw(g, true);
			}
		}
		// Undoing the translation and clip leaves siblings painted after this unaffected.
		g.translate(-getX(), scrollY - getY());
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
		ScrollPainter look = Display.getDisplay().getCurrent();
		if (contentHeight > area[3] && look != null) {
			// The thumb spans the visible height out of contentHeight, starting at scrollY.
			look.paintScrollBar(g, getX() + area[0] + area[2] - look.getScrollBarWidth(), getY() + area[1], area[3], scrollY, area[3], contentHeight);
		}
	}

	public void applyTheme() {
		for (int i = 0; i < children.size(); i++) {
			getComponent(i).applyTheme();
		}
		// Laid out again after children apply the theme, using the preferred sizes they then
		// report.
		invalidate();
	}

	public void dispose() {
		for (int i = 0; i < children.size(); i++) {
			getComponent(i).dispose();
		}
	}
}
