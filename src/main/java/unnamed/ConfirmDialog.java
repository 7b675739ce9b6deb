package unnamed;

/**
 * Failed table load on TableScreen: execute loads the table again, cancel only closes.
 */
final class ConfirmDialog extends Command2 {
    private final TableScreen screen;

    ConfirmDialog(TableScreen screen, String text, String leftLabel, String rightLabel) {
        super(text, leftLabel, rightLabel);
        this.screen = screen;
    }

    public final void execute() {
        screen.clearDialog();
        TableScreen.connectFrom(screen, TableScreen.getSourceUrl(screen));
    }

    public final void cancel() {
        screen.clearDialog();
    }
}
