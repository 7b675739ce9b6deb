/*
 * Settings screen with three rows chosen with up and down: font size, theme and screen rotation.
 * Left and right, with fire counted as right, step the font size from 12 to 16 by 2, cycle the
 * theme from 0 to 7, or rotate the screen and the bar icons at once. Size and theme edits stay
 * local until the save command writes them with Draw.saveSettings, and the back command undoes any
 * rotation made here. The panel is repainted only when needsRedraw is set, and Config.busy is
 * raised around those redraws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SettingsForm extends BaseScreen
{
    
    /**
     * Labels for the first and third rows; the theme row has no label and is shown by the colour
     * bars drawn in paint.
     */
    private TextLabel fontSizeItem;
    private TextLabel rotateItem;
    
    /**
     * Starts from the stored font size held in Config.fontSize.
     */
    private int fontSize = Config.fontSize;
    /**
     * Pending theme, from 0 to maxThemeIndex; it indexes the Config colour tables and is only
     * stored when the save command runs.
     */
    private int themeIndex = Config.theme;
    /**
     * Highlighted row: 0 is font size, 1 is theme and 2 is rotation; up and down keep it within 0
     * to 2.
     */
    private int selectedRow = 0;
    private int panelY;
    private int panelX;
    private int panelWidth;
    private int panelHeight;
    /**
     * Themes wrap between 0 and this value, and font sizes between 12, written inline in onKey,
     * and maxFontSize.
     */
    private int maxThemeIndex = 7;
    private int maxFontSize = 16;
    /**
     * Orientation on entry; the back command compares it with Config.orientation to decide whether
     * the rotation done here must be reverted.
     */
    private int orientationBackup;
    /**
     * isFirstRender lets a paint made while busy draw only the base screen before the panel is
     * first drawn; needsRedraw gates the full panel repaint and is set by navigation keys and by a
     * dialog being painted.
     */
    private boolean isFirstRender = true;
    private boolean needsRedraw = true;
    
    /**
     * Tracks a hidden left and right key sequence; the value "0" marks it as broken or already
     * used, and from then on onKey stops tracking it.
     */
    private String secretInput = "";
    
    public SettingsForm(ScreenManager parent)
    {
        super(parent, "Cài đặt");
        
        // The panel is twice the width of a sample label and seven text lines tall, so rows sit at
        // one, three and five line heights below its top with a blank line between and around
        // them.
        panelWidth = (Config.defaultFont.stringWidth("Cỡ chữ 00") << 1);
        panelHeight = (Config.defaultFont.getLineHeight() * 7);
        panelX = (Config.screenWidth - panelWidth)/2;
        // Centers the panel vertically between topOffset and the soft key bar. For example,
        // screenHeight 320, barHeight 40, topOffset 20 and height 112 give 94.
        panelY = ((Config.screenHeight - Config.barHeight - Config.topOffset - panelHeight) / 2) + Config.topOffset;
        
        orientationBackup = Config.orientation;
        
        // Command id 0, back, is on the right soft key and id 1, save, on the left; handleCommand
        // switches on these ids.
        rightKey.addItem(0, "Trở lại");
        leftKey.addItem(1, "Ghi lại");
        
        // Labels are centred on the screen horizontally and placed one and five line heights below
        // the panel top; layout recomputes these positions.
        fontSizeItem = new TextLabel(Config.screenWidth/2, panelY + Config.defaultFont.getLineHeight(), "Cỡ chữ: " + fontSize, Graphics.HCENTER, true, false);
        addItem(fontSizeItem);
        
        rotateItem = new TextLabel(Config.screenWidth/2, panelY + 5*Config.defaultFont.getLineHeight(), "Xoay màn hình", Graphics.HCENTER, true, false);
        addItem(rotateItem);
        
    }
    
    /**
     * Replaces the four bar icons in Config with copies rotated by the given angle, so every
     * screen then draws the rotated images.
     */
    private static void applyRotation(int rotation)
    {
        Config.fireIcon = Draw.rotateImage(Config.fireIcon, rotation);
        Config.softKeyIcon = Draw.rotateImage(Config.softKeyIcon, rotation);
        Config.leftArrowIcon = Draw.rotateImage(Config.leftArrowIcon, rotation);
        Config.rightArrowIcon = Draw.rotateImage(Config.rightArrowIcon, rotation);
    }

    public final void handleCommand(int commandId)
    {
        switch (commandId)
        {
            case 0: // trở lại
            {						
                    if (orientationBackup != Config.orientation)
                    {
                        this.parent.rotateScreen();
                        // Calls rotateScreen again and rotates the icons with the same angle rule
                        // as onKey: 270 when orientation is now 0, otherwise 90.
                        applyRotation((Config.orientation == 0) ? 270 : 90);
                    }
                    this.parent.goBack();
                break;
            }
            case 1: // ghi lại
            {
                // busy stays set while going back so the next screen repaints, and is
                // cleared afterwards.
                Config.busy = true;
                // Settings are written only when size or theme changed, but flushSettings runs in
                // both cases.
                if (fontSize != Config.fontSize || themeIndex != Config.theme)
                {
                    // save settings
                    Draw.saveSettings(fontSize, themeIndex);
                }
                Draw.flushSettings();
                this.parent.goBack();
                Config.busy = false;
                break;
            }            
        }
    }

    public final void paint(Graphics g)
    {
        // Without a dialog, the panel is drawn only when needsRedraw is set; otherwise nothing is
        // painted on this call.
        if (dialog == null)
        {
            // A busy paint before the first panel draw shows only the base screen and leaves both
            // flags untouched, so the panel is drawn on a later paint.
            if (Config.busy && isFirstRender)
            {
                super.paint(g);
                return;
            }
            else if (needsRedraw)
            {
                isFirstRender = false;
                needsRedraw = false;
                Config.busy = true;
                // draw default
                super.paint(g);
                // draw zones
                // theme color bars
                g.setColor(Config.backgroundColors[themeIndex == 0 ? maxThemeIndex : themeIndex - 1]);
                // The theme row shows three bars with the previous, current and next theme
                // backgrounds, wrapping at both ends: for themeIndex 0 the left bar uses theme 7
                // and the right bar theme 1. With a line height of 16 the bars span y offsets 40
                // to 72, covering the theme row at 48 to 64.
                Draw.fillRect(g, panelX, panelY + 5*Config.defaultFont.getLineHeight()/2, 10, Config.defaultFont.getLineHeight()<<1);
                g.setColor(Config.backgroundColors[themeIndex]);
                Draw.fillRect(g, panelX + 10, panelY + 5*Config.defaultFont.getLineHeight()/2, panelWidth - 20, Config.defaultFont.getLineHeight()<<1);
                g.setColor(Config.backgroundColors[themeIndex == maxThemeIndex ? 0 : themeIndex + 1]);
                Draw.fillRect(g, panelX + panelWidth - 10, panelY + 5*Config.defaultFont.getLineHeight()/2, 10, Config.defaultFont.getLineHeight()<<1);

                // The highlight uses the saved theme's colour for rows 0 and 2 but the pending
                // theme's colour for row 1, so the theme row previews the choice; its y is one,
                // three or five line heights below the panel top.
                g.setColor(Config.highlightColors[Config.theme]);
                int selectedY = panelY + Config.defaultFont.getLineHeight();
                if (selectedRow == 1)
                {
                    g.setColor(Config.highlightColors[themeIndex]);
                    selectedY = panelY + 3*Config.defaultFont.getLineHeight();
                }
                else if (selectedRow == 2)
                {
                    selectedY = panelY + 5*Config.defaultFont.getLineHeight();
                }
                Draw.fillRect(g, panelX + 12, selectedY, panelWidth - 24, Config.defaultFont.getLineHeight());

                // Discs in the pending theme's ink colour are drawn on the theme row, centred on
                // its middle line: a small one 14 pixels left of centre, a larger one at centre
                // and a small one 14 right, each filled twice at two sizes.
                g.setColor(Config.inkColors[themeIndex]);
                Draw.fillArc(g, panelX + panelWidth/2 - 2 - 14, panelY + 3*Config.defaultFont.getLineHeight() + Config.defaultFont.getLineHeight()/2 - 2, 5, 5, 0, 360);
                Draw.fillArc(g, panelX + panelWidth/2 - 3 - 14, panelY + 3*Config.defaultFont.getLineHeight() + Config.defaultFont.getLineHeight()/2 - 3, 7, 7, 0, 360);
                Draw.fillArc(g, panelX + panelWidth/2 - 4, panelY + 3*Config.defaultFont.getLineHeight() + Config.defaultFont.getLineHeight()/2 - 4, 9, 9, 0, 360);
                Draw.fillArc(g, panelX + panelWidth/2 - 5, panelY + 3*Config.defaultFont.getLineHeight() + Config.defaultFont.getLineHeight()/2 - 5, 11, 11, 0, 360);
                Draw.fillArc(g, panelX + panelWidth/2 - 2 + 14, panelY + 3*Config.defaultFont.getLineHeight() + Config.defaultFont.getLineHeight()/2 - 2, 5, 5, 0, 360);
                Draw.fillArc(g, panelX + panelWidth/2 - 3 + 14, panelY + 3*Config.defaultFont.getLineHeight() + Config.defaultFont.getLineHeight()/2 - 3, 7, 7, 0, 360);
                // The row labels go over the highlight bar.
                fontSizeItem.paint(g);
                rotateItem.paint(g);

                g.setColor(0x000000);

                // Three nested rounded rectangles one pixel apart give the panel a three-pixel
                // outline.
                Draw.drawRoundRect(g, panelX, panelY, panelWidth, panelHeight, 8, 8);
                Draw.drawRoundRect(g, panelX - 1, panelY - 1, panelWidth + 2, panelHeight + 2, 8, 8);
                Draw.drawRoundRect(g, panelX - 2, panelY - 2, panelWidth + 4, panelHeight + 4, 8, 8);

                // fire icon
                Draw.drawImage(g, Config.fireIcon, Config.screenWidth/2, Config.screenHeight - Config.barHeight/2 + 4, Graphics.TOP | Graphics.HCENTER);
                // soft key icon
                Draw.drawImage(g, Config.softKeyIcon, Config.screenWidth/2, Config.screenHeight - Config.barHeight/2 - 4, Graphics.BOTTOM | Graphics.HCENTER);
                // left arrow
                Draw.drawImage(g, Config.leftArrowIcon, Config.screenWidth/2 - 4, Config.screenHeight - Config.barHeight/2, Graphics.VCENTER | Graphics.RIGHT);
                // right arrow
                Draw.drawImage(g, Config.rightArrowIcon, Config.screenWidth/2 + 4, Config.screenHeight - Config.barHeight/2, Graphics.VCENTER | Graphics.LEFT);
                
                // busy is cleared only after a complete panel draw, then the screen border is
                // drawn last, over everything.
                Config.busy = false;
                Draw.drawBorder(g, 0, 0, Config.screenWidth, Config.screenHeight);
            }            
        }
        else
        {
            // With a dialog open, the base paint draws it, and needsRedraw is set so the panel is
            // drawn again once the dialog is gone.
            super.paint(g);
            needsRedraw = true;
            Config.busy = false;
        }
    }

    public final boolean onKey(int keyCode)
    {
        //<editor-fold defaultstate="collapsed" desc="Logic">
        boolean consumed = super.onKey(keyCode);
        // hidden key sequence that shows the copyright dialog
        if (!this.secretInput.equals("0"))
        {
            // Left appends 1, right appends 2 and any other key, fire included, breaks the
            // sequence; left, right three times in a row from entry opens the info dialog once.
            if (keyCode == Keys.left)
            {
                this.secretInput = this.secretInput + "1";
            }
            else if (keyCode == Keys.right)
            {
                this.secretInput = this.secretInput + "2";
            }
            else
            {
                this.secretInput = "0";
            }
            
            if (this.secretInput.equals("121212"))
            {
                this.secretInput = "0";
                // Setting dialog makes the next paint take the dialog branch; this dialog replaces
                // any one already shown.
                this.dialog = new CancelAction(this, "Ứng dụng này thuộc bản quyền cty Ví Dụ\n[Written by: author@mail.example]", "OK");
            }
        }
        // Keys the base screen consumed skip the row logic here, though they have already counted
        // toward the hidden sequence.
        if (consumed)
        {
            return true;
        }
        
        if (keyCode == Keys.fire)
        {
            // Fire is treated as right, stepping the current row forward.
            keyCode = Keys.right;
        }
        
        if (keyCode == Keys.up)
        {
            // Each navigation key sets needsRedraw and busy so the next paint draws the whole
            // panel.
            needsRedraw = true;
            Config.busy = true;
            selectedRow--;
            if (selectedRow < 0)
            {
                selectedRow = 2;
            }
        }
        else if (keyCode == Keys.down)
        {
            needsRedraw = true;
            Config.busy = true;
            // Down wraps row 2 to 0, and up above wraps row 0 to 2.
            selectedRow = (selectedRow + 1) % 3;
        }
        else if (keyCode == Keys.right)
        {
            needsRedraw = true;
            Config.busy = true;
            if (selectedRow == 0)
            {
                // Sizes step 12, 14, 16 and wrap: from 16 the next right gives 18, which is above
                // 16 and becomes 12; from -1 a right step gives 1, since only the upper bound is
                // checked here.
                fontSize += 2;
                if (fontSize > maxFontSize)
                {
                    fontSize = 12;
                }
                fontSizeItem.text = "Cỡ chữ: " + fontSize;
            }
            else if (selectedRow == 1)
            {
                if (themeIndex == maxThemeIndex)
                {
                    themeIndex = 0;
                }
                else
                {
                    themeIndex++;
                }
            }
            else if (selectedRow == 2)
            {
                // Rotation applies at once, not on save; the back command reverts it by comparing
                // with orientationBackup, and save keeps it.
                this.parent.rotateScreen();
                applyRotation((Config.orientation == 0) ? 270 : 90);
            }
        }
        else if (keyCode == Keys.left)
        {
            needsRedraw = true;
            Config.busy = true;
            if (selectedRow == 0)
            {
                fontSize -= 2;
                if (fontSize < 12)
                {
                    fontSize = maxFontSize;
                }
                fontSizeItem.text = "Cỡ chữ: " + fontSize;
            }
            else if (selectedRow == 1)
            {
                if (themeIndex == 0)
                {
                    themeIndex = maxThemeIndex;
                }
                else
                {
                    themeIndex--;
                }                
            }
            else if (selectedRow == 2)
            {
                this.parent.rotateScreen();
                applyRotation((Config.orientation == 0) ? 270 : 90);
            }
        }
        //</editor-fold>
        return consumed;
    }

    public final void onChoice(String choiceId, String elementId)
    {
    }

    /**
     * Recomputes the panel origin and label positions from the current Config screen metrics; the
     * panel size set in the constructor is kept.
     */
    public final void layout()
    {
        //<editor-fold defaultstate="collapsed" desc="Layout">
        panelX = (Config.screenWidth - panelWidth)/2;
        panelY = ((Config.screenHeight - Config.barHeight - Config.topOffset - panelHeight) / 2) + Config.topOffset;
        fontSizeItem.x = Config.screenWidth/2;
        fontSizeItem.y = panelY + Config.defaultFont.getLineHeight();
            
        rotateItem.x = Config.screenWidth/2;
        rotateItem.y = panelY + 5*Config.defaultFont.getLineHeight();
        //</editor-fold>
    }
}
