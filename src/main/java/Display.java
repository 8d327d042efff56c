/**
 * The look of the application: the display style every component falls back to, and the
 * ScrollPainter that paints scroll bars, tabs and soft-key icons.
 */
public final class Display {
	private static final Display instance = new Display();
	private Indicator style = new Indicator();
	private ScrollPainter current;

	public static Display getDisplay() {
		return instance;
	}

	public final void setStyle(Indicator style) {
		this.style = style;
		AppConfig.getInstance().repaint();
	}

	public final Indicator getStyle() {
		return style;
	}

	public final void setCurrent(ScrollPainter painter) {
		current = painter;
	}

	public final ScrollPainter getCurrent() {
		return current;
	}
}
