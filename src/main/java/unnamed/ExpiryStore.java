package unnamed;

import java.util.Calendar;

/**
 * Keeps the last expiry check: the server's date (Config.appMode) and the end of the use period
 * (Config.pendingAction), both yyyymmdd numbers, in record "hd".
 */
public final class ExpiryStore {
    public static void save(int appMode, int pendingAction) {
        new Request("hd", 1, appMode + "#" + pendingAction);
    }

    /**
     * Reads the saved pair back into Config; nothing changes when none is saved.
     */
    public static void refresh() {
        Request record = new Request("hd", 0);
        String value = record.read();
        record.close();
        if (value != null && value.indexOf("#") > 0) {
            Config.appMode = Integer.parseInt(value.substring(0, value.indexOf("#")));
            Config.pendingAction = Integer.parseInt(value.substring(value.indexOf("#") + 1));
        }
    }

    /**
     * Turns 20261217 into "Thứ 5, 17/12/2026".
     */
    public static String formatDate(int date) {
        int year = date / 10000;
        int month = date / 100 % 100;
        int day = date % 100;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return Config.days[calendar.get(Calendar.DAY_OF_WEEK)] + ", " + (day < 10 ? "0" : "") + day + "/"
            + (month < 10 ? "0" : "") + month + "/" + year;
    }
}
