package unnamed;

/**
 * Execute closes the dialog on the settings form; cancel does nothing.
 */
final class CancelAction extends Command2 {

	CancelAction(SettingsForm form, String text, String label){
		super(text, label);
		this.form = form;
	}

	public final void execute ()
	  {
	    form.clearDialog();
	  }

	public final void cancel () { }

	private final SettingsForm	form	;
}
