package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A soft key (key = Keys.leftSoft / Keys.rightSoft) or, with key 0, the main menu list.
 * A soft key with one item fires it; with several it shows labels[0] and opens a pop-up list.
 * The main menu shows one level of the server's tree menu (see loadMenu).
 */
public abstract class EventHandler {
    /** The soft key whose pop-up is open; it takes every key, so no other handler may. */
    private static EventHandler openPopup = null;

    public boolean enabled = true, visible, pressed = false;
    public Vector items = new Vector();
    public String[] labels = { "Tùy chọn" };
    public int[] itemLevels = new int[0];
    public int[] visibleItems = new int[0];
    /** Index into visibleItems (main menu) or into items (open pop-up). */
    public int selectedIndex = 0;

    private final int key;
    private int x, y, anchor, firstRow, entryCount, group = -1;
    private long pressTime;
    private String[] entryIds, entryLabels;

    public EventHandler(int key) {
        this.key = key;
        visible = key != 0;
    }

    public abstract void onKeyPressed(int id);

    public abstract void onNavigate(String id, String label);

    public final void addItem(int id, String label) {
        items.addElement(new MenuItem2(id, label));
    }

    public final void clearItems() {
        items.removeAllElements();
        if (openPopup == this) {
            openPopup = null;
        }
    }

    public final String getItemLabel(int i) {
        return ((MenuItem2) items.elementAt(i)).label;
    }

    /** The point the pop-up list hangs from (its side and edge come from the anchor). */
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    /** Sets the caption of a soft key with several items; "" keeps the current one. */
    public final void setTitle(String title) {
        if (!title.equals("")) {
            labels[0] = title;
        }
    }

    /** Nothing to turn here: Draw maps the coordinates in landscape. */
    public final void setRotation(int angle) { }

    public final boolean handleKey(int k) {
        if (!enabled || openPopup != null && openPopup != this) {
            return false;
        }
        if (key == 0) {
            return menuKey(k);
        }
        int n = items.size();
        if (openPopup == this) {
            // fire or its own soft key picks, the other soft key closes; every key is taken.
            if (!move(k, n) && (k == Keys.fire || k == Keys.leftSoft || k == Keys.rightSoft)) {
                openPopup = null;
                if (k == Keys.fire || k == key) {
                    onKeyPressed(((MenuItem2) items.elementAt(selectedIndex)).id);
                }
            }
            return true;
        }
        if (k != key || n == 0) {
            return false;
        }
        pressed = true;
        pressTime = 0;
        if (n == 1) {
            onKeyPressed(((MenuItem2) items.elementAt(0)).id);
        } else {
            selectedIndex = 0;
            openPopup = this;
        }
        return true;
    }

    /** up/down move the selection among n rows, wrapping. */
    private boolean move(int k, int n) {
        int step = k == Keys.up ? n - 1 : k == Keys.down ? 1 : 0;
        selectedIndex = (selectedIndex + step) % n;
        return step != 0;
    }

    private boolean menuKey(int k) {
        int n = visibleItems.length;
        if (n == 0 || move(k, n)) {
            return n > 0;
        }
        if (k != Keys.fire) {
            return false;
        }
        int e = visibleItems[selectedIndex];
        if (e + 1 < entryCount && itemLevels[e + 1] > itemLevels[e]) {
            showGroup(e, -1);
            onNavigate("", "");
        } else {
            onNavigate(entryIds[e], entryLabels[e]);
        }
        return true;
    }

    /**
     * Reads the tree menu "#level|id|label#...": top level 0; the children of a level-L entry are
     * the following level L+1 entries up to the next entry of level L or less.
     */
    public final void loadMenu(String data) {
        int n = 1;
        for (int i = data.indexOf('#'); i >= 0; i = data.indexOf('#', i + 1)) {
            n++;
        }
        String[] parts = Draw.split(data, "#", n);
        itemLevels = new int[n];
        entryIds = new String[n];
        entryLabels = new String[n];
        entryCount = 0;
        for (int i = 0; i < n; i++) {
            String[] f = Draw.split(parts[i], "|", 3);
            try {
                itemLevels[entryCount] = Integer.parseInt(f[0].trim());
                entryIds[entryCount] = f[1] == null ? "" : f[1].trim();
                entryLabels[entryCount++] = f[2] == null ? "" : f[2].trim();
            } catch (Exception e) {
                // not a menu entry: skipped
            }
        }
        showGroup(-1, -1);
        visible = true;
    }

