package unnamed;

/**
 * The first screen, shown until SplashScreen swaps in HomeMenu (once the launch state
 * Config.launchState is 1). On a first run it asks whether to go on before that.
 */
public final class AppController extends BaseScreen {

    public AppController(ScreenManager parent) {
        super(parent, "Your-FB, thế giới bóng đá của bạn!");
        if (Config.launchState == 0) {
            leftKey.addItem(1, "Đồng ý");
            rightKey.addItem(0, "Thoát");
            dialog = new QuitCommand2(this, "Ứng dụng tải tin tức qua GPRS/3G, nhà mạng có thể tính phí"
                    + " cho lượng dữ liệu này. Bạn có muốn tiếp tục không?", "Đồng ý", "Thoát");
        }
    }

    public final void layout() {
    }

    public final void onChoice(String id, String label) {
    }

    public final void handleCommand(int id) {
        if (id == 1) {
            showNotice();
        } else {
            dialog = new ExitAction(this, "Bạn chắc chắn muốn thoát?", "OK");
        }
    }

    private void showNotice() {
        dialog = new ConfirmAction(this, "Xong! Bấm OK để bắt đầu.\nLần sau ứng dụng sẽ không hỏi lại.", "OK");
    }

    /** Lets QuitCommand2 go on to the closing notice. */
    static void showNotice(AppController c) {
        c.showNotice();
    }
}
