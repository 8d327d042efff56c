import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The licence check. Registered means a token granted by the licence server
 * (ThemeApi.server() + "/LicenseServer") is stored in the record store "registration".
 * showRegistration asks for a registration code in a TextBox; OK and Back return to the menu, and
 * OK then sends the code to the licence server on a thread of its own, so its messages' dialogs
 * can be answered.
 */
final class Registration implements CommandListener, Runnable
{
    private static Registration instance;

    private TextBox codeBox;

    static synchronized Registration getInstance()
    {
        if (instance == null)
        {
            instance = new Registration();
        }
        return instance;
    }

    boolean isRegistered()
    {
        return getAuthToken() != null;
    }

    /** The stored token, or null when none was granted. */
    String getAuthToken()
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore("registration", true);
            String token = rs.getNumRecords() > 0 ? new String(rs.getRecord(1)) : null;
            rs.closeRecordStore();
            return token;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /** Reminds an unregistered user and offers the registration. */
    void check()
    {
        if (!isRegistered() && Dialog.confirm("Message",
                "MajiPlayer is not registered. Would you like to register now?", "Yes", "No"))
        {
            showRegistration();
        }
    }

    void showRegistration()
    {
        codeBox = new TextBox("Registration code", "", 32, TextField.ANY);
        codeBox.addCommand(new javax.microedition.lcdui.Command("OK", javax.microedition.lcdui.Command.OK, 1));
        codeBox.addCommand(new javax.microedition.lcdui.Command("Back", javax.microedition.lcdui.Command.BACK, 1));
        codeBox.setCommandListener(this);
        javax.microedition.lcdui.Display.getDisplay(AppConfig.getInstance().getMidlet()).setCurrent(codeBox);
    }

    public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable)
    {
        MajiPlayerMidlet.getMenu().show();
        if (command.getCommandType() == javax.microedition.lcdui.Command.OK)
        {
            new Thread(this).start();
        }
    }

    /** Sends the entered code; an empty one is refused and asked for again. */
    public void run()
    {
        final String code = codeBox.getString().trim();
        if (code.length() == 0)
        {
            Dialog.confirm("Error", "Please enter a registration code.", "Ok", null);
            showRegistration();
            return;
        }
        if (!register(code))
        {
            Dialog.confirm("Error", "The registration failed.", "Ok", null);
        }
    }

    /** Posts the code to the licence server and stores the token it grants. */
    private static boolean register(String code)
    {
        try
        {
            HttpConnection connection = (HttpConnection) Connector.open(ThemeApi.server() + "/LicenseServer");
            try
            {
                connection.setRequestMethod(HttpConnection.POST);
                OutputStream out = connection.openOutputStream();
                out.write(code.getBytes());
                out.close();
                if (connection.getResponseCode() != HttpConnection.HTTP_OK)
                {
                    return false;
                }
                InputStream in = connection.openInputStream();
                ByteArrayOutputStream token = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1)
                {
                    token.write(b);
                }
                in.close();
                RecordStore rs = RecordStore.openRecordStore("registration", true);
                rs.addRecord(token.toByteArray(), 0, token.size());
                rs.closeRecordStore();
                return true;
            }
            finally
            {
                connection.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
