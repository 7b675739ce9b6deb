package unnamed;

final class QuitCommand2 extends Command2 {
   private final AppController owner;

   QuitCommand2(AppController var1, String var2, String var3, String var4) {
      super(var2, var3, var4);
      this.owner = var1;
   }

   public final void execute() {
      this.owner.clearDialog();
      AppController.stopApp(this.owner);
   }

   public final void cancel() {
      this.owner.parent.midlet.notifyDestroyed();
      this.owner.clearDialog();
   }
}
