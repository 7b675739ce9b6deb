/*
 * Starts the app, passes both first-run dialogs, then picks the quit choice on the startup check's
 * loading dialog and waits for the emulator to drop the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** "Thoát" on the loading dialog of the startup check ends the MIDlet. */
public class LoaderQuitTest {
    @Test
    public void quitOnTheStartupCheckDialogEndsTheApp() throws Exception {
        AppHarness.start();
        ServerTap.start();
        // The latch is never counted down, so the check's request stays blocked in the proxy and
        // the loading dialog cannot give way to a result.
        ServerTap.hold = new CountDownLatch(1);
        AppHarness.press(Keys.fire);
        AppHarness.press(Keys.fire);
        AppHarness.waitFor(() -> AppHarness.current() instanceof HomeMenu
            && AppHarness.current().dialog instanceof ExitCommand);
        assertEquals("Đang kết nối, bạn vui lòng chờ.", Probe.dialogText());
        AppHarness.press(Keys.fire); // Thoát
        // The emulator's current MIDlet differing from the one started shows the app has ended.
        AppHarness.waitFor(() -> MIDletBridge.getCurrentMIDlet() != AppHarness.engine.midlet);
    }
}
