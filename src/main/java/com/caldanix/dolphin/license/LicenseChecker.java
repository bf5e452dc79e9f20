/*
 * Command-line tool that runs the shared license check against the license manager from the cached
 * factory.
 */
package com.caldanix.dolphin.license;

import uber.prime.radblue.common.licensemanager.tools.AbstractLicenseChecker;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.Log4jUtil;
import uber.prime.utils.PropertiesUtil;

@SuppressWarnings("unused")
public final class LicenseChecker extends AbstractLicenseChecker
{
	LicenseChecker() throws Exception
	{
	}

	public static void main(final String[] args) throws Exception
	{
		// When run inside Eclipse, points logging at the tools log4j2 configuration before
		// anything logs.
		if (EclipseUtil.isInsideOfEclipse())
		{
			PropertiesUtil.setProperty(Log4jUtil.getLog4jConfigurationProperty(), "log4j2.tools.xml");
		}

		new LicenseChecker().execute();
	}

	@Override
	protected void init()
	{
		setLicenseManager(DrApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager());
		// Must follow setLicenseManager, because the license is read through getLicenseManager.
		setLicense(getLicenseManager().getLicense());
	}
}
