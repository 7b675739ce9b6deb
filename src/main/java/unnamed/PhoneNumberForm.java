/*
 * Prompts for a phone number in a single text field of up to 20 characters that uses the caller's
 * constraints, with OK and cancel commands. Subclasses supply onSubmit. OK passes it the typed
 * text and cancel passes the starting value. In both cases the display then switches to
 * Config.displayHolder, so onSubmit always runs before the earlier screen returns.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

abstract class PhoneNumberForm extends Form implements CommandListener {

	private TextField phoneField;
	private Command okCommand;
	private Command cancelCommand;
	ScreenManager owner;
	private String defaultValue;

	public PhoneNumberForm(ScreenManager parent, String title, String defaultValue, int constraints) {
		super(title);
		this.owner = parent;
		this.defaultValue = defaultValue;
		this.phoneField = new TextField("Nhap so dien thoai:", defaultValue, 20, constraints);
		this.append(this.phoneField);
		this.okCommand = new Command("OK", Command.OK, 1);
		this.cancelCommand = new Command("Huy", Command.CANCEL, 2);
		this.addCommand(this.okCommand);
		this.addCommand(this.cancelCommand);
		this.setCommandListener(this);
	}

	private void showParent() {
		Display.getDisplay(this.owner.midlet).setCurrent(Config.displayHolder);
	}

	public abstract void onSubmit(String value);

	public void commandAction(Command c, Displayable d) {
		// If onSubmit throws, the exception is dropped and showParent is skipped, so this form
		// stays on screen.
		try {
			if (c.equals(this.okCommand)) {
				this.onSubmit(this.phoneField.getString());
				this.showParent();
			} else if (c.equals(this.cancelCommand)) {
				this.onSubmit(this.defaultValue);
				this.showParent();
			}
		} catch (Exception e) {
		}

	}
}
