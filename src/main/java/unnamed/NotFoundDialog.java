package unnamed;

/**
 * Closes the not-found notice of a page load on ArticlePage on either choice.
 */
final class NotFoundDialog extends Command2 {
    private final ArticlePage page;

    NotFoundDialog(ArticlePage page, String text, String label) {
        super(text, label);
        this.page = page;
    }

    public final void execute() {
        page.clearDialog();
    }

    public final void cancel() {
        page.clearDialog();
    }
}
