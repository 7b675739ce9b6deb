package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import Core.CoreMain.MainCanvas;
import Core.CoreMain.MainMIDlet;

/** "Ghi lại" keeps size, theme and rotation, and the next start comes up with them. */
public class SettingsSaveTest {
    @Test
    public void savedSettingsAreWrittenAndTheNextStartComesUpWithThem() throws Exception {
        AppHarness.startAtHome();
        SettingsTest.openSettings();
        SettingsTest.key(Keys.right); // size 14
        SettingsTest.key(Keys.down);
        SettingsTest.key(Keys.right); // theme 5
        SettingsTest.key(Keys.down);
        SettingsTest.key(Keys.right); // landscape at once
        assertEquals(1, Config.orientation);
        SettingsTest.key(Keys.leftSoft); // Ghi lại
        assertTrue(AppHarness.current() instanceof HomeMenu);
        assertEquals("14|5|1", AppHarness.record("st"));
        assertEquals(14, Config.fontSize);
        assertEquals(5, Config.theme);

        // Next start on the same record store: the app's static state as a fresh JVM has it.
        Field loaded = Draw.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
        Config.fontSize = -1;
        Config.theme = 4;
        Config.orientation = 0;
        Config.screenWidth = Config.screenHeight = 0;
        Config.titleFont = Config.defaultFont = Config.menuFont = null;
        MainCanvas old = Config.displayHolder;
        ((MainMIDlet) AppHarness.engine.midlet).startApp();
        AppHarness.waitFor(() -> Config.displayHolder != old);
        assertEquals(14, Config.fontSize);
        assertEquals(5, Config.theme);
        assertEquals(1, Config.orientation);
        // The first paint gives the full-screen size, turned.
        AppHarness.waitFor(() -> Config.screenWidth == 220 && Config.screenHeight == 176);
    }
}
