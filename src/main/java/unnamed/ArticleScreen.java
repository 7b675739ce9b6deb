package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArticleScreen extends BaseScreen implements Listener {
   private TextPanel contentView;
   private String url = "";
   private boolean autoReload = false;
   /**
    * Position of this article in the previous screen's list; a negative value hides the page
    * counter and skips reading pageTotal.
    */
   private int pageIndex;
   /**
    * Parallel arrays with 50 slots: segmentTypes is 0 for text and 1 for an image reference, and
    * segmentImages uses the same index once an image has loaded.
    */
   private String[] segmentTexts = new String[50];
   private int[] segmentTypes = new int[50];
   private Image[] segmentImages = new Image[50];
   private int segmentCount;
   /**
    * Number of selectable items in the list screen, i.e. how many articles left/right paging can
    * reach.
    */
   private int pageTotal;
   private int textAlign;
   /**
    * Scroll step in pixels, computed once in layout and kept when the bars are toggled later.
    */
   private int linesPerPage = 0;
   private String intro;
   /**
    * Total number of scroll pages as a string, shown after the current page in the footer counter.
    */
   private String pageLabel = "";
   /**
    * Index of the next segment that update checks for an image to load.
    */
   private int imageCursor = 0;
   /**
    * Stays -1 while idle; at 0 or above it collects elapsed milliseconds until 300 and then starts
    * the next image load.
    */
   private int loadDelay = -1;
   /**
    * Milliseconds since the last automatic reload; it only counts while no image load is pending.
    */
   private int reloadTimer = 0;
   private int counterX;

   public ArticleScreen(ScreenManager parent, String url, int pageIndex, String title, String intro, int textAlign, boolean autoReload) {
      super(parent, title);
      this.counterX = Config.screenWidth / 4;
      this.rightKey.addItem(0, "Trở lại");
      this.leftKey.addItem(1, "Full");
      this.autoReload = autoReload;
      this.textAlign = textAlign;
      this.contentView = new TextPanel(0);
      this.contentView.setLineAlign(this.textAlign);
      this.addItem(this.contentView);
      this.selectItemsOfKind(0);
      this.layout();
      // The cast assumes the manager's current screen is still the ArticlePage list that opened
      // this one.
      if (!url.equals("") && pageIndex >= 0) {
         this.pageTotal = ((ArticlePage)this.parent.current).content.selectableCount;
      }

      this.setContent(url, pageIndex, title, intro);
   }

   private void setContent(String url, int pageIndex, String title, String intro) {
      this.title = title;
      this.url = url;
      this.intro = intro;
      this.pageIndex = pageIndex;
      // The intro is shown at once, so the panel has content while the download is running.
      this.contentView.setText(this.intro, true);
      if (!this.url.equals("")) {
         this.fetchPage(true);
      }

   }

   public final void layout() {
      this.contentView.setPosition(2, Config.topOffset);
      this.contentView.setSize(Config.screenWidth - 6, Config.screenHeight - Config.barHeight - Config.topOffset);
      if (this.linesPerPage == 0) {
         // Whole lines that fit, minus one, so one line repeats across a page turn; e.g.
         // itemHeight 200 and line height 16 give (12 - 1) * 16 = 176 px.
         this.linesPerPage = (this.contentView.itemHeight / Config.defaultFont.getLineHeight() - 1) * Config.defaultFont.getLineHeight();
      }

      this.contentView.scrollStep = this.linesPerPage;
   }

   /**
    * showButtons only decides whether the loader dialog gets Close/Cancel labels, and automatic
    * reloads pass false; Config.busy is cleared again in onResult.
    */
   private void fetchPage(boolean showButtons) {
      Config.busy = true;
      if (this.url.startsWith("http://")) {
         new ResponseLoader().loadScreen(this, this.url, 0, "Đang kết nối...", showButtons ? "Đóng" : "", showButtons ? "Hủy" : "");
      } else if (this.url.startsWith("/")) {
         new ResponseLoader().loadScreen(this, Config.siteUrls[Config.serverIndex] + this.url, 0, "Đang kết nối...", showButtons ? "Đóng" : "", showButtons ? "Hủy" : "");
      } else {
         try {
            // A resource is parsed at once without going through onResult; any error is ignored,
            // which leaves only the intro on screen.
            this.parseContent((new ResourceReader()).load("/data/" + this.url));
         } catch (Exception e) {
         }

      }
   }

   private void parseContent(String content) {
      this.contentView.setText(this.intro, true);
      this.segmentCount = 0;
      this.imageCursor = 0;
      // A fresh image array drops the images of the previous article, because segment indexes are
      // reused.
      this.segmentImages = new Image[50];

      try {
         while(content.indexOf("<img>") >= 0) {
            int start = content.indexOf("<img>");
            this.segmentTexts[this.segmentCount] = content.substring(0, start);
            this.segmentTypes[this.segmentCount] = 0;
            ++this.segmentCount;
            int end = content.indexOf("</img>");
            // Example: "ab<img>x.png</img>cd" gives text "ab" and image "x.png", and "cd" stays
            // for the trailing-text step; text before a marker is stored even when empty.
            this.segmentTexts[this.segmentCount] = content.substring(start + "<img>".length(), end);
            this.segmentTypes[this.segmentCount] = 1;
            ++this.segmentCount;
            content = content.substring(end + "</img>".length());
         }

         if (content.length() > 0) {
            this.segmentTexts[this.segmentCount] = content;
            this.segmentTypes[this.segmentCount] = 0;
            ++this.segmentCount;
         }

         for(int i = 0; i < this.segmentCount; ++i) {
            if (this.segmentTypes[i] == 0) {
               this.contentView.appendText(this.segmentTexts[i], false, this.textAlign);
            } else {
               // Each image gets a centered placeholder until refreshContent replaces it.
               this.contentView.appendText("đang load ảnh ...", false, Graphics.HCENTER);
            }
         }

         // Starting the delay at 0 lets update begin loading images after 300 ms.
         this.loadDelay = 0;
      } catch (Exception e) {
         this.contentView.appendText(content, false, this.textAlign);
         this.segmentCount = 0;
      }

      if (this.contentView.contentHeight <= this.contentView.itemHeight) { // all of it on one screen
         this.pageLabel = "1";
      } else {
         // Example: contentHeight 500, itemHeight 200 and scrollStep 176 give (299 / 176) + 2 = 3
         // pages, for offsets 0, 176 and 352.
         this.pageLabel = ((this.contentView.contentHeight - this.contentView.itemHeight - 1) / this.contentView.scrollStep + 2) + "";
      }
   }

   /**
    * The panel can only append, so each loaded image forces a rebuild from the intro onward; the
    * saved scrollOffset keeps the reader in place.
    */
   private void refreshContent() {
      if (this.imageCursor < this.segmentCount) {
         int scrollOffset = this.contentView.scrollOffset;
         this.contentView.setText(this.intro, true);

         for(int i = 0; i < this.segmentCount; ++i) {
            if (this.segmentTypes[i] == 0) {
               this.contentView.appendText(this.segmentTexts[i], false, this.textAlign);
            } else if (this.segmentImages[i] != null) {
               this.contentView.addImage(this.segmentImages[i]);
            } else {
               this.contentView.appendText("đang load ảnh ...", false, Graphics.HCENTER);
            }
         }

         this.contentView.scrollOffset = scrollOffset;
      }

      // The page count is recomputed because a loaded image changes the content height.
      if (this.contentView.contentHeight <= this.contentView.itemHeight) { // all of it on one screen
         this.pageLabel = "1";
      } else {
         this.pageLabel = ((this.contentView.contentHeight - this.contentView.itemHeight - 1) / this.contentView.scrollStep + 2) + "";
      }
   }

   public final void update(long delta) {
      if (this.loadDelay >= 0) {
         this.loadDelay = (int)(this.loadDelay + delta);
         if (this.loadDelay >= 300) {
            // Setting -1 makes one expiry start at most one image load; text segments are skipped
            // until the next image reference.
            this.loadDelay = -1;

            while(true) {
               if (this.imageCursor >= this.segmentCount) {
                  break;
               }

               if (this.segmentTypes[this.imageCursor] == 1) {
                  if (this.segmentTexts[this.imageCursor].startsWith("http://")) {
                     // Remote images arrive in onResult as request 1, which stores the image,
                     // advances imageCursor and restarts the delay.
                     new ResponseLoader().loadImageScreen(this, this.segmentTexts[this.imageCursor], 1, "", "", "");
                  } else if (this.url.startsWith("/")) {
                     new ResponseLoader().loadImageScreen(this, Config.siteUrls[Config.serverIndex] + this.segmentTexts[this.imageCursor], 1, "", "", "");
                  } else {
                     // A local image is loaded and rotated at once, with the same bookkeeping as a
                     // remote image.
                     this.segmentImages[this.imageCursor] = Draw.rotateImage(Draw.loadImage("/" + this.segmentTexts[this.imageCursor]), Config.orientation == 0 ? 0 : 90);
                     this.refreshContent();
                     ++this.imageCursor;
                     this.loadDelay = 0;
                  }
                  break;
               }

               ++this.imageCursor;
            }
         }
      } else if (this.autoReload) {
         this.reloadTimer = (int)(this.reloadTimer + delta);
         // After all images are loaded, an auto-reload article downloads again every 90 seconds,
         // with no dialog buttons.
         if (this.reloadTimer >= 90000) {
            this.reloadTimer = 0;
            this.fetchPage(false);
         }
      }

      super.update(delta);
   }

   public final void handleCommand(int commandId) {
      if (commandId == 0) {
         // Bar height and top offset are global, so leaving restores them in case full-screen mode
         // had cleared them for other screens.
         Config.barHeight = Config.defaultFont.getLineHeight();
         Config.topOffset = Config.defaultFont.getLineHeight();
         this.parent.goBack();
      } else if (commandId == 1) {
         // Toggles full-screen mode: the bar and the top offset switch between 0 and one line
         // height.
         if (Config.barHeight == 0) {
            Config.barHeight = Config.defaultFont.getLineHeight();
            Config.topOffset = Config.defaultFont.getLineHeight();
         } else {
            Config.barHeight = 0;
            Config.topOffset = 0;
         }

         this.contentView.y = Config.topOffset;
         this.contentView.itemHeight = Config.screenHeight - Config.barHeight - Config.topOffset;
         this.contentView.scrollStep = this.linesPerPage;
         this.contentView.y = Config.topOffset;
         this.contentView.itemHeight = Config.screenHeight - Config.barHeight - Config.topOffset;
         // visibleHeight is capped at the content height, so short content does not claim the
         // whole panel.
         this.contentView.visibleHeight = this.contentView.itemHeight > this.contentView.contentHeight ? this.contentView.contentHeight : this.contentView.itemHeight;
         this.contentView.scrollStep = this.linesPerPage;
      } else {
         if (commandId == -1) {
            this.dialog = new CloseSubmenuCommand(this, "Mã phần mềm trên điện thoại của bạn là: " + Draw.getVersion() + "\nNếu có ý kiến đóng góp, bạn hãy gửi kèm theo mã này về mail: support@mail.example", "OK");
         }

      }
   }

   /**
    * Keys go to the base screen first; this screen only turns pages with left/right, and only
    * within 0 .. pageTotal-1.
    */
   public final boolean onKey(int keyCode) {
      try {
         if (super.onKey(keyCode)) {
            return true;
         } else if (this.url.equals("")) {
            return false;
         } else if (keyCode != Keys.right && keyCode != Keys.left) {
            return false;
         } else if (keyCode == Keys.right && this.pageIndex >= this.pageTotal - 1) {
            return false;
         } else if (keyCode == Keys.left && this.pageIndex <= 0) {
            return false;
         } else {
            if (keyCode == Keys.right) {
               ++this.pageIndex;
            } else {
               --this.pageIndex;
            }

            // The sibling article comes from the previous screen's list: field 0 is the link,
            // field 1 the title and field 2 the intro.
            ScrollList list = ((ArticlePage)this.parent.previous()).content;
            String link = list.getItemField(this.pageIndex, 0);
            String url = ((ArticlePage)this.parent.previous()).baseUrl + link;
            // Auto reload is on when the link sits between pipes in markers; e.g. markers "|a|b|"
            // and link "b" give true.
            this.autoReload = ((ArticlePage)this.parent.previous()).markers.indexOf("|" + link + "|") >= 0;
            this.setContent(url, this.pageIndex, list.getItemField(this.pageIndex, 1), list.getItemField(this.pageIndex, 2));
            return true;
         }
      } catch (Exception e) {
         // Any failure while reading the sibling reports the key as unhandled.
         return false;
      }
   }

   public final void paint(Graphics g) {
      super.paint(g);
      if (!this.url.equals("")) {
         // The footer counters only show with a URL, no open dialog, a visible bar and a valid
         // page index.
         if (this.dialog == null && Config.barHeight > 0 && this.pageIndex >= 0) {
            if (this.pageIndex > 0) {
               // Each arrow sits 3 px outside half the width of the "n/total" text, so both arrows
               // frame the centered counter.
               Draw.drawImage(g, Config.leftArrowIcon, Config.screenWidth / 2 - 3 - Config.defaultFont.stringWidth((this.pageIndex + 1) + "/" + this.pageTotal) / 2, Config.screenHeight - Config.barHeight / 2, Graphics.VCENTER | Graphics.RIGHT);
            }

            if (this.pageIndex < this.pageTotal - 1) {
               Draw.drawImage(g, Config.rightArrowIcon, Config.screenWidth / 2 + 3 + Config.defaultFont.stringWidth((this.pageIndex + 1) + "/" + this.pageTotal) / 2, Config.screenHeight - Config.barHeight / 2, Graphics.VCENTER | Graphics.LEFT);
            }

            Config.defaultFont.drawString(g, (this.pageIndex + 1) + "/" + this.pageTotal, Config.screenWidth / 2, Config.screenHeight - Config.barHeight, Graphics.TOP | Graphics.HCENTER);
            Draw.drawImage(g, Config.softKeyIcon, this.counterX, Config.screenHeight - Config.barHeight, Graphics.TOP | Graphics.HCENTER);
            Draw.drawImage(g, Config.fireIcon, this.counterX, Config.screenHeight + Config.defaultFont.getLineHeight() - Config.barHeight, Graphics.BOTTOM | Graphics.HCENTER);
            // Scroll page counter, e.g. scrollOffset 352 with scrollStep 176 shows "3/3".
            Config.menuFont.drawString(g, (this.contentView.scrollOffset / this.contentView.scrollStep + 1) + "/" + this.pageLabel, this.counterX, Config.screenHeight - Config.barHeight / 2 - 1, Graphics.VCENTER | Graphics.HCENTER);
         }

      }
   }

   public final void onResult(int status, int requestId, Object data) {
      Config.busy = false;
      this.clearDialog();
      // The code treats status -4 as a successful load.
      if (status == -4) {
         switch(requestId) {
         case 0:
            this.parseContent((String)data);
            break;
         case 1:
            this.segmentImages[this.imageCursor] = Draw.rotateImage((Image)data, Config.orientation == 0 ? 0 : 90);
            this.refreshContent();
            ++this.imageCursor;
            this.loadDelay = 0;
            break;
         default:
            break;
         }
      } else if (Config.retryCount < Config.siteUrls.length - 1) {
         ++Config.retryCount;
         Config.serverIndex = (Config.serverIndex + 1) % Config.siteUrls.length;
         this.fetchPage(true);
      } else {
         // After the last retry the rotation is reset to server 0, and the retry prompt only
         // appears for a failed page request.
         Config.retryCount = 0;
         Config.serverIndex = 0;
         if (requestId == 0) {
            this.dialog = new ShowOptionsCommand(this, "Lỗi kết nối mạng, bạn có muốn thử lại không?", "Có", "Không");
         }

      }

      Config.busy = false;
   }

   public final void onChoice(String id, String label) {
   }

   // Lets dialog classes restart the page download.
   static void reconnect(ArticleScreen screen, boolean unused) {
      screen.fetchPage(true);
   }
}
