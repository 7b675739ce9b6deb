/*
 * Starts the app fresh and presses the right soft key on the first-run question, expecting the
 * MIDlet to end.
 */
package unnamed;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class FirstRunQuitTest {
    @Test
    public void quitOnTheFirstRunQuestionEndsTheApp() throws Exception {
        AppHarness.start();
        AppHarness.press(Keys.rightSoft);
        AppHarness.waitFor(() -> MIDletBridge.getCurrentMIDlet() != AppHarness.engine.midlet);
    }
}
