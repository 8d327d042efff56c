import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A list over a ListModel, one row per item, each row drawn by the CellRenderer. The selection is
 * the model's selected index. Up and down move it, and the rows scroll to keep it in view; at the
 * first and last row the key is left to the form, which moves the focus. Fire on the selected row
 * tells the action listeners in the order they were added.
 */
public class Choice extends Drawable {
	private static final int SHOWN_ROWS = 4;
	private final CellRenderer renderer;
	private ListModel model;
	private final Vector actionListeners = new Vector();
	private ItemListener itemListener;
	private int fixedSelection;
	/**
	 * Index of the first row shown.
	 */
	private int top;
	private int paintedIndex = -1;
	private final ChangeListener modelListener = new ChangeListener() {
		public void valueChanged(int direction, byte value) {
			repaint();
		}
	};

	/**
	 * A list of the strings, shown by the default renderer.
	 */
	public Choice(String[] items) {
		this(new CellRenderer());
		for (int i = 0; i < items.length; i++) {
			model.addItem(items[i]);
		}
	}

	/**
	 * An empty list whose rows the renderer draws.
	 */
	Choice(CellRenderer renderer) {
		this.renderer = renderer;
		setFocusable(true);
		setModel(new ArrayTrackList());
	}

	/**
	 * The renderer, when it is a TabListener, is told of the model's selection moves.
	 */
	public final void setModel(ListModel model) {
		if (this.model != null) {
			this.model.removeListener(modelListener);
			if (renderer instanceof TabListener) {
				this.model.removeTabListener((TabListener) renderer);
			}
		}
		this.model = model;
		model.addListener(modelListener);
		if (renderer instanceof TabListener) {
			model.addTabListener((TabListener) renderer);
		}
		top = 0;
		paintedIndex = -1;
		repaint();
	}

	public final ListModel getModel() {
		return model;
	}

	public final int getSelectedIndex() {
		return model.getSelectedIndex();
	}

	/**
	 * The selected item, or null when nothing is selected.
	 */
	public final Object getSelectedItem() {
		int index = model.getSelectedIndex();
		return index >= 0 && index < model.getCount() ? model.getItem(index) : null;
	}

	public final void addTrack(Track track) {
		model.addItem(track);
	}

	public final void addPlaylist(Playlist playlist) {
		model.addItem(playlist);
	}

	public final void addActionListener(ActionListener listener) {
		actionListeners.addElement(listener);
	}

	/**
	 * Told the newly selected item each time up or down moves the selection.
	 */
	public final void setItemListener(ItemListener listener) {
		itemListener = listener;
	}

	/**
	 * An active list takes the focus and keys; activating it also enables it.
	 */
	public final void setActive(boolean active) {
		setFocusable(active);
		if (active) {
			setEnabled(true);
		}
	}

	/**
	 * 0 lets the selection move down the shown rows, and the rows scroll only when it would leave
	 * them. Any other value keeps the selected row first.
	 */
	public final void setFixedSelection(int fixedSelection) {
		this.fixedSelection = fixedSelection;
		repaint();
	}

	public void handleKey(int keyCode) {
		if (!isEnabled()) {
			return;
		}
		int action = AppConfig.getInstance().mapKey(keyCode);
		int index = model.getSelectedIndex();
		int count = model.getCount();
		if (action == Canvas.UP && index > 0 && index < count) {
			select(index - 1);
		} else if (action == Canvas.DOWN && index < count - 1) {
			select(index + 1);
		} else if (action == Canvas.FIRE && index >= 0 && index < count) {
			setHandlesInput(true);
			fire();
		}
	}

	private void select(int index) {
		setHandlesInput(true);
		model.setSelectedIndex(index);
		if (itemListener != null) {
			itemListener.itemStateChanged(getSelectedItem());
		}
		repaint();
	}

	private void fire() {
		ActionEvent event = new ActionEvent(this);
		for (int i = 0; i < actionListeners.size(); i++) {
			((ActionListener) actionListeners.elementAt(i)).actionPerformed(event);
		}
	}

	/**
	 * The component of a row, the selected one through the renderer's getComponent.
	 */
	private Drawable getRow(int index, int selected) {
		return index == selected ? renderer.getComponent(this) : renderer.createItemView(this, model.getItem(index), index, false);
	}

