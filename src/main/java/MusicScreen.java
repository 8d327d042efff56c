/*
 * Shows the user's media in three tabs: Music (index 0), Video (1) and Playlists (2). The
 * constructor reads tracks from the "tracks" record store, sorting them into video and music
 * lists, derives the album and artist lists from the music list, and loads playlists from the
 * "playlists" store, making sure a Default playlist exists and comes first. Each tab can show one
 * of several views: the Music tab swaps between the All/Albums/Artists choice, an album view and a
 * track list, and the Playlists tab swaps between the playlist list and a playlist's tracks.
 * onSelectionChanged and the action handlers call updateCommands to fit the command bar to the
 * view shown, and actionPerformed dispatches by command index. Helper listeners receive this
 * screen and reach its private state through the static accessors.
 */
import java.util.Enumeration;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The screen where the user can see his music tracks.
 */
public final class MusicScreen extends Form implements ActionListener, TabListener {

    /**
     * Audio tracks only; videos go to the separate videos list.
     */
    private ListModel musicTracks = new ArrayTrackList();
    /**
     * Built from musicTracks and the "albums" key once the record store has been read.
     */
    private ListModel albums;
    private ListModel artists;
    private Container musicTabs = new Container(new BorderLayout());
    private Choice musicChoice; //The list with the choices between 'All', 'Albums', 'Artists'
    private Choice albumView; //When Album selected or Artist selected the tracks for that Album
    /**
     * Set from outside through setCurrentList; updateCommands and the delete and add commands read
     * it.
     */
    private Choice currentList; //The list of Tracks currently displayed given the selected Album or Artist
    /**
     * The list of possible Playlists.
     */
    private Choice playlists;
    //Where the videos go
    private Choice videos = new ListView(new ListSource(this));

    /**
     * Holds at index 0 either the playlists list or the tracks of one playlist.
     */
    private Container playlistPanel;
    private PlayerScreen menu;
    private FileBrowser fileBrowser;
    /**
     * Signals to the Exit command that the user should be asked
     * first to confirm the exit.
     */
    private boolean dirty = false;
    private TabbedContainer tabs = new TabbedContainer();
    /**
     * The command found last when updateCommands first runs; it is added again for the music,
     * playlist and video states.
     */
    private Command savedCommand;

    /**
     * The init commands for the Music tab.
     */
    public final static int COMMANDS_MUSIC = 4;
    /**
     * The state values below are the arguments to updateCommands; COMMANDS_MUSIC and the playlist
     * and video states share the branch that restores the saved command.
     */
    final static int COMMANDS_PLAYLIST_TRACKS = 0;
    final static int COMMANDS_CURRENTLIST = 2;
    final static int COMMANDS_ALBUMDETAILS = 5;
    final static int COMMANDS_PLAYLISTS = 1;
    final static int COMMANDS_VIDEOS = 3;

