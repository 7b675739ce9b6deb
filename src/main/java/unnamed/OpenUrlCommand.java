/*
 * Dialog command holding a URL: execute clears the dialog, hands the URL to the platform with
 * platformRequest and then ends the MIDlet, while cancel only clears the dialog.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

final class OpenUrlCommand extends Command2
{
    private final String url;
    private final HomeMenu screen;

    OpenUrlCommand(HomeMenu caller, String text, String leftLabel, String rightLabel, String url)
    {
        super(text, leftLabel, rightLabel);
        this.screen = caller;
        this.url = url;
    }

    public final void execute()
    {
        screen.clearDialog();
        try
        {
            screen.parent.midlet.platformRequest(url);
            screen.parent.midlet.notifyDestroyed();            
        }
        catch (ConnectionNotFoundException ex)
        {
            // If the platform cannot handle the URL, notifyDestroyed is skipped and the app keeps
            // running with the dialog already closed.
            ex.printStackTrace();
        }
    }

    public final void cancel()
    {
        screen.clearDialog();
    }
}
