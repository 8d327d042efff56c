final class TextInputListener
  implements ActionListener
{
  // labels of the currently selected check boxes, concatenated
  String text = "";
  
  TextInputListener(FileBrowser browser) {}
  
  public final void actionPerformed(ActionEvent event)
  {
    CheckBox source;
    String label = (source = (CheckBox)event.getSource()).getText();
    int index;
    if (source.isSelected())
    {
      this.text = new StringBuffer().append(this.text).append(((CheckBox)event.getSource()).getText()).toString();
    }
    else if ((index = this.text.indexOf(label)) > -1)
    {
      this.text = new StringBuffer().append(this.text.substring(0, index)).append(this.text.substring(index + label.length(), this.text.length())).toString();
    }
  }
}
