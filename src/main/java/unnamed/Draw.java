package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every drawing call of the app goes through here. Coordinates are logical: in landscape
 * (Config.orientation == 1) the app draws on the portrait canvas turned a quarter clockwise, and
 * logical point (lx, ly) lands on canvas (CW - 1 - ly, lx), CW = Config.screenHeight (the canvas
 * width). A logical rect (x, y, w, h) becomes canvas (CW - y - h, x, h, w). Images and glyph rows
 * are already turned by the rotation code (rotateImage 90), so only their position is mapped here.
 * Also holds the saved settings (font size, theme, orientation), the records "ki" and "id", and
 * the shared fonts and bar images.
 */
public final class Draw {
    private static final int HCENTER = Graphics.HCENTER;
    private static final int VCENTER = Graphics.VCENTER;
    private static final int RIGHT = Graphics.RIGHT;
    private static final int BOTTOM = Graphics.BOTTOM;
    private static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;

    /** Set by the first computeLayout, which reads the settings and loads the images once. */
    private static boolean loaded = false;

    private Draw() {
    }

    private static boolean landscape() {
        return Config.orientation == 1;
    }

    /** The height img is drawn at: a turned image is as tall as its canvas width. */
    public static int imageHeight(Image img) {
        return landscape() ? img.getWidth() : img.getHeight();
    }

