package unnamed;

/**
 * Perform closes the controller first, then selects menu index 1 and applies it.
 */
final class ConfirmAction extends Command2 {

	ConfirmAction(AppController controller, String title, String message){
		super(title, message);
		this.controller = controller;
	}

	public final void perform ()
	  {
	    controller.close();
	    Config.menuIndex = 1;
	    Ui.applySetting(AppCanvas.instance, Config.menuIndex);
	  }

	public final void cancel ()
	  {
	    controller.close();
	  }

	private final AppController	controller	;
}
