package com.caldanix.common.gui.swing;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/**
 * The area covered by all screens, used to tell whether saved window positions still fit.
 */
public final class ScreenLayout
{
    private ScreenLayout()
    {
    }

    /** The union of the bounds of every screen (empty when there is no display). */
    public static Rectangle getVirtualDeviceBounds()
    {
        final Rectangle bounds = new Rectangle();
        // With no display there are no screens to ask, and the empty rectangle never equals a
        // saved area with a size.
        if (GraphicsEnvironment.isHeadless())
        {
            return bounds;
        }
        // Every configuration of every device counts; e.g. two 1920x1080 screens side by side give
        // 0,0,3840,1080.
        for (final GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
        {
            for (final GraphicsConfiguration config : device.getConfigurations())
            {
                bounds.add(config.getBounds());
            }
        }
        return bounds;
    }

    /**
     * Answers true when the saved screen area is the current one, so positions saved against it
     * can be reused; false when the screens changed (or nothing was saved).
     */
    public static boolean isVirtualDeviceBoundsChange(final Rectangle saved)
    {
        // Position and size must both match, so a screen added, removed or moved answers false.
        return saved != null && saved.equals(getVirtualDeviceBounds());
    }
}
