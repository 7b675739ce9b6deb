package unnamed;

/**
 * The renewal SMS sent notice on ExpiryScreen: closes on either choice.
 */
final class NoticeCommand extends Command2 {
    private final ExpiryScreen screen;

    NoticeCommand(ExpiryScreen screen, String text, String label) {
        super(text, label);
        this.screen = screen;
    }

    public final void execute() {
        screen.clearDialog();
    }

    public final void cancel() {
        screen.clearDialog();
    }
}
