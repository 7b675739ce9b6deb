/*
 * Checks the app's expiry date with a server and offers renewal by SMS. The countdown starts equal
 * to timeoutMs, so the first update sends the check (request 3) to
 * Config.siteUrls[Config.lastTick]. onResult splits the reply at '#' into Config.appMode,
 * Config.pendingAction (also saved through ExpiryStore), up to six "label|number|text" renewal
 * entries and a message. Each entry becomes a left soft-key item, and the message is shown under
 * the expiry date. Picking an entry sends an SMS; onSuccess and onFailure report the result in a
 * dialog.
 */
package unnamed;

public final class ExpiryScreen extends BaseScreen implements Callback, Listener {
   private TextPanel contentView;
   /**
    * Failed checks so far; from the second failure on, lastTick points at server index 1.
    */
   private int failCount = 0;
   private String[] entries = new String[6];
   int selectedIndex = 0;
   /**
    * Stays -1 while idle; at 0 or above it collects milliseconds until timeoutMs, then the check
    * is sent once.
    */
   int countdown = -1;
   int timeoutMs = 3000;

   public ExpiryScreen(ScreenManager parent) {
      super(parent, "Hạn sử dụng");
      Config.lastTick = 0;
      this.rightKey.addItem(0, "Bỏ qua");
      this.contentView = new TextPanel(0);
      this.contentView.setLineAlign(1);
      this.addItem(this.contentView);
      this.selectItemsOfKind(0);
      this.contentView.setPosition(2, Config.topOffset);
      this.contentView.setSize(Config.screenWidth - 6, Config.screenHeight - Config.barHeight - Config.topOffset);
      this.countdown = this.timeoutMs;
   }

   public final void handleCommand(int var1) {
      if (var1 == 0) {
         this.parent.goBack();
      } else {
         // Command ids are entry position + 1, since id 0 means back; the entry's field 1 is the
         // SMS recipient and field 2 the body, with the version appended.
         this.selectedIndex = var1;
         Object var2 = null;
         String[] var3 = Draw.split(this.entries[var1 - 1], "|", 3);
         SmsSender var4 = new SmsSender(this, var3[1], var3[2] + " " + Draw.getVersion() + " 2010");
         var4.send();
      }

   }

   public final void onSuccess() {
      Config.busy = false;
      this.dialog = new NoticeCommand(this, "Tin nhắn gia hạn của bạn đã được gửi đi, mời bạn kiểm tra lại hạn dùng sau.", "OK");
   }

   public final void onFailure() {
      Config.busy = false;
      this.dialog = new ResendCommand(this, "Lỗi gửi tin nhắn. Thử gửi lại?", "Có", "Không");
   }

   public final void layout() {
   }

   public final void onChoice(String id, String label) {
   }

   public final void update(long var1) {
      super.update(var1);
      if (this.countdown >= 0) {
         this.countdown = (int)((long)this.countdown + var1);
         if (this.countdown >= this.timeoutMs) {
            this.countdown = -1;
            Config.busy = false;
            ResponseLoader var3;
            (var3 = new ResponseLoader()).loadScreen(this, Config.siteUrls[Config.lastTick] + "/Charge_ClientCheck.aspx?appid=" + Draw.getVersion(), 3, "Đang kết nối, bạn vui lòng chờ.", "Đóng", "");
         }
      }

   }

   public final void onResult(int var1, int var2, Object var3) {
      this.clearDialog();
      Config.busy = false;
      if (var1 == -4) {
         switch(var2) {
         case 3:
            try {
               String var4 = (String)var3;
               // Example: reply "A#B#e1#e2#msg" gives appMode A, pendingAction B, entries "e1" and
               // "e2", and the message "msg".
               Config.appMode = Integer.parseInt(var4.substring(0, var4.indexOf("#")));
               var4 = var4.substring(var4.indexOf("#") + 1);
               Config.pendingAction = Integer.parseInt(var4.substring(0, var4.indexOf("#")));
               String var5 = var4.substring(var4.indexOf("#") + 1);
               ExpiryStore.save(Config.appMode, Config.pendingAction);
               Object var6 = null;
               // 35 is '#', so the message is the part after the last '#'.
               var5 = var5.substring(var5.lastIndexOf(35) + 1);
               // Entries are taken between the first '#' of the remaining text and the last '#',
               // split into at most 6 parts.
               this.entries = Draw.split(var4 = var4.substring(var4.indexOf("#") + 1, var4.lastIndexOf(35)), "#", 6);
               this.leftKey.clearItems();

               for(int var7 = 0; var7 < this.entries.length; ++var7) {
                  if (this.entries[var7] != null && !this.entries[var7].equals("")) {
                     Object var10 = null;
                     String[] var8 = Draw.split(this.entries[var7], "|", 3);
                     this.leftKey.addItem(var7 + 1, var8[0]);
                  }
               }

               ExpiryScreen var12 = this;
               ExpiryStore.refresh();

               // The server sends line breaks as a literal backslash-n.
               while(var5.indexOf("\\n") >= 0) {
                  var5 = var5.substring(0, var5.indexOf("\\n")) + "\n" + var5.substring(var5.indexOf("\\n") + 2);
               }

               Object var11 = null;
               // The reply says the period has expired when pendingAction is below appMode;
               // otherwise it shows the date it lasts until.
               var4 = (Config.pendingAction < Config.appMode ? "Bạn đã hết thời gian sử dụng từ ngày: " + ExpiryStore.formatDate(Config.pendingAction) : "Hạn sử dụng của bạn đến hết ngày: " + ExpiryStore.formatDate(Config.pendingAction)) + "\n" + var5;
               var12.contentView.setText(var4, true);
            } catch (Exception var9) {
               return;
            }
         // A parsed reply falls through into the empty default.
         default:
         }
      } else {
         ++this.failCount;
         if (this.failCount >= 2) {
            Config.lastTick = 1;
         }

         RetryConnectCommand var13 = new RetryConnectCommand(this, "Lỗi kết nối mạng, kiểm tra hạn dùng thất bại. Bạn có muốn thử lại không", "Có", "Không");
         ExpiryScreen var14 = this;
         this.dialog = var13;
      }

   }
}
