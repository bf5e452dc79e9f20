package com.caldanix.g2s.egm.datamodel.engine.egm;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;

/**
 * Factory for creating {@code EgmManager} instances. A different factory class can be configured through
 * {@link #FACTORY_CONFIGURATION_PROPERTY}.
 *
 */
public final class EgmManagerFactoryImpl implements EgmManagerFactory {
    /**
     * Identifies that class responsible for building the EgmManagerFactory.  Allows a user to provide their own
     * factory.
     *
     */
    public static final String FACTORY_CONFIGURATION_PROPERTY = "com.caldanix.g2s.egm.datamodel.engine.egm.factory";

    /**
     * Indicates that a failure to construct the factory is expected and should not log.
     */
    private static boolean expectFailure;

    /**
     * The cached factory instance.
     */
    private static EgmManagerFactory factory;

    /**
     * Indicates that a failure to construct the factory is expected and should not log.
     */
    public static void expectFailure() {
        expectFailure = true;
    }

    /**
     * Returns the cached factory, building it on first use from the configured class name or, when
     * none is set, the default implementation. If the configured class cannot be loaded this
     * returns null and nothing is cached, so the next call tries again.
     */
    public static synchronized EgmManagerFactory newInstance() {
        if ( factory != null ) {
            return factory;
        }

        String className = PropertiesUtil.getProperty( FACTORY_CONFIGURATION_PROPERTY );
        if ( className == null || className.isEmpty() ) {
            factory = new EgmManagerFactoryImpl();
        } else {
            try {
                Class<EgmManagerFactory> egmManagerFactoryClass = ClassUtil.forName( EgmManagerFactory.class, className );
                factory = ClassUtil.newInstance( egmManagerFactoryClass );
            } catch ( ClassUtil.ClassUtilException e ) {
                // A failure flagged by expectFailure is swallowed once without logging; the flag
                // is cleared so later failures log again.
                if ( expectFailure ) {
                    expectFailure = false;
                } else {
                    LoggerFacade.errorf( e, "unable to instantiate the EGM Manager factory [class=%s]", className);
                }
            }
        }

        return factory;
    }

    /**
     * Clears the cache and empties the property so the next newInstance builds the default
     * factory.
     */
    public static void reset() {
        factory = null;
        expectFailure = false;
        PropertiesUtil.setProperty( FACTORY_CONFIGURATION_PROPERTY, "" );
    }

    public static void shutdown() {
        if ( factory != null ) {
            // Goes through newInstance, which returns the cached factory here because factory was
            // checked non-null.
            SmartEgmManager theManager = newInstance().getSmartEgmManager();
            if ( theManager != null ) {
                theManager.shutdown();
            }
        }
    }

    /* instance fields and constructors */

    private SmartEgmManager egmManager;

    private EgmManagerFactoryImpl() {
        this.egmManager = new SmartEgmManagerImpl();
    }

    /**
     * Clears the manager's contents when the factory is collected; egmManager is never null before
     * this runs because the constructor always sets it.
     */
    @Override
    public void finalize() throws Throwable {

        this.egmManager.removeAll();
        this.egmManager = null;

        super.finalize();
    }

    @Override
    public SmartEgmManager getSmartEgmManager() {
        return this.egmManager;
    }
}
