package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font drawn from one image split into horizontal rows of lineHeight pixels, with 60 glyphs
 * per row. Glyph n sits in row n / 60. glyphOffsetsRow holds the x at which each row starts in the
 * running glyph positions.
 */
public final class BitmapFont {
    private int lineHeightUnused;
    private int baseline;
    private int lineHeight;
    /**
     * The length of this table sets the row count. Every table below has four entries.
     */
    private int[] glyphOffsetsRow = { 0, 0, 0, 0 };
    private static int[] charsetRowsA = { 0, 576, 1138, 1727 };
    private static int[] charsetRowsB = { 0, 640, 1277, 1948 };
    private static int[] charsetRowsC = { 0, 647, 1277, 1983 };
    private int[] charsetRowsD = { 0, 653, 1322, 2018 };
    private int[] charsetRowsE = { 0, 683, 1337, 2043 };
    private int[] charsetRowsF;
    private static int[] charsetRowsG = { 0, 695, 1373, 2106 };
    private static int[] charsetRowsH = { 0, 719, 1423, 2200 };
    private int[] charsetRowsI;
    private int[] charsetRowsJ;
    private static int[] charsetRowsK = { 0, 755, 1490, 2303 };
    private static int[] charsetRowsL = { 0, 781, 1536, 2377 };
    private static int[] charsetRowsM = { 0, 795, 1561, 2392 };
    private static int[] charsetRowsN = { 0, 829, 1620, 2500 };
    private static int[] charsetRowsO = { 0, 835, 1645, 2539 };
    private static int[] charsetRowsP = { 0, 855, 1696, 2625 };
    private Image[] glyphImages;
    private String fontPath;
    private Image fontImage;
    private int glyphCount;
    private int[] glyphAdvances;
    private int[] glyphPositions;
    private char[] glyphChars;
    private int[] glyphIndexes;

    public BitmapFont(String fontPath, String dataPath) {
        int[] unusedZeros = { 0, 0, 0, 0 };
        charsetRowsF = new int[] { 0, 678, 1352, 2072 };
        charsetRowsI = new int[] { 0, 726, 1449, 2246 };
        charsetRowsJ = new int[] { 0, 769, 1521, 2338 };
        int[] unusedA = { 0, 736, 1442, 2234 };
        int[] unusedB = { 4, 746, 1475, 2293 };
        // Sized from the default table before loadFont replaces it. This only works because all
        // tables share length 4.
        this.glyphImages = new Image[this.glyphOffsetsRow.length];
        this.fontPath = fontPath;
        this.fontImage = Draw.loadImage(this.fontPath);
        this.loadFont(dataPath);
    }

    public BitmapFont(String fontPath, String dataPath, int color) {
        int[] unusedZeros = { 0, 0, 0, 0 };
        charsetRowsF = new int[] { 0, 678, 1352, 2072 };
        charsetRowsI = new int[] { 0, 726, 1449, 2246 };
        charsetRowsJ = new int[] { 0, 769, 1521, 2338 };
        int[] unusedA = { 0, 736, 1442, 2234 };
        int[] unusedB = { 4, 746, 1475, 2293 };
        this.glyphImages = new Image[this.glyphOffsetsRow.length];
        this.fontPath = fontPath;
        this.fontImage = Draw.loadImage(this.fontPath);
        this.loadFont(dataPath);
        int width = this.fontImage.getWidth();
        BitmapFont self1 = this;
        // One full image row: width × lineHeight pixels. lineHeight is known only after loadFont.
        int[] rowPixels = new int[width * this.lineHeight];
        // Recolor each glyph row: background pixels become transparent
        for(int row = 0; row < this.glyphOffsetsRow.length; row++) {
            Image sourceImage = this.fontImage;
            int width1 = this.fontImage.getWidth();
            BitmapFont self2 = this;
            int rowStart = row * this.lineHeight;
            int width2 = this.fontImage.getWidth();
            BitmapFont self3 = this;
            sourceImage.getRGB(rowPixels, 0, width1, 0, rowStart, width2, this.lineHeight);
            // The top-left pixel of each row is taken as that row's background colour.
            int background = rowPixels[0];
            int pixel = 0;
            while(true) {
                int width3 = this.fontImage.getWidth();
                BitmapFont self4 = this;
                if(pixel >= width3 * this.lineHeight) {
                    break;
                }
                if(rowPixels[pixel] != background) {
                    // Ink keeps the RGB of color with alpha forced to 0xFF. For example,
                    // 0x12345678 becomes 0xFF345678.
                    rowPixels[pixel] = -16777216 + (color & 16777215);
                } else {
                    rowPixels[pixel] = 0;
                }
                pixel++;
            }
            Image[] images = this.glyphImages;
            int width3 = this.fontImage.getWidth();
            BitmapFont self5 = this;
            images[row] = Image.createRGBImage(rowPixels, width3, this.lineHeight, true);
        }
        // With fontImage null, drawString switches to the per-row recoloured images.
        this.fontImage = null;
    }

