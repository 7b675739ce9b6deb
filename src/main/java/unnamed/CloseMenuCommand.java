/*
 * Dialog command for a HomeMenu in which execute and cancel both clear the menu's dialog, so
 * either soft key dismisses it.
 */
package unnamed;

final class CloseMenuCommand extends Command2
{
    private final HomeMenu screen;

    CloseMenuCommand(HomeMenu caller, String text, String label)
    {
        super(text, label);
        this.screen = caller;
    }    
    
    public final void execute()
    {
        screen.clearDialog();
    }

    public final void cancel()
    {
        screen.clearDialog();
    }
}
