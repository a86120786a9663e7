/*
 * Caches images by resource path in one static Hashtable, so each path is decoded once and later
 * loads return that same Image.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads and caches image objects.
 */
public final class ImageCache
{
    private static Hashtable cache = new Hashtable();
    
    private ImageCache() {}
    
    public static final Image load(String filename)
    {
        try
        {
            // A failed load or a null path prints a trace and returns null without caching
            // anything, so the next call tries again.
            if (!cache.containsKey(filename))
                cache.put(filename, Image.createImage(filename));
            return (Image) cache.get(filename);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }
    
    public static final void clearCache()
    {
        cache = new Hashtable();
    }
}
// EOF
