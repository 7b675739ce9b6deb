package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Trang danh sách nội dung tải từ máy chủ hoặc tài nguyên, có phân trang, tìm kiếm, tải ảnh và gửi SMS soạn sẵn.
public final class ArticlePage extends BaseScreen implements Callback, Listener {
    private int delayTimer = -1;                                     // Bộ đếm thời gian trễ để tải ảnh lần lượt.
    private int refreshTimer = 0;                                    // Bộ đếm thời gian tự động làm mới trang khi phát hiện thẻ "@".
    private int nextEntryIndex = 0;                                  // Chỉ số item cần tải ảnh tiếp theo.
    private int historyIndex = 0;                                    // Chỉ số trạng thái hiện tại trong lịch sử trang.
    private boolean searchMode = false;                              // Cờ cho biết đang tải kết quả tìm kiếm.
    private MenuItem inputForm = null;                                 // Ô nhập số điện thoại hoặc từ khóa tìm kiếm.
    private Vector history;                                          // Nội dung các trang đã tải.
    private String pageUrl, startUrl, searchUrl, savedSearchUrl;     // Các đường dẫn tương ứng.
    public  String baseUrl;                                          // Thư mục chứa trang đầu tiên.
    private ResponseLoader loader;                                   // Bộ kết nối tải dữ liệu trang.
    public  ScrollList content;                                      // Danh sách cuộn nội dung được tải.
    public  String markers = "|";                                    // Chuỗi các thẻ đặc biệt "@".
    private boolean hasMarkers = false;                              // Cờ cho biết bài viết có cơ chế tải lại.
    private String[] pageEntries = new String[101];                  // Các mục của trang.

    /**
     * Tạo trang và bắt đầu tải nội dung từ url, hoặc hiển thị ngay nội dung có sẵn.
     */
    public ArticlePage(
            ScreenManager parent, String url, String title, String entry) {
        super(parent, title);
        rightKey.addItem(0, "Trở lại");
        content = new MenuItemAction(this, 1);
        layout();
        addItem(content);
        selectItemsOfKind(1);

        // Ngoài trang tin tức, danh sách không tải ảnh cho các mục.
        if (url.indexOf("news_") < 0) {
            content.alignment = Graphics.HCENTER;
        }

        startUrl = url;
        pageUrl = startUrl;
        // Keeps everything up to and including the last '/', so "/x/news_1.txt" gives "/x/". A url
        // with no '/' gives "". Search and next-page links are resolved against this value.
        baseUrl = pageUrl.substring(0, pageUrl.lastIndexOf('/') + 1);
        history = new Vector();

        // With no url, the entry itself is parsed as page content, but only when it starts with
        // '#'. Otherwise the list stays empty.
        if (pageUrl.equals("") && entry.startsWith("#")) {
            onResult(-4, 0, entry);
        } else if (!pageUrl.equals("")) {
            loadUrl(pageUrl, true);
        }
    }

    /**
     * Đặt khung danh sách nội dung nằm giữa thanh tiêu đề và thanh dưới.
     */
    public final void layout() {
        content.x = 0;
        content.y = Config.topOffset;
        content.width = Config.screenWidth;
        content.itemHeight = Config.screenHeight - Config.topOffset - Config.barHeight;
    }

