/*
 * Abstract base for form items that holds position, width, font, scale, an id and the selected and
 * enabled flags; subclasses supply painting, key handling and timed updates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class FormItem
{

    public BitmapFont font;
    public int scale = 1;
    public int x = 0, y = 0;
    public int width = 100;
    public int itemHeight;
    public boolean selected = false, enabled = true;
    public int itemId;

    public FormItem(int id)
    {
        font = Config.defaultFont;
        // itemHeight is computed once, from the default font while scale is still 1, so
        // Config.defaultFont must be set before any item is built, and changing font or scale
        // later does not update it.
        itemHeight = (font.getLineHeight()*scale);
        itemId = id;
    }
    
    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public abstract boolean keyReleased();
    public abstract void paint(Graphics g);
    //<editor-fold defaultstate="collapsed" desc="Key/update">
    public abstract boolean handleKey(int key);
    public abstract void update(long elapsedTime);
    
    //</editor-fold>
}
