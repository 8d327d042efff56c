/**
 * Settings command that deletes the theme of the selected radio item and rebuilds the list.
 */
final class DeleteThemeCommand extends Command
{
    private final SettingsScreen owner;

    DeleteThemeCommand(SettingsScreen owner, String label)
    {
        super(label);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event)
    {
        final RadioItem item = SettingsScreen.getThemeGroup(owner).getSelected();
        if (item != null)
        {
            SettingsScreen.deleteThemeRecords(owner, item.getText());
            SettingsScreen.rebuildList(owner);
        }
    }
}
