/*
 * Drives ArticlePage (the Liên kết list) and its Gửi tặng box through the keypad, in one app
 * brought to HomeMenu once per class. The helpers open, idle, titles and type are package-level,
 * and ArticleTest reuses open and idle. Each test sets ServerTap.reply to change the next list
 * served or ServerTap.down to make loads fail; @After undoes both and returns home.
 * ServerTap.urls, last and printed show the addresses asked for and the SMS sent.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Liên kết (ArticlePage) and Gửi tặng. */
public class LinksPageTest {
    /**
     * Titles of the first list page in order. Entry 2 is the "(sms)" entry and entry 3 opens a new
     * page, as the tests below reach them with two and three down presses.
     */
    private static final List<String> PAGE1 = asList("Giới thiệu Your-FB", "Cách dùng bảng xếp hạng",
        "Gửi tặng bạn bè", "Xem thêm liên kết");
    private static final List<String> PAGE2 = asList("Hướng dẫn sử dụng", "Gửi tặng gói 2");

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

    /** Opens Liên kết and waits until its load has ended. */
    static ArticlePage open() throws Exception {
        // Option 1 of the settings menu opens Liên kết.
        SettingsTest.option(1);
        ArticlePage page = (ArticlePage) AppHarness.current();
        idle(page);
        return page;
    }

    static void idle(BaseScreen screen) throws Exception {
        // LoaderBase shows the progress box only for requests without a dialog, so the box alone
        // does not show that loading is over. All three signs must be clear before the test goes
        // on.
        AppHarness.waitFor(() -> !Config.busy && !Probe.loading() && !screen.progress.visible);
    }