    public MusicScreen(PlayerScreen menu) {
         super("My Music");
        this.menu = menu;
        //Read tracks from the record store
        if (!MajiPlayerMidlet.RESOURCE_EDITOR) {
            RecordStore rms = null;
            try {
                // The store is created if missing and opened writable with AUTHMODE_ANY.
                rms = RecordStore.openRecordStore("tracks", true, RecordStore.AUTHMODE_ANY, true);
                RecordEnumeration enumerator = rms.enumerateRecords(null, null, true);
                while (enumerator.hasNextElement()) {
                    int id = enumerator.nextRecordId();
                    Track t = new Track();
                    String ser = new String(rms.getRecord(id));
                    t.parse(ser);
                    // The record id becomes the track id, tying the track to the record it was
                    // read from.
                    t.setId(id);
                    if (t.isVideo()) {
                        videos.addTrack(t);
                    } else {
                        musicTracks.addItem(t);
                    }
                }
                // Any exception while reading is printed, leaving whatever tracks were read before
                // it.
                rms.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both derived lists are built after the read, so they see the tracks just loaded.
        albums = new PersistedTrackList("albums", this.musicTracks);
        artists = new PersistedTrackList("artists", this.musicTracks);
        playlists = new ListView(new SelectionListener(this));
        loadPlaylists();

        // With no stored playlist, a Default is created so index 0 always holds a playlist.
        if (playlists.getModel().getCount() == 0) {
            // Stored at once, so an empty Default is loaded first after a restart too.
            Playlist p = new Playlist("Default");
            playlists.addPlaylist(p);
            p.saveState();
        }
        fileBrowser = new FileBrowser(this);
       
        setCommandListener(this);
        setLayout(new BorderLayout());
        setTitleVisible(false);
        tabs.getStyle().setValue(0, false);
        tabs.setTabListener(this);
        playlistPanel = new Container(new BorderLayout());
        playlistPanel.add("Center", playlists);
        playlists.addActionListener(new PlaylistAddListener(this));
        // Appended at the current size, so Back is the last item of the file browser.
        fileBrowser.addItem(new ThreadedCommand(this, "Back", MajiPlayerMidlet.getIcon("/bck.png")), fileBrowser.size());

        musicChoice = new Choice(new String[]{ "All", "Albums", "Artists"});
        // The choice starts disabled.
        musicChoice.setEnabled(false);
        musicChoice.setItemListener(new ItemChangeListener(this));
        musicChoice.addActionListener(new NavigationListener(this));

        musicTabs.add("Center", musicChoice);
        tabs.add("Music", musicTabs);
        // Tabs are added in the order Music, Video, Playlists, which gives the indexes 0, 1 and 2
        // that onSelectionChanged tests.
        videos.addActionListener(new RemoveItemListener(this));

        tabs.add("Video", videos);
        tabs.add("Playlists", playlistPanel);
        add("Center", tabs);
    }

    /**
     * Loads all defined playlists from the record store.
     */
    private void loadPlaylists() {
        // In resource-editor mode no record store is used and the playlist list stays empty.
        if (MajiPlayerMidlet.RESOURCE_EDITOR) {
            return;
        }
        RecordStore rms = null;
        try {
            rms = RecordStore.openRecordStore("playlists", true, RecordStore.AUTHMODE_ANY, true);
            RecordEnumeration enumerator = rms.enumerateRecords(null, null, true);
            while (enumerator.hasNextElement()) {
                int id = enumerator.nextRecordId();
                String ser = new String(rms.getRecord(id));
                Playlist p = new Playlist();
                p.parse(ser);
                // The record id becomes the playlist id, so saving rewrites this record.
                p.setId(id);
                if (p.getName().equals("Default")) {
                    //The Default playlist always comes first
                    ((ArrayTrackList) playlists.getModel()).insertItem(p, 0);
                } else {
                   playlists.addPlaylist(p);
                }
            }
            rms.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Activates and focuses the music choice and the playlists.
     */
    protected final void refreshLists() {
        musicChoice.setActive(true);
        musicChoice.focus();

        playlists.setActive(true);
        playlists.focus();

    }


    /**
     * Gives the focus to the list of the selected tab on up, down and fire,
     * and to the tabs on left and right.
     */
    public final void handleKey(int key) {
        int gameAction = AppConfig.getInstance().mapKey(key);
        // The list to focus is the selected tab itself when it is a Choice, or the first component
        // of its container when that is a Choice; otherwise it stays null.
        Drawable selected = tabs.getTab(tabs.getSelectedIndex());
        Choice sel = null;
        if (selected instanceof Choice) {
            sel = (Choice) selected;
        } else if (selected instanceof Container) {
            if(((Container)selected).getComponent(0) instanceof Choice)
                sel = (Choice)((Container)selected).getComponent(0);
        }
        if (gameAction == Canvas.UP || gameAction == Canvas.DOWN || gameAction == Canvas.FIRE) {
            if (sel != null && !sel.hasFocus()) {
                sel.focus();
            }
        } else {
            // Left and right move focus to the tabs only when the tab holds a list, so the key can
            // change tabs.
            if (gameAction == Canvas.RIGHT || gameAction == Canvas.LEFT) {
                if (sel != null && !tabs.hasFocus()) {
                    tabs.focus();
                }
            }
        }
        // The key is always passed on after the focus change, so the newly focused component gets
        // it.
        super.handleKey(key);
    }

    /**
     * Updates the commands for the newly selected tab.
     */
    public final void onSelectionChanged(int from, int to) {
        // The tab index picks the state, and which view the tab shows picks among that tab's
        // states.
        if (to == 2) {
            if (playlistPanel.contains(playlists)) {
                updateCommands(COMMANDS_PLAYLISTS);
            } else {
                updateCommands(COMMANDS_PLAYLIST_TRACKS);
            }
        } else if (to == 0) {
            if (musicTabs.contains(musicChoice)) {
                updateCommands(COMMANDS_MUSIC);
            } else if (musicTabs.contains(albumView)) {
                updateCommands(COMMANDS_ALBUMDETAILS);
            } else {
                updateCommands(COMMANDS_CURRENTLIST);
            }
        } else if (to == 1) {
            updateCommands(COMMANDS_VIDEOS);
        }
    }

    public final void updateCommands(int state) {
        // Captured only once, so later calls do not save a command this method added itself.
        if(savedCommand == null)
            savedCommand = getCommandAt(size()-1);
        clearCommands();
        if (state == COMMANDS_PLAYLIST_TRACKS) {
            addCommand(new Command("Back", MajiPlayerMidlet.getIcon("/bck.png"), 0));
            addCommand(new Command("Remove track", MajiPlayerMidlet.getIcon("/delete.png"), 1));
            addCommand(new Command("Play", MajiPlayerMidlet.getIcon("/playtrack.png"), 2));
        } else if(state == COMMANDS_ALBUMDETAILS){
            addCommand(new Command("Back", MajiPlayerMidlet.getIcon("/bck.png"), 50));
        }else if (state == COMMANDS_CURRENTLIST) {
            addCommand(new Command("Back", MajiPlayerMidlet.getIcon("/bck.png"), 22));
            // Delete and add are offered only for a non-empty list; the add label names the
            // selected playlist, for example "add to [Default]".
            if (currentList != null && currentList.getModel().getCount() > 0) {
                addCommand(new Command("Delete track", MajiPlayerMidlet.getIcon("/cd_delete.png"), 20));
                addCommand(new Command("add to [" + ((Playlist) playlists.getSelectedItem()).getName() + "]", MajiPlayerMidlet.getIcon("/cd_add.png"), 21));
            }
        } else {
            addCommand(savedCommand);
            addCommand(new Command("Find Media...", MajiPlayerMidlet.getIcon("/search.png"), 3));
            if (state == COMMANDS_PLAYLISTS) {
                addCommand(new Command("Delete playList", MajiPlayerMidlet.getIcon("/cd_delete.png"), 10));
                addCommand(new Command("New playList", MajiPlayerMidlet.getIcon("/cd_add.png"), 11));
                addCommand(new Command("Play", MajiPlayerMidlet.getIcon("/playtrack.png"), 12));
            } else if (state == COMMANDS_VIDEOS) {
                // Delete video is offered only when the video list is non-empty.
                if(videos.getModel().getCount() > 0)
                    addCommand(new Command("Delete video", MajiPlayerMidlet.getIcon("/cd_delete.png"), 30));
            }
        }
    }

    public final void actionPerformed(ActionEvent ev) {
        switch (ev.getCommand().getIndex()) {          
            case 0:
                {
                    //Back to Playlists
                    playlistPanel.replace(playlistPanel.getComponent(0),
                            playlists,
                            ScreenTransition.createPush(0, true, 500, false));
                    updateCommands(COMMANDS_PLAYLISTS);

                    break;
                }
            case 1:
                {
                    //Remove Track
                    Playlist selectedPlaylist = (Playlist) playlists.getSelectedItem();
                    ListModel m = selectedPlaylist.getItems();
                    if (m.getCount() > 0) {
                        // The playlist's own selected index picks the track to remove.
                        int index = m.getSelectedIndex();
                        // The removal is bracketed by beforeRemove and afterChange on the
                        // playlist.
                        selectedPlaylist.beforeRemove();
                        m.removeItem(index);
                        selectedPlaylist.afterChange();
                    }
                    break;
                }
            case 2:
                {
                    //Play Selected Music in Playlist
                    Playlist selectedPlaylist = (Playlist) playlists.getSelectedItem();
                    if (selectedPlaylist.getItems().getCount() != 0) {
                        // The current index is set one below the selected row, so row 3 gives 2;
                        // the Play command for a whole playlist sets -1 the same way for row 0.
                        selectedPlaylist.setCurrentIndex(selectedPlaylist.getItems().getSelectedIndex() - 1);
                        menu.setPlaylist(selectedPlaylist);
                        menu.show();
                    }
                    break;
                }
            case 3:
                {
                    //Find Media Command
                    fileBrowser.show();
                    break;
                }
            case 10:
                {
                    //Delete Playlist
                    if (playlists.getSelectedIndex() == 0) {
                        Dialog.confirm("Error",
                                "[Default] playlist cannot be deleted",
                                "Ok", null);
                    } else {
                        ListModel model = playlists.getModel();
                        int selIndex = model.getSelectedIndex();
                        Playlist p = (Playlist) model.getItem(selIndex);
                        // beforeRemove runs while the playlist is still in the model.
                        p.beforeRemove();
                        model.removeItem(selIndex);
                    }
                    return;
                }
            case 11:
                {
                    //New Playlist
                    PlaylistNameForm nameForm = new PlaylistNameForm();
                    Container info = new Container(new GridLayout(2));
                    info.addComponent(nameForm);
                    Command[] command = new Command[] {new Command("Ok", MajiPlayerMidlet.getIcon("/ok.png")),
                    new Command("Cancel", MajiPlayerMidlet.getIcon("/cancel.png"))};
                    // The dialog returns the chosen command, which is matched by its label.
                    Command com = Dialog.choose("Create PlayList", info, command);
                    if (com.getLabel().equals("Ok")) {
                        // Stored at once, so an empty playlist is kept too.
                        Playlist p = new Playlist(nameForm.getName());
                        playlists.addPlaylist(p);
                        p.saveState();
                    }
                    break;
                }
            case 12:
                {
                    //Selected Playlist Play
                    Playlist selectedPlaylist = (Playlist) playlists.getSelectedItem();
                    if (selectedPlaylist.getItems().getCount() != 0) {
                        selectedPlaylist.setCurrentIndex(-1);
                        menu.setPlaylist(selectedPlaylist);
                        menu.show();
                    }
                    break;
                }
            case 20:
                {
                    //Delete Track
                    Track t = (Track) currentList.getSelectedItem();
                    if (t == null) {
                        return;
                    }
                    // The track is deleted, then removed from the shown list and from the first
                    // equal entry of musicTracks.
                    t.delete();
                    ListModel m = currentList.getModel();
                    m.removeItem(currentList.getSelectedIndex());
                    for (int i = 0; i < musicTracks.getCount(); i++) {
                        if (musicTracks.getItem(i).equals(t)) {
                            musicTracks.removeItem(i);
                            break;
                        }
                    }
                    // Rebuilt so the delete and add commands disappear once the list is empty.
                    updateCommands(COMMANDS_CURRENTLIST);
                    return;
                }
            case 21:
                {
                    //Add Media to Playlist
                    if (((Playlist) playlists.getSelectedItem()).getItems().getCount() == 0) {
                        if (!playlistPanel.contains(playlists)) {
                            playlistPanel.removeAll();
                            playlistPanel.add("Center", playlists);
                        }
                    }
                    // A new Track built from the selected one is added, not the selected instance
                    // itself.
                    Track tr = new Track((Track) currentList.getSelectedItem());
                    ((Playlist) playlists.getSelectedItem()).addItem(tr);
                    return;
                }
            case 22:
                {
                    //Back to Music
                    if (albumView == null) {
                        //Back to the music choice
                        musicTabs.replace(musicTabs.getComponent(0),
                                musicChoice,
                                ScreenTransition.createPush(0, true, 500, false));
                        updateCommands(COMMANDS_MUSIC);
                    } else {
                        //Music from Album Details
                        musicTabs.replace(musicTabs.getComponent(0),
                                albumView,
                                ScreenTransition.createPush(0, true, 500, false));
                        updateCommands(COMMANDS_ALBUMDETAILS);
                    }
                    return;
                }
            case 30:
                {
                    //Delete Video
                    Track t = (Track) videos.getSelectedItem();
                    // With no selected video the command does nothing.
                    if (t == null) {
                        return;
                    }
                    // The video is deleted and removed from the list, and the commands are rebuilt
                    // so Delete video goes away when the list empties.
                    t.delete();
                    ListModel m = videos.getModel();
                    m.removeItem(videos.getSelectedIndex());
                    updateCommands(COMMANDS_VIDEOS);
                    return;
                }
            case 50:
                {
                    //Back from Album Details
                    musicTabs.replace(albumView,
                            musicChoice,
                            ScreenTransition.createPush(0, true, 500, false));
                    updateCommands(COMMANDS_MUSIC);
                }
        }
    }

    public final ListModel getMusicTracks() {
        return musicTracks;
    }


    public final Choice getVideos() {
        return videos;
    }

    public final void applyTheme() {
        super.applyTheme();
        // Lists that are set only later, through the static setters, may still be null.
        if (musicChoice != null) {
            musicChoice.applyTheme();
        }
        if (albumView != null) {
            albumView.applyTheme();
        }
        if (currentList != null) {
            currentList.applyTheme();
        }
        if (playlists != null) {
            playlists.applyTheme();
        }
        fileBrowser.applyTheme();

    }


    public final void refreshFileBrowser() {
        // The pane layout is saved so it can be put back after the roots are added.
        TwoPaneLayout p = fileBrowser.getPaneLayout();
        //The pane layout is cleared while the roots are added again, then restored
        fileBrowser.setPaneLayout(null);
        fileBrowser.show();

        Enumeration drives = FileSystemRegistry.listRoots();
        while (drives.hasMoreElements()) {
            fileBrowser.addRoot("file:///" + drives.nextElement());
        }
        fileBrowser.show();
        fileBrowser.setPaneLayout(p);

    }

    /**
     * Sets the dirty flag.
     * 
     * A dirty flag set to false means no changes have been done to save.
     *
     * @param val true if changes should be saved.
     */
    public final void setDirty(boolean val){
        // The Exit command in MajiPlayerMidlet asks for confirmation while this is true.
        dirty = val;
    }
    
    /**
     * Returns the dirty flag.
     * 
     * @return true if changes should be saved.
     */
    public final boolean isDirty(){
        return dirty;
    }

    /**
     * Static accessors give the helper listener classes, which receive this screen, access to its
     * private views and lists.
     */
    static Choice getMusicChoice(MusicScreen screen) {
        return screen.musicChoice;
    }

    static Choice getAlbumView(MusicScreen screen) {
        return screen.albumView;
    }

    /**
     * Changing the album view or the current list changes which state onSelectionChanged and the
     * Back command choose.
     */
    static void setAlbumView(MusicScreen screen, Choice albumView) {
        screen.albumView = albumView;
    }

    static Choice getCurrentList(MusicScreen screen) {
        return screen.currentList;
    }

    static void setCurrentList(MusicScreen screen, Choice currentList) {
        screen.currentList = currentList;
    }

    static Container getMusicTabs(MusicScreen screen) {
        return screen.musicTabs;
    }

    static ListModel getAlbums(MusicScreen screen) {
        return screen.albums;
    }

    static ListModel getArtists(MusicScreen screen) {
        return screen.artists;
    }

    static Choice getPlaylists(MusicScreen screen) {
        return screen.playlists;
    }

    static Container getPlaylistPanel(MusicScreen screen) {
        return screen.playlistPanel;
    }

    static PlayerScreen getMenu(MusicScreen screen) {
        return screen.menu;
    }

}
