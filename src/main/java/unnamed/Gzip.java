/*
 * Unpacks a whole gzip byte array in memory, copying the inflated bytes through a 1 KB buffer into
 * a growing output array that is returned once the stream ends.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks gzip data; the platform's inflater does the work.
 */
public final class Gzip {
    public static byte[] decompress(byte[] data) throws java.io.IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int n;
        // read returns -1 at the end of the stream, which ends the loop; each pass appends only
        // the n bytes actually read.
        while ((n = in.read(chunk)) > 0) {
            out.write(chunk, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
