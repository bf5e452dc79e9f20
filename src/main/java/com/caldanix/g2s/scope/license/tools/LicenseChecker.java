/*
 * Command-line tool that loads this product's license through the factory's no-argument path and
 * passes it to the AbstractLicenseChecker base, whose execute method main then calls.
 */
package com.caldanix.g2s.scope.license.tools;

import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;

import uber.prime.radblue.common.licensemanager.tools.AbstractLicenseChecker;
import uber.prime.utils.ContinuousIntegrationUtils;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.Log4jUtil;
import uber.prime.utils.PropertiesUtil;

public final class LicenseChecker extends AbstractLicenseChecker
{
    public static void main(final String[] args) throws Exception
    {
        if (EclipseUtil.isInsideOfEclipse() || ContinuousIntegrationUtils.isInsideContinuousIntegration())
        {
            // Inside Eclipse or CI, logging uses the tools configuration file; elsewhere the
            // logging setup is left unchanged.
            PropertiesUtil.setProperty(Log4jUtil.getLog4jConfigurationProperty(),"log4j2.tools.xml");
        }

        new LicenseChecker().execute();
    }

    public LicenseChecker() throws Exception { }

    @Override
    protected void init()
    {
        // The manager must be set first, because the license is then read back from it through
        // getLicenseManager.
        setLicenseManager(ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager());
        setLicense(getLicenseManager().getLicense());
    }
}
