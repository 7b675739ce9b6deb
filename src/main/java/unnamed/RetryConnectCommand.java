package unnamed;

/**
 * Failed expiry check: execute checks again at once (update fires when countdown reaches
 * timeoutMs), cancel closes and leaves the screen.
 */
final class RetryConnectCommand extends Command2 {
    private final ExpiryScreen screen;

    RetryConnectCommand(ExpiryScreen screen, String text, String leftLabel, String rightLabel) {
        super(text, leftLabel, rightLabel);
        this.screen = screen;
    }

    public final void execute() {
        screen.clearDialog();
        screen.countdown = screen.timeoutMs;
    }

    public final void cancel() {
        screen.clearDialog();
        screen.parent.goBack();
    }
}
