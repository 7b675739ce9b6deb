/*
 * Event handler under the given key that passes key presses to the screen's handleCommand and
 * navigation pairs to onChoice.
 */
package unnamed;

final class ForwardingHandlerA 
  extends EventHandler
{

  ForwardingHandlerA (BaseScreen target, int key)
  {
    super(key);
    screen = target;
  }

  public final void onKeyPressed (int param)
  {
    screen.handleCommand(param);
  }

  public final void onNavigate (String param, String param2)
  {
    screen.onChoice(param, param2);
  }

  private final BaseScreen screen;
}
