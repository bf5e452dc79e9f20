package com.caldanix.g2s.egm.datamodel.engine.egm;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;

/**
 * Factory for creating {@code EgmStateManager} instances.  A different factory class can be configured through
 * {@link #FACTORY_CONFIGURATION_PROPERTY}.
 *
 */
public final class EgmStateManagerFactoryImpl implements EgmStateManagerFactory {
    /**
     * Identifies that class responsible for building the DeviceStateManagerFactory.  Allows a user to provide their own
     * factory.
     *
     */
    public static final String FACTORY_CONFIGURATION_PROPERTY = "com.caldanix.g2s.egm.datamodel.engine.egm.state.factory";

    /**
     * If this flag is true the configuration classes, OptionConfig, DeviceConfig, and CommConfig, have higher
     * precedence then all other required for play devices.  This will cause the locks on the config devices
     * to be pushed to the top 1 spot.  In this situation disables are still in effect but they will not be
     * reported until later.
     */
    private static boolean configClassesHaveHigherPrecendence = false;

    /**
     * Indicates that a failure to construct the factory is expected and should not log.
     */
    private static boolean expectFailure = false;

    /**
     * The cached factory instance.
     */
    private static EgmStateManagerFactory factory;

    /**
     * Indicates that a failure to construct the factory is expected and should not log.
     */
    public static void expectFailure() {
        expectFailure = true;
    }

    /**
     *
     * @return The value of {@code configClassesHaveHigherPrecendence}.
     */
    public static boolean isConfigClassesHaveHigherPrecendence() {
        return configClassesHaveHigherPrecendence;
    }

    /**
     * Same caching rule as the EGM manager factory: a failed configured class leaves factory null
     * and returns null, and the next call retries.
     */
    public static synchronized EgmStateManagerFactory newInstance() {
        if ( factory != null ) {
            return factory;
        }

        String className = PropertiesUtil.getProperty( FACTORY_CONFIGURATION_PROPERTY );
        if ( className == null || className.isEmpty() ) {
            factory = new EgmStateManagerFactoryImpl();
        } else {
            try {
                Class<EgmStateManagerFactory> deviceStateManagerFactoryClass = ClassUtil.forName( EgmStateManagerFactory.class, className );
                factory = ClassUtil.newInstance( deviceStateManagerFactoryClass );
            } catch ( ClassUtil.ClassUtilException e ) {
                if ( expectFailure ) {
                    expectFailure = false;
                } else {
                    LoggerFacade.errorf( e, "unable to instantiate the Device State Manager factory [class=%s]", className);
                }
            }
        }

        return factory;
    }

    /**
     * Clears the cache, the expected-failure flag and the configured class name;
     * configClassesHaveHigherPrecendence is not touched.
     */
    public static void reset() {
        factory = null;
        expectFailure = false;
        PropertiesUtil.setProperty( FACTORY_CONFIGURATION_PROPERTY, "" );
    }

    /**
     * Sets the value of {@code configClassesHaveHigherPrecendence}.
     * @param configClassesHaveHigherPrecendence the value of true or false.
     */
    public static void setConfigClassesHaveHigherPrecendence( final boolean configClassesHaveHigherPrecendence ) {
        EgmStateManagerFactoryImpl.configClassesHaveHigherPrecendence = configClassesHaveHigherPrecendence;
    }

    /* instance fields and constructors */

    private EgmStateManagerFactoryImpl() {
        // nothing to do
    }


    /**
     * Every call builds a new manager; nothing is cached per source.
     */
    @Override
    public EgmStateManager getEgmStateManager( final EgmStateManagerSource source ) {
        return new EgmStateManagerImpl( source );
    }

    @Override
    public String toString() {
        return "DeviceStateManagerFactory";
    }
}