    /** Draws img with its anchor point at (x, y); BASELINE counts as TOP, 0 as TOP|LEFT. */
    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        if (img == null) {
            return;
        }
        boolean turned = landscape();
        // A turned image is as wide (logically) as it is tall on the canvas.
        int w = turned ? img.getHeight() : img.getWidth();
        int h = imageHeight(img);
        if ((anchor & HCENTER) != 0) {
            x -= w / 2;
        } else if ((anchor & RIGHT) != 0) {
            x -= w;
        }
        if ((anchor & VCENTER) != 0) {
            y -= h / 2;
        } else if ((anchor & BOTTOM) != 0) {
            y -= h;
        }
        if (turned) {
            g.drawImage(img, Config.screenHeight - y - h, x, TOP_LEFT);
        } else {
            g.drawImage(img, x, y, TOP_LEFT);
        }
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h) {
        if (landscape()) {
            g.fillRect(Config.screenHeight - y - h, x, h, w);
        } else {
            g.fillRect(x, y, w, h);
        }
    }

    /** Outline covering w + 1 by h + 1 pixels, as Graphics.drawRect. */
    public static void drawRect(Graphics g, int x, int y, int w, int h) {
        if (landscape()) {
            g.drawRect(Config.screenHeight - y - h - 1, x, h, w);
        } else {
            g.drawRect(x, y, w, h);
        }
    }

    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
        if (landscape()) {
            int cw = Config.screenHeight - 1;
            g.drawLine(cw - y1, x1, cw - y2, x2);
        } else {
            g.drawLine(x1, y1, x2, y2);
        }
    }

    /** Angles as Graphics.fillArc; in landscape the logical 0 degrees points down the canvas. */
    public static void fillArc(Graphics g, int x, int y, int w, int h, int startAngle, int arcAngle) {
        if (landscape()) {
            g.fillArc(Config.screenHeight - y - h, x, h, w, startAngle - 90, arcAngle);
        } else {
            g.fillArc(x, y, w, h, startAngle, arcAngle);
        }
    }

    /** The rounded-rect outline (Graphics.drawRoundRect): SettingsForm frames its panel with it. */
    public static void drawRoundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH) {
        if (landscape()) {
            g.drawRoundRect(Config.screenHeight - y - h - 1, x, h, w, arcH, arcW);
        } else {
            g.drawRoundRect(x, y, w, h, arcW, arcH);
        }
    }

    /** A 1-px frame just inside the rect (x, y, w, h) in the current colour. */
    public static void drawBorder(Graphics g, int x, int y, int w, int h) {
        drawRect(g, x, y, w - 1, h - 1);
    }

    /**
     * Vertical scrollbar of width Config.scrollbarWidth: the track in the theme background, the thumb
     * in the theme highlight covering the selected item's share of the height.
     */
    public static void drawScrollbar(Graphics g, int x, int y, int height, int count, int selected) {
        int theme = Config.theme;
        g.setColor(Config.backgroundColors[theme]);
        fillRect(g, x, y, Config.scrollbarWidth, height);
        if (count <= 0) {
            return;
        }
        int top = height * selected / count;
        int thumb = height * (selected + 1) / count - top;
        g.setColor(Config.highlightColors[theme]);
        fillRect(g, x, y + top, Config.scrollbarWidth, thumb < 1 ? 1 : thumb);
    }

    /** Narrows the clip: the current clip intersected with the rect (Graphics.clipRect). */
    public static void clipRect(Graphics g, int x, int y, int w, int h) {
        if (landscape()) {
            g.clipRect(Config.screenHeight - y - h, x, h, w);
        } else {
            g.clipRect(x, y, w, h);
        }
    }

    public static void setClip(Graphics g, int x, int y, int w, int h) {
        if (landscape()) {
            g.setClip(Config.screenHeight - y - h, x, h, w);
        } else {
            g.setClip(x, y, w, h);
        }
    }

    /** Clip to the whole canvas. */
    public static void resetClip(Graphics g) {
        setClip(g, 0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Turns img clockwise by 90, 180 or 270 degrees (0 and other angles return img; null gives
     * null). The copy keeps alpha, since glyph rows are transparent images.
     */
    public static Image rotateImage(Image img, int angle) {
        angle = ((angle % 360) + 360) % 360;
        if (img == null || (angle != 90 && angle != 180 && angle != 270)) {
            return img;
        }
        int w = img.getWidth();
        int h = img.getHeight();
        int[] src = new int[w * h];
        img.getRGB(src, 0, w, 0, 0, w, h);
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = src[y * w + x];
                if (angle == 90) {
                    dst[x * h + (h - 1 - y)] = p;
                } else if (angle == 270) {
                    dst[(w - 1 - x) * h + y] = p;
                } else {
                    dst[(h - 1 - y) * w + (w - 1 - x)] = p;
                }
            }
        }
        src = null;
        return angle == 180 ? Image.createRGBImage(dst, w, h, true) : Image.createRGBImage(dst, h, w, true);
    }

    /** Image.createImage(path), or null when it cannot be loaded. */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The fields of s between separators, in order, in an array of length max: null where a field
     * is missing, fields beyond max dropped. "a|b" with max 3 gives {"a", "b", null}.
     */
    public static String[] split(String s, String sep, int max) {
        String[] out = new String[max];
        if (s == null) {
            return out;
        }
        int start = 0;
        for (int i = 0; i < max; i++) {
            int end = s.indexOf(sep, start);
            if (end < 0) {
                out[i] = s.substring(start);
                break;
            }
            out[i] = s.substring(start, end);
            start = end + sep.length();
        }
        return out;
    }

    /**
     * Called by SplashScreen on start and whenever the screen size changes. The first call reads
     * the saved settings and loads the bar images; later calls have nothing to do, since layouts
     * read Config on each paint, and the bar heights are left alone (ArticleScreen hides the bars
     * by setting them to 0).
     */
    public static void computeLayout() {
        if (loaded) {
            return;
        }
        loaded = true;
        readSettings();
        Config.barImage = loadImage("/img/bar.png");
        // SplashScreen's rotateScreen turns barImage for a saved landscape, but not these four:
        // only SettingsForm.applyRotation turns them later.
        int turn = Config.orientation == 1 ? 90 : 0;
        Config.fireIcon = rotateImage(loadImage("/img/fire.png"), turn);
        Config.softKeyIcon = rotateImage(loadImage("/img/softkey.png"), turn);
        Config.leftArrowIcon = rotateImage(loadImage("/img/left.png"), turn);
        Config.rightArrowIcon = rotateImage(loadImage("/img/right.png"), turn);
        if (Config.defaultFont != null) {
            Config.topOffset = Config.barHeight = Config.defaultFont.getLineHeight();
        }
    }

    /**
     * Loads the three fonts of a size in the theme's text colour: titleFont <size>, defaultFont
     * <size>B, menuFont <size-2>. Turned for landscape. The bars are one defaultFont line high.
     */
    public static void loadFonts(int size, int theme) {
        int ink = Config.inkColors[theme];
        Config.titleFont = new BitmapFont("/font/" + size + ".png", "/font/" + size + ".dat", ink);
        Config.defaultFont = new BitmapFont("/font/" + size + "B.png", "/font/" + size + "B.dat", ink);
        Config.menuFont = new BitmapFont("/font/" + (size - 2) + ".png", "/font/" + (size - 2) + ".dat", ink);
        if (Config.orientation == 1) {
            Config.titleFont.rotate(90);
            Config.defaultFont.rotate(90);
            Config.menuFont.rotate(90);
        }
        Config.topOffset = Config.barHeight = Config.defaultFont.getLineHeight();
    }

    /** Nothing is cleared (SettingsForm repaints its panel only when it changed); full clip. */
    public static void drawBackground(Graphics g) {
        resetClip(g);
    }

    /** Takes a new font size and theme at once; flushSettings stores them. */
    public static void saveSettings(int size, int theme) {
        Config.fontSize = size;
        Config.theme = theme;
        loadFonts(size, theme);
    }

    /** Stores font size, theme and orientation in record "st", e.g. "14|4|0". */
    public static void flushSettings() {
        write("st", Config.fontSize + "|" + Config.theme + "|" + Config.orientation);
    }

    /** Record "ki": the key set digit followed by the launch state, e.g. "21". */
    public static void setKeyState(int state, int launchState) {
        write("ki", "" + state + launchState);
    }

    /** The install id from record "id" ("" until the first key press writes it). */
    public static String getVersion() {
        String id = read("id");
        return id == null ? "" : id;
    }

    /** Reads record "st"; an absent or broken record keeps the defaults. */
    private static void readSettings() {
        String[] f = split(read("st"), "|", 3);
        try {
            int size = Integer.parseInt(f[0]);
            int theme = Integer.parseInt(f[1]);
            int orientation = Integer.parseInt(f[2]);
            boolean sizeOk = size == -1 || (size >= 12 && size <= 16 && size % 2 == 0);
            if (sizeOk && theme >= 0 && theme < Config.backgroundColors.length && orientation >= 0 && orientation <= 1) {
                Config.fontSize = size;
                Config.theme = theme;
                Config.orientation = orientation;
            }
        } catch (Exception e) {
            // absent (null fields) or not numbers: keep the defaults
        }
    }

    private static String read(String name) {
        try {
            Request r = new Request(name, 0);
            String value = r.read();
            r.close();
            return value;
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(String name, String value) {
        try {
            new Request(name, 1, value);
        } catch (Exception e) {
            // a settings record that cannot be written is not worth stopping for
        }
    }
}
