/*
 * Reads a bundled class-path resource into a string and chooses the decoding by extension: a .txt
 * resource is decoded as UTF-8, and a .gz resource is inflated with Gzip.decompress first. Any
 * other extension, and any failure, yields an empty string rather than an exception.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class ResourceReader
{
    private String resourcePath;
    
    /**
     * The path is kept in a field because the private readers take no argument, so overlapping
     * calls on one instance would read each other's path.
     */
    public final String load(String resourcePath)
    {
        this.resourcePath = resourcePath;
        // The suffix test is case-sensitive, so a name ending in .TXT or .GZ returns an empty
        // string.
        if (this.resourcePath.endsWith(".txt"))
        {
            return readText();
        }
        else if (this.resourcePath.endsWith(".gz"))
        {
            return readCompressed();
        }
        return "";
    }
    private String readText()
    {
        try
        {
            // getResourceAsStream returns null for a missing resource; the read then throws, and
            // the catch turns that into an empty string.
            InputStream in = this.getClass().getResourceAsStream(resourcePath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int ch;
            while ((ch = in.read()) != -1)
            {
                bos.write(ch);
            }
            in.close();
            return new String(bos.toByteArray(), "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }
    
    private String readCompressed()
    {
        try
        {
            InputStream in = this.getClass().getResourceAsStream(resourcePath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int ch;
            while ((ch = in.read()) != -1)
            {
                bos.write(ch);
            }
            in.close();
            byte[] data = null;
            // A failed decompression is swallowed here and leaves data null, which gives the same
            // empty result as a failed read.
            try
            {
                data = Gzip.decompress(bos.toByteArray());
            }
            catch (Exception e)
            {
            }
            if (data == null)
            {
                return "";
            }
            return new String(data, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
