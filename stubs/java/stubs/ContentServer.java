// Stand-in for the app's content and licence server (Config.siteUrls, not reachable from here).
// The app reaches it as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N), so requests
// arrive in absolute form ("GET http://site-one.example/m/... HTTP/1.1"); the host is ignored.
//   - files of the content folder are served by path, 404 when missing;
//   - a reply whose request URL (path + query) ends in ".gz" is gzipped on the fly (the folder keeps
//     plain UTF-8 text, so the files stay readable);
//   - a request with a query (a search link such as "search.txt?q=bong") is a search: the word
//     after the last '=' is looked up in the titles and details (fields 2 and 3) of the entries of
//     every list page (a file starting with '#') in the link's folder, without case or Vietnamese
//     marks; the reply lists each entry found once, then "#<link without the word>|"; nothing
//     found or an empty word gives an empty body (the app's "not found");
//   - /Charge_ClientCheck.aspx is the licence check and ALWAYS says the use period has ended:
//     "<today>#<today - 30 days>#" + menu.txt (with Menu=1) or renew.txt (without).
// Trailing line breaks of text files are dropped: the app's parsers take the text after the last
// '|' or '#' as a link, so a final newline would end up inside it.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public final class ContentServer implements HttpHandler {
    private static HttpServer server;
    private final File folder;

    private ContentServer(File folder) {
        this.folder = folder;
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) and returns the bound port. */
    public static synchronized int start(int port, File folder) throws IOException {
        if (server != null) {
            throw new IllegalStateException("ContentServer already running");
        }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", new ContentServer(folder.getAbsoluteFile()));
        s.start();
        server = s;
        return s.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: ContentServer <port, 0 = any free> <content folder>");
            System.exit(2);
        }
        int port = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("ContentServer listening on 127.0.0.1:" + port);
        System.out.flush();
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            String query = uri.getRawQuery();
            String url = query == null ? path : path + "?" + query;
            byte[] body;
            String type = "text/plain; charset=utf-8";
            if (path.equalsIgnoreCase("/Charge_ClientCheck.aspx")) {
                body = licenceReply(query != null && ("&" + query + "&").indexOf("&Menu=1&") >= 0);
            } else {
                File file = resolve(path);
                if (query != null) {
                    send(ex, 200, type, search(file, query));
                    return;
                } else if (file == null || !file.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                body = file == null ? new byte[0] : Files.readAllBytes(file.toPath());
                if (file != null && file.getName().toLowerCase().endsWith(".png")) {
                    type = "image/png";
                } else {
                    body = trimEnd(body);
                }
            }
            if (url.endsWith(".gz")) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                GZIPOutputStream gz = new GZIPOutputStream(buf);
                gz.write(body);
                gz.close();
                body = buf.toByteArray();
                type = "application/x-gzip";
            }
            send(ex, 200, type, body);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** "<today>#<end>#<entries>": the end date is always 30 days before today, i.e. expired. */
    private byte[] licenceReply(boolean menu) throws IOException {
        Calendar cal = Calendar.getInstance();
        String today = yyyymmdd(cal);
        cal.add(Calendar.DAY_OF_MONTH, -30);
        String end = yyyymmdd(cal);
        File file = new File(folder, menu ? "menu.txt" : "renew.txt");
        String rest = new String(trimEnd(Files.readAllBytes(file.toPath())), StandardCharsets.UTF_8);
        if (rest.startsWith("#")) {
            rest = rest.substring(1);
        }
        return (today + "#" + end + "#" + rest).getBytes(StandardCharsets.UTF_8);
    }

    private static String yyyymmdd(Calendar c) {
        int v = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        return String.valueOf(v);
    }

    /** Search link "x.txt?q=word": the entries of the folder's list pages that hold the word. */
    private byte[] search(File file, String query) throws IOException {
        String word = file == null ? "" : plain(URLDecoder.decode(query.substring(query.lastIndexOf('=') + 1), "UTF-8").trim());
        Set<String> found = new LinkedHashSet<>();
        File[] pages = word.isEmpty() ? null : file.getParentFile().listFiles();
        if (pages != null) {
            Arrays.sort(pages);
            for (File page : pages) {
                String text = page.isFile() ? new String(trimEnd(Files.readAllBytes(page.toPath())), StandardCharsets.UTF_8) : "";
                if (!text.startsWith("#")) {
                    continue;
                }
                for (String entry : text.substring(1, text.lastIndexOf('#')).split("#")) {
                    String[] fields = (entry + "|||").split("\\|", -1);
                    if (!entry.isEmpty() && (plain(fields[1]).contains(word) || plain(fields[2]).contains(word))) {
                        found.add(entry);
                    }
                }
            }
        }
        if (found.isEmpty()) {
            return new byte[0];
        }
        String link = file.getName() + "?" + query.substring(0, query.lastIndexOf('=') + 1);
        return ("#" + String.join("#", found) + "#" + link + "|").getBytes(StandardCharsets.UTF_8);
    }

    /** Lower case without marks, "đ" as "d": "Bóng đá" gives "bong da". */
    private static String plain(String s) {
        return Normalizer.normalize(s.toLowerCase().replace('đ', 'd'), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /** Maps a URL path to a file inside the folder; null when it would leave the folder. */
    private File resolve(String path) throws IOException {
        File f = new File(folder, path).getCanonicalFile();
        return f.getPath().startsWith(folder.getCanonicalPath() + File.separator) ? f : null;
    }

    private static byte[] trimEnd(byte[] b) {
        int n = b.length;
        while (n > 0 && (b[n - 1] == '\n' || b[n - 1] == '\r')) {
            n--;
        }
        byte[] out = new byte[n];
        System.arraycopy(b, 0, out, 0, n);
        return out;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
