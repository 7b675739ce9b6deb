package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class ScreenManager {
   public MIDlet midlet;
   private Vector screens = new Vector();
   public BaseScreen current;
   private int idleTimer = 600000;

   public final void rotateScreen() {
      if (Config.orientation == 0) {
         Config.orientation = 1;
      } else {
         Config.orientation = 0;
      }

      int var3 = Config.screenHeight;
      Config.screenHeight = Config.screenWidth;
      Config.screenWidth = var3;
      ScreenManager var4 = this;

      int var2;
      try {
         Config.barImage = Draw.rotateImage(Config.barImage, Config.orientation == 0 ? 270 : 90);
         Config.panelIcon = Draw.rotateImage(Config.panelIcon, Config.orientation == 0 ? 270 : 90);
         Config.footerIcon = Draw.rotateImage(Config.footerIcon, Config.orientation == 0 ? 270 : 90);
         Config.titleFont.rotate(Config.orientation == 0 ? 270 : 90);
         Config.defaultFont.rotate(Config.orientation == 0 ? 270 : 90);
         Config.menuFont.rotate(Config.orientation == 0 ? 270 : 90);
      } catch (Exception var6) {
      }

      for(var2 = 0; var2 < var4.screens.size(); ++var2) {
         BaseScreen var5;
         (var5 = (BaseScreen)var4.screens.elementAt(var2)).layoutKeys();
         var5.layout();
         if (var5.dialog != null) {
            Command2 var1;
            (var1 = var5.dialog).layout();
         }

         for(int var7 = 0; var7 < var5.items.size(); ++var7) {
            FormItem var8;
            if ((var8 = (FormItem)var5.items.elementAt(var7)) instanceof TextPanel) {
               ((TextPanel)var8).rotateImages(Config.orientation == 0 ? 270 : 90);
            } else if (var8 instanceof ScrollList) {
               ((ScrollList)var8).rotateImages(Config.orientation == 0 ? 270 : 90);
            }
         }
      }

      Config.fullRedraw = true;
   }

   public final void addScreen(BaseScreen var1) {
      this.screens.addElement(var1);
      if (this.screens.size() == 1) {
         this.setCurrent(var1);
      }

   }

   public final void removeFirstScreen(int var1) {
      if (this.screens.size() > 0) {
         this.screens.removeElementAt(0);
      }

   }

   public final void setCurrent(BaseScreen var1) {
      if (this.current != null) {
         this.current.active = false;
      }

      this.current = var1;
      if (this.current != null) {
         this.current.active = true;
         this.current.progress.reset();
      }

   }

   public final BaseScreen previous() {
      if (this.current != null) {
         int var1;
         if ((var1 = this.screens.indexOf(this.current)) - 1 >= 0) {
            return (BaseScreen)this.screens.elementAt(var1 - 1);
         }

         return (BaseScreen)this.screens.lastElement();
      }

      if (this.screens.size() > 0) {
         return (BaseScreen)this.screens.lastElement();
      }

      return null;
   }

   public final void goBack() {
      if (this.current != null) {
         ScreenManager var1 = this;
         BaseScreen var2;
         if ((var2 = this.previous()) != null) {
            var1.setCurrent(var2);
         }

         this.screens.removeElementAt(this.screens.size() - 1);
      }

   }

   public final void dispatchKey(int var1) {
      this.current.onKey(var1);
      if (this.idleTimer < 0) {
         this.idleTimer = 600000;
      } else {
         this.idleTimer = 600000;
      }

   }

   public void update(long var1) {
      if (this.idleTimer >= 0) {
         this.idleTimer = (int)((long)this.idleTimer - var1);
      }

      if (this.current != null) {
         this.current.update(var1);
      }

   }

   public void paint(Graphics var1) {
      if (this.current != null) {
         this.current.paint(var1);
      }

      if (this.idleTimer < 0) {
         var1.setColor(0, 0, 0);
         Draw.fillRect(var1, 0, 0, Config.screenWidth, Config.screenHeight);
      }

   }
}
