/*
 * Runs the app's home screen: the constructor fills the left-key menu, saves the current expiry
 * pair and sends a startup request whose reply fills the content menu. handleCommand opens the
 * info, help, expiry, settings and links screens, starts an update check, steps back through menu
 * levels or asks to exit. onChoice opens content pages under /m/football/ only while
 * Config.pendingAction is not below Config.appMode. onResult receives both ResponseLoader replies
 * by que: 1 for the startup request, 0 for the version check. Status -4 is the only branch that
 * reads the result; any other status shows a network-error dialog.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final public class HomeMenu extends BaseScreen implements Listener {

	private int retryCount = 0;

	public HomeMenu(ScreenManager parent) {
		super(parent, "Your-FB, thế giới bóng đá của bạn!");
		// Both requests use Config.siteUrls[Config.lastTick], so each new home screen starts on
		// the first server; onResult moves to the second after failures.
		Config.lastTick = 0;

		leftKey.addItem(3, "Hạn dùng");
		leftKey.addItem(5, "Liên kết");
		leftKey.addItem(4, "Cài đặt");
		leftKey.addItem(6, "Cập nhật");
		leftKey.addItem(2, "Trợ giúp");
		leftKey.addItem(1, "Thông tin");
		leftKey.addItem(0, "Thoát");
		// Stores the values Config holds now, before the server answers with fresh ones in
		// onResult case 1.
		ExpiryStore.save(Config.appMode, Config.pendingAction);
		checkVersion();
	}

	public final void layout() {
	}

	public final void handleCommand(int id) {
		switch (id) {
			case 1:
				String data = new ResourceReader().load("/data/info.txt");
				// info.txt must contain a '#': the text before it is the info page and the text
				// after it is the help page (case 2).
				data = data.substring(0, data.indexOf("#"));
				ArticleScreen screen = new ArticleScreen(this.parent, "", 0, "Thông tin", new StringBuffer(data).append("\n*Mây Tím*").toString(), Graphics.HCENTER, false);
				this.parent.addScreen(screen);
				this.parent.setCurrent(screen);
				// The info page keeps a single left-key item, id -1, in place of its defaults.
				screen.leftKey.clearItems();
				screen.leftKey.addItem(-1, "Xem Mã");
				return;

			case 2:
				String helpData = new ResourceReader().load("/data/info.txt");
				helpData = helpData.substring(helpData.indexOf("#") + 1);
				ArticleScreen helpScreen = new ArticleScreen(this.parent, "", 0, "Trợ giúp", new StringBuffer(helpData).append("\n\n*Mây Tím*").toString(), 2, false);
				this.parent.addScreen(helpScreen);
				this.parent.setCurrent(helpScreen);
				return;

			case 3:
				ExpiryScreen expiryScreen = new ExpiryScreen(this.parent);
				this.parent.addScreen(expiryScreen);
				this.parent.setCurrent(expiryScreen);
				return;

			case 4:
				SettingsForm settingsForm = new SettingsForm(this.parent);
				this.parent.addScreen(settingsForm);
				this.parent.setCurrent(settingsForm);
				return;

			case 5:
				ArticlePage linksPage = new ArticlePage(this.parent, "/m/LIENKET/LIENKET.gz", "Liên kết", "");
				linksPage.leftKey.addItem(1, "Gửi tặng");
				this.parent.addScreen(linksPage);
				this.parent.setCurrent(linksPage);
				return;

			case 6:
				// Sent with que 0, so the reply is handled by the version branch of onResult.
				new ResponseLoader().loadScreen(this, new StringBuffer().append(Config.siteUrls[Config.lastTick]).append(Config.updatePath).toString(), 0, "Đang kiểm tra phiên bản, bạn vui lòng chờ.", "Đóng", "Hủy");
				return;

			case 7:
				if (this.rightKey != null) {
					this.rightKey.clearItems();
				}

				// A selected entry deeper than level 1 keeps the back key; title is blanked first
				// so that, after goBack, the check below reads the new level's title from
				// selectKey.
				if (this.selectKey.itemLevels[this.selectKey.visibleItems[this.selectKey.selectedIndex]] > 1) {
					this.rightKey.addItem(7, "Trở lại");
					this.title = "";
				} else {
					this.title = "Your-FB, thế giới bóng đá của bạn!";
				}

				this.selectKey.goBack();

				if (this.title.equals("")) {
					this.title = this.selectKey.currentTitle();
				}

				return;

			case 0:
				this.dialog = new SaveExitCommand(this, "Bạn chắc chắn muốn thoát?", "Có", "Không");
				return;
		}

	}

	public void onChoice(String id, String label) {
		// An empty id and label open no page; they add the back key and show the current menu
		// title.
		if (id.equals("") && label.equals("")) {
			if (this.rightKey != null) {
				this.rightKey.clearItems();
			}

			this.rightKey.addItem(7, "Trở lại");
			this.title = this.selectKey.currentTitle();
		} else {
			// Reloads the expiry pair before any page opens, so an expired period blocks every
			// choice below.
			ExpiryStore.refresh();

			if (Config.pendingAction < Config.appMode) {
				this.dialog = new CloseMenuCommand(this, "Hết thời gian sử dụng! Mời bạn vào Tùy chọn -> Gia hạn.", "OK");
				return;
			}

			// The id picks the screen: "table_" anywhere gives a table, a leading '*' gives an
			// article page with the '*' dropped (for example "*news" loads "/m/football/news"),
			// blank does nothing, anything else gives an article screen.
			if (id.indexOf("table_") >= 0) {
				String temp = new StringBuffer("/m/football/").append(id).toString();
				TableScreen table = new TableScreen(this.parent, temp, label);
				this.parent.addScreen(table);
				this.parent.setCurrent(table);
				return;
			}

			if (id.startsWith("*")) {
				String temp = new StringBuffer("/m/football/").append(id.substring(1)).toString();
				ArticlePage article;
				if (id.indexOf("fixture_") >= 0) {
					article = new ArticlePage(this.parent, temp, label, "");
				} else {
					article = new ArticlePage(this.parent, temp, label, "");
				}

				this.parent.addScreen(article);
				this.parent.setCurrent(article);
				return;
			}

			if (id.trim().equals("")) {
				return;
			}

			String temp = new StringBuffer("/m/football/").append(id).toString();
			ArticleScreen news = new ArticleScreen(this.parent, temp, -1, label, "", 2, false);
			this.parent.addScreen(news);
			this.parent.setCurrent(news);
		}
	}

	// Lets dialog classes run the check again.
	static void checkVersion(HomeMenu screen) {
		screen.checkVersion();
	}

	private void checkVersion() {
		// Sent with que 1 and this build's version, so the reply lands in onResult case 1.
		new ResponseLoader().loadScreen(this, new StringBuffer().append(Config.siteUrls[Config.lastTick]).append("/Charge_ClientCheck.aspx?Menu=1&appid=").append(Draw.getVersion()).append("&gz=.gz").toString(), 1, "Đang kết nối, bạn vui lòng chờ.", "Thoát", "");
	}

	public void onResult(int status, int que, Object result) {
		// Removes the loader's waiting dialog before a result dialog takes its place.
		this.clearDialog();
		if (status == -4) {
			String url;
			switch (que) {
				case 0: {
					String data = (String) result;

					// Skip everything before the first '#'
					while (data.charAt(0) != '#') {
						// The reply must contain a '#'; without one charAt runs past the end and
						// throws.
						data = data.substring(1);
					}

					String reply = data.substring(1);
					// The text after the first '#' is read as version, '#', URL; for example
					// "x#1.5#u" gives version "1.5" and URL "u".
					String[] serverVersion = Draw.split(reply, "#", 2);
					url = serverVersion[1];
					// No update is offered when the server answers "OK" or names the version held
					// in Config.midletVersion, which the message below shows as the current one.
					if (!serverVersion[0].equals("OK") && !serverVersion[0].equals(Config.midletVersion)) {
						this.dialog = new OpenUrlCommand(this, new StringBuffer("Đã có phiên bản mới: ").append(serverVersion[0]).append(", bạn có muốn cập nhật ngay không?").toString(), "Có", "Không", url);
					} else {
						this.dialog = new HideCommand(this, new StringBuffer("Bạn đang dùng phiên bản mới nhất: ").append(Config.midletVersion).toString(), "OK");
					}

					return;
				}

				case 1: {
					String data = (String) result;
					// The reply reads "appMode#pendingAction#menu"; for example "20#25#..." sets
					// appMode 20 and pendingAction 25.
					Config.appMode = Integer.parseInt(data.substring(0, data.indexOf("#")));
					data = data.substring(data.indexOf("#") + 1);
					Config.pendingAction = Integer.parseInt(data.substring(0, data.indexOf("#")));
					// The leading '#' stays on the menu text handed to loadMenu.
					data = data.substring(data.indexOf("#"));
					this.selectKey.loadMenu(data);
					ExpiryStore.save(Config.appMode, Config.pendingAction);
					// The period has run out once pendingAction is below appMode; the value is
					// shown as a date through ExpiryStore.formatDate.
					if (Config.pendingAction < Config.appMode) {
						this.dialog = new DismissCommand(this, new StringBuffer("Bạn đã hết thời gian sử dụng từ ngày: ").append(ExpiryStore.formatDate(Config.pendingAction)).append(". Mời bạn vào Tùy chọn -> Gia hạn để được hướng dẫn gia hạn dùng.").toString(), "OK");
					}
				}
			}
		} else {
			if (que == 1) {
				// Counts failed startup requests on this screen; from the second failure on, the
				// retry goes to siteUrls[1].
				this.retryCount++;
				// After repeated failures switch to the second server
				if (this.retryCount >= 2) {
					Config.lastTick = 1;
				}

				this.dialog = new ExitConfirmCommand(this, "Lỗi kết nối mạng, bạn muốn Thử kết nối mạng lại hay Thoát?", "Thử lại", "Thoát");
			} else if (que == 0) {
				this.dialog = new BackCommand2(this, "Lỗi kết nối mạng, chưa kiểm tra được phiên bản.", "OK");
			}

		}
	}
}
