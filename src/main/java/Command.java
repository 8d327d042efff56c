/**
 * Base menu command holding a label, optional icon, an index and an enabled flag, and acting as
 * its own ActionListener. Subclasses override actionPerformed, which does nothing here.
 */
public class Command
  implements ActionListener
{
  private boolean enabled = true;
  private Image icon;
  private String label;
  private int index;
  
  /**
   * Constructors without an index leave it at 0.
   */
  public Command(String label)
  {
    this.label = label;
  }
  
  public Command(String label, Image icon)
  {
    this.label = label;
    this.icon = icon;
  }
  
  public Command(String label, Image icon, int index)
  {
    this.label = label;
    this.index = index;
    this.icon = icon;
  }
  
  public final int getIndex()
  {
    return this.index;
  }
  
  public final String getLabel()
  {
    return this.label;
  }
  
  public final Image getIcon()
  {
    return this.icon;
  }
  
  public String toString()
  {
    return this.label;
  }
  
  public boolean equals(Object other)
  {
    // Labels are compared by reference, so two commands with equal but distinct label strings are
    // not equal.
    return (other != null) && (other.getClass() == getClass()) && (((Command)other).label == this.label) && (((Command)other).index == this.index);
  }
  
  public int hashCode()
  {
    // Equal commands share class and index, so they also share this hash.
    return getClass().hashCode() + this.index;
  }
  
  public void actionPerformed(ActionEvent event) {}
  
  final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
  
  final boolean isEnabled()
  {
    return this.enabled;
  }
}
