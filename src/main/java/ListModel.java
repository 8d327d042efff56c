/**
 * Contract for list data that views read by index, which also keeps the selected index and
 * notifies change and tab listeners. Items can be added, or removed by position.
 */
public abstract interface ListModel
{
  public abstract Object getItem(int index);
  
  public abstract int getCount();
  
  public abstract int getSelectedIndex();
  
  public abstract void setSelectedIndex(int index);
  
  public abstract void addListener(ChangeListener listener);
  
  public abstract void removeListener(ChangeListener listener);
  
  public abstract void addTabListener(TabListener listener);
  
  public abstract void removeTabListener(TabListener listener);
  
  public abstract void addItem(Object item);
  
  public abstract void removeItem(int index);
}
