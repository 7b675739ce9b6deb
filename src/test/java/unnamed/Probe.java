package unnamed;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Reads what the user sees but the app keeps private (dialog text, article text), and tells
 * whether a download is still running.
 */
final class Probe {
    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static String dialogText() throws Exception {
        return (String) field(AppHarness.current().dialog, Command2.class, "text");
    }

    /** True while a loader thread (LoaderBase.run, including its call to the listener) runs. */
    static boolean loading() {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
            .anyMatch(f -> f.getClassName().equals("unnamed.LoaderBase") && f.getMethodName().equals("run")));
    }
}
