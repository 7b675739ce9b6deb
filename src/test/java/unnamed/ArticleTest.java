/*
 * Drives ArticleScreen through the emulated keypad in one MIDlet that AppHarness brings to
 * HomeMenu once for the whole class. Each test opens Liên kết with LinksPageTest.open, picks an
 * entry and waits with LinksPageTest.idle until loading ends. Tests read ServerTap.urls and
 * ServerTap.last for the addresses asked for. They set ServerTap.reply to change what the next
 * load gets and ServerTap.down to make loads fail. Private fields of TextPanel and ArticleScreen
 * are read through Probe.field.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** ArticleScreen, opened from the Liên kết list. */
public class ArticleTest {
    /**
     * Runs once per class, so every test shares one running app and must leave it where the next
     * test expects to start.
     */
    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.startAtHome();
        ServerTap.start();
    }

    @After
    public void backHome() {
        // Both are reset before going home so that a test which stops midway with down or reply
        // set does not make the next test's loads fail or show other content.
        ServerTap.down = false;
        ServerTap.reply = null;
        AppHarness.home();
    }

    private static TextPanel panel(ArticleScreen screen) {
        // The article's text panel is taken to be the screen's first item; the cast fails if
        // another item comes first.
        return (TextPanel) screen.items.elementAt(0);
    }

    /** True when the article's picture is in the text panel. */
    private static boolean hasImage(ArticleScreen screen) {
        // The try block lets this serve as a waitFor condition, which cannot throw checked
        // exceptions; a reflection failure surfaces as an assertion error instead.
        try {
            Vector<?> chunks = (Vector<?>) Probe.field(panel(screen), TextPanel.class, "chunks");
            return Arrays.stream(chunks.toArray()).anyMatch(chunk -> chunk instanceof ImageChunk);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(ArticleScreen screen, String name) throws Exception {
        return Probe.field(screen, ArticleScreen.class, name);
    }

    /** The "i/N" of the list under the bottom bar. */
    private static String entry(ArticleScreen screen) throws Exception {
        // pageIndex counts from zero, so index 0 with a total of 2 reads "1/2".
        return ((Integer) field(screen, "pageIndex") + 1) + "/" + field(screen, "pageTotal");
    }

    /** The scroll position label beside the soft key, as paint draws it. */
    private static String scrollLabel(ArticleScreen screen) throws Exception {
        TextPanel panel = panel(screen);
        // scrollOffset divided by scrollStep counts whole turns: offset 0 is screen 1, offset 2 ×
        // step is screen 3. pageLabel already holds the total as a string.
        return (panel.scrollOffset / panel.scrollStep + 1) + "/" + field(screen, "pageLabel");
    }

    /** Opens the first article of Liên kết (marked '@', with an image). */
    private static ArticleScreen openArticle() throws Exception {
        LinksPageTest.open();
        // Fire opens the selected entry, which is the first one, since the list has just been
        // opened.
        AppHarness.press(Keys.fire);
        ArticleScreen screen = (ArticleScreen) AppHarness.current();
        LinksPageTest.idle(screen);
        return screen;
    }

    @Test
    public void articleShowsTextAndImageScrollsHidesBarsAndPagesThroughTheList() throws Exception {
        ArticleScreen screen = openArticle();
        // The text is requested before the picture, so last() moves from the text file to the
        // image once hasImage holds.
        assertEquals("http://site-one.example/m/LIENKET/art1.txt", ServerTap.last());
        assertEquals("Giới thiệu Your-FB", screen.title);
        assertEquals("1/2", entry(screen));
        AppHarness.waitFor(() -> hasImage(screen));
        assertEquals("http://site-one.example/m/LIENKET/img1.png", ServerTap.last());
        assertEquals("1/1", scrollLabel(screen)); // text and picture fit on one screen
        String text = (String) Probe.field(panel(screen), TextPanel.class, "text");
        assertTrue(text.contains("Your-FB mang tin bóng đá") && text.contains("Cập nhật kết quả"));

        AppHarness.press(Keys.leftSoft); // Full
        // With the bars hidden, their two heights add to zero; the second press restores one line
        // height for each.
        assertEquals(0, Config.barHeight + Config.topOffset);
        AppHarness.press(Keys.leftSoft);
        assertEquals(2 * Config.defaultFont.getLineHeight(), Config.barHeight + Config.topOffset);

        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= 100; i++) {
            lines.append("Dòng ").append(i).append('\n');
        }
        // Set before the right key so that the next article's load gets these 100 lines. It is
        // cleared once that load ends so that later loads get the usual content.
        ServerTap.reply = lines.toString(); // a long article, many screens of text
        AppHarness.press(Keys.right);
        LinksPageTest.idle(screen);
        ServerTap.reply = null;
        assertEquals("Cách dùng bảng xếp hạng", screen.title);
        assertEquals("2/2", entry(screen));
        TextPanel panel = panel(screen);
        int line = Config.defaultFont.getLineHeight();
        // Integer division drops a partial line. For example, a 200-pixel panel with 16-pixel
        // lines gives 12 lines, less one, so 11 × 16 = 176 per press.
        assertEquals((panel.itemHeight / line - 1) * line, panel.scrollStep); // a press turns a screen less a line
        String pages = (String) field(screen, "pageLabel");
        // More than five screens, so the held key below can reach five steps before the text ends.
        assertTrue(Integer.parseInt(pages) > 5);
        assertEquals("1/" + pages, scrollLabel(screen));
        AppHarness.press(Keys.down);
        assertEquals("2/" + pages, scrollLabel(screen));
        // keyPressed is called without a release, so the canvas sees a held key. waitFor polls
        // until five steps have gone by.
        Config.displayHolder.keyPressed(Keys.down); // held: the key repeats
        AppHarness.waitFor(() -> panel.scrollOffset >= 5 * panel.scrollStep);
        Config.displayHolder.keyReleased(Keys.down);
        int stopped = panel.scrollOffset;
        Thread.sleep(300);
        // An offset that stays the same for 300 ms after the release shows that repeating stops
        // with the key.
        assertEquals(stopped, panel.scrollOffset);

        AppHarness.press(Keys.left);
        LinksPageTest.idle(screen);
        assertEquals("Giới thiệu Your-FB", screen.title);
        // Left returns to the previous entry in the list, and its article is loaded again.
        assertEquals("1/2", entry(screen));
        AppHarness.waitFor(() -> hasImage(screen)); // the image is loaded again in place
    }

    @Test
    public void inLandscapeTheArticlePictureIsTurnedAsTheScreenIs() throws Exception {
        // The screen is turned before the list is opened, so the arrow keys act on rotated
        // directions from here on.
        AppHarness.engine.rotateScreen(); // as Cài đặt does, on the home menu
        try {
            AppHarness.press(Keys.leftSoft);
            AppHarness.press(Keys.left); // turned: down, to Liên kết
            AppHarness.press(Keys.fire);
            LinksPageTest.idle(AppHarness.current());
            AppHarness.press(Keys.fire);
            ArticleScreen screen = (ArticleScreen) AppHarness.current();
            AppHarness.waitFor(() -> hasImage(screen));
            Vector<?> chunks = (Vector<?>) Probe.field(panel(screen), TextPanel.class, "chunks");
            // The first ImageChunk in the panel is the article's picture.
            ImageChunk picture = (ImageChunk) chunks.stream().filter(c -> c instanceof ImageChunk).findFirst().get();
            assertEquals(asList(30, 40), asList(picture.image.getWidth(), picture.image.getHeight())); // 40 x 30, turned
            TextPanel panel = panel(screen);
            int height = panel.contentHeight;
            panel.addImage(picture.image);
            // A second copy of the same image adds 30, which is its stored width rather than its
            // stored height of 40, so the height counted matches the turned drawing.
            assertEquals(height + 30, panel.contentHeight); // counted as tall as it is drawn
        } finally {
            // Done in finally, so a failed assertion still leaves the screen upright and the app
            // at HomeMenu for the other tests.
            AppHarness.engine.rotateScreen(); // turned back with the list, never painted headless, open
            AppHarness.home();
        }
    }

    @Test
    public void entryCountIsThatOfTheListShown() throws Exception {
        ArticlePage page = LinksPageTest.open();
        // Page 2 is loaded and then left before the article is opened. The count must therefore
        // follow page 1, the list shown, and not the list loaded last.
        AppHarness.press(Keys.right);
        LinksPageTest.idle(page);
        AppHarness.press(Keys.left);
        AppHarness.press(Keys.fire);
        assertEquals("1/2", entry((ArticleScreen) AppHarness.current()));
    }

    @Test
    public void markedArticleRefreshesEvery90SecondsWithItsImage() throws Exception {
        ArticleScreen screen = openArticle();
        AppHarness.waitFor(() -> hasImage(screen));
        int asked = ServerTap.urls.size();
        // Each poll of waitFor adds another 90 s through update, until a new request is recorded.
        AppHarness.waitFor(() -> {
            screen.update(90000); // the frame loop's call, as 90 s of frames add up
            return ServerTap.urls.size() > asked;
        });
        LinksPageTest.idle(screen);
        assertNull(screen.dialog);
        // The first address asked after the refresh is the article text, and no dialog came up.
        assertEquals("http://site-one.example/m/LIENKET/art1.txt", ServerTap.urls.get(asked));
        AppHarness.waitFor(() -> hasImage(screen));
    }

    @Test
    public void failedLoadTriesTheOtherServerThenOffersToRetry() throws Exception {
        LinksPageTest.open();
        // With down set, the test expects the same path to be tried on the second host before the
        // retry question.
        ServerTap.down = true;
        AppHarness.press(Keys.fire);
        ArticleScreen screen = (ArticleScreen) AppHarness.current();
        AppHarness.waitFor(() -> screen.dialog instanceof ShowOptionsCommand);
        assertEquals("Lỗi kết nối mạng, bạn có muốn thử lại không?", Probe.dialogText());
        int n = ServerTap.urls.size();
        assertEquals(asList("http://site-one.example/m/LIENKET/art1.txt", "http://site-two.example/m/LIENKET/art1.txt"),
            ServerTap.urls.subList(n - 2, n));
        ServerTap.down = false;
        // Có loads again, now with the tap back up, so the usual article text arrives.
        AppHarness.press(Keys.fire); // Có
        LinksPageTest.idle(screen);
        assertTrue(((String) Probe.field(panel(screen), TextPanel.class, "text")).contains("Your-FB mang tin"));
    }
}
