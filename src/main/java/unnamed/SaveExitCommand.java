/*
 * Save-and-exit dialog for a HomeMenu: execute flushes settings, ends the MIDlet and then clears
 * the dialog, while cancel only clears the dialog.
 */
package unnamed;

final class SaveExitCommand extends Command2
{
    private final HomeMenu screen;

    SaveExitCommand(HomeMenu caller,
            String text,
            String leftLabel,
            String rightLabel)
    {
        super(text, leftLabel, rightLabel);
        this.screen = caller;
    }

    public final void execute()
    {
        Draw.flushSettings();
        screen.parent.midlet.notifyDestroyed();
        screen.clearDialog();
    }

    public final void cancel()
    {
        screen.clearDialog();
    }
}
