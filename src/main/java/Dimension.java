/**
 * Mutable width and height pair used for preferred sizes; the no-argument constructor gives 0 by
 * 0.
 */
public final class Dimension
{
  private int width;
  private int height;
  
  public Dimension() {}
  
  public Dimension(int width, int height)
  {
    this.width = width;
    this.height = height;
  }
  
  public final void setWidth(int width)
  {
    this.width = width;
  }
  
  public final void setHeight(int height)
  {
    this.height = height;
  }
  
  public final int getWidth()
  {
    return this.width;
  }
  
  public final int getHeight()
  {
    return this.height;
  }
  
  public final String toString()
  {
    // For 10 by 20 this yields "width = 10 height = 20".
    return "width = " + this.width + " height = " + this.height;
  }
}
