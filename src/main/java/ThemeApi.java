/*
 * Builds request URLs for the theme server's REST endpoint and opens them through the
 * javax.microedition Connector. Each request names its operation in a method query parameter,
 * encodes spaces in user and theme names as %20, and, for a registered user, appends the auth
 * token. Previews come back as a URL for the caller to open and whole themes as an open stream;
 * the theme list is decoded here from a count followed by that many UTF strings.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;

public final class ThemeApi 
{
    /**
     * Endpoint that every request is built on; set once by the constructor.
     */
    private String baseUrl;

    public ThemeApi()
    {
        this(server() + "/ThemeServer/ThemeRestAPI");
    }

    /** Base of the theme and licence servers: the system property "majiplayer.server" (e.g. http://localhost:8765, the stand-in in stubs/), else the fixed host. */
    static String server()
    {
        final String base = System.getProperty("majiplayer.server");
        return base == null ? "http://themes.example" : base;
    }
    
    private ThemeApi(final String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    /**
     * Read on every request, so registering after construction takes effect on the next URL.
     */
    private static String authSuffix()
    {
        return Registration.getInstance().isRegistered() 
            ? ("&auth=" + Registration.getInstance().getAuthToken()) 
            : "";
    }

    /**
     * Only spaces change, e.g. "My Theme" becomes "My%20Theme".
     */
    private static String encodeSpaces(final String source)
    {
        final StringBuffer output = new StringBuffer();
        for (int i = 0; i < source.length(); i++)
        {
            final char currentChar = source.charAt(i);
            if (currentChar == ' ')
            {
                output.append("%20");
            }
            else
            {
                output.append(currentChar);
            }
        }

        return output.toString();
    }

    public String getPreviewUrl(final String user, final String themeName,
        final int previewWidth, final int previewHeight)
    {
        final String encodedUser = encodeSpaces(user);
        final String encodedTheme = encodeSpaces(themeName);
        return this.baseUrl + "?method=preview&theme=" + encodedTheme + "&user="
            + encodedUser + "&width=" + previewWidth + "&height=" + previewHeight + 
            authSuffix();
    }

    public InputStream openThemeStream(final String user, final String themeName) throws IOException
    {
        final String encodedUser = encodeSpaces(user);
        final String encodedTheme = encodeSpaces(themeName);
        return Connector.openInputStream(this.baseUrl + "?method=theme&theme=" + 
            encodedTheme + "&user=" + encodedUser + authSuffix());
    }

    public String[] listThemes(final String user) throws IOException
    {
        String[] themes;
        final String encodedUser = encodeSpaces(user);
        DataInputStream input = Connector.openDataInputStream(this.baseUrl + 
                "?method=themes&user=" + encodedUser + authSuffix());
        // A negative count is rejected after closing the stream; a count of zero gives an empty
        // array.
        final int count = input.readInt();
        if (count < 0)
        {
            input.close();
            throw new IOException("Invalid theme count: " + count);
        }

        final Vector names = new Vector();
        for (int i = 0; i < count; i++)
        {
            names.addElement(input.readUTF());
        }

        input.close();

        themes = new String[names.size()];
        names.copyInto(themes);

        return themes;
    }
}
