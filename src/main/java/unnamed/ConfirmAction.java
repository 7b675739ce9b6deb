package unnamed;

/**
 * Perform closes the controller first, then selects menu index 1 and applies it.
 */
final class ConfirmAction extends Command2 {

	ConfirmAction(AppController controller, String title, String message){
		super(title, message);
		this.controller = controller;
	}

	public final void execute ()
	  {
	    controller.clearDialog();
	    Config.launchState = 1;
	    Draw.setKeyState(Keys.state, Config.launchState);
	  }

	public final void cancel ()
	  {
	    controller.clearDialog();
	  }

	private final AppController	controller	;
}