    static List<String> titles(ArticlePage page) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < page.content.getCount(); i++) {
            // Column 1 of each row is the title.
            titles.add(page.content.getItemField(i, 1));
        }
        return titles;
    }

    /** Fills the focused box as the phone's text form does: a key opens the form, OK returns the text. */
    static void type(String text) throws Exception {
        // 48 is the MIDP key code for 0; any digit key opens the phone's text form.
        AppHarness.press(48); // a digit key
        Display display = Display.getDisplay(AppHarness.engine.midlet);
        AppHarness.waitFor(() -> display.getCurrent() instanceof PhoneNumberForm);
        PhoneNumberForm form = (PhoneNumberForm) display.getCurrent();
        ((TextField) form.get(0)).setString(text);
        // The form's private OK command is fed to commandAction as a press of OK would be; waitFor
        // then holds until the canvas is shown again.
        form.commandAction((Command) Probe.field(form, PhoneNumberForm.class, "okCommand"), form);
        AppHarness.waitFor(() -> display.getCurrent() == Config.displayHolder);
    }

    @Test
    public void listOpensPagesArticlesAndSmsAndPagesThroughItsHistory() throws Exception {
        ArticlePage page = open();
        assertEquals("http://site-one.example/m/LIENKET/LIENKET.gz", ServerTap.last());
        assertEquals(PAGE1, titles(page));
        // A plain entry opens its article at once; idle waits for it before the right soft key
        // goes back.
        AppHarness.press(Keys.fire); // a plain entry: its article
        assertEquals("Giới thiệu Your-FB", ((ArticleScreen) AppHarness.current()).title);
        idle(AppHarness.current());
        AppHarness.press(Keys.rightSoft);
        AppHarness.press(Keys.down);
        AppHarness.press(Keys.down);
        AppHarness.press(Keys.fire); // "(sms)": sends it
        AppHarness.waitFor(() -> page.dialog instanceof SendSuccessDialog);
        // The first press opens the "(sms)" entry, and the SMS body holds only the entry's own
        // text with no number appended.
        assertTrue(ServerTap.printed().contains("SMS to 8055: FB TANG\n"));
        AppHarness.press(Keys.fire);
        AppHarness.press(Keys.down);
        // The entry marked "*" opens a new ArticlePage, pushed above the list, with the second
        // page.
        AppHarness.press(Keys.fire); // "*": a new page
        ArticlePage inner = (ArticlePage) AppHarness.current();
        idle(inner);
        assertEquals(PAGE2, titles(inner));
        AppHarness.press(Keys.rightSoft);

        // Counted here so the end of the test can show that only one load was made from this
        // point.
        int asked = ServerTap.urls.size();
        AppHarness.press(Keys.right);
        idle(page);
        assertEquals(PAGE2, titles(page));
        // Page 2 has a search link, so the left key reads Tìm kiếm.
        assertEquals("Tìm kiếm", page.leftKey.getItemLabel(0));
        AppHarness.press(Keys.left);
        assertEquals(PAGE1, titles(page));
        AppHarness.press(Keys.right);
        assertEquals(PAGE2, titles(page));
        // Left and right after the first visit come from the list's history, so only the first
        // right made a request.
        assertEquals(asked + 1, ServerTap.urls.size()); // the pages came back from the history
    }

    @Test
    public void searchShowsTheResultPageOrNotFound() throws Exception {
        ArticlePage page = open();
        AppHarness.press(Keys.right); // the second page has the search link
        idle(page);
        AppHarness.press(Keys.leftSoft);
        assertEquals("Tìm", page.rightKey.getItemLabel(0));
        type("bóng đá");
        AppHarness.press(Keys.rightSoft);
        idle(page);
        // The query is percent-encoded as UTF-8, with the space as %20.
        assertEquals("http://site-one.example/m/LIENKET/search.txt?q=b%C3%B3ng%20%C4%91%C3%A1", ServerTap.last());
        // Only the first entry matches, since "bóng" is found in its details and not in the other
        // titles.
        assertEquals(asList("Giới thiệu Your-FB"), titles(page)); // "bóng" in its details
        AppHarness.press(Keys.leftSoft);
        type("xyz");
        AppHarness.press(Keys.rightSoft);
        idle(page);
        assertTrue(page.dialog instanceof NotFoundDialog);
        assertEquals("Không tìm thấy!", Probe.dialogText());
    }

    @Test
    public void searchAfterANotFoundSearchSendsOnlyTheNewWord() throws Exception {
        ArticlePage page = open();
        AppHarness.press(Keys.right);
        idle(page);
        AppHarness.press(Keys.leftSoft);
        type("xyz");
        AppHarness.press(Keys.rightSoft);
        idle(page);
        AppHarness.press(Keys.fire); // OK on "Không tìm thấy!"
        AppHarness.press(Keys.leftSoft);
        type("tang");
        AppHarness.press(Keys.rightSoft);
        idle(page);
        // The query holds only "tang", with no trace of the earlier "xyz" that found nothing.
        assertEquals("http://site-one.example/m/LIENKET/search.txt?q=tang", ServerTap.last());
        assertEquals(asList("Gửi tặng bạn bè", "Gửi tặng gói 2"), titles(page));
    }

    @Test
    public void giftSendsTheAppToTheNumberTypedOrSaysSendingFailed() throws Exception {
        ArticlePage page = open();
        AppHarness.press(Keys.down);
        AppHarness.press(Keys.down); // the "(sms)" entry
        AppHarness.press(Keys.leftSoft); // Gửi tặng
        assertEquals("Gửi", page.rightKey.getItemLabel(0));
        type("0912345678");
        AppHarness.press(Keys.rightSoft);
        AppHarness.waitFor(() -> page.dialog instanceof SendSuccessDialog);
        assertEquals("Gửi tin nhắn thành công!", Probe.dialogText());
        // The typed number is appended to the entry's SMS body.
        assertTrue(ServerTap.printed().contains("SMS to 8055: FB TANG 0912345678\n"));
        AppHarness.press(Keys.fire);
        AppHarness.press(Keys.leftSoft); // Gửi tặng
        AppHarness.press(Keys.leftSoft); // Hủy closes the box
        assertEquals("Gửi tặng", page.leftKey.getItemLabel(0));
        // One item left on the page shows that Hủy removed the input box.
        assertEquals(1, page.items.size());

        AppHarness.home();
        // The list's single entry has an SMS number with a letter O, which the send fails on.
        ServerTap.reply = "#8O55(sms)FB TANG|Gửi tặng bạn bè|||#|"; // a number the phone can't send to
        ArticlePage bad = open();
        AppHarness.press(Keys.leftSoft);
        type("0912345678");
        AppHarness.press(Keys.rightSoft);
        AppHarness.waitFor(() -> bad.dialog instanceof SendFailedDialog);
        assertEquals("Gửi tin nhắn thất bại!", Probe.dialogText());
    }

    @Test
    public void giftRejectsANumberNotOfTenOrElevenCharactersFromZero() throws Exception {
        ArticlePage page = open();
        AppHarness.press(Keys.down);
        AppHarness.press(Keys.down);
        AppHarness.press(Keys.leftSoft);
        // One number is a digit short, and the other has ten digits but does not start with 0;
        // both must raise InvalidNumberDialog.
        for (String number : asList("091234567", "9123456789")) {
            type(number);
            AppHarness.press(Keys.rightSoft);
            assertTrue(number, page.dialog instanceof InvalidNumberDialog);
            assertEquals("Nhập lỗi số điện thoại!", Probe.dialogText());
            AppHarness.press(Keys.fire);
        }
    }

    private static boolean hasPicture(ArticlePage page, int item) {
        try {
            // A ListItem whose icon is set has its picture loaded. The try block lets this serve
            // as a waitFor condition.
            return ((ListItem) ((Vector<?>) Probe.field(page.content, ScrollList.class, "items")).elementAt(item)).icon != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aNewsListLoadsThePicturesOfEveryPage() throws Exception {
        // A news page whose one entry has a picture path and whose last field names the next page.
        ServerTap.reply = "#news_1.txt|A||||/m/LIENKET/img1.png#|news_vn.txt"; // page 1, its picture first
        // Built and pushed by hand, rather than through a menu, so it can start from a news path.
        ArticlePage page = new ArticlePage(AppHarness.engine, "/m/football/news_1.txt", "Tin", "");
        AppHarness.engine.addScreen(page);
        AppHarness.engine.setCurrent(page);
        idle(page);
        ServerTap.reply = null;
        AppHarness.waitFor(() -> hasPicture(page, 0));
        AppHarness.press(Keys.right);
        idle(page);
        assertEquals("Hà Nội thắng đậm ngày khai mạc", page.content.getItemField(0, 1));
        // The second page's picture loads too, not just the first page's.
        AppHarness.waitFor(() -> hasPicture(page, 0));
    }

    @Test
    public void markedEntriesReloadThePageEvery90Seconds() throws Exception {
        ArticlePage page = open();
        int asked = ServerTap.urls.size();
        // A single call carrying 90 s is enough to start the reload.
        page.update(90000); // the frame loop's call, as 90 s of frames add up
        idle(page);
        assertNull(page.dialog);
        // The reload asks for the list file again, with no dialog.
        assertEquals(asList("http://site-one.example/m/LIENKET/LIENKET.gz"), ServerTap.urls.subList(asked, asked + 1));
        assertEquals(PAGE1, titles(page));
        AppHarness.press(Keys.right);
        idle(page);
        // Page 2 still opens after the reload.
        assertEquals(PAGE2, titles(page));
    }

    @Test
    public void failedLoadTriesTheOtherServerThenAsksToRetry() throws Exception {
        ServerTap.down = true;
        ArticlePage page = open();
        // open returns here on the RetryDialog, since idle does not wait for a dialog to close.
        assertTrue(page.dialog instanceof RetryDialog);
        assertEquals("Lỗi kết nối mạng hoặc không có dữ liệu, bạn có muốn thử lại không?", Probe.dialogText());
        int n = ServerTap.urls.size();
        // Both hosts are tried with the same path before the question is asked.
        assertEquals(asList("http://site-one.example/m/LIENKET/LIENKET.gz", "http://site-two.example/m/LIENKET/LIENKET.gz"),
            ServerTap.urls.subList(n - 2, n));
        ServerTap.down = false;
        AppHarness.press(Keys.fire); // Có
        idle(page);
        assertEquals(PAGE1, titles(page));
    }

    @Test
    public void noAfterAFailedFirstLoadNumbersThePagesFromOne() throws Exception {
        ServerTap.down = true;
        ArticlePage page = open();
        AppHarness.press(Keys.rightSoft); // Không
        ServerTap.down = false;
        AppHarness.press(Keys.right);
        idle(page);
        assertEquals(PAGE1, titles(page));
        // Declining the failed first load leaves no page counted, so the right key's load becomes
        // page 1 at index 0.
        assertEquals(0, Probe.field(page, ArticlePage.class, "historyIndex")); // "Trang 1"
    }

    @Test
    public void noAfterAFailedSearchOrNextPageKeepsThePageNumber() throws Exception {
        // A first page with one entry "A" and a search link, so that a search can fail on page 1.
        ServerTap.reply = "#art1.txt|A|||#search.txt?q=|LIENKET2.txt"; // a first page with a search link
        ArticlePage page = open();
        ServerTap.reply = null;
        ServerTap.down = true;
        AppHarness.press(Keys.leftSoft);
        type("xyz");
        AppHarness.press(Keys.rightSoft);
        AppHarness.waitFor(() -> page.dialog instanceof RetryDialog);
        // Cancelling a failed search or a failed next page keeps the page index on the page shown.
        AppHarness.press(Keys.rightSoft); // Không: the search ends
        AppHarness.press(Keys.right);
        AppHarness.waitFor(() -> page.dialog instanceof RetryDialog);
        AppHarness.press(Keys.rightSoft); // Không
        ServerTap.down = false;
        AppHarness.press(Keys.right);
        idle(page);
        assertEquals(PAGE2, titles(page));
        // After both failures were declined, the next page loaded is still numbered 2.
        assertEquals(1, Probe.field(page, ArticlePage.class, "historyIndex")); // "Trang 2"
        AppHarness.press(Keys.left);
        // Left returns the first page, with its single entry "A", from the history.
        assertEquals(asList("A"), titles(page));
    }
}
