/**
 * Holds the ThemeApi that a ThemeDownloadTask downloads a theme through.
 */
final class ApiHolder
{
    private final ThemeApi api = new ThemeApi();

    static ThemeApi getThemeApi(ApiHolder holder)
    {
        return holder.api;
    }
}
