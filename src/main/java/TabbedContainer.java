import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Tabs: a row of headers, one per tab in the order they were added, over the selected tab's
 * content. The headers use the look's active and inactive tab images, stretched to the header,
 * over the style's selection (active) or background colour. Left and right, while the tabs have
 * the focus, select the previous or next tab, going round at the ends, and tell the tab listener.
 */
public final class TabbedContainer extends Container {
	private final Vector titles = new Vector();
	private int selected;
	private TabListener tabListener;
	/**
	 * Tab images scaled to the header size, with the images and size they were made from.
	 */
	private Image activeSource;
	private Image inactiveSource;
	private Image activeScaled;
	private Image inactiveScaled;
	private int scaledWidth;
	private int scaledHeight;

	public TabbedContainer() {
		// Every tab gets the whole area below the headers; only the selected one is visible.
		super(new Layout() {
			void layout(Container container, int x, int y, int width, int height) {
				for (int i = 0; i < container.getComponentCount(); i++) {
					container.getComponent(i).setBounds(x, y, width, height);
				}
			}

			Dimension preferredSize(Container container) {
				int width = 0;
				int height = 0;
				for (int i = 0; i < container.getComponentCount(); i++) {
					width = Math.max(width, container.getComponent(i).getPreferredWidth());
					height = Math.max(height, container.getComponent(i).getPreferredHeight());
				}
				return new Dimension(width, height + ((TabbedContainer) container).getHeaderHeight());
			}
		});
		setFocusable(true);
	}

	/**
	 * Adds a tab with the title on its header.
	 */
	public void add(String title, Drawable tab) {
		titles.addElement(title);
		tab.setVisible(titles.size() - 1 == selected);
		super.add(title, tab);
	}

	public void removeAll() {
		titles.removeAllElements();
		selected = 0;
		super.removeAll();
	}

	public final Drawable getTab(int index) {
		return getComponent(index);
	}

	public final int getSelectedIndex() {
		return selected;
	}

	public final void setTabListener(TabListener listener) {
		tabListener = listener;
	}

	public void handleKey(int keyCode) {
		int count = getComponentCount();
		if (!isEnabled() || count < 2) {
			return;
		}
		int action = AppConfig.getInstance().mapKey(keyCode);
		if (action == Canvas.LEFT || action == Canvas.RIGHT) {
			setHandlesInput(true);
			int from = selected;
			int to = (from + (action == Canvas.LEFT ? count - 1 : 1)) % count;
			getComponent(from).setVisible(false);
			getComponent(to).setVisible(true);
			selected = to;
			invalidate();
			if (tabListener != null) {
				tabListener.onSelectionChanged(from, to);
			}
		}
	}

	final int getHeaderHeight() {
		int height = getStyle().getFont().getHeight() + 4;
		ScrollPainter look = Display.getDisplay().getCurrent();
		if (look != null && look.getActiveTabImage() != null) {
			height = Math.max(height, look.getActiveTabImage().getHeight());
		}
		return height;
	}

	/**
	 * The tabs are laid out below the headers.
	 */
	int[] getLayoutArea() {
		int[] area = super.getLayoutArea();
		int header = Math.min(getHeaderHeight(), area[3]);
		area[1] += header;
		area[3] -= header;
		return area;
	}

	/**
	 * The background without the focus colour; the selected header shows the focus.
	 */
	public void paintBackground(Graphics g) {
		if (getStyle().getTransparency() > 0) {
			g.setColor(getStyle().getBackgroundColor());
			g.fillRect(getX(), getY(), getWidth(), getHeight());
		}
	}

	public void draw(Graphics g, boolean background) {
		if (!isVisible() || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		if (background) {
			paintBackground(g);
		}
		paint(g);
	}

	private void scaleImages(ScrollPainter look, int width, int height) {
		Image active = look == null ? null : look.getActiveTabImage();
		Image inactive = look == null ? null : look.getInactiveTabImage();
		if (active != activeSource || inactive != inactiveSource || width != scaledWidth || height != scaledHeight) {
			activeSource = active;
			inactiveSource = inactive;
			scaledWidth = width;
			scaledHeight = height;
			activeScaled = active == null || width <= 0 ? null : active.scale(width, height);
			inactiveScaled = inactive == null || width <= 0 ? null : inactive.scale(width, height);
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
		int count = titles.size();
		if (count == 0) {
			return;
		}
		Indicator style = getStyle();
		Font font = style.getFont();
		int x = getContentX();
		int y = getContentY();
		int width = getContentWidth();
		int height = Math.min(getHeaderHeight(), getContentHeight());
		int cell = width / count;
		scaleImages(Display.getDisplay().getCurrent(), cell, height);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.setFont(font);
		for (int i = 0; i < count; i++) {
			int left = x + i * cell;
			// the last header also takes what the division left over
			int w = i == count - 1 ? x + width - left : cell;
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			g.clipRect(left, y, w, height);
			// The colours go under the image, so a header with a transparent image still shows.
			g.setColor(i == selected ? style.getSelectionColor() : style.getBackgroundColor());
			g.fillRect(left, y, w, height);
			Image image = i == selected ? activeScaled : inactiveScaled;
			if (image != null) {
				g.drawImage(image, left, y);
			} else {
				g.setColor(style.getBorderColor());
				g.drawRect(left, y, w - 1, height - 1);
			}
			if (i == selected && hasFocus()) {
				g.setColor(style.getBorderColor());
				g.drawRect(left, y, w - 1, height - 1);
				g.drawRect(left + 1, y + 1, w - 3, height - 3);
			}
			String title = (String) titles.elementAt(i);
			if (title != null) {
				g.setColor(style.getForegroundColor());
				g.drawString(title, left + Math.max(2, (w - font.stringWidth(title)) / 2), y + (height - font.getHeight()) / 2);
			}
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
