/*
 * Percentage slider drawn from three images or, without images, as rounded rectangles in the style
 * colours. Its value (0 to 100) sets how much of the bar is filled: from the left when horizontal,
 * from the bottom when vertical. Dragging sets the value from the touch position, and arrow keys
 * step it when the slider is active. Each change is reported to ChangeListeners with direction 1
 * for up or right and 0 for down or left.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class Slider
  extends Drawable
{
  private boolean vertical;
  private boolean active;
  private byte value;
  /**
   * Amount the up and down keys move a vertical slider.
   */
  private byte step = 4;
  private Image background;
  private Image foreground;
  private Image focusedBackground;
  private Vector listeners = new Vector();
  /**
   * Last drag position; -1 means the next drag only records where it starts.
   */
  private int lastX = -1;
  private int lastY = -1;
  
  public Slider()
  {
    // Only setActive(true) makes the slider focusable.
    setFocusable(false);
  }
  
  public Slider(Image background, Image foreground, Image focusedBackground)
  {
    this();
    this.background = background;
    this.foreground = foreground;
    this.focusedBackground = focusedBackground;
  }
  
  public final void setImages(Image background, Image foreground, Image focusedBackground)
  {
    this.background = background;
    this.foreground = foreground;
    this.focusedBackground = focusedBackground;
  }
  
  public final String getTypeName()
  {
    return "Slider";
  }
  
  public final void setValue(byte value)
  {
    this.value = value;
    repaint();
  }
  
  protected final Dimension getPreferredSize()
  {
    if (this.foreground != null) {
      return new Dimension(this.foreground.getWidth(), this.foreground.getHeight());
    }
    if (this.vertical) {
      // With no images, a vertical slider is one character wide and half the screen tall, and a
      // horizontal one is screen wide and one line tall.
      return new Dimension(Font.getDefaultFont().charWidth('X'), AppConfig.getInstance().getHeight() / 2);
    }
    return new Dimension(AppConfig.getInstance().getWidth(), Font.getDefaultFont().getHeight());
  }
  
  public final void hideTrack(Graphics graphics) {}
  
  public final void paint(Graphics graphics)
  {
    int clipX = graphics.getClipX();
    int clipY = graphics.getClipY();
    int clipWidth = graphics.getClipWidth();
    int clipHeight = graphics.getClipHeight();
    int width = getWidth();
    int height = getHeight();
    int y = getY();
    // the filled part grows upwards when vertical, rightwards otherwise
    if (this.vertical) {
      // E.g. height 80 and value 25 fill 20 px, so the fill clip starts 60 px below the top.
      y += height - (int)(this.value / 100.0F * getHeight());
    } else {
      width = (int)(this.value / 100.0F * getWidth());
    }
    if (this.foreground != null)
    {
      if ((this.foreground.getWidth() != getWidth()) || (this.foreground.getHeight() != getHeight()))
      {
        // Images are rescaled once the size changes and then cached, so the next paint skips
        // scaling.
        this.foreground = this.foreground.scale(getWidth(), getHeight());
        this.background = this.background.scale(getWidth(), getHeight());
        if (this.focusedBackground != null) {
          this.focusedBackground = this.focusedBackground.scale(getWidth(), getHeight());
        }
      }
      if ((hasFocus()) && (this.focusedBackground != null)) {
        graphics.drawImage(this.focusedBackground, getX(), getY());
      } else {
        graphics.drawImage(this.background, getX(), getY());
      }
      // The foreground is drawn whole but clipped to the filled part.
      graphics.clipRect(getX(), y, width, height);
      graphics.drawImage(this.foreground, getX(), getY());
    }
    else
    {
      Indicator style = getStyle();
      graphics.setColor(style.getBackgroundColor());
      int arc = getHeight() / 2 - 1;
      graphics.fillRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1, arc, arc);
      graphics.setColor(style.getBorderColor());
      graphics.drawRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1, arc, arc);
      // The same rounded shape is painted again in the foreground colour, clipped to the filled
      // part.
      graphics.clipRect(getX(), y, width - 1, height - 1);
      graphics.setColor(style.getForegroundColor());
      graphics.fillRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1, arc, arc);
      graphics.setColor(style.getBorderColor());
      graphics.drawRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1, arc, arc);
    }
    // Restores the caller's clip so later drawing is not cut.
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }
  
  public final void setVertical(boolean vertical)
  {
    this.vertical = vertical;
  }
  
  public final void setActive(boolean active)
  {
    this.active = active;
    setFocusable(active);
  }
  
  public final void handleDrag(int x, int y)
  {
    // The first drag after a reset only anchors the start position and leaves the value alone.
    if ((this.vertical) && (this.lastY == -1))
    {
      this.lastY = Math.abs(getHeight() - (y - getAbsoluteY()));
      return;
    }
    if ((!this.vertical) && (this.lastX == -1))
    {
      this.lastX = Math.abs(x - getAbsoluteX());
      return;
    }
    byte newValue;
    if (this.vertical)
    {
      // Vertical position is measured from the bottom edge.
      y = Math.abs(getHeight() - (y - getAbsoluteY()));
      newValue = (byte)Math.min(100.0F, (float)y / getHeight() * 100.0F);
    }
    else
    {
      x = Math.abs(x - getAbsoluteX());
      // E.g. 50 px from the left of a 200 px slider gives value 25; values past the end are capped
      // at 100.
      newValue = (byte)Math.min(100.0F, (float)x / getWidth() * 100.0F);
    }
    setValue(newValue);
    if (this.vertical)
    {
      // Direction compares the new position with the previous one, not the value.
      if (this.lastY < y) {
        notifyListeners(1, this.value);
      } else {
        notifyListeners(0, this.value);
      }
      this.lastY = y;
    }
    else
    {
      if (this.lastX < x) {
        notifyListeners(1, this.value);
      } else {
        notifyListeners(0, this.value);
      }
      this.lastX = x;
    }
  }
  
  /**
   * Both anchors are cleared so the next drag starts a new gesture.
   */
  public final void resetDrag(int x, int y)
  {
    this.lastX = -1;
    this.lastY = -1;
  }
  
  public final void handleKey(int keyCode)
  {
    if (this.active) {
      switch (AppConfig.getInstance().mapKey(keyCode))
      {
      case Canvas.UP: 
        if (this.vertical)
        {
          // Vertical sliders step the value and stay within 0 to 100.
          setValue((byte)Math.min(100, this.value + this.step));
          setHandlesInput(true);
          notifyListeners(1, this.value);
        }
        else
        {
          // Keys across the slider's axis are not consumed.
          setHandlesInput(false);
        }
        break;
      case Canvas.LEFT: 
        if (!this.vertical)
        {
          setHandlesInput(true);
          // Horizontal keys only notify listeners and leave the value unchanged.
          notifyListeners(0, this.value);
        }
        else
        {
          setHandlesInput(false);
        }
        break;
      case Canvas.RIGHT: 
        if (!this.vertical)
        {
          setHandlesInput(true);
          notifyListeners(1, this.value);
        }
        else
        {
          setHandlesInput(false);
        }
        break;
      case Canvas.DOWN: 
        if (this.vertical)
        {
          setValue((byte)Math.max(0, this.value - this.step));
          setHandlesInput(true);
          notifyListeners(0, this.value);
        }
        else
        {
          setHandlesInput(false);
        }
        break;
      }
    }
    // Always passed on to the base handler, active or not.
    super.handleKey(keyCode);
  }
  
  private void notifyListeners(int direction, byte value)
  {
    // Listeners are called in the order they were added, inside the loop's update step.
    for (Enumeration e = this.listeners.elements(); e.hasMoreElements(); ((ChangeListener)e.nextElement()).valueChanged(direction, value)) {}
  }
  
  public final void addListener(ChangeListener listener)
  {
    this.listeners.addElement(listener);
  }
}
