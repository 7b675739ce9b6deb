package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One row of a ScrollList: the page entry's fields, plus its image once loaded.
 */
final class ListItem {
    public String id, title, details, leftInfo, rightInfo, extra;
    public Image icon = null;

    ListItem(String id, String title, String details, String leftInfo, String rightInfo, String extra) {
        this.id = id;
        this.title = title;
        this.details = details;
        this.leftInfo = leftInfo;
        this.rightInfo = rightInfo;
        this.extra = extra;
    }
}
