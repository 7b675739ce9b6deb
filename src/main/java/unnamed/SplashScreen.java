package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Màn hình khởi động: đọc cấu hình đã lưu và chuyển sang menu chính sau thời gian chờ.
 */
public final class SplashScreen extends ScreenManager {

    private boolean splashActive = true;
    private long splashTimeout = 800;

    public SplashScreen(MIDlet midlet) {
        this.midlet = midlet;
        try {
            // Record "ki" holds one digit of device type followed by the launch state, so "21"
            // gives device type 2 and launch state 1. An empty, missing or unparsable record falls
            // back to 0 for both.
            Request rs = new Request("ki", 0);
            String val = rs.read();
            rs.close();
            if (val != null && !val.equals("")) {
                Keys.state = Integer.parseInt(val.substring(0, 1));
                Config.launchState = Integer.parseInt(val.substring(1));
            } else {
                Keys.state = 0;
                Config.launchState = 0;
            }
        } catch (Exception e) {
            Keys.state = 0;
            Config.launchState = 0;
        }

        if (Keys.state == 2) {
            Keys.applyDeviceKeys();
        }

        Draw.computeLayout();
        if (Config.orientation == 1) {
            Config.orientation = 0;
            rotateScreen();
        }
    }

    /**
     * Makes the controller the first screen, shown until the splash gives way to HomeMenu.
     */
    public final void setController(AppController controller) {
        addScreen(controller);
    }

    /**
     * Quản trị thời gian hiển thị màn hình chạy logo trước khi vào menu chính.
     */
    public final void update(long delta) {
        // The 800 ms splash counts down only when launch state is 1. The switch to HomeMenu
        // happens once.
        if (splashActive && Config.launchState == 1) {
            splashTimeout -= delta;
            if (splashTimeout <= 0) {
                splashActive = false;
                removeFirstScreen(0);
                addScreen(new HomeMenu(this));
            }
        }
        super.update(delta);
    }

    public final void paint(Graphics g) {
        if (Config.fullRedraw) {
            Draw.resetClip(g);
            Config.fullRedraw = false;
        }
        super.paint(g);
    }

    /**
     * Cập nhật kích thước màn hình (đảo chiều khi ở chế độ ngang), tính lại bố cục và phông chữ.
     */
    public static void setScreenSize(int width, int height) {
        // In landscape the physical size is swapped, so screenWidth and screenHeight always hold
        // the rotated dimensions.
        if (Config.orientation == 1) {
            int value = width;
            width = height;
            height = value;
        }
        // Layout and fonts are rebuilt only when the size actually changes.
        if (width != Config.screenWidth || height != Config.screenHeight) {
            Config.screenWidth = width;
            Config.screenHeight = height;
            Draw.computeLayout();

            // fontSize -1 means no size chosen yet: 12 for widths up to 200, else 14. For example,
            // 176 gives 12 and 240 gives 14.
            if (Config.fontSize == -1) {
                Config.fontSize = 14;
                if (Config.screenWidth <= 200) {
                    Config.fontSize = 12;
                }
            }

            Draw.loadFonts(Config.fontSize, Config.theme);
        }
    }
}
