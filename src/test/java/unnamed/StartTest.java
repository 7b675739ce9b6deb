/*
 * Runs a first start through its two dialogs, checks the ki and id records and the home menu, then
 * starts the same MIDlet again with launch state and key set zeroed to see that both are read back
 * and the id record is kept.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import Core.CoreMain.MainCanvas;
import Core.CoreMain.MainMIDlet;

public class StartTest {
    @Test
    public void firstRunAsksThenGoesOnToHomeMenuAndSecondStartSkipsTheQuestion() throws Exception {
        AppHarness.start();
        assertTrue(AppHarness.current() instanceof AppController);
        assertTrue(AppHarness.current().dialog instanceof QuitCommand2);
        AppHarness.press(Keys.fire);
        assertTrue(AppHarness.current().dialog instanceof ConfirmAction);
        AppHarness.press(Keys.fire);
        assertEquals("11", AppHarness.record("ki"));
        String id = AppHarness.record("id");
        assertTrue(id.startsWith(Config.appVersion));
        AppHarness.waitFor(() -> AppHarness.current() instanceof HomeMenu);

        // Second start on the same record store: the saved launch state and key set are read back.
        Config.launchState = 0;
        Keys.state = 0;
        MainCanvas old = Config.displayHolder;
        ((MainMIDlet) AppHarness.engine.midlet).startApp();
        // A new display holder shows that startApp has built a fresh canvas.
        AppHarness.waitFor(() -> Config.displayHolder != old);
        assertEquals(1, Config.launchState);
        assertEquals(1, Keys.state);
        AppHarness.press(Keys.down);
        assertEquals(id, AppHarness.record("id"));
    }
}
