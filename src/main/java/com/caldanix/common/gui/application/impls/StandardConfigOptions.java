package com.caldanix.common.gui.application.impls;

import java.awt.Rectangle;

/**
 * The options every windowed program keeps: where its main window was, the screens it was on and
 * its desktops. Programs split into an admin GUI and an engine also keep where the two run.
 */
public interface StandardConfigOptions
{
    /**
     * Positions are in virtual screen coordinates, so x and y may be negative when the window sat
     * on a screen left of or above the primary one.
     */
    int getMainWindowXPos();

    void setMainWindowXPos(int xPos);

    int getMainWindowYPos();

    void setMainWindowYPos(int yPos);

    int getMainWindowWidth();

    void setMainWindowWidth(int width);

    int getMainWindowHeight();

    void setMainWindowHeight(int height);

    /** The screen area the window position was saved against. */
    Rectangle getVirtualDeviceBounds();

    void setVirtualDeviceBounds(Rectangle bounds);

    /** The desktop opened at start. */
    String getDefaultDesktopName();

    /** Whether the user picks the desktop at start. */
    boolean isAskForDesktopAtStartup();

    /** The host of the admin service; only for programs with a separate engine. */
    default String getAdminHostName()
    {
        // Every admin and engine member throws unless a program overrides it. Callers must know
        // the program has a separate engine before reading or writing these, since no default
        // value is ever answered.
        throw new UnsupportedOperationException("This program has no separate admin service");
    }

    default void setAdminHostName(final String adminHostName)
    {
        throw new UnsupportedOperationException("This program has no separate admin service");
    }

    default void setAdminPort(final int adminPort)
    {
        throw new UnsupportedOperationException("This program has no separate admin service");
    }

    /** The host of the engine; only for programs with a separate engine. */
    default String getEngineHostName()
    {
        throw new UnsupportedOperationException("This program has no separate engine");
    }

    default void setEngineHostName(final String engineHostName)
    {
        throw new UnsupportedOperationException("This program has no separate engine");
    }

    default int getEnginePort()
    {
        throw new UnsupportedOperationException("This program has no separate engine");
    }

    default void setEnginePort(final int port)
    {
        throw new UnsupportedOperationException("This program has no separate engine");
    }

    /** The number of API transcript records kept; only for programs with an API transcript. */
    default void setMaxAPITranscriptRecords(final int maxAPITranscriptRecords)
    {
        // This throws unless overridden, so set the limit only in programs that keep an API
        // transcript.
        throw new UnsupportedOperationException("This program has no API transcript");
    }
}
