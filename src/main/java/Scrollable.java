/**
 * Contract for items that report whether they need a repaint and paint themselves.
 */
public abstract interface Scrollable
{
  public abstract boolean needsRepaint();
  
  public abstract void paint(Graphics graphics);
}
