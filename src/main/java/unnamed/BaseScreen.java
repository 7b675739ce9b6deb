/*
 * Holds a screen's form items, three soft-key handlers, an optional dialog and a progress overlay,
 * and routes paint, key and update calls through them. A non-null dialog takes over: paint draws
 * only the two bars and the dialog, keys go only to it, and update ticks only it. Otherwise keys
 * try the left, right and select keys before any selected item, and paint draws the other items
 * from last to first, then the first selected item on top. Subclasses supply layout, handleCommand
 * and onChoice, and may call the super versions of onKey, paint and update to keep this routing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Lớp cơ sở cho mỗi màn hình có giao diện người dùng (UI) linh hoạt hỗ trợ vẽ tiêu đề, quản lý nút và thanh cuộn menu.
 */
public abstract class BaseScreen {
    /**
     * Pixel shift of a title too wide for the bar. It grows by 2 on each paint and wraps to 0 once
     * it passes the title width plus 10.
     */
    private int titleScrollOffset = 0;
    public ScreenManager parent;
    public String title = "";
    
    /**
     * FormItems in insertion order. onKey offers a key to them from the first, while paint draws
     * them from the last.
     */
    public Vector items;
    
    public boolean active = true;

    public EventHandler leftKey = new ForwardingHandlerA(this, Keys.leftSoft);
    public EventHandler rightKey = new ForwardingHandlerB(this, Keys.rightSoft);
    public EventHandler selectKey = new ForwardingHandlerC(this, 0);
    
    /**
     * While non-null, this dialog owns painting, keys and updates. clearDialog sets it back to
     * null.
     */
    public Command2 dialog = null;
    public ProgressOverlay progress = null;

    public BaseScreen(ScreenManager parent, String title) {
        this.parent = parent;
        this.title = title;
        this.items = new Vector();
        // Field initializers have already created the three key handlers, so layoutKeys can
        // position them here.
        layoutKeys();
        progress = new ProgressOverlay();
    }

    /**
     * Bố cục lại các thành phần của màn hình.
     */
    public abstract void layout();

