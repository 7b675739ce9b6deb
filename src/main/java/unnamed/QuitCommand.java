package unnamed;

/**
 * Quit command: execute only closes the dialog, while cancel cancels the download, flushes settings
 * and ends the MIDlet.
 */
final class QuitCommand extends Command2
{
    private final LoaderBase owner;

    QuitCommand(LoaderBase loader,
            String text,
            String leftLabel,
            String rightLabel)
    {
        super(text, leftLabel, rightLabel);
        this.owner = loader;
    }

    public final void execute()
    {
        ((BaseScreen)owner.listener).clearDialog();
    }

    public final void cancel()
    {
        try
        {
            ((BaseScreen)owner.listener).clearDialog();
            owner.cancel();

            // Settings are flushed before notifyDestroyed so they are not lost.
            Draw.flushSettings();
            ((BaseScreen)owner.listener).parent.midlet.notifyDestroyed();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
