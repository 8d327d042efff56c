/*
 * Shows a settings form listing the installed themes as radio items, and keeps themes in the
 * device record store. A store named "themes" serves as an index: one record per theme, holding
 * its name followed by the index of its last data store, plus one "selected=" record for the
 * active theme. Theme bytes live in stores named after the theme with 0, 1 and so on appended, one
 * record each, and are joined in that order when loaded. Server themes are browsed five previews
 * at a time, with loadOffset tracking the place, and package-level static helpers let commands and
 * listeners reach this screen's state.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SettingsScreen extends Form
{  
    private RadioGroup themeGroup;
    /**
     * Names read from the index store by the last list build, in enumeration order, with the
     * selected entry left out.
     */
    private Vector themeNames;

    public SettingsScreen()
    {
        super("Settings");

        setLayout(new GridLayout(2));
        buildThemeList();

        addCommand(new DeleteThemeCommand(this, "Delete Theme"));    
        addCommand(new MoreCommand(this, "More..."));
    }

    /**
     * Clears the form first, so repeat calls replace the list instead of adding to it. If nothing
     * is selected yet, getSelectedTheme selects the first index record as a side effect; all items
     * share one listener.
     */
    private void buildThemeList()
    {
        removeAll();
        themeNames = readInstalledThemes(); 
        final String selectedTheme = SettingsScreen.getSelectedTheme();
        Label themeLabel = new Label("Select a theme:");
        themeLabel.getStyle().setPadding(0, 0, 0, 0);
        themeLabel.getStyle().setTransparency(70, false); 
        addComponent(themeLabel);     

        themeGroup = new RadioGroup();
        ThemeItemListener itemListener = new ThemeItemListener(this);
        for(int i=0; i<themeNames.size(); i++)
        {
            final String themeName = themeNames.elementAt(i).toString();
            final RadioItem item = new RadioItem(themeName);
            if(item.getText().equals(selectedTheme))
            {
                item.setSelected(true);
            }
            else
            {
                item.setSelected(false);
            }
            item.addActionListener(itemListener);
            Indicator style = item.getStyle();
            style.setPadding(0, 0, 0, 0);
            style.setTransparency(150, false);
            themeGroup.add(item);
            addComponent(item);
        }
    }
		
    /*The serverThemes array holds the names of the themes on the server while 
     *the themeItems holds the preview items loaded for them
     */
    private String serverThemes[];
    /**
     * Preview items for the current server page, set from outside through setThemeItems.
     */
    private ArrayTrackList themeItems = new ArrayTrackList();
    private Command nextPageItem;
    private Command prevPageItem;
    /**
     * Index into serverThemes of the next theme whose preview will be fetched; it grows by one per
     * preview loaded.
     */
    private int loadOffset = 0;

    /**
     * serverThemes must be set first. With 12 names and offset 10, two items load and the offset
     * ends at 12. A decode failure still closes the stream and then propagates, with loadOffset
     * left on the failed theme. A new list is returned and the themeItems field is untouched.
     */
    private ArrayTrackList loadNextThemes() throws IOException
    {
        final ArrayTrackList themeItems = new ArrayTrackList();
        final ThemeApi api = new ThemeApi();
        final int previewWidth = 48;
        final int previewHeight = 64;
        //Load at most five previews per page
        int maxItems = Math.min(serverThemes.length, 
                        loadOffset + 5);
        while (loadOffset < maxItems)
        {
            final String themeName = serverThemes[loadOffset];
            final InputStream input = Connector.openInputStream(
                api.getPreviewUrl("themeuser", themeName, previewWidth,
                    previewHeight));
            
            Image image;
            try
            {
                image = Image.loadImage(input);
            }
            finally
            {
                input.close();
            }
            themeItems.addItem(new ThemeItem(this, image, themeName));
            loadOffset++;
        }

        return themeItems;
    }

    /**
     * Each record loses its final character, the store index, so "Dark1" yields "Dark". On failure
     * the error is printed and the names gathered so far are returned.
     */
    public static Vector readInstalledThemes()
    {
	final Vector themes = new Vector();
        try
	{
	    RecordStore rs = RecordStore.openRecordStore("themes", true, 
		    RecordStore.AUTHMODE_ANY, true);
	    RecordEnumeration re = rs.enumerateRecords(null, null, true);
	    while(re.hasNextElement())
	    {
		byte[] data = re.nextRecord();
		String theme = new String(data);
		theme = theme.substring(0, theme.length() - 1);
                if(theme.indexOf("selected") < 0)
                {
		    themes.addElement(theme);
                }
	    }
	    rs.closeRecordStore();
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

	return themes;
    }

    /**
     * Spreads the stream over stores themeName + 0, + 1 and so on, each holding one record no
     * larger than the space it reported free, then adds the name plus the last index to the index
     * store.
     */
    public static void saveThemeRecords(String themeName, InputStream input) throws RecordStoreException, IOException
    {
	int index = 0;
	RecordStore rs = null;
	try
	{
	    rs = RecordStore.openRecordStore(themeName + index, 
			true, RecordStore.AUTHMODE_ANY, true);

	    int recordSize = rs.getSizeAvailable();
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    byte[] data = new byte[1024];
	    int read;
	    while((read = input.read(data)) > 0)
	    {
		// With 3000 bytes free and 1024-byte reads, two chunks are buffered (2048); a third would
		// make 3072, so 2048 bytes go to store 0 and the third chunk starts store 1.
		if(out.toByteArray().length + read > recordSize)
		{
		    //Write the buffered data before the current store overflows
		    //and continue in the next store
		    rs.addRecord(out.toByteArray(), 0, out.toByteArray().length);
		    rs.closeRecordStore();
		    index++;

		    rs = RecordStore.openRecordStore(themeName + index, 
			   true, RecordStore.AUTHMODE_ANY, true);
		    recordSize = rs.getSizeAvailable();
		    out.close();
		    out = new ByteArrayOutputStream();
		}

		out.write(data, 0, read); 
	    }

	    //Write the remaining buffered data, or step back to the
	    //previous store when nothing is left
	    if(out.toByteArray().length > 0)
	    {
		rs.addRecord(out.toByteArray(), 0, out.toByteArray().length);
	    }
	    else
	    {
		// The store opened last received nothing, so the index record names the one before it.
		index--;
	    }

	    out.close();
	    rs.closeRecordStore();

	    //Record the theme name with the index of its last store
	    final String record = themeName + index;
	    RecordStore metaStore = RecordStore.openRecordStore("themes", true, 
		  RecordStore.AUTHMODE_ANY, true);

	    metaStore.addRecord(record.getBytes(), 0, record.getBytes().length);
	    metaStore.closeRecordStore();
	}
	catch(RecordStoreNotOpenException e)
	{
            e.printStackTrace();
	}
	catch(RecordStoreException e)
	{
	    //Close the store being written, remove the theme stores written so far, then rethrow
	    closeStore(rs);
	    for(int i=0; i<=index; i++)
	    {
		RecordStore.deleteRecordStore(themeName + i);
	    }

	    throw e;
	}
	catch(IOException e)
	{
	    //A failed read leaves no part of the theme behind either
	    closeStore(rs);
	    for(int i=0; i<=index; i++)
	    {
		RecordStore.deleteRecordStore(themeName + i);
	    }

	    throw e;
	}
    }

    /*Closes a store that may be closed already or was never opened*/
    private static void closeStore(RecordStore rs)
    {
	try
	{
	    if(rs != null)
	    {
		rs.closeRecordStore();
	    }
	}
	catch(RecordStoreException e)
	{
	    //Closed already
	}
    }	

    /**
     * Returns the text after '=' in the first record that contains "selected". With no such
     * record, the first index record minus its last character is selected and saved. On an empty
     * store nextRecord throws, and null is returned.
     */
    public static String getSelectedTheme()
    {
	try
	{
	    RecordStore rs = RecordStore.openRecordStore("themes", true, 
		    RecordStore.AUTHMODE_ANY, true);
	    RecordEnumeration re = rs.enumerateRecords(null, null, true);
	    while(re.hasNextElement())
	    {
                String theme = new String(re.nextRecord());
		if(theme.indexOf("selected") > -1)
                {
                    int begin = theme.indexOf("=") + 1;
                    theme = theme.substring(begin, theme.length());
                    rs.closeRecordStore();
                    return theme;
                }
	    }
	    
	    //No theme selected get first in store and select it
            String theme = new String(rs.enumerateRecords(null, 
                        null, true).nextRecord());
	    theme = theme.substring(0, theme.length() - 1);
	    rs.closeRecordStore();

            SettingsScreen.setSelectedTheme(theme);

            return theme;
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

	return null;
    }
    
    /**
     * Deletes the last record found that contains "selected" before adding the new one, so the
     * selection is replaced, not duplicated.
     */
    private static void setSelectedTheme(String theme) throws Exception
    {
        RecordStore rs = RecordStore.openRecordStore("themes", true, 
            RecordStore.AUTHMODE_ANY, true);
        RecordEnumeration re = rs.enumerateRecords(null, null, true);
        Integer recordToDelete = null;
        while(re.hasNextElement())
        {
            int recordId = re.nextRecordId();
            String record = new String(rs.getRecord(recordId));
            if(record.indexOf("selected") > -1)
            {
                recordToDelete = new Integer(recordId);
            }
        }

        if(recordToDelete != null)
        {
            rs.deleteRecord(recordToDelete.intValue());
        }

        theme = "selected=" + theme;
        rs.addRecord(theme.getBytes(), 0, theme.getBytes().length);
        rs.closeRecordStore();
    }

    /*Loads the theme from the record store*/
    public static Theme loadTheme(String theme)
    {
	Theme data = null;
	try
	{
	    int parts = 0;
	    RecordStore rs = RecordStore.openRecordStore("themes", true,
		    RecordStore.AUTHMODE_ANY, true);
	    RecordEnumeration re = rs.enumerateRecords(null, null, true);
	    while(re.hasNextElement())
	    {
		String record = new String(re.nextRecord());
		if(record.substring(0, record.length() - 1).equals(theme) && record.indexOf("selected") < 0)
		{
		    // The final character is parsed as one decimal digit, e.g. "Dark2" gives 2, meaning
		    // stores Dark0 to Dark2.
		    String index = record.charAt(record.length() - 1) + "";
		    parts = Integer.parseInt(index);
		    break;
		}
	    }

	    rs.closeRecordStore();
            data = SettingsScreen.readThemeData(theme, parts);
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

	return data;
    }

    /**
     * Joins the first record of each store from theme + 0 to theme + parts, in order, and passes
     * the bytes to Theme.load. Each store is closed even if reading fails, and any error gives
     * null.
     */
    private static Theme readThemeData(String theme, int parts)
    {
        Theme data = null;
        try 
        {
	    RecordStore rs = null;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
	    for(int i=0; i<=parts; i++)
	    {
		rs = RecordStore.openRecordStore(theme + i, true, 
                    RecordStore.AUTHMODE_ANY, true);
		try
		{
		    byte[] dataBuffer = rs.enumerateRecords(null, null, true).nextRecord();
		    output.write(dataBuffer, 0, dataBuffer.length);
		}
		finally
		{
		    rs.closeRecordStore();
		}
	    }
	
	    ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
	    data = Theme.load(input); 
            input.close();
            output.close();
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

        return data;
    }

    /**
     * These static helpers give package classes access to this screen's private state and actions;
     * the setters return their argument.
     */
    static RadioGroup getThemeGroup(SettingsScreen screen)
    {
        return screen.themeGroup;
    }

    static Vector getThemeNames(SettingsScreen screen)
    {
        return screen.themeNames;
    }

    /**
     * Deletes the first index record naming the theme, and every data store from 0 to its index,
     * then stops searching.
     */
    static void deleteThemeRecords(SettingsScreen screen, final String themeName)
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore("themes", true, 
                    RecordStore.AUTHMODE_ANY, true);
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
            while(re.hasNextElement())
            {
                int record = re.nextRecordId();
                final String recordValue = new String(rs.getRecord(record));
                if(recordValue.substring(0, recordValue.length() - 1).equals(themeName) && recordValue.indexOf("selected") < 0)
                {
                    rs.deleteRecord(record);
                    int parts = Integer.parseInt(recordValue.charAt(
                                recordValue.length() - 1) + "");
                    for(int i=0; i<=parts; i++)
                    {
                        RecordStore.deleteRecordStore(themeName + i);
                    }

                    break;
                }
            }

            //The selected= record of a deleted theme goes too, so the next start selects another
            re.reset();
            while(re.hasNextElement())
            {
                int record = re.nextRecordId();
                if(new String(rs.getRecord(record)).equals("selected=" + themeName))
                {
                    rs.deleteRecord(record);
                }
            }

            rs.closeRecordStore();
        }
        catch(RecordStoreException e)
        {
            e.printStackTrace();
        }
    }

    static void rebuildList(SettingsScreen screen)
    {
        screen.buildThemeList(); 
    }

    static String[] getServerThemes(SettingsScreen screen)
    {
        return screen.serverThemes;
    }

    static String[] setServerThemes(SettingsScreen screen, String[] themes)
    {
        screen.serverThemes = themes;
        return themes;
    }

    static ArrayTrackList fetchThemeItems(SettingsScreen screen) throws IOException
    {
        return screen.loadNextThemes();
    }

    static ArrayTrackList getThemeItems(SettingsScreen screen)
    {
        return screen.themeItems;
    }

    static ArrayTrackList setThemeItems(SettingsScreen screen, ArrayTrackList themeItems)
    {
        screen.themeItems = themeItems;
        return themeItems;
    }

    /**
     * Loading comes first, so the selection is written only for a theme that loaded. The display
     * then takes the theme's first named style, and the midlet, the main form and this screen
     * refresh before the screen is shown.
     */
    static void applyTheme(SettingsScreen screen, final String themeName)
    {
        Theme theme = SettingsScreen.loadTheme(themeName);
        if(theme == null)
        {
            //A theme that fails to load is not selected, and the list marks the selected one again
            screen.buildThemeList();
            return;
        }
        try
        {
            SettingsScreen.setSelectedTheme(themeName);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        Display.getDisplay().setStyle(theme.getStyle(theme.getNames()[0]));

        MajiPlayerMidlet.refreshTheme(theme);
        AppConfig.getInstance().getMainForm().refreshTheme();
        screen.refreshTheme();
        screen.show();    
    }

    static Command setNextPageItem(SettingsScreen screen, Command nextPageItem)
    {
        screen.nextPageItem = nextPageItem;
        return nextPageItem;
    }

    /**
     * At offset 15, after a page of 10 to 14, the result is (14 / 5) * 5 - 5 = 5, so themes 5 to 9
     * load; offset 12 also gives 5. At 5 or 0 the result is negative and clamps to 0, since Java
     * truncates -1 / 5 to 0.
     */
    static ArrayTrackList loadPreviousPage(SettingsScreen screen) throws IOException
    {
        //Step back to the start of the current page, then over the previous page
        screen.loadOffset = Math.max(0, (screen.loadOffset - 1) / 5 * 5 - 5);
        return screen.loadNextThemes();
    }

    static int getLoadOffset(SettingsScreen screen)
    {
        return screen.loadOffset;    
    }

    static Command getNextPageItem(SettingsScreen screen)
    {
        return screen.nextPageItem;
    }

    static Command getPrevPageItem(SettingsScreen screen)
    {
        return screen.prevPageItem;
    }

    static Command setPrevPageItem(SettingsScreen screen, Command prevPageItem)
    {
        screen.prevPageItem = prevPageItem;
        return prevPageItem;
    }
}
