package unnamed;

/**
 * Exit confirmation: perform ends the MIDlet, then closes the controller.
 */
final class ExitAction extends Command2 {

	ExitAction(AppController controller, String title, String message){
		super(title, message);
		this.controller = controller;
	}

	public final void perform ()
	  {
	    controller.owner.midlet.notifyDestroyed();
	    controller.close();
	  }

	public final void cancel ()
	  {
	    controller.close();
	  }

	private final AppController	controller	;
}
