package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A dialog: a centred text box with one or two buttons in the bottom bar. Left soft or fire runs
 * execute(), right soft runs cancel() (also in a one-button dialog).
 */
public abstract class Command2 {
    private final String text;
    private final String leftLabel;
    private final String rightLabel;
    private String[] lines;
    private int boxX, boxY, boxWidth, boxHeight;

    public Command2(String text, String label) {
        this(text, label, "");
    }

    public Command2(String text, String leftLabel, String rightLabel) {
        this.text = text;
        this.leftLabel = leftLabel == null ? "" : leftLabel;
        this.rightLabel = rightLabel == null ? "" : rightLabel;
        layout();
    }

    public abstract void execute();

    public abstract void cancel();

    /** Wraps the text to 85% of the screen width and centres the box between the bars. */
    public final void layout() {
        BitmapFont font = Config.titleFont;
        int max = Config.screenWidth * 85 / 100 - 8;
        Vector v = new Vector();
        String line = "";
        int len = text.length();
        int i = 0;
        while (i <= len) {
            int end = i;
            while (end < len && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
                end++;
            }
            String word = text.substring(i, end);
            String joined = line.equals("") ? word : line + " " + word;
            if (!line.equals("") && font.stringWidth(joined) > max) {
                v.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            if (end < len && text.charAt(end) == '\n') {
                v.addElement(line);
                line = "";
            }
            i = end + 1;
        }
        if (!line.equals("")) {
            v.addElement(line);
        }
        lines = new String[v.size()];
        v.copyInto(lines);
        int width = 0;
        for (i = 0; i < lines.length; i++) {
            width = Math.max(width, font.stringWidth(lines[i]));
        }
        boxWidth = width + 8;
        boxHeight = lines.length * font.getLineHeight() + 8;
        int area = Config.screenHeight - Config.topOffset - Config.barHeight;
        if (boxHeight > area) {
            boxHeight = area;
        }
        boxX = (Config.screenWidth - boxWidth) / 2;
        boxY = Config.topOffset + (area - boxHeight) / 2;
    }

    public void paint(Graphics g) {
        int theme = Config.theme;
        g.setColor(Config.highlightColors[theme]);
        Draw.fillRect(g, boxX, boxY, boxWidth, boxHeight);
        g.setColor(Config.lineColors[theme]);
        Draw.drawRect(g, boxX, boxY, boxWidth - 1, boxHeight - 1);
        Draw.setClip(g, boxX, boxY, boxWidth, boxHeight);
        int lh = Config.titleFont.getLineHeight();
        for (int i = 0; i < lines.length; i++) {
            Config.titleFont.drawString(g, lines[i], Config.screenWidth / 2, boxY + 4 + i * lh, Graphics.TOP | Graphics.HCENTER);
        }
        Draw.resetClip(g);
        int y = Config.screenHeight - Config.barHeight;
        Config.defaultFont.drawString(g, leftLabel, 1, y, Graphics.TOP | Graphics.LEFT);
        Config.defaultFont.drawString(g, rightLabel, Config.screenWidth - 1, y, Graphics.TOP | Graphics.RIGHT);
    }

    public boolean handleKey(int key) {
        if (key == Keys.leftSoft || key == Keys.fire) {
            execute();
            return true;
        }
        if (key == Keys.rightSoft) {
            cancel();
            return true;
        }
        return false;
    }

    public void update(long delta) {
    }

    /**
     * Called on every key release while the dialog is open. A release must not fire or dismiss
     * anything (the press may just have opened this dialog), and there is no pressed look to end.
     */
    public final void keyReleased() {
    }
}
