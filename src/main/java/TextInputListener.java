/**
 * Tracks check box choices as one string: a checked box appends its label, and an unchecked one
 * removes the first occurrence of its label.
 */
final class TextInputListener
  implements ActionListener
{
  // labels of the currently selected check boxes, concatenated
  String text = "";
  
  TextInputListener(FileBrowser browser) {}
  
  public final void actionPerformed(ActionEvent event)
  {
    CheckBox source = (CheckBox)event.getSource();
    String label = source.getText();
    int index;
    if (source.isSelected())
    {
      this.text = this.text + label;
    }
    else if ((index = this.text.indexOf(label)) > -1)
    {
      // E.g. "abc" with "b" unchecked becomes "ac".
      this.text = this.text.substring(0, index) + this.text.substring(index + label.length(), this.text.length());
    }
  }
}
