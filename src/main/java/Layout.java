/**
 * Places the children of a Container inside an area and tells the size they prefer.
 */
public abstract class Layout {
	abstract void layout(Container container, int x, int y, int width, int height);

	abstract Dimension preferredSize(Container container);
}
