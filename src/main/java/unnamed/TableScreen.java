/*
 * Shows a scrollable table of up to 30 rows under a TextPanel legend. Row 0 holds the column
 * labels, and loaded rows follow it. The constructor derives column x positions from the title
 * font's digit width and starts a load. onResult parses rows separated by '#' into parallel
 * arrays, or on failure retries the next address in Config.siteUrls before offering a retry
 * dialog. onKey moves the selection with wrap-around and scrolling and opens the selected row's
 * link, and paint draws the visible rows, highlight bars and grid lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TableScreen extends BaseScreen implements Listener {
    /**
     * Row 0 is the label row, so the count starts at 1, and paint draws the table only once a
     * loaded row exists.
     */
    private int rowCount = 1;
    private int selectedRow = 0;
    private int firstVisibleRow = 0;
    /**
     * Set in onResult and 0 until a response has been parsed.
     */
    private int visibleRows = 0;
    private int rowPadding = 2;
    /**
     * Parallel per-row arrays. The capacity of 30 includes the label row and caps how many rows
     * onResult stores.
     */
    private String[] rowLinks = new String[30];
    private String[] rowTitles = new String[30];
    private String[] rowScoreA = new String[30];
    private String[] rowScoreB = new String[30];
    private String[] rowScoreC = new String[30];
    private String[] rowScoreD = new String[30];
    private String sourceUrl;
    private String screenTitle;
    private TextPanel headerText;
    /**
     * The initial values are overwritten in the constructor, which first stores widths here and
     * then turns them into the seven border positions of six columns.
     */
    private int[] columnX = { 0, 1, 2, 3, 4, 5, 6 };

    public TableScreen(ScreenManager manager, String sourceUrl, String screenTitle) {
        super(manager, screenTitle);
        // Item 0 of the right key is the command that handleCommand answers with goBack.
        rightKey.addItem(0, "Trở lại");
        this.screenTitle = screenTitle;
        this.sourceUrl = sourceUrl;
        // Widths are counted in digit widths: 2, title, 2, 7, 5 and 2. The title column gets what
        // remains of Config.screenWidth, minus 1.
        int digitWidth = Config.titleFont.stringWidth("0");
        this.columnX[0] = 0;
        this.columnX[1] = digitWidth << 1;
        this.columnX[3] = digitWidth << 1;
        this.columnX[4] = digitWidth * 7;
        this.columnX[5] = digitWidth * 5;
        this.columnX[6] = digitWidth << 1;
        this.columnX[2] = Config.screenWidth - (this.columnX[1] + this.columnX[3] + this.columnX[4] + this.columnX[5] + this.columnX[6]) - 1;
        // Turn column widths into column x positions
        for(int i = 1; i < 7; i++) {
            // With digit width 6 and screenWidth 176, the title width is 176 − 108 − 1 = 67. The
            // resulting x positions are 0, 12, 79, 91, 133, 163 and 175.
            this.columnX[i] = this.columnX[i - 1] + this.columnX[i];
        }
        this.rowLinks[0] = "";
        this.rowTitles[0] = "(1)";
        this.rowScoreA[0] = "(2)";
        this.rowScoreB[0] = "(3)";
        this.rowScoreC[0] = "(4)";
        this.rowScoreD[0] = "(5)";
        this.headerText = new TextPanel(1);
        this.headerText.setPosition(2, Config.topOffset);
        this.headerText.setLineAlign(2);
        this.headerText.setText("(0): STT (1): Tên đội (2): Số trận đấu (3): Thắng/ Hòa/ Thua (4): Hệ số ghi bàn (5): Điểm", false);
        this.addItem(this.headerText);
        // Rows appear only when onResult has parsed the response.
        this.connect(this.sourceUrl);
    }

    private void connect(String url) {
        Config.busy = true;
        // The URL is the current server's base plus the relative path. Request id 0 is the one
        // that onResult parses.
        new ResponseLoader().loadScreen(this, new StringBuffer().append(Config.siteUrls[Config.serverIndex]).append(url).toString(), 0, "Đang kết nối...", "Đóng", "Hủy");
    }

    /**
     * The base screen gets the key first. True means the key was used.
     */
    public final boolean onKey(int keyCode) {
        if(super.onKey(keyCode)) {
            return true;
        }
        if(keyCode == Keys.down) {
            if(this.selectedRow < this.rowCount - 1) {
                this.selectedRow++;
            } else {
                // Moving down from the last row wraps to row 0 and scrolls back to the top.
                this.selectedRow = 0;
                this.firstVisibleRow = 0;
            }
            // Keeps the selection inside the window: with visibleRows 5, moving from row 4 to row
            // 5 while the first visible row is 0 gives a first visible row of 1.
            if(this.selectedRow >= this.firstVisibleRow + this.visibleRows) {
                this.firstVisibleRow = this.selectedRow - this.visibleRows + 1;
            }
            // The title shows the selected row's name. Row 0 keeps the plain screen title.
            if(this.selectedRow > 0) {
                this.title = new StringBuffer().append(this.screenTitle).append(" - ").append(this.rowTitles[this.selectedRow]).toString();
            } else {
                this.title = this.screenTitle;
            }
            return true;
        }
        if(keyCode == Keys.up) {
            if(this.selectedRow > 0) {
                this.selectedRow--;
            } else {
                this.selectedRow = this.rowCount - 1;
                // Moving up from row 0 wraps to the last row, scrolled so that the last
                // visibleRows rows are shown. A table shorter than the screen stays at row 0.
                if(this.rowCount - this.visibleRows >= 0) {
                    this.firstVisibleRow = this.rowCount - this.visibleRows;
                }
            }
            if(this.selectedRow < this.firstVisibleRow) {
                this.firstVisibleRow = this.selectedRow;
            }
            if(this.selectedRow > 0) {
                this.title = new StringBuffer().append(this.screenTitle).append(" - ").append(this.rowTitles[this.selectedRow]).toString();
            } else {
                this.title = this.screenTitle;
            }
            return true;
        }
        if(keyCode == Keys.fire) {
            // Links under "/m/football/": a "table_" prefix opens another TableScreen, a "*"
            // prefix opens an ArticlePage with the star removed, and any other non-blank link
            // opens an ArticleScreen. Row 0's link is "", so fire does nothing there.
            if(this.rowLinks[this.selectedRow].startsWith("table_")) {
                String url = new StringBuffer().append("/m/football/").append(this.rowLinks[this.selectedRow]).toString();
                TableScreen tableScreen = new TableScreen(this.parent, url, this.rowTitles[this.selectedRow]);
                this.parent.addScreen(tableScreen);
                this.parent.setCurrent(tableScreen);
            } else if(this.rowLinks[this.selectedRow].startsWith("*")) {
                String url = new StringBuffer().append("/m/football/").append(this.rowLinks[this.selectedRow].substring(1)).toString();
                ArticlePage articlePage = new ArticlePage(this.parent, url, this.rowTitles[this.selectedRow], "");
                this.parent.addScreen(articlePage);
                this.parent.setCurrent(articlePage);
            } else if(!this.rowLinks[this.selectedRow].trim().equals("")) {
                String url = new StringBuffer().append("/m/football/").append(this.rowLinks[this.selectedRow]).toString();
                ArticleScreen articleScreen = new ArticleScreen(this.parent, url, -1, this.rowTitles[this.selectedRow], "", 2, false);
                this.parent.addScreen(articleScreen);
                this.parent.setCurrent(articleScreen);
            }
            return true;
        }
        return false;
    }

    public final void paint(Graphics graphics) {
        super.paint(graphics);
        if(this.rowCount > 1) {
            int top = Config.topOffset + this.headerText.itemHeight;
            Draw.fillRect(graphics, 0, top, Config.screenWidth, Config.screenHeight - this.headerText.itemHeight - Config.topOffset - Config.barHeight);
            // While row 0 is on screen, the label row stays highlighted as well as the selection
            // bar.
            if(this.firstVisibleRow == 0) {
                graphics.setColor(Config.highlightColors[Config.theme]);
                Draw.fillRect(graphics, 0, top, Config.screenWidth, Config.defaultFont.getLineHeight() + this.rowPadding);
            }
            graphics.setColor(Config.highlightColors[Config.theme]);
            // The bar's y is top + (selectedRow − firstVisibleRow) × (line height + rowPadding).
            Draw.fillRect(graphics, 0, top + (this.selectedRow - this.firstVisibleRow) * (Config.defaultFont.getLineHeight() + this.rowPadding), Config.screenWidth, Config.defaultFont.getLineHeight() + this.rowPadding);
            graphics.setColor(Config.lineColors[Config.theme]);
            // Draws up to visibleRows + 1 rows from the first visible one, never past rowCount.
            for(int row = this.firstVisibleRow; row < this.firstVisibleRow + this.visibleRows + 1 && row < this.rowCount; row++) {
                // Each row's text starts rowPadding below the previous separator, and top then
                // moves one line height lower, so the row pitch is line height + rowPadding.
                int rowY = top + this.rowPadding;
                if(row > 0) {
                    // The number column shows the row index, and the label row shows "(0)".
                    Config.menuFont.drawString(graphics, new StringBuffer().append(row).append("").toString(), this.columnX[0] + (this.columnX[1] - this.columnX[0]) / 2, rowY, Graphics.TOP | Graphics.HCENTER);
                } else {
                    Config.menuFont.drawString(graphics, "(0)", this.columnX[0] + (this.columnX[1] - this.columnX[0]) / 2, rowY, Graphics.TOP | Graphics.HCENTER);
                }
                // The name cell is clipped to its own column so long names are cut at the borders.
                // The clip is then reset to the table area for the score cells.
                Draw.clipRect(graphics, this.columnX[1], rowY, this.columnX[2] - this.columnX[1], Config.titleFont.getLineHeight());
                Config.titleFont.drawString(graphics, this.rowTitles[row], this.columnX[1] + (this.columnX[2] - this.columnX[1]) / 2, rowY, Graphics.TOP | Graphics.HCENTER);
                Draw.setClip(graphics, 0, Config.topOffset + this.headerText.itemHeight, Config.screenWidth, Config.screenHeight - this.headerText.itemHeight - Config.topOffset - Config.barHeight);
                Config.titleFont.drawString(graphics, this.rowScoreA[row], this.columnX[2] + (this.columnX[3] - this.columnX[2]) / 2, rowY, Graphics.TOP | Graphics.HCENTER);
                Config.titleFont.drawString(graphics, this.rowScoreB[row], this.columnX[3] + (this.columnX[4] - this.columnX[3]) / 2, rowY, Graphics.TOP | Graphics.HCENTER);
                Config.titleFont.drawString(graphics, this.rowScoreC[row], this.columnX[4] + (this.columnX[5] - this.columnX[4]) / 2, rowY, Graphics.TOP | Graphics.HCENTER);
                Config.titleFont.drawString(graphics, this.rowScoreD[row], this.columnX[5] + (this.columnX[6] - this.columnX[5]) / 2, rowY, Graphics.TOP | Graphics.HCENTER);
                top = rowY + Config.defaultFont.getLineHeight();
                Draw.drawLine(graphics, 0, top, Config.screenWidth, top);
            }
            // One vertical line at each of the seven column borders, from the table top to just
            // above the bottom bar.
            for(int i = 0; i < 7; i++) {
                Draw.drawLine(graphics, this.columnX[i], Config.topOffset + this.headerText.itemHeight, this.columnX[i], Config.screenHeight - Config.barHeight - 1);
            }
        }
    }

    public final void layout() {
    }

    public final void handleCommand(int command) {
        if(command == 0) {
            this.parent.goBack();
        }
    }

    public final void onChoice(String first, String second) {
    }

    /**
     * Status -4 is a finished load. Request 0 carries the response text to parse.
     */
    public final void onResult(int status, int requestId, Object data) {
        // The connecting dialog opened by connect is closed before the result is handled.
        Config.busy = false;
        this.clearDialog();
        if(status == -4) {
            switch(requestId) {
            case 0:
                String response;
                // Skip everything before the first '#'
                for(response = (String)data; response.charAt(0) != '#'; response = response.substring(1)) {
                }
                // The response after the first '#' is split into rows of the form
                // link|title|a|b|c|d. Empty rows are skipped, and rows are appended after any
                // already loaded, while the row arrays have room.
                String[] rows = Draw.split(response, "#", 301);
                for(int i = 0; i < rows.length; i++) {
                    // Rows that are empty, and any rows beyond the 30-row capacity, are skipped
                    // without error.
                    if(rows[i] != null && !rows[i].equals("") && this.rowCount < this.rowLinks.length) {
                        String[] cells = Draw.split(rows[i], "|", 6);
                        this.rowLinks[this.rowCount] = cells[0];
                        this.rowTitles[this.rowCount] = cells[1];
                        this.rowScoreA[this.rowCount] = cells[2];
                        this.rowScoreB[this.rowCount] = cells[3];
                        this.rowScoreC[this.rowCount] = cells[4];
                        this.rowScoreD[this.rowCount] = cells[5];
                        this.rowCount++;
                    }
                }
                // With a table area of 160 px and a title line of 14 + 2 padding, 10 rows fit.
                this.visibleRows = (Config.screenHeight - this.headerText.itemHeight - Config.topOffset - Config.barHeight) / (Config.titleFont.getLineHeight() + this.rowPadding);
                break;
            default:
                break;
            }
        } else if(Config.retryCount < Config.siteUrls.length - 1) {
            // Retry with the next server address
            Config.retryCount++;
            Config.serverIndex = (Config.serverIndex + 1) % Config.siteUrls.length;
            this.connect(this.sourceUrl);
        } else {
            // Once every server has failed, both counters reset. The retry dialog appears only
            // for request 0.
            Config.retryCount = 0;
            Config.serverIndex = 0;
            if(requestId == 0) {
                this.dialog = new ConfirmDialog(this, "Lỗi kết nối mạng, bạn có muốn thử lại không?", "Có", "Không");
            }
        }
        Config.busy = false;
    }

    /**
     * Package-level access to the load path, so code outside this class can read it or start a new
     * load through the private connect.
     */
    static String getSourceUrl(TableScreen tableScreen) {
        return tableScreen.sourceUrl;
    }

    static void connectFrom(TableScreen tableScreen, String url) {
        tableScreen.connect(url);
    }
}
