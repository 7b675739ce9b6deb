/*
 * Drives the app's update check from the settings menu against ServerTap, which records requested
 * URLs and can be made to fail or give a set reply. All tests share one started app in home and
 * run in name order, because the last test ends the app.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Cập nhật (the last test ends the app). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpdateCheckTest {
    private static HomeMenu home;

    @BeforeClass
    public static void startApp() throws Exception {
        home = AppHarness.startAtHome();
        ServerTap.start();
    }

    @After
    public void serverBack() {
        // Resetting both fields after each test lets the next one start with a reachable server
        // and its default reply.
        ServerTap.down = false;
        ServerTap.reply = null;
    }

    private static void check(Class<?> dialog) throws Exception {
        SettingsTest.option(3); // Cập nhật
        // Polls until a dialog of the expected class is showing, then confirms the check requested
        // the fixed update URL.
        AppHarness.waitFor(() -> dialog.isInstance(home.dialog));
        assertEquals("http://site-one.example/m/UPDATE/003.txt", ServerTap.last());
    }

    @Test
    public void a_failedLoadSaysTheVersionIsNotChecked() throws Exception {
        ServerTap.down = true;
        check(BackCommand2.class);
        assertEquals("Lỗi kết nối mạng, chưa kiểm tra được phiên bản.", Probe.dialogText());
        AppHarness.press(Keys.fire);
        assertNull(home.dialog);
    }

    @Test
    public void b_latestVersionOrTheOfferWhoseYesHandsTheUrlToThePlatformAndEndsTheApp() throws Exception {
        check(HideCommand.class); // the stand-in answers "OK"
        assertEquals("Bạn đang dùng phiên bản mới nhất: 1.0.3", Probe.dialogText());
        AppHarness.press(Keys.fire);
        ServerTap.reply = "#1.0.3#http://site-one.example/m/UPDATE/app.jad"; // the running MIDlet-Version
        // A reply naming the running version still gives the up-to-date dialog, not an offer.
        check(HideCommand.class);
        AppHarness.press(Keys.fire);

        ServerTap.reply = "#1.0.4#http://site-one.example/m/UPDATE/app.jad";
        check(OpenUrlCommand.class);
        assertEquals("Đã có phiên bản mới: 1.0.4, bạn có muốn cập nhật ngay không?", Probe.dialogText());
        AppHarness.press(Keys.rightSoft); // Không
        assertNull(home.dialog);
        check(OpenUrlCommand.class);
        AppHarness.press(Keys.fire); // Có
        // Accepting ends the running MIDlet, and the platform prints the URL it was handed.
        AppHarness.waitFor(() -> MIDletBridge.getCurrentMIDlet() != home.parent.midlet);
        AppHarness.waitFor(() -> ServerTap.printed().contains(
            "device handle the following URL: http://site-one.example/m/UPDATE/app.jad"));
    }
}
