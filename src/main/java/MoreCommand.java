import java.io.IOException;

/**
 * Settings command "More...": lists the theme server's themes on a screen of its own, five
 * previews a page as ThemeItems, with "next page" and "previous page" commands and a Back to the
 * settings screen. The screen is built once per settings screen; later actions show it again through a
 * NavigateCommand.
 * Network work runs through MajiPlayerMidlet.invokeTask (run() here); a failure shows an error.
 */
final class MoreCommand extends Command implements Runnable
{
    private final SettingsScreen owner;
    private final Command backItem = new Command("Back", MajiPlayerMidlet.getIcon("/bck.png"));
    private Form screen;
    private final NavigateCommand navigate;
    private Command pending;

    MoreCommand(SettingsScreen owner, String label)
    {
        super(label);
        this.owner = owner;
        navigate = new NavigateCommand(this, label, null);
        SettingsScreen.setNextPageItem(owner, new Command("next page"));
        SettingsScreen.setPrevPageItem(owner, new Command("previous page"));
    }

    static Form getScreen(MoreCommand command)
    {
        return command.screen;
    }

    /** This command on the settings screen, or a command of its own screen. */
    public final void actionPerformed(ActionEvent event)
    {
        final Command command = event.getCommand();
        if (command == backItem)
        {
            owner.show();
            return;
        }
        if (command == this && screen != null)
        {
            navigate.actionPerformed(event);
            return;
        }
        pending = command;
        if (MajiPlayerMidlet.invokeTask(this))
        {
            Dialog.confirm("Error", "The theme server could not be reached.", "Ok", null);
            return;
        }
        if (screen == null)
        {
            screen = new Form("More Themes");
            screen.setLayout(new GridLayout(2));
            screen.setCommandListener(this);
        }
        showPage();
    }

    /** Lists the server's themes (first action only) and loads the page asked for. */
    public final void run()
    {
        try
        {
            if (pending == this)
            {
                SettingsScreen.setServerThemes(owner, new ThemeApi().listThemes("themeuser"));
            }
            SettingsScreen.setThemeItems(owner, pending == SettingsScreen.getPrevPageItem(owner)
                ? SettingsScreen.loadPreviousPage(owner) : SettingsScreen.fetchThemeItems(owner));
        }
        catch (IOException error)
        {
            throw new RuntimeException(error.getMessage());
        }
    }

    /** Puts the loaded items on the screen, with the page commands that lead somewhere. */
    private void showPage()
    {
        final ArrayTrackList items = SettingsScreen.getThemeItems(owner);
        screen.removeAll();
        for (int i = 0; i < items.getCount(); i++)
        {
            screen.addComponent((ThemeItem) items.getItem(i));
        }
        screen.clearCommands();
        if (SettingsScreen.getLoadOffset(owner) > 5)
        {
            screen.addCommand(SettingsScreen.getPrevPageItem(owner));
        }
        if (SettingsScreen.getLoadOffset(owner) < SettingsScreen.getServerThemes(owner).length)
        {
            screen.addCommand(SettingsScreen.getNextPageItem(owner));
        }
        screen.addCommand(backItem);
        screen.show();
    }
}
