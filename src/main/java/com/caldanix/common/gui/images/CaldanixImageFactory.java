package com.caldanix.common.gui.images;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Loads the images of the programs by relative name (for example {@code "standard/add.png"}): first
 * next to each registered marker class, then from the root of the class path. An image that cannot
 * be found is answered with a blank 16x16 image, so a missing picture never stops a screen.
 */
public final class CaldanixImageFactory
{
    private static final int BLANK_SIZE = 16;
    /**
     * Copy-on-write so find can iterate while locations are being registered.
     */
    private static final List<Class<?>> SEARCH_LOCATIONS = new CopyOnWriteArrayList<>();
    private static final Map<String, ImageIcon> CACHE = new ConcurrentHashMap<>();

    private CaldanixImageFactory()
    {
    }

    /** Adds the package of a marker class to the places searched for images. */
    public static void registerSearchLocation(final Class<?> marker)
    {
        if (!SEARCH_LOCATIONS.contains(marker))
        {
            // Newest marker first, so a later-registered package overrides earlier ones for the
            // same name. A marker already present is not added again.
            SEARCH_LOCATIONS.add(0, marker);
        }
    }

    /** The image of the given relative name as an icon. */
    public static ImageIcon getProductionIcon(final String name)
    {
        // Caches by name, the blank fallback included, so a resource appearing later under the
        // same name is not picked up. A null name throws, since ConcurrentHashMap rejects null
        // keys.
        return CACHE.computeIfAbsent(name, n -> {
            final URL url = find(n);
            return url == null ? new ImageIcon(blank(), n) : new ImageIcon(url, n);
        });
    }

    /** The image of the given relative name. */
    public static Image getImage(final String name)
    {
        return getProductionIcon(name).getImage();
    }

    /** The image of the given relative name, decoded into a buffered image. */
    public static BufferedImage getProductionBufferedImage(final String name)
    {
        // Not cached: every call reads and decodes again.
        final URL url = find(name);
        if (url != null)
        {
            try (InputStream in = url.openStream())
            {
                // ImageIO.read answers null when no reader fits; that also falls back to the blank
                // image.
                final BufferedImage image = ImageIO.read(in);
                if (image != null)
                {
                    return image;
                }
            }
            catch (final IOException e)
            {
                // fall through to the blank image
            }
        }
        return blank();
    }

    /** Finds the resource of a relative name, or null. */
    static URL find(final String name)
    {
        if (name == null)
        {
            return null;
        }
        for (final Class<?> marker : SEARCH_LOCATIONS)
        {
            // Resolved relative to the marker's package unless the name starts with '/'.
            final URL url = marker.getResource(name);
            if (url != null)
            {
                return url;
            }
        }
        String path = name;
        // Leading "../" steps are dropped for the class-path-root lookup: "../../standard/add.png"
        // becomes "/standard/add.png".
        while (path.startsWith("../"))
        {
            path = path.substring(3);
        }
        // Only one leading slash is stripped before the root slash is added.
        return CaldanixImageFactory.class.getResource("/" + (path.startsWith("/") ? path.substring(1) : path));
    }

    private static BufferedImage blank()
    {
        // A fresh image each time. New ARGB pixels are zero, so it is fully transparent.
        return new BufferedImage(BLANK_SIZE, BLANK_SIZE, BufferedImage.TYPE_INT_ARGB);
    }
}
