package unnamed;

final class ForwardingHandlerC
  extends EventHandler
{

  /**
   * The second argument is ignored; the handler is always the main menu (key 0).
   */
  ForwardingHandlerC (BaseScreen target, int unused)
  {
    super(0);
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
