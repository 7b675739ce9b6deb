package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class MenuItem extends FormItem {
   private int margin = 2;
   private int highlightColor = 16761103;
   private boolean showBackground;
   private boolean showBorder;
   private int scrollOffset;
   private int textScroll;
   public String label;
   private String subtitle;
   private String caption;
   private ScreenManager navigator;

   public MenuItem(int var1, ScreenManager var2, String var3, String var4, String var5) {
      super(2);
      this.showBackground = true;
      this.showBorder = true;
      this.scrollOffset = 0;
      this.textScroll = 0;
      this.label = "";
      this.subtitle = "";
      this.caption = "";
      this.navigator = var2;
      this.setBounds(0, 0, 120);
      this.label = var3;
      this.subtitle = var4;
      this.caption = var5;
      this.itemHeight = Config.defaultFont.getLineHeight();
      if (!this.subtitle.equals("")) {
         this.itemHeight += Config.defaultFont.getLineHeight();
      }

      if (!this.caption.equals("")) {
         this.itemHeight += Config.defaultFont.getLineHeight();
      }

   }

   public final void setBounds(int var1, int var2, int var3) {
      this.x = var1;
      this.y = var2;
      this.width = var3;
   }

   public final boolean handleKey(int var1) {
      if (var1 == Keys.up || var1 == Keys.down || var1 == Keys.fire || var1 == Keys.leftSoft || var1 == Keys.rightSoft || var1 == Keys.left || var1 == Keys.right) {
         return false;
      } else {
         TextEditCommand var2;
         ScreenManager var3 = ((PhoneNumberForm)(var2 = new TextEditCommand(this, this.navigator, "Gui ban be.", this.label, 0))).owner;
         TextEditCommand var4 = var2;
         ScreenManager var5 = var3;
         Display.getDisplay(var3.midlet).setCurrent(var4);
         return false;
      }
   }

   public final boolean keyReleased() {
      return false;
   }

   public final void update(long var1) {
   }

   public final void paint(Graphics var1) {
      Draw.clipRect(var1, this.x - this.margin, this.y - this.margin, this.width + 2 * this.margin + 1, this.itemHeight + 2 * this.margin + 1);
      if (this.showBackground) {
         var1.setColor(Config.highlightColors[Config.theme]);
         Draw.fillRect(var1, this.x - this.margin, this.y - this.margin, this.width + 2 * this.margin, this.itemHeight + 2 * this.margin);
      }

      if (!this.subtitle.equals("")) {
         Config.defaultFont.drawString(var1, this.subtitle, this.x + this.width / 2, this.y, 1);
      }

      if (!this.caption.equals("")) {
         int var2 = Config.titleFont.stringWidth(this.caption);
         if (this.width - var2 < 0) {
            Config.titleFont.drawString(var1, this.caption + "    " + this.caption, this.x + 10 - this.textScroll, this.y + 2 * Config.defaultFont.getLineHeight(), 4);
            this.textScroll += 2;
            if (this.textScroll > var2 + 10) {
               this.textScroll = 0;
            }
         } else {
            Config.titleFont.drawString(var1, this.caption, this.x + this.width / 2, this.y + 2 * Config.defaultFont.getLineHeight(), 1);
         }
      }

      var1.setColor(Config.lineColors[Config.theme]);
      if (this.showBorder) {
         Draw.drawRect(var1, this.x - this.margin, this.y - this.margin, this.width + 2 * this.margin, this.itemHeight + 2 * this.margin);
         Draw.drawRect(var1, this.x - this.margin - 1, this.y - this.margin - 1, this.width + 2 * this.margin + 2, this.itemHeight + 2 * this.margin + 2);
      }

      Draw.drawRect(var1, this.x, this.y + Config.defaultFont.getLineHeight(), this.width, Config.defaultFont.getLineHeight());
      if (this.selected) {
         var1.setColor(this.highlightColor);
         Draw.drawRect(var1, this.x + 1, this.y + Config.defaultFont.getLineHeight() + 1, this.width - 2, Config.defaultFont.getLineHeight() - 2);
      }

      Draw.clipRect(var1, this.x + this.margin, this.y + Config.defaultFont.getLineHeight() + 1, this.width - 2 * this.margin, this.itemHeight - 2);
      int var6 = Config.defaultFont.stringWidth(this.label);
      if (this.width - 2 * this.margin - var6 < 0) {
         Config.defaultFont.drawString(var1, this.label + "      " + this.label, this.x + this.margin + 10 - this.textScroll, this.y + Config.defaultFont.getLineHeight(), 4);
         ++this.textScroll;
         if (this.textScroll > var6 + 10) {
            this.textScroll = 0;
         }
      } else {
         Config.defaultFont.drawString(var1, this.label, this.x + this.margin, this.y + Config.defaultFont.getLineHeight(), 4);
      }

      Draw.resetClip(var1);
   }
}
