/*
 * Dialog command for an ArticleScreen in which execute and cancel both clear that screen's dialog,
 * so either soft key dismisses it.
 */
package unnamed;

final class CloseSubmenuCommand extends Command2
{
    private final ArticleScreen menu;

    CloseSubmenuCommand(ArticleScreen parent, String text, String label)
    {
        super(text, label);
        this.menu = parent;
    }

    public final void execute()
    {        
        this.menu.clearDialog();
    }

    public final void cancel()
    {
        this.menu.clearDialog();
    }
}
