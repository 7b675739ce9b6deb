package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Thoát asks; "Không" closes the question, "Có" saves the settings and ends the MIDlet. */
public class ExitTest {
    private static void askExit() throws Exception {
        AppHarness.press(Keys.leftSoft);
        AppHarness.press(Keys.up); // wraps to the last command, Thoát
        AppHarness.press(Keys.fire);
        assertTrue(AppHarness.current().dialog instanceof SaveExitCommand);
        assertEquals("Bạn chắc chắn muốn thoát?", Probe.dialogText());
    }

    @Test
    public void exitAsksNoClosesYesSavesSettingsAndEndsTheApp() throws Exception {
        AppHarness.startAtHome();
        askExit();
        AppHarness.press(Keys.rightSoft); // Không
        assertNull(AppHarness.current().dialog);
        assertNull(AppHarness.record("st"));
        askExit();
        AppHarness.press(Keys.fire); // Có
        AppHarness.waitFor(() -> MIDletBridge.getCurrentMIDlet() != AppHarness.engine.midlet);
        assertEquals("12|4|0", AppHarness.record("st"));
    }
}
