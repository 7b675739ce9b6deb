package unnamed;

import javax.microedition.lcdui.Image;

public final class ResponseLoader extends LoaderBase
{

    public ResponseLoader()
    {
        connection = null;
        buffer = null;
        status = 0;
    }

    /**
     * Type 0 is UTF-8 text, 1 is gzip text and 2 is an image. Results go to the
     * listener with code -4, and false is returned when decoding fails or the type is unknown.
     */
    public final boolean onData(int statusCode, int requestId, byte[] data, int type)
    {
        switch (type)
        {
            case 0: // TXT
            {
                try
                {
                    String result = new String(data, "UTF-8");
                    listener.onResult(-4, requestId, result);
                    return true;
                }
                catch (Exception e)
                {
                }
                return false;
            }
            case 1: // GZIP
            {
                try
                {
                    byte[] out = Gzip.decompress(data);
                    listener.onResult(-4, requestId, new String(out, "UTF-8"));
                    return true;
                }
                catch (Exception e)
                {
                }
                return false;
            }
            case 2: // IMAGE
            {
                try
                {
                    Image result = null;
                    // Null data is passed on as a null image rather than failing.
                    if (data != null)
                    {
                        result = Image.createImage(data, 0, data.length);
                    }
                    listener.onResult(-4, requestId, result);
                    return true;
                }
                catch (Exception e)
                {
                }
                return false;
            }
        }
        return false;
    }

    public final void loadScreen(Listener listener, String path, int requestId, String text, String leftLabel, String rightLabel)
    {
        setListener(listener);
        begin();
        // Paths ending in .gz use type 1 and others use type 0, matching the cases in onData.
        if (path.endsWith(".gz"))
        {
            request(new Request2(path, requestId, 1), text, leftLabel, rightLabel);
        }
        else
        {
            request(new Request2(path, requestId, 0), text, leftLabel, rightLabel);
        }
        start();
    }

    public final void loadImageScreen(Listener listener, String path, int requestId, String text, String leftLabel, String rightLabel)
    {
        setListener(listener);
        begin();
        // The requestId argument is not passed on. The request carries 1 and type 2, so onData decodes
        // the data as an image.
        request(new Request2(path, 1, 2), text, leftLabel, rightLabel);
        start();
    }
}