    /**
     * Tải nội dung trang từ máy chủ hoặc từ tài nguyên trong ứng dụng.
     */
    private void loadUrl(String url, boolean showButtons) {
        Config.busy = true;
        int requestId = 0;
        // Request 2 marks the first load of the start page. For resource pages the request id is
        // passed straight back, so that content goes through case 2, which starts the history with
        // it.
        if (url.equals(startUrl) && history.size() <= 0) {
            requestId = 2; // Lần tải đầu tiên của trang gốc.
        }
        if (url.startsWith("http://")) {
            loader = new ResponseLoader();
            loader.loadScreen(this, url, requestId, "Đang kết nối...",
                    showButtons ? "Đóng" : "", showButtons ? "Hủy" : "");
        } else if (url.startsWith("/")) {
            loader = new ResponseLoader();
            loader.loadScreen(this, Config.siteUrls[Config.serverIndex] + url, requestId, "Đang kết nối...",
                    showButtons ? "Đóng" : "", showButtons ? "Hủy" : "");
        } else {
            try {
                onResult(-4, requestId, new ResourceReader().load("/data/" + url));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Phân tích nội dung trang: liên kết tìm kiếm, trang tiếp theo và các mục của danh sách.
     */
    private void parsePage(String contentStr, boolean store) {
        Config.busy = true;
        try {
            if (store) {
                // Drops anything before the first '#' so the stored copy starts at the entry list.
                // Content with no '#' throws here, and the exception is swallowed below.
                while (contentStr.charAt(0) != '#') {
                    contentStr = contentStr.substring(1);
                }
                history.addElement(contentStr);
                historyIndex = history.size() - 1; // the index names the page just stored
            }

            // The trailer after the last '#' is "searchLink|nextLink". For example,
            // "a|b#c|d#find?q=|p2.txt" yields "find?q=" and "p2.txt". The last '|' must come after
            // the last '#', otherwise substring throws and parsing stops.
            searchUrl = contentStr.substring(
                    contentStr.lastIndexOf('#') + 1, contentStr.lastIndexOf('|'));
            if (!searchUrl.equals("")) {
                searchUrl = baseUrl + searchUrl;
                leftKey.clearItems();
                leftKey.addItem(3, "Tìm kiếm");
            }

            savedSearchUrl = searchUrl;

            // An empty pageUrl means there is no next page. The paging arrows and the right key
            // depend on it.
            if (contentStr.toUpperCase().endsWith("LASTPAGE")
                    || contentStr.substring(contentStr.lastIndexOf('|') + 1).equals("")) {
                pageUrl = "";
            } else {
                pageUrl = baseUrl + contentStr.substring(contentStr.lastIndexOf('|') + 1);
            }

            String list = contentStr.substring(0, contentStr.lastIndexOf('#'));
            // hasMarkers is only ever set, never cleared, so once a page with '@' is seen the 90 s
            // reload stays on.
            if (list.indexOf("@") >= 0) {
                hasMarkers = true;
            }

            // Takes at most 101 entries, each cut into at most 9 fields, of which the first six
            // are used. Missing fields become "".
            pageEntries = Draw.split(list, "#", 101);

            String[] args;
            int idx = -1;
            int count = 0;
            content.clearItems();
            nextEntryIndex = 0; // the new items' images load from the first one
            for (int i = 0; i < pageEntries.length; i++) {
                if (pageEntries[i] != null && !pageEntries[i].equals("")) {
                    args = Draw.split(pageEntries[i], "|", 9);
                    // A leading '@' marks an item. The mark is removed, the first marked item
                    // becomes the selection, and its name is appended to markers. Markers is kept
                    // as "|a|b|" so a name can be found as "|name|", and it is not reset between
                    // loads.
                    if (args[0].startsWith("@")) {
                        args[0] = args[0].substring(1);
                        if (idx == -1) {
                            idx = count;
                        }
                        markers += args[0] + "|";
                    }
                    content.addItem(
                            args[0] == null ? "" : args[0],
                            args[0] == null ? "" : args[1] == null ? "" : args[1],
                            args[2] == null ? "" : args[2],
                            args[3] == null ? "" : args[3],
                            args[4] == null ? "" : args[4],
                            args[5] == null ? "" : args[5]);
                    count++;
                }
            }

            content.selectedIndex = idx > -1 ? idx : 0;
            // If the current window would run past the end, it is pulled back to show the last
            // full screen. For example, 12 items, 5 rows and first 10 give first 7. Otherwise the
            // window starts at the selection.
            if (content.firstVisible + content.visibleRows > content.getCount()
                    && content.getCount() - content.visibleRows >= 0) {
                content.firstVisible = content.getCount() - content.visibleRows;
            } else {
                content.firstVisible = content.selectedIndex;
            }
            // Setting delayTimer to 0 starts image loading in update. Pages without images
            // (alignment HCENTER) leave it at -1.
            if (content.alignment != Graphics.HCENTER) {
                delayTimer = 0;
            }
        } catch (Exception e) {
        }
        Config.busy = false;
    }

    /**
     * Xử lý lựa chọn phím bấm từ người dùng.
     */
    public final void handleCommand(int id) {
        // Command ids: 0 back, 1 open the recipient form for an "(sms)" item, 2 send, 3 open the
        // search form, 4 run the search, 5 cancel the form.
        if (id == 0) {
            parent.goBack();
        } else if (id == 1) {
            String link = content.getSelectedField(0);
            if (link.indexOf("(sms)") >= 0) {
                String number = content.getSelectedField(1);
                inputForm = new MenuItem(2, parent, "0", "Số đt người nhận",
                        "Gửi ứng dụng: " + number);
                inputForm.setBounds(Config.screenWidth * 10 / 100, (Config.screenHeight - inputForm.itemHeight) / 2,
                        Config.screenWidth * 80 / 100);
                addItem(inputForm);
                selectItemsOfKind(2);
                leftKey.clearItems();
                leftKey.addItem(5, "Hủy");
                rightKey.clearItems();
                rightKey.addItem(2, "Gửi");
            }
        } else if (id == 2) {
            String number = inputForm.label;
            String link = content.getSelectedField(0);
            if (link.indexOf("(sms)") >= 0) {
                // Accepts only numbers that start with "0" and are 10 or 11 characters long,
                // counted before trimming.
                if (number.startsWith("0") && (number.length() == 10 || number.length() == 11)) {
                    // The text before "(sms)" and the text after it plus the number go to
                    // SmsSender as two arguments; 5 is the length of "(sms)". For example,
                    // "A(sms)B" with "0912345678" gives "A" and "B 0912345678".
                    new SmsSender(this,
                            link.substring(0, link.indexOf("(sms)")),
                            link.substring(link.indexOf("(sms)") + 5)
                                    + " " + number.trim()).send();
                    leftKey.clearItems();
                    leftKey.addItem(1, "Gửi tặng");
                    rightKey.clearItems();
                    rightKey.addItem(0, "Trở lại");
                    selectItemsOfKind(1);
                    removeItemOfKind(2);
                    inputForm = null;
                } else {
                    dialog = new InvalidNumberDialog(this, "Nhập lỗi số điện thoại!", "OK");
                }
            }
        } else if (id == 3) {
            inputForm = new MenuItem(2, parent, "", "Từ tìm kiếm", "");
            inputForm.label = "";
            inputForm.setBounds(Config.screenWidth * 10 / 100, (Config.screenHeight - inputForm.itemHeight) / 2,
                    Config.screenWidth * 80 / 100);
            addItem(inputForm);
            selectItemsOfKind(2);
            leftKey.clearItems();
            leftKey.addItem(5, "Hủy");
            rightKey.clearItems();
            rightKey.addItem(4, "Tìm");
        } else if (id == 4) {
            leftKey.clearItems();
            leftKey.addItem(3, "Tìm kiếm");
            rightKey.clearItems();
            rightKey.addItem(0, "Trở lại");
            // searchMode makes the next successful result replace the page history instead of
            // extending it.
            searchMode = true;
            if (inputForm != null) {
                // The keyword is appended, percent-encoded, to the page's own search link.
                searchUrl = savedSearchUrl + urlEncode(inputForm.label);
            }
            loadUrl(searchUrl, true);
            selectItemsOfKind(1);
            removeItemOfKind(2);
            inputForm = null;
        } else if (id == 5) {
            leftKey.clearItems();
            // Restores the left key the page had: search when the page offers a search link,
            // otherwise "Gửi tặng".
            if (!searchUrl.equals("")) {
                leftKey.addItem(3, "Tìm kiếm");
            } else {
                leftKey.addItem(1, "Gửi tặng");
            }
            rightKey.clearItems();
            rightKey.addItem(0, "Trở lại");
            selectItemsOfKind(1);
            removeItemOfKind(2);
            inputForm = null;
        }
    }

    /**
     * Chuyển trang bằng phím phải/trái.
     */
    public final boolean onKey(int keyCode) {
        // Soft keys, dialogs and selected items get the key first. Paging happens only if none of
        // them took it.
        if (super.onKey(keyCode)) {
            return true;
        }

        if ((keyCode == Keys.right || keyCode == Keys.left) && dialog == null) {
            if (keyCode == Keys.right) {
                // At the last stored page with no next link there is nowhere to go, so the key is
                // left unhandled.
                if (pageUrl.equals("") && historyIndex >= history.size() - 1) {
                    return false;
                }
                historyIndex++;
                // Moving past the stored pages fetches pageUrl. A successful load appends it to
                // history.
                if (historyIndex >= history.size()) {
                    loadUrl(pageUrl, true);
                } else {
                    parsePage((String) history.elementAt(historyIndex), false);
                }
            } else if (keyCode == Keys.left) {
                if (historyIndex == 0) {
                    return false;
                }
                historyIndex--;
                parsePage((String) history.elementAt(historyIndex), false);
            }
            return true;
        }
        return false;
    }

    /**
     * Vẽ số trang và mũi tên chuyển trang.
     */
    public final void paint(Graphics g) {
        super.paint(g);
        if (dialog != null) {
            return;
        }
        // Nothing is drawn for a single page with no next link.
        if (history.size() <= 1 && pageUrl.equals("")) {
            return;
        }
        if (content.getCount() <= 0) {
            return;
        }

        // Page numbers are 1-based.
        String num = "Trang " + (historyIndex + 1);
        if (historyIndex > 0) {
            Draw.drawImage(g, Config.leftArrowIcon, Config.screenWidth / 2 - 29,
                    Config.screenHeight - Config.barHeight / 2, Graphics.VCENTER | Graphics.RIGHT);
        }
        if (!pageUrl.equals("")) {
            Draw.drawImage(g, Config.rightArrowIcon, Config.screenWidth / 2 + 30,
                    Config.screenHeight - Config.barHeight / 2, Graphics.VCENTER | Graphics.LEFT);
        }
        Config.defaultFont.drawString(g, num, Config.screenWidth / 2, Config.screenHeight - Config.barHeight,
                Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Lần lượt tải ảnh cho từng mục sau mỗi 300 ms; tự tải lại trang gốc sau 90 giây nếu trang có thẻ "@".
     */
    public final void update(long delta) {
        // delayTimer is -1 while idle and counts up from 0 between images. Image loading and the
        // reload timer never run in the same frame.
        if (delayTimer >= 0) {
            delayTimer += delta;
            if (delayTimer >= 300) {
                delayTimer = -1;

                String link;
                // Empty links are skipped without waiting. A remote image ends the loop until
                // onResult reports it, and success or failure both advance nextEntryIndex. Local
                // images are loaded here, then the next one waits another 300 ms.
                while (nextEntryIndex < content.getCount()) {
                    link = content.getItemField(nextEntryIndex, 5);
                    if (!link.equals("")) {
                        if (link.startsWith("http://")) {
                            loader = new ResponseLoader();
                            loader.loadImageScreen(this, link, 1, "", "", "");
                            break;
                        } else if (link.startsWith("/")) {
                            loader = new ResponseLoader();
                            loader.loadImageScreen(this, Config.siteUrls[Config.serverIndex] + link, 1, "", "", "");
                            break;
                        } else {
                            // Images are rotated 90 degrees whenever orientation is not 0.
                            content.setItemImage(nextEntryIndex,
                                    Draw.rotateImage(Draw.loadImage("/" + link), Config.orientation == 0 ? 0 : 90));
                            nextEntryIndex++;
                            delayTimer = 0;
                            break;
                        }
                    }
                    nextEntryIndex++;
                    delayTimer = 0;
                }
            }
        } else if (hasMarkers) {
            refreshTimer += delta;
            // 90000 ms is 90 s. The reload passes false, so the progress screen shows no close or
            // cancel commands.
            if (refreshTimer >= 90000) {
                refreshTimer = 0;
                // The start page comes back as the first page of a new history.
                history.removeAllElements();
                historyIndex = 0;
                loadUrl(startUrl, false);
            }
        }
        super.update(delta);
    }

    /**
     * Nhận kết quả tải: nội dung trang, ảnh hoặc lỗi kết nối.
     */
    public final void onResult(int status, int requestId, Object data) {
        // Busy is cleared and any open dialog dropped before the result is handled.
        Config.busy = false;
        clearDialog();
        // -4 means a result arrived. Request 0 is a page to store in history, 1 an image for
        // nextEntryIndex, and 2 the first load of the start page, stored as the first page.
        if (status == -4) {
            switch (requestId) {
                case 0: {
                    String contentStr = (String) data;
                    // A search result that contains entries starts a new history. A reply without
                    // '#' keeps the current page and shows not-found, with "!" only when the reply
                    // is empty.
                    if (searchMode && contentStr.indexOf("#") >= 0) {
                        historyIndex = 0;
                        history.removeAllElements();
                    }
                    searchMode = false;
                    if (contentStr.indexOf("#") < 0) {
                        dialog = new NotFoundDialog(this, contentStr.equals("") ? "Không tìm thấy!" : "Không tìm thấy", "OK");
                    }
                    if (contentStr.indexOf("#") >= 0) {
                        parsePage(contentStr, true);
                    }
                    break;
                }
                case 1: {
                    content.setItemImage(nextEntryIndex, Draw.rotateImage((Image) data, Config.orientation == 0 ? 0 : 90));
                    nextEntryIndex++;
                    delayTimer = 0;
                    break;
                }
                case 2: {
                    String txt = (String) data;
                    if (searchMode && txt.indexOf("#") >= 0) {
                        historyIndex = 0;
                        history.removeAllElements();
                    }
                    searchMode = false;
                    if (txt.indexOf("#") < 0) {
                        dialog = new ResultNotFoundDialog(this, txt.equals("") ? "Không tìm thấy!" : "Không tìm thấy", "OK");
                    }
                    if (txt.indexOf("#") >= 0) {
                        parsePage(txt, true);
                    }
                    break;
                }
            }
        } else if (requestId != 1) {
            // On a failed page load each other server is tried once in turn; with 3 servers that
            // means two retries. After that the server index and retry count go back to 0 and the
            // user is asked to retry.
            if (Config.retryCount < Config.siteUrls.length - 1) {
                Config.retryCount++;
                Config.serverIndex = (Config.serverIndex + 1) % Config.siteUrls.length;
                if (searchMode) {
                    loadUrl(searchUrl, true);
                } else {
                    loadUrl(pageUrl, true);
                }
            } else {
                Config.retryCount = 0;
                Config.serverIndex = 0;
                dialog = new RetryDialog(this, "Lỗi kết nối mạng hoặc không có dữ liệu, bạn có muốn thử lại không?", "Có", "Không");
            }
        } else if (requestId == 1) {
            // A failed image is skipped, and loading continues with the next item.
            nextEntryIndex++;
            delayTimer = 0;
        }
        Config.busy = false;
    }

    /**
     * Thông báo xác nhận gửi tin nhắn thành công.
     */
    public final void onSuccess() {
        dialog = new SendSuccessDialog(this, "Gửi tin nhắn thành công!", "OK");
    }

    /**
     * Thông báo xác nhận gửi tin nhắn bị thất bại.
     */
    public final void onFailure() {
        dialog = new SendFailedDialog(this, "Gửi tin nhắn thất bại!", "OK");
    }

    public final void onChoice(String title, String command) {
    }

    // UTF-8 percent-encoding of a URL query value: letters and digits stay, every other byte is %XX.
    private static String urlEncode(String value) {
        StringBuffer out = new StringBuffer();
        try {
            byte[] bytes = value.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i] & 0xFF;
                if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')) {
                    out.append((char) b);
                } else {
                    out.append('%').append(Integer.toHexString(0x100 | b).substring(1).toUpperCase());
                }
            }
        } catch (Exception e) {
        }
        return out.toString();
    }

    // Lets dialog classes load the page, or the search, again.
    static void reload(ArticlePage page) {
        page.loadUrl(page.searchMode ? page.searchUrl : page.pageUrl, true);
    }

    // "Không" after a failed load: the index goes back to the page still shown, and a failed search
    // ends.
    static void cancelLoad(ArticlePage page) {
        page.searchMode = false;
        if (page.historyIndex >= page.history.size() && page.historyIndex > 0) {
            page.historyIndex--;
        }
    }
}
