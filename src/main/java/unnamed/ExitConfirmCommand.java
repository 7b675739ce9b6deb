/*
 * Exit confirmation for a HomeMenu: execute clears the dialog and runs HomeMenu.checkVersion,
 * while cancel ends the MIDlet with notifyDestroyed and then clears the dialog.
 */
package unnamed;

final class ExitConfirmCommand extends Command2
{
    private final HomeMenu screen;

    ExitConfirmCommand(HomeMenu caller,
            String text,
            String leftLabel,
            String rightLabel)
    {
        super(text, leftLabel, rightLabel);
        this.screen = caller;
    }

    public final void execute()
    {
        screen.clearDialog();
        HomeMenu.checkVersion(this.screen);
    }

    public final void cancel()
    {
        screen.parent.midlet.notifyDestroyed();
        screen.clearDialog();
    }
}
