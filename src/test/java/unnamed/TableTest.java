/*
 * Tests TableScreen on screens the test opens itself, because the ended use period keeps the menu
 * entry closed. show builds a table for a path, makes it current and waits until it is idle. Key
 * presses then move the row selection, which shows in the title after a dash, and fire opens
 * whatever the row points to. The @After method clears any canned proxy reply and returns home.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TableScreen. The menu keeps it closed while the use period has ended, so the test
 * opens the table screen itself, as HomeMenu.onChoice does.
 */
public class TableTest {
    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.startAtHome();
        ServerTap.start();
    }

    @After
    public void backHome() {
        ServerTap.reply = null;
        AppHarness.home();
    }

    private static TableScreen show(String path, String title) throws Exception {
        TableScreen table = new TableScreen(AppHarness.engine, path, title);
        AppHarness.engine.addScreen(table);
        AppHarness.engine.setCurrent(table);
        LinksPageTest.idle(table);
        return table;
    }

    @Test
    public void rowsMoveWithWrapAndOpenANestedTableAPageOrAnArticle() throws Exception {
        TableScreen table = show("/m/football/table_epl.txt", "Bảng xếp hạng");
        // Down from the legend row selects the first team; up from the legend wraps to the last
        // row.
        AppHarness.press(Keys.down);
        assertEquals("Bảng xếp hạng - Phượng Hoàng", table.title);
        AppHarness.press(Keys.up);
        assertEquals("Bảng xếp hạng", table.title); // the legend row
        AppHarness.press(Keys.up);
        assertEquals("Bảng xếp hạng - Đại Bàng", table.title);
        AppHarness.press(Keys.down);
        assertEquals("Bảng xếp hạng", table.title);

        AppHarness.press(Keys.down);
        // Fire on the first row opens an article named after the team.
        AppHarness.press(Keys.fire);
        assertTrue(AppHarness.current() instanceof ArticleScreen);
        assertEquals("Phượng Hoàng", AppHarness.current().title);
        LinksPageTest.idle(AppHarness.current());
        // From the article, the right soft key, a down and fire lead to an ArticlePage for Sao
        // Biển.
        AppHarness.press(Keys.rightSoft);
        AppHarness.press(Keys.down);
        AppHarness.press(Keys.fire);
        ArticlePage page = (ArticlePage) AppHarness.current();
        LinksPageTest.idle(page);
        assertEquals("Sao Biển", page.title);
        assertEquals("Phượng Hoàng - Sao Biển", page.content.getItemField(0, 1));
        // The same steps on the page open a nested table.
        AppHarness.press(Keys.rightSoft);
        AppHarness.press(Keys.down);
        AppHarness.press(Keys.fire);
        TableScreen nested = (TableScreen) AppHarness.current();
        LinksPageTest.idle(nested);
        AppHarness.press(Keys.down);
        assertEquals("Rồng Vàng - Sân nhà", nested.title);
    }

    @Test
    public void upFromTheTopOfAShortTableSelectsItsLastRowAndKeepsItDrawn() throws Exception {
        TableScreen table = show("/m/football/table_epl_3.txt", "Rồng Vàng");
        // Up from the legend row of a short table wraps to its last row; the paint checks that
        // drawing with that selection does not throw.
        AppHarness.press(Keys.up);
        assertEquals("Rồng Vàng - Sân khách", table.title);
        table.paint(Image.createImage(Config.screenWidth, Config.screenHeight).getGraphics());
    }

    @Test
    public void aTableOfMoreRowsThanItHoldsShowsTheFirst29() throws Exception {
        StringBuilder rows = new StringBuilder();
        // Thirty-one rows in the '#|' row format, six fields each.
        for (int i = 1; i <= 31; i++) {
            rows.append("#|Đội ").append(i).append("|1|1/0/0|+1|3");
        }
        // The proxy answers with these rows instead of forwarding the request.
        ServerTap.reply = rows.toString();
        TableScreen table = show("/m/football/table_all.txt", "Bảng");
        assertNull(table.dialog);
        // Up from the legend wraps to the last row kept, Đội 29, so rows 30 and 31 are dropped,
        // and no dialog reports it.
        AppHarness.press(Keys.up);
        assertEquals("Bảng - Đội 29", table.title);
    }
}
