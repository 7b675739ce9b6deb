package unnamed;

/**
 * Closes the SMS sent notice on ArticlePage on either choice.
 */
final class SendSuccessDialog extends Command2 {
    private final ArticlePage page;

    SendSuccessDialog(ArticlePage page, String text, String label) {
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
