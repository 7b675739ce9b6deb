package unnamed;

/**
 * Key codes the screens test. The defaults are those of a standard handset; the first key press
 * picks the key set (MainCanvas), saved with record "ki".
 */
public final class Keys {
    public static int up = -1;
    public static int down = -2;
    public static int left = -3;
    public static int right = -4;
    public static int fire = -5;
    /** The '5' key also fires. */
    public static int fireAlt = 53;
    public static int leftSoft = -6;
    public static int rightSoft = -7;
    /** 0 until the first key press, then 1 for the default set or 2 for the set of applyDeviceKeys. */
    public static int state = 0;

    /**
     * Key set of device type 2, whose fire key sends -20 and soft keys -21 and -22.
     */
    public static void applyDeviceKeys() {
        up = -1;
        down = -6;
        left = -2;
        right = -5;
        fire = -20;
        fireAlt = -20;
        leftSoft = -21;
        rightSoft = -22;
    }
}
