package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A small "Đang tải" box with animated dots above the bottom bar, shown while a request runs
 * without a dialog. With blocking set, BaseScreen draws nothing under it.
 */
public final class ProgressOverlay {
    public boolean visible = false;
    public boolean blocking = false;
    private long time = 0;

    public final void reset() {
        visible = false;
        blocking = false;
        time = 0;
    }

    public final void paint(Graphics g) {
        BitmapFont font = Config.defaultFont;
        String text = "Đang tải";
        int w = font.stringWidth(text + "...") + 8;
        int h = font.getLineHeight() + 4;
        int x = (Config.screenWidth - w) / 2;
        int y = Config.screenHeight - Config.barHeight - h - 4;
        int theme = Config.theme;
        g.setColor(Config.highlightColors[theme]);
        Draw.fillRect(g, x, y, w, h);
        g.setColor(Config.lineColors[theme]);
        Draw.drawRect(g, x, y, w - 1, h - 1);
        // One more dot every 300 ms: "", ".", "..", "...".
        font.drawString(g, text + "...".substring(0, (int) (time / 300 % 4)), x + 4, y + 2, Graphics.TOP | Graphics.LEFT);
    }

    public final void update(long delta) {
        time += delta;
    }
}
