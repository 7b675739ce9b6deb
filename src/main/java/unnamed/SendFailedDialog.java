package unnamed;

/**
 * Closes the SMS failed notice on ArticlePage on either choice.
 */
final class SendFailedDialog extends Command2 {
    private final ArticlePage page;

    SendFailedDialog(ArticlePage page, String text, String label) {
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
