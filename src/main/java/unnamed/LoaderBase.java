package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Downloads one URL over HTTP on its own thread and hands the bytes to onData. While it runs, the
 * listener screen shows the given text as a dialog, or the progress overlay when there are no
 * button labels. A failure reaches the listener as a code other than -4 with null data.
 */
public abstract class LoaderBase implements Runnable {
    public Listener listener;
    public HttpConnection connection;
    public byte[] buffer;
    /** 0 idle, 1 loading, 2 cancelled. */
    public int status;
    private Request2 current;

    public abstract boolean onData(int statusCode, int requestId, byte[] data, int type);

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final void begin() {
        status = 1;
        buffer = null;
    }

    public final void request(Request2 request, String text, String leftLabel, String rightLabel) {
        current = request;
        BaseScreen screen = (BaseScreen) listener;
        if (text.equals("") || (leftLabel.equals("") && rightLabel.equals(""))) {
            screen.progress.visible = true;
        } else if (rightLabel.equals("Thoát")) {
            screen.dialog = new QuitCommand(this, text, leftLabel, rightLabel);
        } else if (leftLabel.equals("Thoát")) {
            screen.dialog = new ExitCommand(this, text, leftLabel);
        } else if (rightLabel.equals("")) {
            screen.dialog = new CloseCommand(this, text, leftLabel);
        } else {
            screen.dialog = new BackCommand(this, text, leftLabel, rightLabel);
        }
    }

    public final void start() {
        new Thread(this).start();
    }

    /**
     * Cancels the download: its result is dropped and the listener hears nothing.
     */
    public final void cancel() {
        status = 2;
        try {
            connection.close();
        } catch (Exception e) {
        }
    }

    public final void run() {
        int code = -1;
        try {
            connection = (HttpConnection) Connector.open(current.path);
            code = connection.getResponseCode();
            if (code == HttpConnection.HTTP_OK) {
                InputStream in = connection.openInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[1024];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    out.write(chunk, 0, n);
                }
                in.close();
                buffer = out.toByteArray();
            }
        } catch (Exception e) {
            buffer = null;
        }
        try {
            connection.close();
        } catch (Exception e) {
        }
        ((BaseScreen) listener).progress.visible = false;
        if (status == 2) {
            return;
        }
        status = 0;
        if (buffer == null || !onData(code, current.requestId, buffer, current.type)) {
            listener.onResult(code == -4 ? -1 : code, current.requestId, null);
        }
    }
}
