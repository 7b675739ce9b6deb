/*
 * Ties the MIDlet lifecycle to MainCanvas: startApp records the MIDlet-Version property in Config,
 * shows a new canvas, starts its loop and stores the canvas in Config.displayHolder, while
 * pauseApp and destroyApp stop the loop.
 */
package Core.CoreMain;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Config;

public class MainMIDlet extends MIDlet {
    public MainCanvas mMainCanvas;

    public void startApp() {
        Config.midletVersion = getAppProperty("MIDlet-Version");
        mMainCanvas = new MainCanvas(this);
        Display.getDisplay(this).setCurrent(mMainCanvas);
        mMainCanvas.start();
        Config.displayHolder = mMainCanvas;
    }

    public void pauseApp() {
        mMainCanvas.stop();
    }

    public void destroyApp(boolean unconditional) {
        mMainCanvas.stop();
        System.gc();
    }
}
