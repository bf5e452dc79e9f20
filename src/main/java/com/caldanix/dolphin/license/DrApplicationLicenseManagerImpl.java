/*
 * Binds the base application license manager to the Dolphin product line under the code "RGE",
 * loading the license from either a named default file or a given URL.
 */
package com.caldanix.dolphin.license;

import java.net.URL;

import uber.prime.radblue.common.applications.license.ApplicationLicenseManagerImpl;
import uber.prime.radblue.common.licensemanager.productlines.DolphinProductLine_v10;

public class DrApplicationLicenseManagerImpl extends ApplicationLicenseManagerImpl
{
	DrApplicationLicenseManagerImpl()
	{
		super("RGE", "caldanix-g2s-engine-license.xml", DolphinProductLine_v10.getInstance(), false);
	}

	DrApplicationLicenseManagerImpl(final URL licenseFile)
	{
		super("RGE", licenseFile, DolphinProductLine_v10.getInstance(), false);
	}
}
