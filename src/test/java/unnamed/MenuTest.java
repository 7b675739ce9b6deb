/*
 * Drives the home menu by key presses on one app instance shared by every test. The @BeforeClass
 * method starts it at the home menu with the proxy tap running, and @After returns home after each
 * test. menu() reads what the main select key currently lists by joining its private label array
 * with the visible indices. The tests cover group navigation and Back, the expiry gate on a leaf,
 * the Options pop-up, and how a loading dialog's close and cancel choices differ.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** main menu, Options pop-up, loading dialogs. Exit: ExitTest, LoaderQuitTest. */
public class MenuTest {
    /**
     * Title shown only at the top level, checked once Back has climbed out of every group.
     */
    private static final String APP_TITLE = "Your-FB, thế giới bóng đá của bạn!";
    private static HomeMenu home;

    @BeforeClass
    public static void startApp() throws Exception {
        home = AppHarness.startAtHome();
        ServerTap.start();
    }

    @After
    public void backHome() {
        AppHarness.home();
    }

    /**
     * Maps each index in visibleItems to EventHandler's private entryLabels array, read by
     * reflection, so the list is in display order and holds only visible entries.
     */
    private static List<String> menu() throws Exception {
        String[] labels = (String[]) Probe.field(home.selectKey, EventHandler.class, "entryLabels");
        List<String> shown = new ArrayList<>();
        for (int e : home.selectKey.visibleItems) {
            shown.add(labels[e]);
        }
        return shown;
    }

    @Test
    public void groupsOpenWithTheirNameAndBackClimbsLevelByLevel() throws Exception {
        assertEquals(asList("Bóng đá Anh", "Bóng đá Việt Nam", "Giới thiệu"), menu());
        AppHarness.press(Keys.fire);
        assertEquals("Bóng đá Anh", home.title);
        assertEquals(asList("Bảng xếp hạng", "Lịch thi đấu", "Tin nóng", "Cúp châu Âu"), menu());
        assertEquals("Trở lại", home.rightKey.getItemLabel(0));
        AppHarness.press(Keys.up); // wraps to the last entry, a group one level deeper
        AppHarness.press(Keys.fire);
        assertEquals("Cúp châu Âu", home.title);
        assertEquals(asList("Tin cúp châu Âu"), menu());
        AppHarness.press(Keys.rightSoft);
        assertEquals("Bóng đá Anh", home.title);
        assertEquals("Trở lại", home.rightKey.getItemLabel(0));
        // Index 3 is the Cúp châu Âu entry opened above, so going back keeps the parent's
        // selection where it was.
        assertEquals(3, home.selectKey.selectedIndex);
        AppHarness.press(Keys.rightSoft);
        assertEquals(APP_TITLE, home.title);
        // At the top level the right soft key holds no items, so there is no Back to climb
        // further.
        assertEquals(0, home.rightKey.items.size());
        assertEquals("Bóng đá Anh", menu().get(home.selectKey.selectedIndex));
    }

    @Test
    public void leafRereadsTheSavedExpiryAndStaysClosedWhileThePeriodHasEnded() throws Exception {
        // Keeps the end value set earlier so the test can check that opening a leaf reads it back
        // from the saved pair, overriding the in-memory value set on the next line.
        int savedEnd = Config.pendingAction;
        Config.pendingAction = Config.appMode; // in memory "not ended"; the saved pair says ended
        AppHarness.press(Keys.up); // wraps to "Giới thiệu", a leaf
        AppHarness.press(Keys.fire);
        assertTrue(AppHarness.current() instanceof HomeMenu);
        // The leaf does not open: the menu stays current and shows the expiry notice as a dialog.
        assertTrue(home.dialog instanceof CloseMenuCommand);
        assertEquals("Hết thời gian sử dụng! Mời bạn vào Tùy chọn -> Gia hạn.", Probe.dialogText());
        assertEquals(savedEnd, Config.pendingAction);
        AppHarness.press(Keys.fire);
        assertNull(home.dialog);
        // Undoes the wrap to the last entry so the selection is back on the first.
        AppHarness.press(Keys.down);
    }

    @Test
    public void optionsListSevenCommandsOtherSoftKeyClosesAndPickRuns() throws Exception {
        // The left soft key opens the Options pop-up, whose items live on home.leftKey.
        AppHarness.press(Keys.leftSoft);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < home.leftKey.items.size(); i++) {
            labels.add(home.leftKey.getItemLabel(i));
        }
        assertEquals(asList("Hạn dùng", "Liên kết", "Cài đặt", "Cập nhật", "Trợ giúp", "Thông tin", "Thoát"), labels);
        // The right soft key closes the pop-up without picking anything.
        AppHarness.press(Keys.rightSoft);
        AppHarness.press(Keys.down); // the pop-up is closed: the main menu moves
        assertEquals(1, home.selectKey.selectedIndex);
        // Puts the selection back on the first entry; no screen change and no dialog follow from
        // these keys.
        AppHarness.press(Keys.up);
        assertTrue(AppHarness.current() instanceof HomeMenu);
        assertNull(home.dialog);

        AppHarness.press(Keys.leftSoft);
        // Four downs reach row 4, Trợ giúp, in the seven-item list above.
        for (int i = 0; i < 4; i++) {
            AppHarness.press(Keys.down);
        }
        AppHarness.press(Keys.leftSoft); // its own soft key picks too
        assertEquals("Trợ giúp", AppHarness.current().title);
    }

    @Test
    public void loadingDialogCloseHidesItWhileTheLoadGoesOnCancelDropsTheLoad() throws Exception {
        // Holds the next proxied request so the update check stays in its loading dialog.
        ServerTap.hold = new CountDownLatch(1);
        SettingsTest.option(3); // Cập nhật
        assertTrue(home.dialog instanceof BackCommand);
        assertEquals("Đang kiểm tra phiên bản, bạn vui lòng chờ.", Probe.dialogText());
        // Closing only hides the dialog; once the held request is released the load finishes and
        // its result dialog appears.
        AppHarness.press(Keys.fire); // Đóng
        assertNull(home.dialog);
        ServerTap.hold.countDown();
        AppHarness.waitFor(() -> home.dialog instanceof HideCommand);
        AppHarness.press(Keys.fire);

        ServerTap.hold = new CountDownLatch(1);
        SettingsTest.option(3);
        assertTrue(home.dialog instanceof BackCommand);
        // Cancelling drops the load: after release the loader thread ends and no result dialog
        // comes back.
        AppHarness.press(Keys.rightSoft); // Hủy
        assertNull(home.dialog);
        ServerTap.hold.countDown();
        // Probe.loading scans all thread stacks for LoaderBase.run, so this waits until the
        // dropped load has fully returned.
        AppHarness.waitFor(() -> !Probe.loading());
        assertNull(home.dialog);
        // Clears the hold so later requests pass straight through.
        ServerTap.hold = null;
    }
}
