package unnamed;

/**
 * Failed renewal SMS on ExpiryScreen: execute sends the chosen message again, cancel closes.
 */
final class ResendCommand extends Command2 {
    private final ExpiryScreen screen;

    ResendCommand(ExpiryScreen screen, String text, String leftLabel, String rightLabel) {
        super(text, leftLabel, rightLabel);
        this.screen = screen;
    }

    public final void execute() {
        screen.clearDialog();
        screen.handleCommand(screen.selectedIndex);
    }

    public final void cancel() {
        screen.clearDialog();
    }
}
