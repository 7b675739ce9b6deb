/*
 * Tests the Settings form, the Info and Help screens and idle blanking, on one app started at home
 * once per class and returned home after each test. The helpers option, key and openSettings drive
 * the UI as a user would, waiting on Config.busy and the form's private needsRedraw flag so
 * presses are not dropped; MenuTest and SettingsSaveTest call them too. Private state is read
 * through Probe.field, and the idle test checks painted pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** settings rules, Info/Help, idle screen. Saving and the next start: SettingsSaveTest. */
public class SettingsTest {
    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.startAtHome();
    }

    @After
    public void home() {
        AppHarness.home();
    }

    /** Picks row `row` of the Options pop-up the way a user does. */
    static void option(int row) throws Exception {
        // The pop-up opens on its first row, so each down moves one row: option(3) takes three
        // downs to Cập nhật and fire picks it.
        AppHarness.press(Keys.leftSoft);
        for (int i = 0; i < row; i++) {
            AppHarness.press(Keys.down);
        }
        AppHarness.press(Keys.fire);
    }

    /** Settings drops keys until its panel is painted again; a user waits for it too. */
    static void key(int code) throws Exception {
        // Waiting for Config.busy to clear first keeps a press from being lost while the panel
        // repaints.
        AppHarness.waitFor(() -> !Config.busy);
        AppHarness.press(code);
    }

    /** Opens Settings and waits, as a user does, until its panel has been painted. */
    static void openSettings() throws Exception {
        option(2);
        // needsRedraw turning false means the form has painted its panel; a reflection failure is
        // rethrown as an AssertionError so the wait fails with the cause.
        AppHarness.waitFor(() -> {
            try {
                return !(Boolean) form("needsRedraw");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Reads a private field declared on SettingsForm from whatever screen is current.
     */
    private static Object form(String name) throws Exception {
        return Probe.field(AppHarness.current(), SettingsForm.class, name);
    }

    @Test
    public void leftRightThreeTimesShowsCopyrightWhileSizeWrapsBothWays() throws Exception {
        openSettings();
        assertEquals("Cài đặt", AppHarness.current().title);
        // Left from the starting size wraps to 16, and right from 16 wraps back to 12.
        key(Keys.left);
        assertEquals("Cỡ chữ: 16", ((TextLabel) AppHarness.current().items.elementAt(0)).text);
        key(Keys.right);
        assertEquals("Cỡ chữ: 12", ((TextLabel) AppHarness.current().items.elementAt(0)).text);
        for (int i = 0; i < 2; i++) {
            assertNull(AppHarness.current().dialog);
            key(Keys.left);
            key(Keys.right);
        }
        assertTrue(AppHarness.current().dialog instanceof CancelAction);
        assertTrue(Probe.dialogText().startsWith("Ứng dụng này thuộc bản quyền"));
        key(Keys.fire);
        assertNull(AppHarness.current().dialog);
    }

    @Test
    public void themeWrapsAndBackUndoesUnsavedChangesAndRotation() throws Exception {
        openSettings();
        // Row 1 is the theme; from the starting theme 4, five lefts go 3, 2, 1, 0, 7, so the value
        // wraps below 0 to 7 and right from 7 wraps to 0.
        key(Keys.down);
        for (int i = 0; i < 5; i++) {
            key(Keys.left);
        }
        assertEquals(7, form("themeIndex"));
        key(Keys.right);
        assertEquals(0, form("themeIndex"));
        key(Keys.up);
        key(Keys.up); // row 0, then wraps to the rotation row
        // Right on the rotation row turns to landscape at once, swapping the 176 by 220 screen to
        // 220 by 176.
        key(Keys.right);
        assertEquals(1, Config.orientation);
        assertEquals(220, Config.screenWidth);
        assertEquals(176, Config.screenHeight);
        // Back undoes the rotation and the unsaved theme, and writes no st record.
        key(Keys.rightSoft); // Trở lại
        assertTrue(AppHarness.current() instanceof HomeMenu);
        assertEquals(0, Config.orientation);
        assertEquals(176, Config.screenWidth);
        assertEquals(220, Config.screenHeight);
        assertEquals(4, Config.theme);
        assertNull(AppHarness.record("st"));
    }

    @Test
    public void infoShowsTextBeforeHashAndInstallIdHelpShowsTextAfterHash() throws Exception {
        // info.txt holds the Info text before the first '#' and the Help text after it.
        String data = new String(Files.readAllBytes(Paths.get("src/main/resources/data/info.txt")), StandardCharsets.UTF_8);
        String info = data.substring(0, data.indexOf('#'));
        String help = data.substring(data.indexOf('#') + 1);
        option(5);
        BaseScreen screen = AppHarness.current();
        assertEquals("Thông tin", screen.title);
        String text = (String) Probe.field(screen, ArticleScreen.class, "intro");
        assertTrue(text.startsWith(info));
        // The first ten characters of the Help text must not appear in the Info text.
        assertFalse(text.contains(help.substring(0, 10)));
        assertEquals(1, screen.leftKey.items.size());
        assertEquals("Xem Mã", screen.leftKey.getItemLabel(0));
        // Xem Mã shows a dialog holding the install id from the id record, followed by a newline.
        AppHarness.press(Keys.leftSoft);
        assertTrue(screen.dialog instanceof CloseSubmenuCommand);
        assertTrue(Probe.dialogText().contains(": " + AppHarness.record("id") + "\n"));
        // Returns home because option starts from the home menu.
        AppHarness.home();

        option(4);
        assertEquals("Trợ giúp", AppHarness.current().title);
        assertTrue(((String) Probe.field(AppHarness.current(), ArticleScreen.class, "intro")).startsWith(help));
    }

    /**
     * Paints the current frame into a screen-sized image and checks each pixel's RGB bits,
     * ignoring alpha; any non-zero colour means the screen is not black.
     */
    private static boolean black() {
        Image image = Image.createImage(Config.screenWidth, Config.screenHeight);
        AppHarness.engine.paint(image.getGraphics());
        int[] pixels = new int[Config.screenWidth * Config.screenHeight];
        image.getRGB(pixels, 0, Config.screenWidth, 0, 0, Config.screenWidth, Config.screenHeight);
        for (int p : pixels) {
            if ((p & 0xFFFFFF) != 0) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void tenIdleMinutesBlackenTheScreenAndAKeyBringsItBack() throws Exception {
        // Nine idle minutes still show the screen; one more minute and a millisecond takes it past
        // ten.
        AppHarness.engine.update(9 * 60000);
        assertFalse(black());
        AppHarness.engine.update(60001); // past ten minutes, whether or not a frame came between
        assertTrue(black());
        // Any key wakes the screen; the up afterwards puts the menu selection back.
        AppHarness.press(Keys.down);
        assertFalse(black());
        AppHarness.press(Keys.up);
    }
}