    private void loadFont(String path) {
        int fontId;
        // Characters 6–7 of the path give the size. A non-numeric pair throws here, outside the
        // try. The suffix "B.dat" or "BI.dat" picks a variant. An unlisted size keeps the all-zero
        // row table.
        switch(fontId = Integer.parseInt(path.substring(6, 8))) {
        case 10:
            this.glyphOffsetsRow = charsetRowsA;
            break;
        case 12:
            this.glyphOffsetsRow = charsetRowsB;
            if(path.endsWith("B.dat")) {
                this.glyphOffsetsRow = charsetRowsC;
            }
            break;
        case 13:
            this.glyphOffsetsRow = this.charsetRowsD;
            if(path.endsWith("B.dat")) {
                this.glyphOffsetsRow = charsetRowsE;
            }
            if(path.endsWith("BI.dat")) {
                this.glyphOffsetsRow = this.charsetRowsF;
            }
            break;
        case 14:
            this.glyphOffsetsRow = charsetRowsG;
            if(path.endsWith("B.dat")) {
                this.glyphOffsetsRow = charsetRowsH;
            }
            break;
        case 15:
            this.glyphOffsetsRow = this.charsetRowsI;
            if(path.endsWith("B.dat")) {
                this.glyphOffsetsRow = this.charsetRowsJ;
            }
            if(path.endsWith("BI.dat")) {
                this.glyphOffsetsRow = this.charsetRowsF;
            }
            break;
        case 16:
            this.glyphOffsetsRow = charsetRowsK;
            if(path.endsWith("B.dat")) {
                this.glyphOffsetsRow = charsetRowsL;
            }
            break;
        case 17:
            this.glyphOffsetsRow = charsetRowsM;
            if(path.endsWith("B.dat")) {
                this.glyphOffsetsRow = charsetRowsN;
            }
            break;
        case 18:
            this.glyphOffsetsRow = charsetRowsO;
            if(path.endsWith("B.dat")) {
                this.glyphOffsetsRow = charsetRowsP;
            }
            break;
        default:
            break;
        }
        try {
            InputStream resourceAsStream = this.getClass().getResourceAsStream(path);
            DataInputStream stream = new DataInputStream(resourceAsStream);
            // Data layout: a short glyph count, then for each glyph a char and a short advance.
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
                    // Each glyph starts 4 px after the previous one ends, and the first starts at
                    // 4. Advances of 5 and 6 give positions 4, 13 and 23.
                    this.glyphPositions[index] = this.glyphPositions[index - 1] + this.glyphAdvances[index - 1] + 4;
                } else {
                    this.glyphPositions[index] = 4;
                }
            }
            // The image height divides evenly into four rows.
            this.lineHeight = this.fontImage.getHeight() / this.glyphOffsetsRow.length;
            this.lineHeightUnused = this.glyphAdvances[0];
            this.baseline = 0;
            // Sort glyphs by character so they can be binary searched
            for(int i = 0; i < this.glyphCount - 1; i++) {
                for(int j = i + 1; j < this.glyphCount; j++) {
                    // Characters and indexes are swapped together, so glyphIndexes maps a sorted
                    // slot back to file order. Advances and positions stay in file order.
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
     * Binary search over the sorted characters. Returns the file-order index, or 0 (the file's
     * first glyph) for an unknown character. Needs glyphCount > 0.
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
            return this.lineHeightUnused;
        }
        return this.glyphAdvances[glyph];
    }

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
        // Flags match the Graphics anchors: 1 HCENTER, 8 RIGHT, 2 VCENTER, 32 BOTTOM. 17 is
        // HCENTER | TOP.
        if((align & 1) == 1) {
            drawX -= this.stringWidth(text) >> 1;
        } else if((align & 8) == 8) {
            drawX -= this.stringWidth(text);
        }
        if((align & 2) == 2) {
            BitmapFont self1 = this;
            drawY -= self1.lineHeight >> 1;
        } else if((align & 32) == 32) {
            BitmapFont self1 = this;
            drawY -= self1.lineHeight;
        }
        for(int i = 0; i < text.length(); i++) {
            int glyph = this.findGlyphIndex(text.charAt(i));
            int advance = this.glyphAdvances[glyph];
            int position;
            // Glyph x within its own row. For example, glyph 61 with the size-10 table is at
            // position − 576.
            int offsetX = (position = this.glyphPositions[glyph]) - this.glyphOffsetsRow[glyph / 60];
            BitmapFont self2 = this;
            // Shifts the full image up so that row glyph / 60 lands on drawY.
            int rowY = drawY - self2.lineHeight * (glyph / 60);
            if(this.fontImage != null) {
                BitmapFont self3 = this;
                Draw.clipRect(graphics, drawX, drawY, advance, this.lineHeight);
                Draw.drawImage(graphics, this.fontImage, drawX - offsetX, rowY, 0);
            } else {
                BitmapFont self3 = this;
                Draw.clipRect(graphics, drawX, drawY, advance, this.lineHeight);
                // Per-row images hold a single row, so no vertical shift is needed.
                Draw.drawImage(graphics, this.glyphImages[glyph / 60], drawX - offsetX, drawY, 0);
            }
            drawX += advance;
            // The caller's clip is restored after every glyph, so per-glyph drawing cannot leak
            // into the next glyph or the caller.
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }
}
