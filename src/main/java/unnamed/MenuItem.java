/*
 * A form item drawn as a filled, bordered box. Its first line holds an optional centered subtitle,
 * the second a boxed one-line label, and the third an optional caption. The height starts at one
 * line and grows by one for each non-empty subtitle or caption. Text wider than its area scrolls
 * like a marquee: it is drawn twice with spaces in between and moved left by textScroll on each
 * paint. Any key other than the navigation, fire and soft keys opens a TextEditCommand screen that
 * starts with the label text.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class MenuItem extends FormItem {
   private int margin = 2;
   /**
    * Border colour of the label box while the item is selected.
    */
   private int highlightColor = 0xFFC10F;
   private boolean showBackground;
   private boolean showBorder;
   private int scrollOffset;
   /**
    * Marquee offset shared by caption and label; when both overflow, it grows by 3 px per paint.
    */
   private int textScroll;
   public String label;
   private String subtitle;
   private String caption;
   private ScreenManager navigator;

   public MenuItem(int id, ScreenManager navigator, String label, String subtitle, String caption) {
      super(2);
      this.showBackground = true;
      this.showBorder = true;
      this.scrollOffset = 0;
      this.textScroll = 0;
      this.label = "";
      this.subtitle = "";
      this.caption = "";
      this.navigator = navigator;
      // Default width of 120 px until the layout sets other bounds.
      this.setBounds(0, 0, 120);
      this.label = label;
      this.subtitle = subtitle;
      this.caption = caption;
      // Example: with subtitle and caption both set, the height is three lines.
      this.itemHeight = Config.defaultFont.getLineHeight();
      if (!this.subtitle.equals("")) {
         this.itemHeight += Config.defaultFont.getLineHeight();
      }

      if (!this.caption.equals("")) {
         this.itemHeight += Config.defaultFont.getLineHeight();
      }

   }

   public final void setBounds(int x, int y, int width) {
      this.x = x;
      this.y = y;
      this.width = width;
   }

   public final boolean handleKey(int key) {
      // Navigation, fire and soft keys return false, so the owning screen handles them.
      if (key == Keys.up || key == Keys.down || key == Keys.fire || key == Keys.leftSoft || key == Keys.rightSoft || key == Keys.left || key == Keys.right) {
         return false;
      } else {
         // Every other key opens the text editor; the method still returns false.
         TextEditCommand form = new TextEditCommand(this, this.navigator, "Gui ban be.", this.label, TextField.ANY);
         Display.getDisplay(form.owner.midlet).setCurrent(form);
         return false;
      }
   }

   public final boolean keyReleased() {
      return false;
   }

   public final void update(long delta) {
   }

   public final void paint(Graphics g) {
      // The clip reaches one pixel past the margin box, so the outer border line is not cut off.
      Draw.clipRect(g, this.x - this.margin, this.y - this.margin, this.width + 2 * this.margin + 1, this.itemHeight + 2 * this.margin + 1);
      if (this.showBackground) {
         g.setColor(Config.highlightColors[Config.theme]);
         Draw.fillRect(g, this.x - this.margin, this.y - this.margin, this.width + 2 * this.margin, this.itemHeight + 2 * this.margin);
      }

      if (!this.subtitle.equals("")) {
         Config.defaultFont.drawString(g, this.subtitle, this.x + this.width / 2, this.y, Graphics.HCENTER);
      }

      if (!this.caption.equals("")) {
         int captionWidth = Config.titleFont.stringWidth(this.caption);
         if (this.width - captionWidth < 0) {
            // The caption scrolls 2 px per paint and restarts once it has moved past its width
            // plus 10 px.
            Config.titleFont.drawString(g, this.caption + "    " + this.caption, this.x + 10 - this.textScroll, this.y + 2 * Config.defaultFont.getLineHeight(), Graphics.LEFT);
            this.textScroll += 2;
            if (this.textScroll > captionWidth + 10) {
               this.textScroll = 0;
            }
         } else {
            Config.titleFont.drawString(g, this.caption, this.x + this.width / 2, this.y + 2 * Config.defaultFont.getLineHeight(), Graphics.HCENTER);
         }
      }

      g.setColor(Config.lineColors[Config.theme]);
      if (this.showBorder) {
         Draw.drawRect(g, this.x - this.margin, this.y - this.margin, this.width + 2 * this.margin, this.itemHeight + 2 * this.margin);
         // A second rectangle one pixel further out makes the border two pixels thick.
         Draw.drawRect(g, this.x - this.margin - 1, this.y - this.margin - 1, this.width + 2 * this.margin + 2, this.itemHeight + 2 * this.margin + 2);
      }

      // The label box always takes the second line, whatever subtitle is set.
      Draw.drawRect(g, this.x, this.y + Config.defaultFont.getLineHeight(), this.width, Config.defaultFont.getLineHeight());
      if (this.selected) {
         g.setColor(this.highlightColor);
         Draw.drawRect(g, this.x + 1, this.y + Config.defaultFont.getLineHeight() + 1, this.width - 2, Config.defaultFont.getLineHeight() - 2);
      }

      // The clip holds the label inside the box margins while it scrolls.
      Draw.clipRect(g, this.x + this.margin, this.y + Config.defaultFont.getLineHeight() + 1, this.width - 2 * this.margin, this.itemHeight - 2);
      int labelWidth = Config.defaultFont.stringWidth(this.label);
      if (this.width - 2 * this.margin - labelWidth < 0) {
         Config.defaultFont.drawString(g, this.label + "      " + this.label, this.x + this.margin + 10 - this.textScroll, this.y + Config.defaultFont.getLineHeight(), Graphics.LEFT);
         ++this.textScroll;
         // The label scrolls 1 px per paint and restarts after its width plus 10 px.
         if (this.textScroll > labelWidth + 10) {
            this.textScroll = 0;
         }
      } else {
         Config.defaultFont.drawString(g, this.label, this.x + this.margin, this.y + Config.defaultFont.getLineHeight(), Graphics.LEFT);
      }

      Draw.resetClip(g);
   }
}
