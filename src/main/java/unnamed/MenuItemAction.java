/*
 * A one-entry ScrollList action that opens the link in the owning ArticlePage's selected content
 * entry, where field 0 is the link and field 1 is the title. A link containing "(sms)" is split
 * around that marker and passed to SmsSender. A link starting with "*" opens a new ArticlePage,
 * and any other non-blank link opens an ArticleScreen, each added to the page's parent and made
 * current.
 */
package unnamed;

final class MenuItemAction extends ScrollList {
    private final ArticlePage owner;

    MenuItemAction(ArticlePage owner, int kind) {
        super(1);
        this.owner = owner;
    }

    public final void onSelect(String s) {
        ArticlePage page = this.owner;
        String link = page.content.getSelectedField(0);
        if(!link.equals("")) {
            if(link.indexOf("(sms)") >= 0) {
                new SmsSender(page, link.substring(0, link.indexOf("(sms)")), link.substring(link.indexOf("(sms)") + 5)).send();
                return;
            }
            if(link.startsWith("*")) {
                String url = new StringBuffer().append(page.baseUrl).append(link.substring(1)).toString();
                ArticlePage articlePage = new ArticlePage(page.parent, url, page.content.getSelectedField(1), "");
                page.parent.addScreen(articlePage);
                page.parent.setCurrent(articlePage);
            } else if(!link.trim().equals("")) {
                String url = new StringBuffer().append(page.baseUrl).append(link).toString();
                // The last argument is true only when page.markers contains the link wrapped in
                // bars: link "a.htm" is looked up as "|a.htm|".
                ArticleScreen articleScreen = new ArticleScreen(page.parent, url, page.content.selectedIndex, page.content.getSelectedField(1), page.content.getSelectedField(2), 2, page.markers.indexOf(new StringBuffer().append("|").append(link).append("|").toString()) >= 0);
                page.parent.addScreen(articleScreen);
                page.parent.setCurrent(articleScreen);
            }
        }
    }
}
