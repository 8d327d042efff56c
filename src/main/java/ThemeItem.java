import javax.microedition.lcdui.Canvas;

/**
 * A theme on the theme server, shown by its preview and name on the MoreCommand's screen. FIRE
 * downloads it into the record store; it then shows among the installed themes of the settings
 * screen, which is shown again. A failed download shows an error.
 */
final class ThemeItem extends Label
{
    private final SettingsScreen owner;
    private final String themeName;

    ThemeItem(SettingsScreen owner, Image preview, String themeName)
    {
        super(themeName);
        setIcon(preview);
        setFocusable(true);
        this.owner = owner;
        this.themeName = themeName;
    }

    String getThemeName()
    {
        return themeName;
    }

    public void handleKey(int keyCode)
    {
        if (AppConfig.getInstance().mapKey(keyCode) != Canvas.FIRE)
        {
            return;
        }
        setHandlesInput(true);
        if (MajiPlayerMidlet.invokeTask(new ThemeDownloadTask(new ApiHolder(), this)))
        {
            Dialog.confirm("Error", "The theme " + themeName + " could not be downloaded.", "Ok", null);
        }
        else
        {
            SettingsScreen.rebuildList(owner);
            owner.show();
        }
    }
}