    /**
     * Cấu hình lại vị trí các phím trái, phải và giữa dựa vào hướng xem ngang/dọc.
     */
    public final void layoutKeys() {
        leftKey.enabled = true;
        if (Config.orientation == 0) {
            leftKey.setPosition(1, Config.screenHeight - Config.barHeight - 2);
            leftKey.setAnchor(Graphics.BOTTOM | Graphics.LEFT);
        } else {
            // For any orientation other than 0, the left key moves to the bottom-right corner and
            // the right key moves up into the title bar.
            leftKey.setPosition(Config.screenWidth - 1, Config.screenHeight - Config.barHeight - 2);
            leftKey.setAnchor(Graphics.BOTTOM | Graphics.RIGHT);
        }
        leftKey.setTitle("");

        rightKey.enabled = true;
        if (Config.orientation == 0) {
            rightKey.setPosition(Config.screenWidth - 1, Config.screenHeight - Config.barHeight - 2);
            rightKey.setAnchor(Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            rightKey.setPosition(Config.screenWidth - 1, Config.topOffset + 1);
            rightKey.setAnchor(Graphics.TOP | Graphics.RIGHT);
        }
        rightKey.setTitle("");

        // Đặt selectKey ngay dưới thanh tiêu đề, xoay theo hướng màn hình.
        selectKey.enabled = true;
        selectKey.setPosition(0, Config.topOffset);
        selectKey.setAnchor(Graphics.HCENTER);
        selectKey.setTitle("");
        selectKey.setRotation(Config.orientation == 0 ? 270 : 90);
    }

    public final void addItem(FormItem item) {
        items.addElement(item);
    }

    public final void removeItemOfKind(int itemId) {
        // Only the first item with a matching id is removed. The method returns straight after
        // removeElement, so the loop never reads past the shifted elements.
        for (int i = 0; i < items.size(); i++) {
            FormItem m = (FormItem) items.elementAt(i);
            if (m.itemId == itemId) {
                items.removeElement(m);
                return;
            }
        }
    }

    public final void selectItemsOfKind(int itemId) {
        // Every item's flag is rewritten, so selecting one kind clears the selection of all other
        // kinds.
        for (int i = 0; i < items.size(); i++) {
            FormItem m = (FormItem) items.elementAt(i);
            // Only selected items receive keys, and the first one is painted on top.
            if (m.itemId == itemId) {
                m.selected = true;
            } else {
                m.selected = false;
            }
        }
    }

    /**
     * Vẽ khung nút bấm dưới cùng.
     */
    private static void drawBottomBar(Graphics g) {
        Draw.drawImage(g, Config.barImage, 0, Config.screenHeight - Config.barHeight, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Hiển thị và cuộn tự động tiêu đề menu dài.
     */
    private void drawTitleBar(Graphics g) {
        g.setColor(Config.backgroundColors[Config.theme]);
        Draw.fillRect(g, 0, 0, Config.screenWidth, Config.screenHeight);
        Draw.drawImage(g, Config.barImage, 0, Config.topOffset, Graphics.BOTTOM | Graphics.LEFT);

        int x = 0;
        // In orientation 1 the right key sits at the top-right of the title bar, so its label
        // width plus 5 is taken off the space left for the title.
        if (Config.orientation == 1 && rightKey != null) {
            if (rightKey.items.size() == 1) {
                x = Config.defaultFont.stringWidth(rightKey.getItemLabel(0)) + 5;
            } else if (rightKey.items.size() > 1) {
                x = Config.defaultFont.stringWidth(rightKey.labels[0]) + 5;
            }
        }

        int titleWidth = Config.defaultFont.stringWidth(title);
        Draw.setClip(g, 0, 0, Config.screenWidth - x, Config.topOffset);

        // When the title overflows, two copies four spaces apart are drawn shifted left by the
        // offset, so the second copy scrolls in. With a width of 150 the offset runs 0, 2, …, 160
        // and resets at 162.
        if (Config.screenWidth - x - titleWidth < 0) {
            Config.defaultFont.drawString(g, title + "    " + title, 10 - titleScrollOffset, Config.topOffset >> 1, Graphics.VCENTER | Graphics.LEFT);
            titleScrollOffset += 2;
            if (titleScrollOffset > titleWidth + 10) {
                titleScrollOffset = 0;
            }
        } else {
            // Shift binds looser than minus, so the title is centred in the remaining width
            // (screenWidth - x) / 2.
            Config.defaultFont.drawString(g, title, Config.screenWidth - x >> 1, Config.topOffset >> 1, Graphics.VCENTER | Graphics.HCENTER);
        }

        Draw.resetClip(g);
    }

    public void paint(Graphics g) {
        Draw.resetClip(g);
        if (active) {
            if (dialog != null) {
                drawTitleBar(g);
                drawBottomBar(g);
                dialog.paint(g);
            } else if (progress.visible && progress.blocking) {
                // Lớp phủ đang ở chế độ chặn: không vẽ giao diện bên dưới.
            } else {
                drawTitleBar(g);
                drawBottomBar(g);

                // Tìm thành phần đang được chọn để vẽ sau cùng.
                FormItem selectedItem = null;
                for (int i = 0; i < items.size(); i++) {
                    FormItem item = (FormItem) items.elementAt(i);
                    if (item.selected) {
                        selectedItem = item;
                        break;
                    }
                }

                // Items are painted from last to first so earlier items land on top. Any item
                // sharing the selected item's id is skipped here, and only the first selected one
                // is drawn afterwards.
                for (int i = items.size() - 1; i > -1; i--) {
                    FormItem m = (FormItem) items.elementAt(i);
                    if (!m.enabled) {
                        continue;
                    }
                    if (selectedItem == null || m.itemId != selectedItem.itemId) {
                        m.paint(g);
                    }
                }

                if (selectedItem != null && selectedItem.enabled) {
                    selectedItem.paint(g);
                }

                if (selectKey.visible) {
                    selectKey.paint(g);
                }

                // Only one soft key may appear pressed. If both flags are set, left wins, because
                // right is cleared first.
                if (leftKey.pressed) {
                    rightKey.pressed = false;
                }
                if (rightKey.pressed) {
                    leftKey.pressed = false;
                }

                leftKey.paint(g);
                rightKey.paint(g);

                if (dialog != null) {
                    drawBottomBar(g);
                    dialog.paint(g);
                }
            }
            // The overlay is drawn over whatever was painted before, including the empty frame
            // left in blocking mode.
            if (progress.visible) {
                progress.paint(g);
            }
        }
    }

    public boolean onKey(int keyCode) {
        if (!active) {
            return false;
        }

        // A key the dialog refuses returns false at once and never reaches the soft keys or the
        // items.
        if (dialog != null) {
            if (dialog.handleKey(keyCode)) {
                rightKey.pressed = false;
                leftKey.pressed = false;
                return true;
            }
            return false;
        }

        if (leftKey.visible && leftKey.handleKey(keyCode)) {
            rightKey.pressed = false;
            // After fire the key's own pressed flag is cleared as well. For other keys it stays
            // set until the other soft key or a dialog clears it.
            if (keyCode == Keys.fire) {
                leftKey.pressed = false;
            }
            return true;
        }

        if (rightKey.visible && rightKey.handleKey(keyCode)) {
            leftKey.pressed = false;
            if (keyCode == Keys.fire) {
                rightKey.pressed = false;
            }
            return true;
        }

        if (selectKey.visible && selectKey.handleKey(keyCode)) {
            leftKey.pressed = false;
            rightKey.pressed = false;
            return true;
        }

        // The first enabled, selected item that accepts the key ends the search. Returning false
        // leaves the key to the subclass, which may use it for its own handling.
        for (int i = 0; i < items.size(); i++) {
            FormItem item = (FormItem) items.elementAt(i);
            if (item.enabled && item.selected && item.handleKey(keyCode)) {
                return true;
            }
        }

        return false;
    }

    public void update(long delta) {
        if (!active) {
            return;
        }

        // While a dialog is open, items and soft keys get no delta, so their animations and timers
        // pause.
        if (dialog == null) {
            for (int i = 0; i < items.size(); i++) {
                FormItem m = (FormItem) items.elementAt(i);
                if (m.enabled) m.update(delta);
            }
            leftKey.update(delta);
            rightKey.update(delta);
            selectKey.update(delta);
        } else {
            dialog.update(delta);
        }
        
        if (progress.visible) {
            progress.update(delta);
        }
    }

    public abstract void handleCommand(int commandId);

    public abstract void onChoice(String title, String command);

    /**
     * Đóng hộp thoại hiện tại và bỏ cờ bận.
     */
    public final void clearDialog() {
        // Config.busy is cleared too, so any busy state set before a dialog ends when the dialog
        // closes.
        dialog = null;
        Config.busy = false;
    }
}
