/**
 * Applies the theme named by the clicked radio item through SettingsScreen.applyTheme; a failure
 * is printed and the event otherwise ignored.
 */
final class ThemeItemListener implements ActionListener 
{

	private final SettingsScreen owner;

	ThemeItemListener(SettingsScreen adaptee) 
	{
	    this.owner = adaptee;
	}
	
	public void actionPerformed(ActionEvent event)
	{
	    final RadioItem item = (RadioItem) event.getSource();
	
	    try
	    {
		 final String themeName = item.getText();
		 SettingsScreen.applyTheme(owner, themeName);
	    }
	    catch(final Exception error)
	    {
		error.printStackTrace();
	    }
	}
}
