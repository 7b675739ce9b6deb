package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPOutputStream;

/**
 * The app's HTTP proxy for the tests, in front of the server stand-in. It notes
 * each URL asked for and passes the request on; when down it answers 502, as a proxy does when the
 * server can't be reached; given a reply it answers that (gzipped for a ".gz" URL); while hold is
 * set, a request waits for it to be released, so a loading dialog stays up. It also keeps what the
 * app prints (the SMS stand-in's lines).
 */
final class ServerTap {
    static final Vector<String> urls = new Vector<>();
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    static volatile boolean down;
    static volatile String reply;
    static volatile CountDownLatch hold;

    static void start() throws Exception {
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket s = socket.accept()) {
                    serve(s);
                } catch (Exception e) {
                    // this request fails
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
    }

    static String printed() {
        synchronized (printed) {
            return new String(printed.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    static String last() {
        return urls.lastElement();
    }

    private static void serve(Socket s) throws Exception {
        String head = new String(read(s.getInputStream(), true), StandardCharsets.ISO_8859_1);
        String url = head.split(" ")[1];
        urls.add(url);
        if (hold != null) {
            hold.await();
        }
        int code = down ? 502 : 200;
        byte[] body = new byte[0];
        if (!down && reply != null) {
            body = reply.getBytes(StandardCharsets.UTF_8);
            if (url.endsWith(".gz")) {
                ByteArrayOutputStream gz = new ByteArrayOutputStream();
                try (GZIPOutputStream z = new GZIPOutputStream(gz)) {
                    z.write(body);
                }
                body = gz.toByteArray();
            }
        } else if (!down) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", AppHarness.port)));
            code = c.getResponseCode();
            body = read(code == 200 ? c.getInputStream() : c.getErrorStream(), false);
        }
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.0 " + code + " X\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
        out.write(body);
    }

    /** The whole stream, or only up to the blank line that ends a request's head. */
    private static byte[] read(InputStream in, boolean head) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while (in != null && (b = in.read()) >= 0) {
            out.write(b);
            if (head && out.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                break;
            }
        }
        return out.toByteArray();
    }
}
