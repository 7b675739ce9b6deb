/*
 * Runs the app's full-screen canvas. The constructor builds a SplashScreen engine with an
 * AppController, and start() launches a thread whose run() loop updates the engine with the
 * elapsed time and repaints every Config.frameDelay ms until stop() clears running. Key presses
 * are remapped for the rotated layout, the alternate fire key and the first-press setup, then
 * passed to engine.dispatchKey. Up and down are remembered so the loop can auto-repeat them until
 * keyReleased clears the held key and notifies the current screen's dialog or selected items.
 */
package Core.CoreMain;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.AppController;
import unnamed.BaseScreen;
import unnamed.Config;
import unnamed.Draw;
import unnamed.FormItem;
import unnamed.Keys;
import unnamed.Request;
import unnamed.SplashScreen;

public final class MainCanvas extends Canvas implements Runnable {
    private SplashScreen engine;
    private boolean running;
    /**
     * Raw code of a held up or down key, recorded before remapping, or 0 when none is held. run()
     * feeds it back through keyPressed, which remaps it again on every repeat.
     */
    private int heldKey = 0;
    /**
     * Frames counted toward the next auto-repeat. With repeatInterval 4 the counter goes 1, 2, 3,
     * 0, so the first repeat fires on the fourth frame. The interval then drops to 1, and (0 + 1)
     * % 1 is 0, so every later frame repeats.
     */
    private int repeatCounter = 0;
    private int repeatInterval = 4;
    private long lastFrameTime;

    public MainCanvas(MIDlet midlet) {
        engine = new SplashScreen(midlet);
        // The screen size is published here and again on every paint, so a canvas size change
        // after construction reaches SplashScreen by the next frame.
        SplashScreen.setScreenSize(getWidth(), getHeight());
        engine.setController(new AppController(engine));
        setFullScreenMode(true);
        running = false;
    }

    public final void start() {
        running = true;
        new Thread(this).start();
    }

    public final void stop() {
        running = false;
    }

    public final void paint(Graphics graphics) {
        SplashScreen.setScreenSize(getWidth(), getHeight());
        Draw.drawBackground(graphics);
        engine.paint(graphics);
    }

    public final void keyPressed(int keyCode) {
        // Key presses are dropped while Config.busy is set. TableScreen sets it for the
        // length of a network load.
        if (!Config.busy) {
            // The unremapped code is what gets stored for auto-repeat, so each replay passes
            // through the same remapping as a real press.
            int originalKey = keyCode;
            // Rotated layout: remap the directional keys
            if (Config.orientation == 1) {
                if (keyCode == Keys.up) {
                    keyCode = Keys.left;
                } else if (keyCode == Keys.right) {
                    keyCode = Keys.up;
                } else if (keyCode == Keys.down) {
                    keyCode = Keys.right;
                } else if (keyCode == Keys.left) {
                    keyCode = Keys.down;
                }
            }
            if (keyCode == Keys.fireAlt) {
                keyCode = Keys.fire;
            }
            // While Keys.state is 0, the press chooses the key mode: code -20 applies the device
            // key set and selects state 2, and any other code selects state 1. Either way the
            // state leaves 0, so this block runs only until something resets it.
            if (Keys.state == 0) {
                if (keyCode == -20) {
                    Keys.applyDeviceKeys();
                    Keys.state = 2;
                } else {
                    Keys.state = 1;
                }
                Calendar calendar;
                (calendar = Calendar.getInstance()).setTime(new Date());
                Random random = new Random();
                // The id is appVersion, then the last digit of the year, then month, day, hour,
                // minute and second, each padded to two digits, then a random 0–99 without
                // padding. Calendar months are 0-based, hence the +1: month index 2 becomes "03",
                // minute 5 becomes "05", and a random 7 stays "7".
                String requestId = new StringBuffer().append(Config.appVersion).append(calendar.get(1) % 10).append("")
                    .append(calendar.get(2) + 1 < 10 ? new StringBuffer().append("0").append(calendar.get(2) + 1).toString()
                        : new StringBuffer().append("").append(calendar.get(2) + 1).toString())
                    .append(calendar.get(5) < 10 ? new StringBuffer().append("0").append(calendar.get(5)).toString()
                        : new StringBuffer().append("").append(calendar.get(5)).toString())
                    .append(calendar.get(11) < 10 ? new StringBuffer().append("0").append(calendar.get(11)).toString()
                        : new StringBuffer().append("").append(calendar.get(11)).toString())
                    .append(calendar.get(12) < 10 ? new StringBuffer().append("0").append(calendar.get(12)).toString()
                        : new StringBuffer().append("").append(calendar.get(12)).toString())
                    .append(calendar.get(13) < 10 ? new StringBuffer().append("0").append(calendar.get(13)).toString()
                        : new StringBuffer().append("").append(calendar.get(13)).toString()).append(random.nextInt(100))
                    .toString();
                // The Request object is not kept. Anything it does happens in its constructor.
                new Request("id", 1, requestId);
                Draw.setKeyState(Keys.state, Config.launchState);
            } else if (Keys.state == 2 && (keyCode == -21 || keyCode == -22)) {
                if (keyCode == -21) {
                    keyCode = Keys.leftSoft;
                } else if (keyCode == -22) {
                    keyCode = Keys.rightSoft;
                }
            }
            // The test uses the remapped code, so in the rotated layout the repeating keys are the
            // physical keys that become up or down. No other key ever repeats.
            if (keyCode == Keys.up || keyCode == Keys.down) {
                heldKey = originalKey;
            }
            engine.dispatchKey(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        // Any release, whichever key it was, stops auto-repeat and restores the initial four-frame
        // delay.
        this.heldKey = 0;
        repeatCounter = 0;
        repeatInterval = 4;
        if (engine.current != null) {
            BaseScreen screen = engine.current;
            if (screen.active) {
                // The dialog, when one is open, or else the enabled, selected items are told of the
                // release.
                if (screen.dialog == null) {
                    for (int i = 0; i < screen.items.size(); i++) {
                        FormItem item = (FormItem)screen.items.elementAt(i);
                        if (item.enabled && item.selected) {
                            item.keyReleased();
                        }
                    }
                } else {
                    screen.dialog.keyReleased();
                }
            }
        }
    }

    public final void run() {
        // Starting 10 ms in the past makes the first frameDelta about 10 rather than 0.
        this.lastFrameTime = System.currentTimeMillis() - 10L;
        long lastTime = this.lastFrameTime;
        while (running) {
            try {
                long now;
                // Garbage collection is requested at most once every 2 seconds, on a timer
                // separate from the frame time.
                if ((now = System.currentTimeMillis()) - lastTime > 2000L) {
                    System.gc();
                    lastTime = now;
                }
                // Milliseconds since the previous iteration, sleep included, so engine updates
                // follow real elapsed time rather than a fixed step.
                long frameDelta = now - this.lastFrameTime;
                this.lastFrameTime = now;
                // Auto-repeat for a held up/down key
                if (heldKey != 0) {
                    repeatCounter = (repeatCounter + 1) % repeatInterval;
                    if (repeatCounter % repeatInterval == 0) {
                        repeatInterval = 1;
                        keyPressed(heldKey);
                    }
                }
                engine.update(frameDelta);
                repaint();
                Thread.sleep(Config.frameDelay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
