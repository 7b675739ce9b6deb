package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

import Core.CoreMain.MainCanvas;

/**
 * Starts MainMIDlet headless in MicroEmulator the way run.sh does (memory record store, system
 * class loader, the JAD's properties), with the server stand-in on a free loopback port as the
 * HTTP proxy, and presses keys on its canvas.
 */
final class AppHarness {
    static int port;
    static SplashScreen engine;

    static void start() throws Exception {
        port = stubs.ContentServer.start(0, new File("stubs/content"));
        System.setProperty("java.awt.headless", "true");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--propertiesjad", "app.jad",
            "Core.CoreMain.MainMIDlet"});
        waitFor(() -> Config.displayHolder != null);
        Field field = MainCanvas.class.getDeclaredField("engine");
        field.setAccessible(true);
        engine = (SplashScreen) field.get(Config.displayHolder);
    }

    /** Starts the app and answers the first-run question, then waits for HomeMenu and its menu. */
    static HomeMenu startAtHome() throws Exception {
        start();
        press(Keys.fire);
        press(Keys.fire);
        waitFor(() -> engine.current instanceof HomeMenu && engine.current.dialog instanceof DismissCommand);
        press(Keys.fire);
        return (HomeMenu) engine.current;
    }

    /** Closes dialogs and screens down to HomeMenu, between the tests of one class. */
    static void home() {
        while (!(engine.current instanceof HomeMenu)) {
            engine.current.clearDialog();
            engine.goBack();
        }
        engine.current.clearDialog();
    }

    /** Presses and releases a key on the display's event thread, as the phone's keypad does. */
    static void press(int key) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(engine.midlet).callSerially(() -> {
            Config.displayHolder.keyPressed(key);
            Config.displayHolder.keyReleased(key);
            done.countDown();
        });
        done.await(10, TimeUnit.SECONDS);
        Thread.sleep(60);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static BaseScreen current() {
        return engine.current;
    }

    static String record(String name) {
        Request request = new Request(name, 0);
        String value = request.read();
        request.close();
        return value;
    }
}
