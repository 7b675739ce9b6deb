package unnamed;

/**
 * Closes the not-found notice of the start page on ArticlePage on either choice.
 */
final class ResultNotFoundDialog extends Command2 {
    private final ArticlePage page;

    ResultNotFoundDialog(ArticlePage page, String text, String label) {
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
