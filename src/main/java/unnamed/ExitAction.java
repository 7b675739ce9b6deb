package unnamed;

/**
 * Exit confirmation: execute ends the MIDlet, then closes the dialog.
 */
final class ExitAction extends Command2 {

	ExitAction(AppController controller, String text, String label){
		super(text, label);
		this.controller = controller;
	}

	public final void execute ()
	  {
	    controller.parent.midlet.notifyDestroyed();
	    controller.clearDialog();
	  }

	public final void cancel ()
	  {
	    controller.clearDialog();
	  }

	private final AppController	controller	;
}
