package unnamed;

/**
 * Receives the result of a download: code -4 with the decoded data, any other code with null
 * when the download failed.
 */
public interface Listener {
    void onResult(int code, int requestId, Object data);
}
