/*
 * Builds the license options page from the license that LicenseManagerFacade returns, for use by
 * DrDlgConfigure.
 */
package com.caldanix.dolphin.gui.configure;

import com.caldanix.dolphin.license.LicenseManagerFacade;
import com.caldanix.rge.gui.configure.LicenseOptionPage;

public class DrLicenseOptionPage extends LicenseOptionPage
{
	private static final long serialVersionUID = 1L;
	
	public DrLicenseOptionPage(DrDlgConfigure callback)
	{
		super(callback, LicenseManagerFacade.getLicense());
	}
}
