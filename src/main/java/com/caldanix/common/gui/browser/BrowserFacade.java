package com.caldanix.common.gui.browser;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import uber.prime.logger.LoggerFacade;

/**
 * Opens pages in the system's web browser.
 */
public final class BrowserFacade
{
    private BrowserFacade()
    {
    }

    /** Opens the page; answers false (and logs why) when no browser can be started. */
    public static boolean launchSystemBrowser(final URL url)
    {
        // Both checks are needed, and in this order, because getDesktop throws when the desktop is
        // unsupported. A supported desktop may still lack BROWSE.
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
        {
            LoggerFacade.warnf("No system browser is available to open %s", url);
            return false;
        }
        try
        {
            // A URL that is not a valid URI fails in toURI and answers false.
            Desktop.getDesktop().browse(url.toURI());
            return true;
        }
        catch (final IOException | URISyntaxException e)
        {
            LoggerFacade.errorf(e, "Unable to open %s", url);
            return false;
        }
    }
}
