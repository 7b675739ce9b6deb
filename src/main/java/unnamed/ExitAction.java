package unnamed;

/**
 * Exit confirmation: perform ends the MIDlet, then closes the controller.
 */
final class ExitAction extends Command2 {

	ExitAction(AppController controller, String title, String message){
		super(title, message);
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
