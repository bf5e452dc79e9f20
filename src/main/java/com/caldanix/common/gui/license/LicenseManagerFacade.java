package com.caldanix.common.gui.license;

import com.caldanix.common.gui.dialogs.DialogFacade;
import java.awt.Component;
import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;

/**
 * The licence gate of the windowed programs.
 */
public final class LicenseManagerFacade
{
    /**
     * Not instantiable; the check is a static call.
     */
    private LicenseManagerFacade()
    {
    }

    /**
     * Answers whether the program's licence is valid; when it is not, tells the user why.
     *
     * @param parent the window the message is shown over
     * @param manager the licence manager of the program
     */
    public static boolean validateLicense(final Component parent, final ApplicationLicenseManager manager)
    {
        if (manager.isLicenseValid())
        {
            return true;
        }
        // The dialog appears only for an invalid licence. The manager's load error follows the
        // fixed message on a new line.
        DialogFacade.alertLicenseInvalidError(parent, "You do not have a valid license.\n" + manager.getLicenseLoadError(),
                "Invalid License", null);
        return false;
    }
}
