package unnamed;

final class ExitCommand extends Command2
{
    private final LoaderBase owner;

    ExitCommand(LoaderBase loader,
            String text,
            String label)
    {
        super(text, label);
        this.owner = loader;
    }

    /**
     * Closes the dialog, cancels the download and flushes settings before ending the MIDlet. If any
     * step throws, the exception is printed and the app keeps running.
     */
    public final void execute()
    {
        try
        {
            ((BaseScreen)owner.listener).clearDialog();
            // cleanup
            owner.cancel();

            Draw.flushSettings();

            ((BaseScreen)owner.listener).parent.midlet.notifyDestroyed();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void cancel()
    {
    }
}
