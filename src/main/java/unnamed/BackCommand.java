package unnamed;

/**
 * Dialog command whose cancel also cancels the download. The loader's listener must be a BaseScreen.
 */
final class BackCommand extends Command2
{
    private final LoaderBase owner;

    BackCommand(LoaderBase loader,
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
            // Runs after the dialog is cleared. Any exception is printed and dropped.
            owner.cancel();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
