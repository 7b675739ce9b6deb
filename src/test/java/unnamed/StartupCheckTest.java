/*
 * Covers the expiry check the home menu runs at start, with the proxy tap in front of the server.
 * Tests run in name order because b_ relies on the app a_ brought to the home menu and ends the
 * MIDlet. a_ lets the check reach the server and checks the request URL, the ended notice and the
 * hd record. b_ makes the proxy answer 502, resumes the MIDlet, and checks the retry dialog, the
 * move to a second server and quitting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import Core.CoreMain.MainCanvas;
import Core.CoreMain.MainMIDlet;

/** the expiry check HomeMenu runs at start, and its failure (the last test ends the app). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupCheckTest {
    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        ServerTap.start();
    }

    @Test
    public void a_checkBringsTheMenuAndTheEndedNoticeAndSavesThePair() throws Exception {
        // Two fires pass the first-run dialogs, as in StartTest.
        AppHarness.press(Keys.fire);
        AppHarness.press(Keys.fire);
        AppHarness.waitFor(() -> AppHarness.current() instanceof HomeMenu
            && AppHarness.current().dialog instanceof DismissCommand);
        assertEquals("http://site-one.example/Charge_ClientCheck.aspx?Menu=1&appid=" + Draw.getVersion()
            + "&gz=.gz", ServerTap.last());
        assertEquals(3, AppHarness.current().selectKey.visibleItems.length);
        // appMode holds today's date as yyyyMMdd and pendingAction the end date, earlier than
        // today here.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), String.valueOf(Config.appMode));
        assertTrue(Config.pendingAction < Config.appMode);
        assertEquals("Bạn đã hết thời gian sử dụng từ ngày: " + ExpiryStore.formatDate(Config.pendingAction)
            + ". Mời bạn vào Tùy chọn -> Gia hạn để được hướng dẫn gia hạn dùng.", Probe.dialogText());
        // The hd record stores the pair as today, '#', end.
        assertEquals(Config.appMode + "#" + Config.pendingAction, AppHarness.record("hd"));
    }

    @Test
    public void b_unreachableServerOffersRetryFromTheSecondServerOnAndQuit() throws Exception {
        ServerTap.down = true;
        MainMIDlet midlet = (MainMIDlet) AppHarness.engine.midlet;
        midlet.pauseApp();
        midlet.startApp(); // the MIDlet resumes: a new canvas, a new HomeMenu and its check
        // The new canvas's private engine replaces the harness engine so key presses and current()
        // reach the new screens.
        Field engine = MainCanvas.class.getDeclaredField("engine");
        engine.setAccessible(true);
        AppHarness.engine = (SplashScreen) engine.get(midlet.mMainCanvas);
        AppHarness.waitFor(() -> AppHarness.current() instanceof HomeMenu
            && AppHarness.current().dialog instanceof ExitConfirmCommand);
        assertEquals("Lỗi kết nối mạng, bạn muốn Thử kết nối mạng lại hay Thoát?", Probe.dialogText());
        // lastTick counts retries: 0 before any, 1 after the first.
        assertEquals(0, Config.lastTick);
        int asked = ServerTap.urls.size();
        AppHarness.press(Keys.fire); // Thử lại
        AppHarness.waitFor(() -> ServerTap.urls.size() == asked + 1
            && AppHarness.current().dialog instanceof ExitConfirmCommand);
        assertEquals(1, Config.lastTick);
        AppHarness.press(Keys.fire);
        // The second retry goes to the second server.
        AppHarness.waitFor(() -> ServerTap.urls.size() == asked + 2
            && AppHarness.current().dialog instanceof ExitConfirmCommand);
        assertTrue(ServerTap.last().startsWith("http://site-two.example/Charge_ClientCheck.aspx?Menu=1"));
        // The right soft key is the quit choice.
        AppHarness.press(Keys.rightSoft); // Thoát
        AppHarness.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
