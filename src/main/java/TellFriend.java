import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Asks for a friend's phone number in a TextBox and sends the friend a short recommendation by
 * SMS through the MIDlet's platformRequest. Send and Back return to the menu; Send then works on
 * a thread of its own, so the message for an empty number can be answered.
 */
final class TellFriend implements CommandListener, Runnable
{
    private static final String MESSAGE = "Try%20MajiPlayer,%20the%20music%20and%20video%20player%20for%20your%20phone!";

    private final PlayerScreen menu;
    private final javax.microedition.lcdui.Display display =
        javax.microedition.lcdui.Display.getDisplay(AppConfig.getInstance().getMidlet());
    private final TextBox numberBox = new TextBox("Friend's phone number", "", 20, TextField.PHONENUMBER);

    TellFriend(PlayerScreen menu)
    {
        this.menu = menu;
        numberBox.addCommand(new javax.microedition.lcdui.Command("Send", javax.microedition.lcdui.Command.OK, 1));
        numberBox.addCommand(new javax.microedition.lcdui.Command("Back", javax.microedition.lcdui.Command.BACK, 1));
        numberBox.setCommandListener(this);
        display.setCurrent(numberBox);
    }

    public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable)
    {
        menu.show();
        if (command.getCommandType() == javax.microedition.lcdui.Command.OK)
        {
            new Thread(this).start();
        }
    }

    /** Sends the recommendation; an empty number is refused and asked for again. */
    public void run()
    {
        final String number = numberBox.getString().trim();
        if (number.length() == 0)
        {
            Dialog.confirm("Error", "Please enter your friend's phone number.", "Ok", null);
            display.setCurrent(numberBox);
            return;
        }
        try
        {
            AppConfig.getInstance().getMidlet().platformRequest("sms:" + number + "?body=" + MESSAGE);
        }
        catch (ConnectionNotFoundException e)
        {
            Dialog.confirm("Error", "The message could not be sent.", "Ok", null);
        }
    }
}
