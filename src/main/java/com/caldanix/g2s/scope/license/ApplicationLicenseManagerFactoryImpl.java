/*
 * Supplies the application's license manager through one cached factory shared by all the static
 * methods. The no-argument newInstance picks the factory class named in a system property and
 * falls back to this class. The File overload replaces the cache with a factory that reads an
 * explicit license file. reset clears both the cache and the property, so the next lookup uses
 * this class again, and shutdown stops the cached factory's manager if there is one.
 */
package com.caldanix.g2s.scope.license;

import java.io.File;
import java.net.URL;

import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;
import uber.prime.radblue.common.applications.license.ApplicationLicenseManagerFactory;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.UrlUtil;

public final class ApplicationLicenseManagerFactoryImpl implements ApplicationLicenseManagerFactory
{
    public static final String FACTORY_CONFIGURATION_PROPERTY = "com.caldanix.gsa.scope.engine.license.factory";
    /**
     * Null until a newInstance call succeeds, and again after reset.
     */
    private static ApplicationLicenseManagerFactory factory;

    public static ApplicationLicenseManagerFactory newInstance()
    {
        // Fast path taken without the lock; once a factory is cached, the property is not read
        // again.
        if (factory != null)
        {
            return factory;
        }

        synchronized(ApplicationLicenseManagerFactoryImpl.class)
        {
            final String className = PropertiesUtil.getProperty(FACTORY_CONFIGURATION_PROPERTY);
            // A null or empty property selects the default factory in the else branch; reset
            // stores an empty string to land here.
            if (className != null && className.length() != 0)
            {
                try
                {
                    final Class<ApplicationLicenseManagerFactory> licenseManagerFactoryClass = ClassUtil.forName(className);
                    factory = ClassUtil.newInstance(licenseManagerFactoryClass);
                }
                catch (final ClassUtil.ClassUtilException theException)
                {
                    // On failure the error is logged and factory keeps its previous value, so this
                    // call can return null.
                    LoggerFacade.errorf(theException,"unable to instantiate the License Manager factory [class=%s]",className);
                }
            }
            else
            {
                factory = new ApplicationLicenseManagerFactoryImpl();
            }
        }
        return factory;
    }

    public static ApplicationLicenseManagerFactory newInstance(final File licenseFile)
    {
        // Replaces any cached factory without locking; later no-argument calls return this one.
        factory = new ApplicationLicenseManagerFactoryImpl(UrlUtil.newInstance(licenseFile));
        return factory;
    }

    public static void reset()
    {
        factory = null;
        PropertiesUtil.setProperty(FACTORY_CONFIGURATION_PROPERTY,"");
    }

    public static void shutdown()
    {
        if (factory != null)
        {
            // factory is non-null here, so newInstance returns it without reading the property.
            final ApplicationLicenseManager theManager = newInstance().getLicenseManager();
            if (theManager != null)
            {
                theManager.shutdown();
            }
        }
    }

    private final ApplicationLicenseManager licenseManager;

    private ApplicationLicenseManagerFactoryImpl()
    {
        super();
        this.licenseManager = new ApplicationLicenseManagerImpl();
    }

    private ApplicationLicenseManagerFactoryImpl(final URL url)
    {
        super();
        this.licenseManager = new ApplicationLicenseManagerImpl(url);
    }

    @Override
    public ApplicationLicenseManager getLicenseManager()
    {
        return this.licenseManager;
    }
}
