/*
 * Dialog command for a HomeMenu in which execute and cancel both clear the menu's dialog, so
 * either soft key dismisses it.
 */
package unnamed;

final class DismissCommand extends Command2
{
    private final HomeMenu menu;

    DismissCommand(HomeMenu parent,
            String text,
            String label)
    {
        super(text, label);
        this.menu = parent;
    }

    public final void execute()
    {
        menu.clearDialog();
    }

    public final void cancel()
    {
        menu.clearDialog();
    }
}