	private int getRowHeight(int index, int selected) {
		Drawable row = getRow(index, selected);
		return row == null ? 0 : row.getPreferredHeight();
	}

	/**
	 * The selected row and up to three others: a list scrolls its rows itself, so it does not ask
	 * for room for all of them.
	 */
	protected Dimension getPreferredSize() {
		return getRowsSize(SHOWN_ROWS);
	}

	/**
	 * Size of the selected row (or the first) and rows - 1 other rows, all as high as another row
	 * (or the first when there is no other).
	 */
	private Dimension getRowsSize(int rows) {
		int count = model.getCount();
		if (count == 0) {
			return new Dimension(0, getStyle().getFont().getHeight());
		}
		int selected = model.getSelectedIndex();
		if (selected < 0 || selected >= count) {
			selected = -1;
		}
		Drawable row = getRow(selected < 0 ? 0 : selected, selected);
		int width = row == null ? 0 : row.getPreferredWidth();
		int height = row == null ? 0 : row.getPreferredHeight();
		int other = height;
		if (count > 1) {
			row = getRow(selected == 0 ? 1 : 0, selected);
			if (row != null) {
				width = Math.max(width, row.getPreferredWidth());
				other = row.getPreferredHeight();
			}
		}
		height += other * (rows - 1);
		return new Dimension(width, height);
	}

	/**
	 * Moves the first shown row so that the rows from it to the selected one fit the height.
	 */
	private void scrollToSelection(int selected, int height) {
		if (fixedSelection != 0 || selected < top) {
			top = selected;
			return;
		}
		int first = selected;
		int used = getRowHeight(selected, selected);
		while (first > top) {
			int h = getRowHeight(first - 1, selected);
			if (used + h > height) {
				break;
			}
			used += h;
			first--;
		}
		top = first;
	}

	/**
	 * The list's own background; the selected row, not the whole list, shows the focus.
	 */
	public void paintBackground(Graphics g) {
		if (getStyle().getTransparency() > 0) {
			g.setColor(getStyle().getBackgroundColor());
			g.fillRect(getX(), getY(), getWidth(), getHeight());
		}
	}

	public void paint(Graphics g) {
		int x = getContentX();
		int y = getContentY();
		int width = getContentWidth();
		int height = getContentHeight();
		int count = model.getCount();
		if (width <= 0 || height <= 0 || count == 0) {
			return;
		}
		int selected = model.getSelectedIndex();
		if (selected < 0 || selected >= count) {
			selected = -1;
		}
		if (selected >= 0) {
			scrollToSelection(selected, height);
		}
		top = Math.max(0, Math.min(top, count - 1));
		ScrollPainter look = Display.getDisplay().getCurrent();
		boolean bar = look != null && (top > 0 || getRowsSize(count).getHeight() > height);
		if (bar) {
			width -= look.getScrollBarWidth();
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(x, y, width, height);
		int rowY = y;
		int index = top;
		// Each row is laid out and painted before the next one is asked for, as renderers may
		// hand out the same component for every row.
		for (; index < count && rowY < y + height; index++) {
			Drawable row = getRow(index, selected);
			if (row == null) {
				continue;
			}
			int rowHeight = row.getPreferredHeight();
			if (index == selected) {
				g.setColor(hasFocus() ? getStyle().getSelectionColor() : getStyle().getBorderColor());
				if (hasFocus()) {
					g.fillRect(x, rowY, width, rowHeight);
				} else {
					g.drawRect(x, rowY, width - 1, rowHeight - 1);
				}
			}
			// Bounds are set only when they change, so a container row is not laid out anew on
			// every paint.
			if (row.getX() != x || row.getY() != rowY || row.getWidth() != width || row.getHeight() != rowHeight
					|| (index == selected && paintedIndex != selected)) {
				row.setBounds(x, rowY, width, rowHeight);
			}
			row.draw(g, false);
			rowY += rowHeight;
		}
		paintedIndex = selected;
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		if (bar) {
			look.paintScrollBar(g, x + width, y, height, top, index - top, count);
		}
		if (renderer.needsRepaint()) {
			repaint();
		}
	}

	public void dispose() {
		renderer.dispose();
	}
}
