/*
 * Keeps one cached license-manager factory in a static field and hands it out. On the first
 * request, the factory is either this class, which uses the default license file, or a class named
 * by a configuration property. The cached factory can also be replaced directly by one bound to a
 * given license file. reset clears the cache and blanks the property, so the next newInstance
 * rebuilds the default. shutdown stops the cached factory's manager when a factory exists. Each
 * factory builds its license manager once in its constructor and returns that same manager every
 * time.
 */
package com.caldanix.dolphin.license;

import java.io.File;
import java.net.URL;

import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;
import uber.prime.radblue.common.applications.license.ApplicationLicenseManagerFactory;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.UrlUtil;

public final class DrApplicationLicenseManagerFactoryImpl implements ApplicationLicenseManagerFactory
{
	public static final String FACTORY_CONFIGURATION_PROPERTY = "com.caldanix.messenger.license.factory";

	public static ApplicationLicenseManagerFactory newInstance()
	{
		// Fast path that returns the cached factory without taking the lock.
		if (factory != null) return factory;

		synchronized (DrApplicationLicenseManagerFactoryImpl.class)
		{
			String className = PropertiesUtil.getProperty(FACTORY_CONFIGURATION_PROPERTY);
			// A missing or empty property selects this class and its default license file.
			if ((className == null) || (className.length() == 0))
			{
				factory = new DrApplicationLicenseManagerFactoryImpl();
			}
			else
			{
				try
				{
					Class<? extends ApplicationLicenseManagerFactory> hostClass = ClassUtil.<ApplicationLicenseManagerFactory>forName(className);
					factory = ClassUtil.newInstance(hostClass);
				}
				catch (ClassUtil.ClassUtilException e)
				{
					// On failure the field is left unchanged, so this call can return null and the
					// next call tries again.
					LoggerFacade.errorf(e, "unable to instantiate the License Manager factory [class=%s]", className);
				}
			}
		}
		return factory;
	}

	/*
	 * This returns a factory that will use the supplied licenseFile.
	 */
	public static ApplicationLicenseManagerFactory newInstance(final File licenseFile)
	{
		// Replaces any cached factory, so later no-argument newInstance calls return this one.
		factory = new DrApplicationLicenseManagerFactoryImpl(UrlUtil.newInstance(licenseFile));
		return factory;
	}

	public static void reset()
	{
		factory = null;
		//noinspection AccessToStaticFieldLockedOnInstance
		PropertiesUtil.setProperty(FACTORY_CONFIGURATION_PROPERTY, "");
	}

	public static void shutdown()
	{
		if (factory != null) {
			// Because factory is non-null here, newInstance returns the cached factory rather than
			// building a new one.
			final ApplicationLicenseManager theManager = newInstance().getLicenseManager();

			if (theManager != null)
			{
				theManager.shutdown();
			}
		}
	}

	private static ApplicationLicenseManagerFactory factory;

	private DrApplicationLicenseManagerFactoryImpl()
	{
		licenseManager = new DrApplicationLicenseManagerImpl();
	}

	private DrApplicationLicenseManagerFactoryImpl(final URL url)
	{
		licenseManager = new DrApplicationLicenseManagerImpl(url);
	}

	@Override
	public ApplicationLicenseManager getLicenseManager()
	{
		return licenseManager;
	}

	private final ApplicationLicenseManager licenseManager;
}
