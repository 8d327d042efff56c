/*
 * Downloads one theme from the server and stores it with SettingsScreen.saveThemeRecords, as a
 * Runnable. A network or read failure is printed and rethrown unchecked; a record store failure
 * also shows an error dialog first. The stream is closed in every case.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStoreException;

final class ThemeDownloadTask implements Runnable
{

    private final ThemeItem item;
    private final ApiHolder owner;
    
    ThemeDownloadTask(ApiHolder itemOwner, ThemeItem item)
    {
        this.owner = itemOwner;
        this.item = item;
    }

    public void run()
    {
        InputStream input = null;
        try
        {
            input = ApiHolder.getThemeApi(owner).openThemeStream("themeuser", item.getThemeName());
            SettingsScreen.saveThemeRecords(item.getThemeName(), input);
        }
        catch(final IOException error)
        {
            error.printStackTrace();
            // run cannot throw checked exceptions, so failures leave as a RuntimeException
            // carrying only the message.
            throw new RuntimeException(error.getMessage());
        }
        catch(final RecordStoreException error)
        {
            error.printStackTrace();
            Dialog.confirm("Error", 
                    "Not enough free memory to save the theme\n", 
                    "Ok", "");

            throw new RuntimeException(error.getMessage());
        }
        finally
        {
            try
            {
                if(input != null)
                {
                    input.close();
                }
            }
            catch(final IOException error)
            {
                error.printStackTrace();
            }
        }
    }
}
