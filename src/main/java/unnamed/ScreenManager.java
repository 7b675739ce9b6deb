/*
 * Keeps the screens in a Vector, tracks the active one and passes key, update and paint calls to
 * it. addScreen makes the first screen added current. goBack activates the screen before the
 * current one and drops the last element. rotateScreen switches orientation, swaps the width and
 * height, rotates the shared images and fonts, re-lays out every screen and its dialog, and
 * rotates the images inside text panels and lists. An idle timer of 600000 ms restarts on each
 * key; once it runs out, paint covers the display with black until the next key.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class ScreenManager {
   public MIDlet midlet;
   private Vector screens = new Vector();
   public BaseScreen current;
   /**
    * Milliseconds until the screen blanks; a negative value means the display is blanked.
    */
   private int idleTimer = 600000;

   public final void rotateScreen() {
      if (Config.orientation == 0) {
         Config.orientation = 1;
      } else {
         Config.orientation = 0;
      }

      int height = Config.screenHeight;
      // Rotation swaps the screen dimensions, so each layout below works with the new size.
      Config.screenHeight = Config.screenWidth;
      Config.screenWidth = height;

      try {
         // The angle is 270 when turning back to orientation 0 and 90 when turning to orientation
         // 1.
         Config.barImage = Draw.rotateImage(Config.barImage, Config.orientation == 0 ? 270 : 90);
         Config.panelIcon = Draw.rotateImage(Config.panelIcon, Config.orientation == 0 ? 270 : 90);
         Config.footerIcon = Draw.rotateImage(Config.footerIcon, Config.orientation == 0 ? 270 : 90);
         Config.titleFont.rotate(Config.orientation == 0 ? 270 : 90);
         Config.defaultFont.rotate(Config.orientation == 0 ? 270 : 90);
         Config.menuFont.rotate(Config.orientation == 0 ? 270 : 90);
      } catch (Exception e) {
      }

      for(int i = 0; i < this.screens.size(); ++i) {
         BaseScreen screen = (BaseScreen)this.screens.elementAt(i);
         screen.layoutKeys();
         screen.layout();
         if (screen.dialog != null) {
            screen.dialog.layout();
         }

         for(int j = 0; j < screen.items.size(); ++j) {
            FormItem item = (FormItem)screen.items.elementAt(j);
            if (item instanceof TextPanel) {
               ((TextPanel)item).rotateImages(Config.orientation == 0 ? 270 : 90);
            } else if (item instanceof ScrollList) {
               ((ScrollList)item).rotateImages(Config.orientation == 0 ? 270 : 90);
            }
         }
      }

      Config.fullRedraw = true;
   }

   public final void addScreen(BaseScreen screen) {
      this.screens.addElement(screen);
      if (this.screens.size() == 1) {
         this.setCurrent(screen);
      }

   }

   public final void removeFirstScreen(int unused) {
      if (this.screens.size() > 0) {
         this.screens.removeElementAt(0);
      }

   }

   public final void setCurrent(BaseScreen screen) {
      if (this.current != null) {
         this.current.active = false;
      }

      this.current = screen;
      if (this.current != null) {
         this.current.active = true;
         // Activating a screen also resets its progress indicator.
         this.current.progress.reset();
      }

   }

   public final BaseScreen previous() {
      if (this.current != null) {
         int index = this.screens.indexOf(this.current);
         if (index - 1 >= 0) {
            return (BaseScreen)this.screens.elementAt(index - 1);
         }

         // When the current screen is first, or is not in the list (indexOf gives -1), the last
         // screen is returned.
         return (BaseScreen)this.screens.lastElement();
      }

      if (this.screens.size() > 0) {
         return (BaseScreen)this.screens.lastElement();
      }

      return null;
   }

   public final void goBack() {
      if (this.current != null) {
         BaseScreen previous = this.previous();
         if (previous != null) {
            this.setCurrent(previous);
         }

         // This removes the last element, which is the current screen only when it sits on top of
         // the stack.
         this.screens.removeElementAt(this.screens.size() - 1);
      }

   }

   public final void dispatchKey(int keyCode) {
      // A key press always needs a current screen, and it restarts the idle countdown.
      this.current.onKey(keyCode);
      if (this.idleTimer < 0) {
         this.idleTimer = 600000;
      } else {
         this.idleTimer = 600000;
      }

   }

   public void update(long delta) {
      if (this.idleTimer >= 0) {
         // Counting stops once the value is negative, so the blanked state lasts until a key
         // press.
         this.idleTimer = (int)(this.idleTimer - delta);
      }

      if (this.current != null) {
         this.current.update(delta);
      }

   }

   public void paint(Graphics g) {
      if (this.current != null) {
         this.current.paint(g);
      }

      if (this.idleTimer < 0) {
         // The black fill is drawn after the screen, so it covers everything while idle.
         g.setColor(0, 0, 0);
         Draw.fillRect(g, 0, 0, Config.screenWidth, Config.screenHeight);
      }

   }
}
