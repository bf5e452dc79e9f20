package com.caldanix.common.gui.swing.splash;

/**
 * The splash screen's link back to the program that opened it.
 */
public final class SplashWindow
{
    /**
     * Never instantiated; the class only holds the callback interface.
     */
    private SplashWindow()
    {
    }

    /** Told when the splash screen closes. */
    public interface SplashWindowCallback
    {
        /** Called when the splash screen is closing. */
        void splashWindowClosing();
    }
}
