/*
 * Dialog command for a HomeMenu in which both confirm and cancel just close the owner's dialog.
 */
package unnamed;

final class BackCommand2 extends Command2 {
   private final HomeMenu owner;

   BackCommand2(HomeMenu owner, String text, String label) {
      super(text, label);
      this.owner = owner;
   }

   public final void execute() {
      this.owner.clearDialog();
   }

   public final void cancel() {
      this.owner.clearDialog();
   }
}
