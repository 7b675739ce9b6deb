/*
 * Draws text from a glyph strip image described by a .dat file. loadFont reads the glyph count,
 * then each glyph's character and advance. It derives each glyph's x in the strip and sorts the
 * characters so findGlyphIndex can binary-search them. The image is split into equal-height rows,
 * one per entry of glyphOffsetsRow, and glyph g sits in row g / 60. The three-argument constructor
 * recolors each row into its own transparent image and drops the strip, so drawString and rotate
 * work on either the strip or the per-row images. For each glyph, drawString clips to that glyph's
 * cell and draws the image shifted so only that glyph shows.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    /**
     * Advance of the first glyph in file order.
     */
    private int defaultAdvance;
    private int baseline;
    private int lineHeight;
    /**
     * Per-row amounts subtracted from a glyph's running strip position to get its x inside its
     * row. The array length also sets how many rows the image is split into.
     */
    private int[] glyphOffsetsRow = { 0, 0, 0, 0 };
    private static int[] rows10 = { 0, 576, 1138, 1727 };
    private static int[] rows12 = { 0, 640, 1277, 1948 };
    private static int[] rows12B = { 0, 647, 1277, 1983 };
    private int[] rows13 = { 0, 653, 1322, 2018 };
    private int[] rows13B = { 0, 683, 1337, 2043 };
    private int[] rows13BI;
    private static int[] rows14 = { 0, 695, 1373, 2106 };
    private static int[] rows14B = { 0, 719, 1423, 2200 };
    private int[] rows15;
    private int[] rows15B;
    private static int[] rows16 = { 0, 755, 1490, 2303 };
    private static int[] rows16B = { 0, 781, 1536, 2377 };
    private static int[] rows17 = { 0, 795, 1561, 2392 };
    private static int[] rows17B = { 0, 829, 1620, 2500 };
    private static int[] rows18 = { 0, 835, 1645, 2539 };
    private static int[] rows18B = { 0, 855, 1696, 2625 };
    private Image[] glyphImages;
    private String fontPath;
    private Image fontImage;
    private int glyphCount;
    private int[] glyphAdvances;
    /**
     * Running x of each glyph in file order. The first is 4, and each later one starts 4 past the
     * previous glyph's end: advances 6 and 5 give 4, 14, 23.
     */
    private int[] glyphPositions;
    /**
     * Kept sorted after loading. glyphIndexes holds, at the same slot, the file index of that
     * character.
     */
    private char[] glyphChars;
    private int[] glyphIndexes;

    public BitmapFont(String fontPath, String dataPath) {
        rows13BI = new int[] { 0, 678, 1352, 2072 };
        rows15 = new int[] { 0, 726, 1449, 2246 };
        rows15B = new int[] { 0, 769, 1521, 2338 };
        // One image per strip row, filled only by the recoloring constructor.
        this.glyphImages = new Image[this.glyphOffsetsRow.length];
        this.fontPath = fontPath;
        this.fontImage = Draw.loadImage(this.fontPath);
        this.loadFont(dataPath);
    }

    public BitmapFont(String fontPath, String dataPath, int color) {
        rows13BI = new int[] { 0, 678, 1352, 2072 };
        rows15 = new int[] { 0, 726, 1449, 2246 };
        rows15B = new int[] { 0, 769, 1521, 2338 };
        this.glyphImages = new Image[this.glyphOffsetsRow.length];
        this.fontPath = fontPath;
        this.fontImage = Draw.loadImage(this.fontPath);
        this.loadFont(dataPath);
        int width = this.fontImage.getWidth();
        // One buffer is reused for every row. Each row is read as lineHeight pixels high across
        // the full image width.
        int[] rowPixels = new int[width * this.lineHeight];
        // Recolor each glyph row: background pixels become transparent
        for(int row = 0; row < this.glyphOffsetsRow.length; row++) {
            int rowStart = row * this.lineHeight;
            this.fontImage.getRGB(rowPixels, 0, width, 0, rowStart, width, this.lineHeight);
            // The row's top-left pixel is taken as its background colour.
            int background = rowPixels[0];
            int pixel = 0;
            while(true) {
                if(pixel >= width * this.lineHeight) {
                    break;
                }
                if(rowPixels[pixel] != background) {
                    // Alpha is forced to opaque and only the low 24 bits of color are kept, so
                    // 0x123456 becomes 0xFF123456. Background pixels become fully transparent.
                    rowPixels[pixel] = 0xFF000000 + (color & 0xFFFFFF);
                } else {
                    rowPixels[pixel] = 0;
                }
                pixel++;
            }
            this.glyphImages[row] = Image.createRGBImage(rowPixels, width, this.lineHeight, true);
        }
        // With the strip gone, drawString and rotate use only the per-row images.
        this.fontImage = null;
    }

    private void loadFont(String path) {
        // Characters 6 and 7 of the path are parsed as the size: in "/font_13B.dat" they are "13".
        // The suffix checks then choose the variant. A size not listed leaves glyphOffsetsRow as
        // it was, and a non-numeric pair throws here, outside the try.
        switch(Integer.parseInt(path.substring(6, 8))) {
        case 10:
            this.glyphOffsetsRow = rows10;
            break;
        case 12:
            this.glyphOffsetsRow = rows12;
            if(path.endsWith("B.dat")) {
                this.glyphOffsetsRow = rows12B;
            }
            break;
        case 13:
            this.glyphOffsetsRow = this.rows13;
            if(path.endsWith("B.dat")) {
                this.glyphOffsetsRow = rows13B;
            }
            if(path.endsWith("BI.dat")) {
                this.glyphOffsetsRow = this.rows13BI;
            }
            break;
        case 14:
            this.glyphOffsetsRow = rows14;
            if(path.endsWith("B.dat")) {
                this.glyphOffsetsRow = rows14B;
            }
            break;
        case 15:
            this.glyphOffsetsRow = this.rows15;
            if(path.endsWith("B.dat")) {
                this.glyphOffsetsRow = this.rows15B;
            }
            if(path.endsWith("BI.dat")) {
                this.glyphOffsetsRow = this.rows13BI;
            }
            break;
        case 16:
            this.glyphOffsetsRow = rows16;
            if(path.endsWith("B.dat")) {
                this.glyphOffsetsRow = rows16B;
            }
            break;
        case 17:
            this.glyphOffsetsRow = rows17;
            if(path.endsWith("B.dat")) {
                this.glyphOffsetsRow = rows17B;
            }
            break;
        case 18:
            this.glyphOffsetsRow = rows18;
            if(path.endsWith("B.dat")) {
                this.glyphOffsetsRow = rows18B;
            }
            break;
        default:
            break;
        }
        try {
            // Any read failure returns quietly, with the arrays left as far as they were filled.
            InputStream resourceAsStream = this.getClass().getResourceAsStream(path);
            DataInputStream stream = new DataInputStream(resourceAsStream);
            this.glyphCount = stream.readShort();
            this.glyphAdvances = new int[this.glyphCount];
            this.glyphChars = new char[this.glyphCount];
            this.glyphPositions = new int[this.glyphCount];
            this.glyphIndexes = new int[this.glyphCount];
            this.glyphPositions[0] = 0;
            for(int index = 0; index < this.glyphCount; index++) {
                this.glyphIndexes[index] = index;
                this.glyphChars[index] = stream.readChar();
                this.glyphAdvances[index] = stream.readShort();
                if(index > 0) {
                    this.glyphPositions[index] = this.glyphPositions[index - 1] + this.glyphAdvances[index - 1] + 4;
                } else {
                    this.glyphPositions[index] = 4;
                }
            }
            // Needs fontImage to be loaded already, which both constructors do first. Four rows of
            // a 64-pixel-high image give a lineHeight of 16.
            this.lineHeight = this.fontImage.getHeight() / this.glyphOffsetsRow.length;
            this.defaultAdvance = this.glyphAdvances[0];
            this.baseline = 0;
            // Sort glyphs by character so they can be binary searched
            for(int i = 0; i < this.glyphCount - 1; i++) {
                for(int j = i + 1; j < this.glyphCount; j++) {
                    if(this.glyphChars[i] > this.glyphChars[j]) {
                        char tmpChar = this.glyphChars[i];
                        this.glyphChars[i] = this.glyphChars[j];
                        this.glyphChars[j] = tmpChar;
                        int tmpIndex = this.glyphIndexes[i];
                        this.glyphIndexes[i] = this.glyphIndexes[j];
                        this.glyphIndexes[j] = tmpIndex;
                    }
                }
            }
            stream.close();
            return;
        } catch(Exception e) {
            return;
        }
    }

    /**
     * Only whichever images currently exist are rotated. Glyph positions and advances are left
     * unchanged.
     */
    public final void rotate(int angle) {
        if(this.fontImage != null) {
            this.fontImage = Draw.rotateImage(this.fontImage, angle);
        }
        for(int i = 0; i < this.glyphImages.length; i++) {
            if(this.glyphImages[i] != null) {
                this.glyphImages[i] = Draw.rotateImage(this.glyphImages[i], angle);
            }
        }
    }

    /**
     * Binary search over the sorted characters. It returns the file index of c, or 0 when c is
     * absent, so an unknown character measures and draws as the first glyph in the file.
     */
    private int findGlyphIndex(char c) {
        int low = 0;
        int high = this.glyphCount;
        while(low < high - 1) {
            int mid = (high + low) / 2;
            if(this.glyphChars[mid] > c) {
                high = mid;
                continue;
            }
            if(this.glyphChars[mid] >= c) {
                return this.glyphIndexes[mid];
            }
            low = mid;
        }
        if(this.glyphChars[low] == c) {
            return this.glyphIndexes[low];
        }
        return 0;
    }

    public final int charWidth(char c) {
        int glyph;
        if((glyph = this.findGlyphIndex(c)) == -1) {
            return this.defaultAdvance;
        }
        return this.glyphAdvances[glyph];
    }

    /**
     * The sum of the advances, with no extra spacing. This is the width drawString uses for its
     * horizontal anchors.
     */
    public final int stringWidth(String s) {
        int width = 0;
        int length = s.length();
        for(int i = 0; i < length; i++) {
            width += this.charWidth(s.charAt(i));
        }
        return width;
    }

    public final int getLineHeight() {
        return this.lineHeight;
    }

    public final void drawString(Graphics graphics, String text, int x, int y, int align) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int drawX = x;
        int drawY = y;
        // The flags are the Graphics anchors.
        if((align & Graphics.HCENTER) == Graphics.HCENTER) {
            // Half the width by shift: a 45-pixel string moves left by 22.
            drawX -= this.stringWidth(text) >> 1;
        } else if((align & Graphics.RIGHT) == Graphics.RIGHT) {
            drawX -= this.stringWidth(text);
        }
        if((align & Graphics.VCENTER) == Graphics.VCENTER) {
            drawY -= this.lineHeight >> 1;
        } else if((align & Graphics.BOTTOM) == Graphics.BOTTOM) {
            drawY -= this.lineHeight;
        }
        for(int i = 0; i < text.length(); i++) {
            int glyph = this.findGlyphIndex(text.charAt(i));
            int advance = this.glyphAdvances[glyph];
            // x of the glyph inside its row. Glyph 61, for example, is in row 1, and its strip
            // position minus glyphOffsetsRow[1] gives its x there.
            int offsetX = this.glyphPositions[glyph] - this.glyphOffsetsRow[glyph / 60];
            // The whole strip is drawn raised by row × lineHeight so the glyph's row lands at
            // drawY. The per-row images need no such shift.
            int rowY = drawY - this.lineHeight * (glyph / 60);
            if(this.fontImage != null) {
                Draw.clipRect(graphics, drawX, drawY, advance, this.lineHeight);
                Draw.drawImage(graphics, this.fontImage, drawX - offsetX, rowY, 0);
            } else {
                Draw.clipRect(graphics, drawX, drawY, advance, this.lineHeight);
                Draw.drawImage(graphics, this.glyphImages[glyph / 60], drawX - offsetX, drawY, 0);
            }
            drawX += advance;
            // The caller's clip is restored after every glyph, because each glyph narrows the clip
            // to its own cell.
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }
}
