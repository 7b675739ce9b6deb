package unnamed;

/**
 * Perform closes the settings form; cancel does nothing.
 */
final class CancelAction extends Command2 {

	CancelAction(SettingsForm form, String title, String message){
		super(title, message);
		this.form = form;
	}

	public final void execute ()
	  {
	    form.clearDialog();
	  }

	public final void cancel () { }

	private final SettingsForm	form	;
}
