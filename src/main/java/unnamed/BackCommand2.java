package unnamed;

final class BackCommand2 extends Command2 {
   private final HomeMenu owner;

   BackCommand2(HomeMenu var1, String var2, String var3) {
      super(var2, var3);
      this.owner = var1;
   }

   public final void execute() {
      this.owner.clearDialog();
   }

   public final void cancel() {
      this.owner.clearDialog();
   }
}
