package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * For the tests of issues 3 and 4: reads what the user sees but the app keeps private (dialog
 * text, article text), and a local HTTP proxy that takes the app's next request and answers
 * only when told, so a loading dialog stays up.
 */
final class Probe implements AutoCloseable {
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

    private final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    private volatile Socket client;

    /** Points the app's HTTP proxy setting here until close(). */
    Probe() throws IOException {
        new Thread(() -> {
            try {
                client = server.accept();
            } catch (IOException e) {
                // closed
            }
        }).start();
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
    }

    /** Waits for the request, answers it with body, and waits until the app has closed the connection. */
    void answer(String body) throws Exception {
        AppHarness.waitFor(() -> client != null);
        try {
            client.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\n" + body)
                .getBytes(StandardCharsets.UTF_8));
            client.shutdownOutput();
            client.setSoTimeout(10000);
            InputStream in = client.getInputStream();
            while (in.read() >= 0) {
                // the request, then the app's end of the connection
            }
        } catch (IOException e) {
            // the app closed the connection first
        }
    }

    public void close() throws IOException {
        System.setProperty("http.proxyPort", String.valueOf(AppHarness.port));
        server.close();
        if (client != null) {
            client.close();
        }
    }
}
