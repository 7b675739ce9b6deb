/*
 * Yes/no dialog for AppController: confirming closes the dialog and shows the controller's notice,
 * while cancelling ends the MIDlet through notifyDestroyed.
 */
package unnamed;

final class QuitCommand2 extends Command2 {
   private final AppController owner;

   QuitCommand2(AppController owner, String text, String leftLabel, String rightLabel) {
      super(text, leftLabel, rightLabel);
      this.owner = owner;
   }

   public final void execute() {
      this.owner.clearDialog();
      AppController.showNotice(this.owner);
   }

   public final void cancel() {
      this.owner.parent.midlet.notifyDestroyed();
      this.owner.clearDialog();
   }
}
