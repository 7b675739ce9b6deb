/*
 * Checks ExpiryScreen, opened as option 0 through SettingsTest.option. It covers the expiry check,
 * sending the renewal SMS, and the failure dialogs of both. The app is brought to HomeMenu once
 * per class. After each test, down and reply are cleared and the app returns home. ServerTap.reply
 * changes the check's answer, ServerTap.down makes the check fail, and ServerTap.printed shows the
 * SMS sent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Hạn dùng (ExpiryScreen): the check, the renewal SMS, and their failures. */
public class ExpiryTest {
    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.startAtHome();
        ServerTap.start();
    }

    @After
    public void backHome() {
        ServerTap.down = false;
        ServerTap.reply = null;
        AppHarness.home();
    }

    /** Opens Hạn dùng and waits until its check has answered. */
    private static ExpiryScreen open() throws Exception {
        SettingsTest.option(0);
        ExpiryScreen screen = (ExpiryScreen) AppHarness.current();
        // The check has ended once the left-key menu has options (an answer came) or
        // RetryConnectCommand is up (it failed), so open returns in either case.
        AppHarness.waitFor(() -> screen.leftKey.items.size() > 0 || screen.dialog instanceof RetryConnectCommand);
        return screen;
    }

    private static String text(ExpiryScreen screen) throws Exception {
        // The screen's first item is the TextPanel that holds the expiry text.
        return (String) Probe.field(screen.items.elementAt(0), TextPanel.class, "text");
    }

    @Test
    public void showsTheEndDateAndTextAndSendsTheChosenRenewalSms() throws Exception {
        ExpiryScreen screen = open();
        // The check's address carries Draw.getVersion as appid.
        assertEquals("http://site-one.example/Charge_ClientCheck.aspx?appid=" + Draw.getVersion(), ServerTap.last());
        // The date in the text comes from ExpiryStore.formatDate applied to Config.pendingAction.
        assertTrue(text(screen).startsWith("Bạn đã hết thời gian sử dụng từ ngày: "
            + ExpiryStore.formatDate(Config.pendingAction) + "\nChọn một gói ở phím trái để gửi tin nhắn gia hạn.\nPhí:"));
        assertEquals("Gia hạn 3 tháng", screen.leftKey.getItemLabel(1));
        assertEquals(3, screen.leftKey.items.size());
        AppHarness.press(Keys.leftSoft);
        // Down then fire picks the second option, the three-month renewal, and sends its SMS.
        AppHarness.press(Keys.down);
        AppHarness.press(Keys.fire);
        AppHarness.waitFor(() -> screen.dialog instanceof NoticeCommand);
        assertTrue(ServerTap.printed().contains("SMS to 8065: FB GH3 " + Draw.getVersion() + " 2010\n"));
        assertEquals("Tin nhắn gia hạn của bạn đã được gửi đi, mời bạn kiểm tra lại hạn dùng sau.", Probe.dialogText());
        AppHarness.press(Keys.fire);
        assertNull(screen.dialog);
        AppHarness.press(Keys.rightSoft); // Bỏ qua
        assertTrue(AppHarness.current() instanceof HomeMenu);
    }

    @Test
    public void failedSendOffersToSendAgainAndFailedCheckOffersToCheckAgain() throws Exception {
        // A renewal option whose number the phone can't send to (a letter O for the zero).
        ServerTap.reply = Config.appMode + "#" + Config.pendingAction + "#Gia hạn 1 tháng|8O55|FB GH1#Liên hệ";
        ExpiryScreen screen = open();
        AppHarness.press(Keys.leftSoft); // one option: the soft key sends it
        AppHarness.waitFor(() -> screen.dialog instanceof ResendCommand);
        assertEquals("Lỗi gửi tin nhắn. Thử gửi lại?", Probe.dialogText());
        Command2 first = screen.dialog;
        AppHarness.press(Keys.fire); // Có: sends again, and fails again
        AppHarness.waitFor(() -> screen.dialog instanceof ResendCommand);
        // assertNotSame shows that the resend raised a new ResendCommand rather than leaving the
        // first one up.
        assertNotSame(first, screen.dialog);
        AppHarness.press(Keys.rightSoft);
        assertNull(screen.dialog);
        // The first right soft key cancels the dialog, and the second leaves the screen so it can
        // be opened afresh.
        AppHarness.press(Keys.rightSoft);

        ServerTap.reply = null;
        ServerTap.down = true;
        ExpiryScreen again = open();
        assertEquals("Lỗi kết nối mạng, kiểm tra hạn dùng thất bại. Bạn có muốn thử lại không", Probe.dialogText());
        ServerTap.down = false;
        // Có sets the countdown to timeoutMs, so the next update checks again at once.
        AppHarness.press(Keys.fire); // Có
        AppHarness.waitFor(() -> again.leftKey.items.size() == 3);
        assertTrue(text(again).startsWith("Bạn đã hết thời gian sử dụng từ ngày: "));
    }
}
