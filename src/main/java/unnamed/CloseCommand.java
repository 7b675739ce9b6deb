/*
 * Dialog command whose execute clears the loader listener's dialog and whose cancel does nothing;
 * the listener must be a BaseScreen.
 */
package unnamed;

final class CloseCommand extends Command2
{
    private final LoaderBase owner;

    CloseCommand(LoaderBase loader,
            String text,
            String label)
    {
        super(text, label);
        this.owner = loader;
    }

    public final void execute()
    {
        ((BaseScreen)owner.listener).clearDialog();
    }

    public final void cancel()
    {
    }
}
