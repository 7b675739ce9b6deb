package unnamed;

/**
 * Closes the invalid phone number notice on ArticlePage on either choice.
 */
final class InvalidNumberDialog extends Command2 {
    private final ArticlePage page;

    InvalidNumberDialog(ArticlePage page, String text, String label) {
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
