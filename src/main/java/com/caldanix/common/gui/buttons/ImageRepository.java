package com.caldanix.common.gui.buttons;

import com.caldanix.common.gui.images.CaldanixImageFactory;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.swing.ImageIcon;

/**
 * The shared store of small images, looked up by relative path name.
 */
public final class ImageRepository
{
    private static final ImageRepository REPOSITORY = new ImageRepository();

    /**
     * computeIfAbsent loads each path at most once, even when several threads ask together. A null
     * path throws NullPointerException.
     */
    private final Map<String, ImageEntry> entries = new ConcurrentHashMap<>();

    /** One image in the repository. */
    public static final class ImageEntry
    {
        private final String pathName;
        private final ImageIcon image;

        ImageEntry(final String pathName, final ImageIcon image)
        {
            this.pathName = pathName;
            this.image = image;
        }

        /** The image as an icon. */
        public ImageIcon getImage()
        {
            return this.image;
        }

        /** The relative path the image was loaded from. */
        public String getPathName()
        {
            return this.pathName;
        }
    }

    private ImageRepository()
    {
    }

    /** The single repository. */
    public static ImageRepository getRepository()
    {
        return REPOSITORY;
    }

    /** The image of a relative path name. */
    public ImageEntry getByPathName(final String pathName)
    {
        return this.entries.computeIfAbsent(pathName,
                p -> new ImageEntry(p, CaldanixImageFactory.getProductionIcon(p)));
    }

    /**
     * The image of a relative path name, kept in the repository for renderers that paint it often
     * ({@link ImageIcon} loads the image fully before it is returned).
     */
    public ImageEntry getByPathNameAndMakeHeavy(final String pathName)
    {
        // This is the same as getByPathName, since every entry is already kept.
        return getByPathName(pathName);
    }
}
