/*
 * Boots the player: the constructor installs or loads a theme, builds the scroll painter that
 * stays the current display and caches the MIME map, and startApp then builds the main player
 * menu, the music screen and a background media scan. actionPerformed dispatches the menu commands
 * by their index, so the indexes passed to each Command in startApp must match its cases. The
 * static theme, icon cache, menu and music screen are shared with other screens through the static
 * getters and refreshTheme. refreshTheme swaps the active theme and repaints the screens that
 * exist.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

/**
 *
 * The bootstrap midlet.
 */
public class MajiPlayerMidlet extends MIDlet implements ActionListener {

    /**
     * Built in startApp, so it is null before the first start.
     */
    private static PlayerScreen menu;
    /**
     * Created in startApp, dropped by the Settings command when transitions are off, and rebuilt
     * on demand by My Music.
     */
    private static MusicScreen musicScreen;
    private static Theme theme;
    /**
     * Fallback theme loaded from "/resources.res" the first time the active theme lacks an image
     * or font; refreshTheme clears it.
     */
    private static Theme resourcesTheme;
    /**
     * Icons keyed by the name passed to getIcon, so each icon file is loaded once.
     */
    private static Hashtable iconCache = new Hashtable();
    private static Hashtable mimeTypes;
    private boolean started;

    /**
     * True when the "microedition.platform" system property is absent; it then loads the theme
     * from the jar and skips record stores and registration.
     */
    public static final boolean RESOURCE_EDITOR = System.getProperty("microedition.platform") == null;

