package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArticleScreen extends BaseScreen implements Listener {
   private TextPanel contentView;
   private String url = "";
   private boolean autoScroll = false;
   private int pageIndex;
   private String[] segmentTexts = new String[50];
   private int[] segmentTypes = new int[50];
   private Image[] segmentImages = new Image[50];
   private int segmentCount;
   private int pageTotal;
   private int textColor;
   private int linesPerPage = 0;
   private String title2;
   private String pageLabel = "";
   private int imageCursor = 0;
   private int loadDelay = -1;
   private int autoTimer = 0;
   private int imageMaxWidth;

   public ArticleScreen(ScreenManager var1, String var2, int var3, String var4, String var5, int var6, boolean var7) {
      super(var1, var4);
      this.imageMaxWidth = Config.screenWidth / 4;
      this.rightKey.addItem(0, "Trở lại");
      this.leftKey.addItem(1, "Full");
      this.autoScroll = var7;
      this.textColor = var6;
      this.contentView = new TextPanel(0);
      this.contentView.setLineAlign(this.textColor);
      this.addItem(this.contentView);
      this.selectItemsOfKind(0);
      this.layout();
      if (!var2.equals("") && var3 >= 0) {
         this.pageTotal = ((ArticlePage)this.parent.current).content.selectableCount;
      }

      this.setContent(var2, var3, var4, var5);
   }

   private void setContent(String var1, int var2, String var3, String var4) {
      this.title = var3;
      this.url = var1;
      this.title2 = var4;
      this.pageIndex = var2;
      this.contentView.setText(this.title2, true);
      if (!this.url.equals("")) {
         this.fetchPage(true);
      }

   }

   public final void layout() {
      this.contentView.setPosition(2, Config.topOffset);
      this.contentView.setSize(Config.screenWidth - 6, Config.screenHeight - Config.barHeight - Config.topOffset);
      if (this.linesPerPage == 0) {
         this.linesPerPage = (this.contentView.itemHeight / Config.defaultFont.getLineHeight() - 1) * Config.defaultFont.getLineHeight();
      }

      this.contentView.scrollStep = this.linesPerPage;
   }

   private void fetchPage(boolean var1) {
      Config.busy = true;
      ResponseLoader var2;
      if (this.url.startsWith("http://")) {
         (var2 = new ResponseLoader()).loadScreen(this, this.url, 0, "Đang kết nối...", var1 ? "Đóng" : "", var1 ? "Hủy" : "");
      } else if (this.url.startsWith("/")) {
         (var2 = new ResponseLoader()).loadScreen(this, Config.siteUrls[Config.serverIndex] + this.url, 0, "Đang kết nối...", var1 ? "Đóng" : "", var1 ? "Hủy" : "");
      } else {
         try {
            this.parseContent((new ResourceReader()).load("/data/" + this.url));
         } catch (Exception var4) {
         }

      }
   }

   private void parseContent(String var1) {
      this.contentView.setText(this.title2, true);
      this.segmentCount = 0;
      this.imageCursor = 0;
      this.segmentImages = new Image[50];

      try {
         while(var1.indexOf("<img>") >= 0) {
            int var2 = var1.indexOf("<img>");
            this.segmentTexts[this.segmentCount] = var1.substring(0, var2);
            this.segmentTypes[this.segmentCount] = 0;
            ++this.segmentCount;
            int var3 = var1.indexOf("</img>");
            this.segmentTexts[this.segmentCount] = var1.substring(var2 + "<img>".length(), var3);
            this.segmentTypes[this.segmentCount] = 1;
            ++this.segmentCount;
            var1 = var1.substring(var3 + "</img>".length());
         }

         if (var1.length() > 0) {
            this.segmentTexts[this.segmentCount] = var1;
            this.segmentTypes[this.segmentCount] = 0;
            ++this.segmentCount;
         }

         for(int var4 = 0; var4 < this.segmentCount; ++var4) {
            if (this.segmentTypes[var4] == 0) {
               this.contentView.appendText(this.segmentTexts[var4], false, this.textColor);
            } else {
               this.contentView.appendText("đang load ảnh ...", false, 1);
            }
         }

         this.loadDelay = 0;
      } catch (Exception var7) {
         this.contentView.appendText(var1, false, this.textColor);
         this.segmentCount = 0;
      }

      if (this.contentView.contentHeight <= this.contentView.itemHeight) { // all of it on one screen
         this.pageLabel = "1";
      } else {
         this.pageLabel = ((this.contentView.contentHeight - this.contentView.itemHeight - 1) / this.contentView.scrollStep + 2) + "";
      }
   }

   private void refreshPageLabel() {
      if (this.imageCursor < this.segmentCount) {
         int var1 = this.contentView.scrollOffset;
         this.contentView.setText(this.title2, true);

         for(int var2 = 0; var2 < this.segmentCount; ++var2) {
            if (this.segmentTypes[var2] == 0) {
               this.contentView.appendText(this.segmentTexts[var2], false, this.textColor);
            } else if (this.segmentImages[var2] != null) {
               this.contentView.addImage(this.segmentImages[var2]);
            } else {
               this.contentView.appendText("đang load ảnh ...", false, 1);
            }
         }

         this.contentView.scrollOffset = var1;
      }

      if (this.contentView.contentHeight <= this.contentView.itemHeight) { // all of it on one screen
         this.pageLabel = "1";
      } else {
         this.pageLabel = ((this.contentView.contentHeight - this.contentView.itemHeight - 1) / this.contentView.scrollStep + 2) + "";
      }
   }

   public final void update(long var1) {
      ArticleScreen var3;
      if (this.loadDelay >= 0) {
         this.loadDelay = (int)((long)this.loadDelay + var1);
         if (this.loadDelay >= 300) {
            this.loadDelay = -1;
            var3 = this;

            while(true) {
               if (var3.imageCursor >= var3.segmentCount) {
                  break;
               }

               if (var3.segmentTypes[var3.imageCursor] == 1) {
                  ResponseLoader var8;
                  if (var3.segmentTexts[var3.imageCursor].startsWith("http://")) {
                     (var8 = new ResponseLoader()).loadImageScreen(var3, var3.segmentTexts[var3.imageCursor], 1, "", "", "");
                  } else if (var3.url.startsWith("/")) {
                     (var8 = new ResponseLoader()).loadImageScreen(var3, Config.siteUrls[Config.serverIndex] + var3.segmentTexts[var3.imageCursor], 1, "", "", "");
                  } else {
                     Image var6 = Draw.rotateImage(Draw.loadImage("/" + var3.segmentTexts[var3.imageCursor]), Config.orientation == 0 ? 0 : 90);
                     var3.segmentImages[var3.imageCursor] = var6;
                     var3.refreshPageLabel();
                     ++var3.imageCursor;
                     var3.loadDelay = 0;
                  }
                  break;
               }

               ++var3.imageCursor;
            }
         }
      } else if (this.autoScroll) {
         this.autoTimer = (int)((long)this.autoTimer + var1);
         if (this.autoTimer >= 90000) {
            this.autoTimer = 0;
            this.fetchPage(false);
         }
      }

      super.update(var1);
   }

   public final void handleCommand(int var1) {
      if (var1 == 0) {
         Config.barHeight = Config.defaultFont.getLineHeight();
         Config.topOffset = Config.defaultFont.getLineHeight();
         this.parent.goBack();
      } else if (var1 == 1) {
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
         this.contentView.visibleHeight = this.contentView.itemHeight > this.contentView.contentHeight ? this.contentView.contentHeight : this.contentView.itemHeight;
         this.contentView.scrollStep = this.linesPerPage;
      } else {
         if (var1 == -1) {
            CloseSubmenuCommand var4 = new CloseSubmenuCommand(this, "Mã phần mềm trên điện thoại của bạn là: " + Draw.getVersion() + "\nNếu có ý kiến đóng góp, bạn hãy gửi kèm theo mã này về mail: support@mail.example", "OK");
            ArticleScreen var3 = this;
            this.dialog = var4;
         }

      }
   }

   public final boolean onKey(int var1) {
      try {
         boolean var2;
         if (var2 = super.onKey(var1)) {
            return true;
         } else if (this.url.equals("")) {
            return false;
         } else if (var1 != Keys.right && var1 != Keys.left) {
            return false;
         } else if (var1 == Keys.right && this.pageIndex >= this.pageTotal - 1) {
            return false;
         } else if (var1 == Keys.left && this.pageIndex <= 0) {
            return false;
         } else {
            if (var1 == Keys.right) {
               ++this.pageIndex;
            } else {
               --this.pageIndex;
            }

            ScrollList var3;
            String var4 = (var3 = ((ArticlePage)this.parent.previous()).content).getItemField(this.pageIndex, 0);
            String var7 = ((ArticlePage)this.parent.previous()).baseUrl + var4;
            this.autoScroll = ((ArticlePage)this.parent.previous()).markers.indexOf("|" + var4 + "|") >= 0;
            this.setContent(var7, this.pageIndex, var3.getItemField(this.pageIndex, 1), var3.getItemField(this.pageIndex, 2));
            return true;
         }
      } catch (Exception var5) {
         return false;
      }
   }

   public final void paint(Graphics var1) {
      super.paint(var1);
      if (!this.url.equals("")) {
         if (this.dialog == null && Config.barHeight > 0 && this.pageIndex >= 0) {
            if (this.pageIndex > 0) {
               Draw.drawImage(var1, Config.leftArrowIcon, Config.screenWidth / 2 - 3 - Config.defaultFont.stringWidth((this.pageIndex + 1) + "/" + this.pageTotal) / 2, Config.screenHeight - Config.barHeight / 2, 10);
            }

            if (this.pageIndex < this.pageTotal - 1) {
               Draw.drawImage(var1, Config.rightArrowIcon, Config.screenWidth / 2 + 3 + Config.defaultFont.stringWidth((this.pageIndex + 1) + "/" + this.pageTotal) / 2, Config.screenHeight - Config.barHeight / 2, 6);
            }

            Config.defaultFont.drawString(var1, (this.pageIndex + 1) + "/" + this.pageTotal, Config.screenWidth / 2, Config.screenHeight - Config.barHeight, 17);
            Draw.drawImage(var1, Config.softKeyIcon, this.imageMaxWidth, Config.screenHeight - Config.barHeight, 17);
            Draw.drawImage(var1, Config.fireIcon, this.imageMaxWidth, Config.screenHeight + Config.defaultFont.getLineHeight() - Config.barHeight, 33);
            Config.menuFont.drawString(var1, (this.contentView.scrollOffset / this.contentView.scrollStep + 1) + "/" + this.pageLabel, this.imageMaxWidth, Config.screenHeight - Config.barHeight / 2 - 1, 3);
         }

      }
   }

   public final void onResult(int var1, int var2, Object var3) {
      Config.busy = false;
      this.clearDialog();
      if (var1 == -4) {
         switch(var2) {
         case 0:
            this.parseContent((String)var3);
            break;
         case 1:
            this.segmentImages[this.imageCursor] = Draw.rotateImage((Image)var3, Config.orientation == 0 ? 0 : 90);
            this.refreshPageLabel();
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
         Config.retryCount = 0;
         Config.serverIndex = 0;
         if (var2 == 0) {
            ShowOptionsCommand var4 = new ShowOptionsCommand(this, "Lỗi kết nối mạng, bạn có muốn thử lại không?", "Có", "Không");
            ArticleScreen var5 = this;
            this.dialog = var4;
         }

      }

      Config.busy = false;
   }

   public final void onChoice(String var1, String var2) {
   }

   // Lets dialog classes restart the page download.
   static void reconnect(ArticleScreen var0, boolean var1) {
      var0.fetchPage(true);
   }
}
