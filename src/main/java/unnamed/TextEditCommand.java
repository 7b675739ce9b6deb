/*
 * Phone-number form whose submitted value becomes the label of the MenuItem that opened it.
 */
package unnamed;

final class TextEditCommand extends PhoneNumberForm
{
    private final MenuItem editor;

    TextEditCommand(MenuItem caller, ScreenManager parent, String question, String defaultText, int restrict)
    {
        super(parent, question, defaultText, restrict);
        this.editor = caller;
    }

    public final void onSubmit(String value)
    {
        editor.label = value;
    }
}
