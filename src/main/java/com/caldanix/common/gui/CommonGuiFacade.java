package com.caldanix.common.gui;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.jidesoft.plaf.LookAndFeelFactory;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import uber.prime.logger.LoggerFacade;

/**
 * Prepares Swing for the windowed programs: the system look and feel with the JIDE extension, and
 * the stock button images. Called once at the start of each program.
 */
public final class CommonGuiFacade
{
    /**
     * Read and written only inside the synchronized init.
     */
    private static boolean initialized;

    private CommonGuiFacade()
    {
    }

    /** Prepares Swing; later calls do nothing. */
    public static synchronized void init()
    {
        if (initialized)
        {
            return;
        }
        try
        {
            // A failure here is logged and the default look and feel stays; startup goes on.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (final ReflectiveOperationException | UnsupportedLookAndFeelException e)
        {
            LoggerFacade.warnf("Keeping the default look and feel: %s", e.getMessage());
        }
        // This adds JIDE's defaults for the look and feel set above, so it must follow
        // setLookAndFeel.
        LookAndFeelFactory.installJideExtension();
        ButtonFacade.init();
        // Set last, so that if a step throws, a later call tries the whole set-up again.
        initialized = true;
    }
}