    public MajiPlayerMidlet() {
        if (RESOURCE_EDITOR) {
            try {
                theme = Theme.load("/Metal.res");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // On a first run no theme is installed, so both bundled themes are copied into record
            // storage before one is read back.
            if (SettingsScreen.readInstalledThemes().size() == 0) {
                try {
                    SettingsScreen.saveThemeRecords("Metal", getClass().getResourceAsStream("/Metal.res"));
                    SettingsScreen.saveThemeRecords("Wood", getClass().getResourceAsStream("/Wood.res"));
                } catch (RecordStoreException rse) {
                    // Returning here leaves the display style, scroll painter and MIME map unset.
                    Dialog.confirm("Error", "Not enough free memory to start MajiPlayer\n", "Ok", "");
                    return;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            String themeName = SettingsScreen.getSelectedTheme();
            theme = SettingsScreen.loadTheme(themeName);
        }
        // The first style name in the theme becomes the display style.
        Display.getDisplay().setStyle(theme.getStyle(theme.getNames()[0]));
        ScrollPainter sp = new ScrollPainter();
        try {
            sp.setTabImages(Image.load("/images/selected_tab.png"), Image.load("/images/unselected_tab.png"));
        } catch (IOException exp) {
            exp.printStackTrace();
        }

        // Each scroll image comes from the active theme, or from the resources theme when the
        // active one lacks it.
        sp.setImages(getImage("scroll.png"), getImage("scroll_bottom.png"), getImage("scroll_thumb.png"),
                getImage("scroll_thumb_bottom.png"), getImage("scroll_thumb_top.png"), getImage("scroll_top.png"));
        PaddedForm sample = new PaddedForm(false);
        sp.setItemListener(sample);

        sample.getStyle().setPadding(0, 0, 0, 0);

        Image tickLeft = getIcon("/ok.png");
        Image tickRight = getIcon("/cancel.png");
        Image tickBottom = getIcon("/menu.png");

        sp.setIcons(tickLeft, tickRight, tickBottom);
        // refreshTheme gives Display.getCurrent() the new scroll images, so it depends on this
        // painter being what getCurrent returns.
        Display.getDisplay().setCurrent(sp);

        // Fills the static map so later getMimeTypes calls return it without querying the device
        // again.
        mimeTypes = getMimeTypes();
    }

    public void startApp() {
       // A resume after pauseApp keeps the screens and the scan that the first start made.
       if (started) {
           return;
       }
       started = true;
       try{
            AppConfig.init(this);
            menu = new PlayerScreen();
            // The slide effect is used only with media support and more than 3,000,000 bytes free;
            // otherwise cheaper push transitions are set.
            if (Device.isMediaSupported() && Runtime.getRuntime().freeMemory() > 3000000) {
                menu.setEnterTransition(SlideEffect.create(600, true));
                menu.setExitTransition(SlideEffect.create(600, false));
            }else{
                menu.setEnterTransition(ScreenTransition.createPush(0, false, 600, false));
                menu.setExitTransition(ScreenTransition.createPush(0, true, 600, false));
            }
            // A disabled-transitions setting overrides both choices above, on the current display
            // and on the menu.
            if (AppConfig.getInstance().isTransitionsDisabled()) {
                Display.getDisplay().getCurrent().setOpenTransition(ScreenTransition.createNone());
                Display.getDisplay().getCurrent().setCloseTransition(ScreenTransition.createNone());
                Display.getDisplay().getCurrent().setShowTransition(ScreenTransition.createNone());
                Display.getDisplay().getCurrent().setHideTransition(ScreenTransition.createNone());
                Display.getDisplay().getCurrent().setAddTransition(ScreenTransition.createNone());
                Display.getDisplay().getCurrent().setRemoveTransition(ScreenTransition.createNone());
                Display.getDisplay().getCurrent().setAnimated(false);

                menu.setEnterTransition(ScreenTransition.createNone());
                menu.setExitTransition(ScreenTransition.createNone());
                menu.setTransitions(ScreenTransition.createNone(), ScreenTransition.createNone());
            }
           
            // The third argument is the index that actionPerformed switches on: 0 Exit, 1
            // Register, 2 Settings, 3 Open, 4 My Music, 5 Tell a Friend.
            menu.addCommand(new Command("Exit", getIcon("/exit.png"), 0));

            if (!RESOURCE_EDITOR && !Registration.getInstance().isRegistered())
                menu.addCommand(new Command("Register", getIcon("/about.png"), 1));

            menu.addCommand(new Command("Tell a Friend", getIcon("/tell.png"), 5));
            menu.addCommand(new Command("Settings", getIcon("/config.png"), 2));
            menu.addCommand(new Command("Open...", getIcon("/dir.png"), 3));
            menu.addCommand(new Command("My Music", getIcon("/cd.png"), 4));

            menu.setCommandListener(this);

            // Built before the menu is shown and before the scan thread starts, so the scan can
            // reach it through getMusicScreen.
            musicScreen = createMusicScreen();

            menu.show();

            // The scan runs on its own thread after the menu is shown, so the menu appears without
            // waiting for it.
            new Thread(new MediaScanTask(this)).start();
        }catch(Exception e){
            e.printStackTrace();
        }
       
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // Releases the player screen built in startApp.
        menu.release();
    }

    public void actionPerformed(ActionEvent ev) {
        switch (ev.getCommand().getIndex()) {             
            case 0:
                {
                    //Exit Command
                    // Controls stay disabled while the exit is being decided. They are re-enabled
                    // only when the user answers No.
                    menu.setControlsEnabled(false);
                    // With nothing playing and no unsaved music changes, the app exits without
                    // asking.
                    if (!menu.isPlaying() && (musicScreen == null || !musicScreen.isDirty())) {
                        notifyDestroyed();
                        return;
                    }
                    if (Dialog.confirm("Message",
						"Are you sure you want to exit MajiPlayer?",
						"Yes", "No")) {
                        notifyDestroyed();
                    } else {
                        menu.setControlsEnabled(true);
                    }
                    break;
                }
            case 1:
                {
                    //Registration Command
                    Registration.getInstance().showRegistration();
                    break;
                }
            case 2:
                {
                    //Settings Command
                    if (AppConfig.getInstance().isTransitionsDisabled() && musicScreen != null) {
                        //Dropped here; the My Music command creates it again
                        musicScreen = null;
                    }
                    SettingsScreen settings = new SettingsScreen();

                    // Appended at the current size, so Back is the last item of the settings
                    // screen.
                    settings.addItem(new HomeCommand(this, "Back", getIcon("/bck.png")), settings.size());
                    settings.show();
                    
                    break;
                }
            case 3:
                {
                    //Open File Command
                    Dialog main = new Dialog("Open File");
                    main.setLayout(new BorderLayout());
                    main.setTitleVisible(false);
                    // The OpenCommand gets both the dialog and the list so it can act on the
                    // chosen file and close the dialog.
                    FileList list = new FileList();
                    list.setSelectable(false);
                    list.setListener(new OpenCommand(this, main, list));
                    main.add("Center", list);
                    main.addCommand(new Command("Cancel", getIcon("/cancel.png")));
                    main.show();
                    break;
                }
            case 4:
                {
                    //My Music Command
                    
                    if(musicScreen == null)
                        musicScreen = createMusicScreen();
                    musicScreen.show();

                    break;
                }
            case 5:
                {
                    //Tell a Friend Command
                    new TellFriend(menu);
                    break;
                }
        }

    }

    /**
     * Looks the id up in the active theme first, then in the resources theme, loading that theme
     * on first need; returns null if neither holds the image.
     */
    public static Image getImage(String id) {
        Image i = theme.getImage(id);
        if (i == null) {
            try {
                if (resourcesTheme == null)
                    resourcesTheme = Theme.load("/resources.res");
            } catch (IOException e) {
                e.printStackTrace();
            }
            i = resourcesTheme.getImage(id);
        }
        return i;
    }

    /**
     * Same lookup order as getImage; when neither theme has the font, a default font from
     * Font.getFont(0, 0, 8) is returned.
     */
    public static Font getFont(String id) {
        Font f = theme.getFont(id);
        //FIXME Duplicated code: 2 methods access resources Theme
        if (f == null) {
            try {
                if (resourcesTheme == null)
                    resourcesTheme =  Theme.load("/resources.res");
            } catch (IOException e) {
                e.printStackTrace();
            }
            f = resourcesTheme.getFont(id);
            if (f == null)
                f = Font.getFont(0, 0, 8);
        }
        return f;
    }

    /**
     * The name must start with a slash, since it is joined to "/images"; for example "/ok.png"
     * loads "/images/ok.png".
     */
    public static Image getIcon(String name) {
        Image icon = (Image) iconCache.get(name);
        if (icon == null) {
            try {
                icon = Image.load("/images" + name);
            } catch (IOException e) {
                e.printStackTrace();
            }
            iconCache.put(name, icon);
        }
        return icon;
    }

    /**
     * Clearing resourcesTheme makes the next fallback lookup reload it.
     */
    public static void refreshTheme(Theme t) {

        theme = t;
        resourcesTheme = null;
        menu.applyTheme();
        if (musicScreen != null)
            musicScreen.applyTheme();
        // getCurrent is expected to be the scroll painter set in the constructor.
        Display.getDisplay().getCurrent().setImages(getImage("scroll.png"), getImage("scroll_bottom.png"), getImage("scroll_thumb.png"),
                getImage("scroll_thumb_bottom.png"), getImage("scroll_thumb_top.png"), getImage("scroll_top.png"));

    }

    /**
     * Maps file extensions to the MIME types supported by the device.
     */
    public static Hashtable getMimeTypes() {
        if (mimeTypes != null)
            return mimeTypes;

        // When two searches fill the same key, the later match wins; for example, a type found for
        // "mpeg3" replaces the one found for "mp3".
        Hashtable types = new Hashtable();
        String t;
        // A null protocol asks MMAPI for the content types of every supported protocol.
        String[] supportedTypes = Manager.getSupportedContentTypes(null);
        // linear search
        // some formats have more than 1 mime type
        // thus the use of the indexOf function
        // the first matching type is returned
        if ((t = findSupportedType(supportedTypes, "mp3", false)) != null)
            types.put("mp3", t);
        if ((t = findSupportedType(supportedTypes, "mpeg3", false)) != null)
            types.put("mp3", t);
        // Non-strict searches match a substring, so "amr" matches a type such as "audio/amr".
        if ((t = findSupportedType(supportedTypes, "amr", false)) != null)
            types.put("amr", t);
        if ((t = findSupportedType(supportedTypes, "mid", false)) != null) {
            types.put("mid", t);
            types.put("midi", t);
        }
        if ((t = findSupportedType(supportedTypes, "wav", false)) != null)
            types.put("wav", t);
        if ((t = findSupportedType(supportedTypes, "qcelp", false)) != null)
            types.put("qcp", t);
        if ((t = findSupportedType(supportedTypes, "aac", false)) != null)
            types.put("aac", t);
        // Strict searches need an exact type, so "audio/mp4" does not match a longer string that
        // merely contains it.
        if ((t = findSupportedType(supportedTypes, "audio/mp4", true)) != null)
            types.put("m4a", t);
        if ((t = findSupportedType(supportedTypes, "audio/mpeg4", true)) != null)
            types.put("m4a", t);
        if ((t = findSupportedType(supportedTypes, "3gp", false)) != null)
            types.put("3gp", t);
        if ((t = findSupportedType(supportedTypes, "3gpp2", false)) != null)
            types.put("3g2", t);
        if ((t = findSupportedType(supportedTypes, "video/mp4", true)) != null)
            types.put("mp4", t);
        if ((t = findSupportedType(supportedTypes, "video/mpeg4", true)) != null)
            types.put("mp4", t);
        if ((t = findSupportedType(supportedTypes, "video/mpeg", true)) != null)
            types.put("mpg", t);
        if ((t = findSupportedType(supportedTypes, "video/x-divx", true)) != null)
            types.put("avi", t);
        return types;
    }

    /**
     * The BackCommand is added before updateCommands, which saves the last command on its first
     * call and adds it back for the music, playlist and video states.
     */
    private MusicScreen createMusicScreen() {
        MusicScreen ms = new MusicScreen(menu);
        ms.addCommand(new BackCommand(this,
            "MajiPlayer",
            getIcon("/maji.png"), -1));
        ms.updateCommands(MusicScreen.COMMANDS_MUSIC);
        return ms;
    }

    /**
     * Returns the first type in device order that equals str (strict) or contains it (non-strict),
     * or null when none matches or the array is empty.
     */
    private static String findSupportedType(String[] supportedTypes, String str, boolean strict) {
        for (int i = 0; i < supportedTypes.length; i++) {
            String type = supportedTypes[i];
            if (strict) {
                if (type.equals(str))
                    return type;
            } else
                if (type.indexOf(str) > -1)
                    return type;
        }
        return null;
    }

    /** 
     * Submits the given task, displaying a modal wait dialog
     * while the task is running.
     *
     * @param runnable The task to execute
     * @return the status flag shared with the task
     */
    public static boolean invokeTask(Runnable runnable) {
        // A one-element array lets the wrapped task write a flag; the value returned is what it
        // holds when submit returns.
        final boolean[] status = new boolean[1];
        status[0] = false;
        final Dialog taskDialog = new Dialog();
        taskDialog.setLayout(new BorderLayout());
        // The wait dialog is shown before the task is submitted; SafeRunnable receives it along
        // with the flag.
        taskDialog.add("Center", new Spinner(getIcon("/wait-circle.png")));
        taskDialog.getContentPane().getStyle().setValue(0, false);
        taskDialog.getContentPane().getStyle().setIcon(null, false);
        taskDialog.show();
     
       runnable = new SafeRunnable(runnable, status, taskDialog);
		AppConfig.getInstance().submit(runnable);
        return status[0];
    }

    /**
     * Package access for the helper classes and tasks that need the shared screens.
     */
    static MusicScreen getMusicScreen(){
        return musicScreen;
    }

    static PlayerScreen getMenu(){
        return menu;
    }
}
