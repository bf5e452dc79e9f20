package com.caldanix.common.gui.application;

import java.awt.Component;

/**
 * Knows the main window of the running program, so dialogs opened deep in the screens can be
 * centred over it.
 */
public final class ApplicationMainFacade
{
    /**
     * volatile, so a window registered on one thread is seen by readers on another.
     */
    private static volatile Component applicationMain;
    private static volatile String abbreviation;

    private ApplicationMainFacade()
    {
    }

    /** Records the main window and the product abbreviation of the program. */
    public static void register(final Component main, final String productAbbreviation)
    {
        // A later registration replaces the earlier one; only one main window is known.
        applicationMain = main;
        abbreviation = productAbbreviation;
    }

    /** The main window, or null before one is registered. */
    public static Component getApplicationMain()
    {
        return applicationMain;
    }

    /** The product abbreviation registered, or null. */
    public static String getAbbreviation()
    {
        return abbreviation;
    }
}
