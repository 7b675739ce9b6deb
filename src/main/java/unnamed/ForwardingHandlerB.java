/*
 * Registers under the given key and forwards key codes to the screen's handleCommand and
 * target/value pairs to its onChoice.
 */
package unnamed;

final class ForwardingHandlerB
  extends EventHandler
{

	ForwardingHandlerB (BaseScreen target, int key)
  {
    super(key);
    screen = target;
  }

  public final void onKeyPressed (int keyCode)
  {
    screen.handleCommand(keyCode);
  }

  public final void onNavigate (String target, String value)
  {
    screen.onChoice(target, value);
  }

  private final BaseScreen screen;
}
