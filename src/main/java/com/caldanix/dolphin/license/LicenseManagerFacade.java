/*
 * Gives static access to the application license and its feature flags, read once during class
 * initialization from the cached factory's license manager.
 */
package com.caldanix.dolphin.license;

import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;
import uber.prime.utils.ValidateUtils;

public final class LicenseManagerFacade
{
	private LicenseManagerFacade()
	{
	}

	private static ApplicationLicenseManager.ApplicationLicense license;

	public static ApplicationLicenseManager.ApplicationLicense getLicense()
	{
		return license;
	}

	public static boolean isFeatureEnabled(final String feature)
	{
		return license.isFeatureEnabled(feature);
	}

	static
	{
		ValidateUtils.neverUsed(new LicenseManagerFacade());
		// If newInstance returns null, this throws and the class fails to initialize. Later reset
		// or newInstance(File) calls do not change the stored license.
		license = DrApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense();
	}
}
