/*
 * Dialog command for an ArticleScreen: execute clears the dialog and calls ArticleScreen.reconnect
 * for that screen with true, while cancel only clears the dialog.
 */
package unnamed;

final class ShowOptionsCommand extends Command2
{
    private final ArticleScreen menu;

    ShowOptionsCommand(ArticleScreen parent,
            String text,
            String leftLabel,
            String rightLabel)
    {
        super(text, leftLabel, rightLabel);
        this.menu = parent;
    }

    public final void execute()
    {
        this.menu.clearDialog();
        ArticleScreen.reconnect(this.menu, true);
    }

    public final void cancel()
    {
        menu.clearDialog();
    }
}
