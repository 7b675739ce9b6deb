/*
 * Holds app-wide mutable state as public static fields: display and timing values, the current
 * theme with per-theme colour tables, screen metrics, shared fonts and icon images, server
 * addresses and version-based request paths. Screens read and write these fields directly;
 * SettingsForm, for example, reads the theme tables and fonts and replaces the icon images when it
 * rotates the screen. No synchronization guards any field.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Config
{
    public static int launchState = 0;
    public static Core.CoreMain.MainCanvas displayHolder;
    public static int frameDelay = 90;
    public static int orientation = 0;
    public static boolean fullRedraw = false;
    /**
     * SettingsForm sets busy while it redraws and after each navigation key, and clears it once a
     * full panel draw or a dialog paint is done.
     */
    public static boolean busy = false;
    public static String midletVersion = "";
    // theme
    public static int theme = 4;
    /**
     * The four colour tables are indexed by theme number, so each needs eight entries to match the
     * 0 to 7 range that SettingsForm cycles through.
     */
    public static int[] inkColors =
    {
        0xC8A046, 0xFFFFFF, 0x006900, 0x6B006B, 0x112710, 0x000000, 0x000000, 0x860B0B
    };
    public static int[] highlightColors =
    {
        0x1E1E1E, 0x000000, 0xF2C6B2, 0x009900, 0xB8DC92, 0xB1B1B1, 0xFF66FF, 0xF1D8B5
    };
    public static int[] lineColors =
    {
        0x282828, 0x969696, 0x30F707, 0x0000FF, 0x517923, 0x808080, 0xFF3300, 0x788235
    };
    public static int[] backgroundColors =
    {
        0x141414, 0x4D4D4D, 0xE47C74, 0xBBF23B, 0x6EBB39, 0xE5E5E5, 0xFFCCCC, 0xC0A98A
    };
    /**
     * SettingsForm copies this as its starting size and steps it by 2; a value off the 12 to 16
     * grid, such as -1, walks through odd sizes until it passes a bound.
     */
    public static int fontSize = -1;
    public static int scrollbarWidth = 3;
    // screen
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int topOffset;
    public static int barHeight;
    // fonts
    public static BitmapFont titleFont = null;
    public static BitmapFont defaultFont = null;
    public static BitmapFont menuFont = null;
    // images
    public static Image barImage = null;
    public static Image fireIcon = null;
    public static Image softKeyIcon = null;
    public static Image leftArrowIcon = null;
    public static Image rightArrowIcon = null;
    public static Image menuIcon = null;
    public static Image panelIcon = null;
    public static Image bannerIcon = null;
    public static Image footerIcon = null;
    
    public static final String[] siteUrls = new String[]
    {
        "http://site-one.example",
        "http://site-two.example"
    };
    public static int serverIndex = 0;
    
    public static int lastTick = 0;
    public static int retryCount = 0;
    
    public static String appVersion = "003";
    /**
     * Both paths are built once, when the class initializes, from the initial appVersion;
     * assigning appVersion later does not change them.
     */
    public static final String copyrightPath = "/copyright.aspx?key=" + appVersion;
    public static final String updatePath = "/m/UPDATE/" + appVersion + ".txt";
    
    public static int appMode = 1;
    public static int pendingAction = 0;
    
    /**
     * Weekday names by Calendar.DAY_OF_WEEK (1 is Sunday), used by ExpiryStore.formatDate.
     */
    public static String[] days;

    /**
     * Slot 0 is filler, so a DAY_OF_WEEK value from 1 to 7 indexes the array directly without
     * subtracting one.
     */
    static
    {
        days = new String[]
        {
            "", "Chủ nhật", "Thứ 2", "Thứ 3", "Thứ 4", "Thứ 5", "Thứ 6", "Thứ 7"
        };
    }
    
}