    /** Shows the children of entry g (-1: the top level), selecting entry sel (else the first). */
    private void showGroup(int g, int sel) {
        int level = g < 0 ? 0 : itemLevels[g] + 1, n = 0;
        int[] list = new int[entryCount];
        selectedIndex = firstRow = 0;
        for (int i = g + 1; i < entryCount && (g < 0 || itemLevels[i] >= level); i++) {
            if (itemLevels[i] == level) {
                selectedIndex = i == sel ? n : selectedIndex;
                list[n++] = i;
            }
        }
        visibleItems = new int[n];
        System.arraycopy(list, 0, visibleItems, 0, n);
        group = g;
    }

    /** Climbs one level, selecting the group it came from. */
    public final void goBack() {
        if (group < 0) {
            return;
        }
        int up = group - 1;
        while (up >= 0 && itemLevels[up] >= itemLevels[group]) {
            up--;
        }
        showGroup(up, group);
    }

    /** The label of the group now open, "" at the top level. */
    public final String currentTitle() {
        return group < 0 ? "" : entryLabels[group];
    }

    public final void paint(Graphics g) {
        BitmapFont font = Config.defaultFont;
        int lh = font.getLineHeight(), theme = Config.theme;
        if (key == 0) {
            paintMenu(g, font, lh + 2, theme);
            return;
        }
        int n = items.size();
        if (n == 0) {
            return;
        }
        // The caption sits in the bar holding the anchor point: the title bar for a TOP anchor
        // (right key in landscape), else the bottom bar.
        String caption = n == 1 ? getItemLabel(0) : labels[0];
        int h = anchor & (Graphics.LEFT | Graphics.RIGHT), cy = (anchor & Graphics.TOP) != 0 ? 0 : Config.screenHeight - Config.barHeight;
        if (pressed) {
            int w = font.stringWidth(caption) + 2;
            g.setColor(Config.highlightColors[theme]);
            Draw.fillRect(g, h == Graphics.RIGHT ? x - w + 1 : x - 1, cy, w, lh);
        }
        font.drawString(g, caption, x, cy, Graphics.TOP | h);
        if (openPopup != this) {
            return;
        }
        int w = 0, bh = n * lh + 4;
        for (int i = 0; i < n; i++) {
            w = Math.max(w, font.stringWidth(getItemLabel(i)) + 8);
        }
        int bx = h == Graphics.RIGHT ? x - w : x, by = (anchor & Graphics.BOTTOM) != 0 ? y - bh : y;
        g.setColor(Config.highlightColors[theme]);
        Draw.fillRect(g, bx, by, w, bh);
        g.setColor(Config.lineColors[theme]);
        Draw.fillRect(g, bx + 1, by + 2 + selectedIndex * lh, w - 2, lh);
        Draw.drawRect(g, bx, by, w - 1, bh - 1);
        for (int i = 0; i < n; i++) {
            font.drawString(g, getItemLabel(i), bx + 4, by + 2 + i * lh, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void paintMenu(Graphics g, BitmapFont font, int pitch, int theme) {
        int n = visibleItems.length, top = Config.topOffset;
        int height = Config.screenHeight - Config.barHeight - top, rows = Math.max(1, height / pitch);
        // Scroll so that the selection stays in view.
        if (selectedIndex < firstRow) {
            firstRow = selectedIndex;
        } else if (selectedIndex >= firstRow + rows) {
            firstRow = selectedIndex - rows + 1;
        }
        Draw.setClip(g, 0, top, Config.screenWidth, height);
        for (int r = firstRow; r < n && r < firstRow + rows + 1; r++) {
            int ry = top + (r - firstRow) * pitch;
            if (r == selectedIndex) {
                g.setColor(Config.highlightColors[theme]);
                Draw.fillRect(g, 0, ry, Config.screenWidth, pitch);
            }
            font.drawString(g, entryLabels[visibleItems[r]], Config.screenWidth / 2, ry + 1, Graphics.TOP | Graphics.HCENTER);
        }
        if (rows < n) {
            Draw.drawScrollbar(g, Config.screenWidth - Config.scrollbarWidth, top, height, n, selectedIndex);
        }
        Draw.resetClip(g);
    }

    /** Ends the pressed look 200 ms after a press. */
    public final void update(long delta) {
        if (pressed && (pressTime += delta) >= 200) {
            pressed = false;
        }
    }
}
