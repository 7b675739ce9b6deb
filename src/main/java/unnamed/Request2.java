package unnamed;

/**
 * One download: the URL, the id the listener gets back, and how to decode the reply (0 text,
 * 1 gzip text, 2 image).
 */
public final class Request2 {
    public String path;
    public int requestId;
    public int type;

    public Request2(String path, int requestId, int type) {
        this.path = path;
        this.requestId = requestId;
        this.type = type;
    }
}
