package unnamed;

/**
 * Failed page load on ArticlePage: execute loads the page (or search) again, cancel closes and
 * keeps the page index on the page shown.
 */
final class RetryDialog extends Command2 {
    private final ArticlePage page;

    RetryDialog(ArticlePage page, String text, String leftLabel, String rightLabel) {
        super(text, leftLabel, rightLabel);
        this.page = page;
    }

    public final void execute() {
        page.clearDialog();
        ArticlePage.reload(page);
    }

    public final void cancel() {
        page.clearDialog();
        ArticlePage.cancelLoad(page);
    }
}
