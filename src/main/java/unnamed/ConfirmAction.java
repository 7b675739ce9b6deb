package unnamed;

/**
 * Execute closes the dialog first, then sets launch state 1 and saves it.
 */
final class ConfirmAction extends Command2 {

	ConfirmAction(AppController controller, String text, String label){
		super(text, label);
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
