package com.caldanix.g2s.scope.engine.api;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;

/**
 * This class returns an instance of an {@link ApiManager}.
 */
public final class ApiManagerFactoryImpl
    implements ApiManagerFactory {

    /**
     * The configuration property.
     */
    public static final String FACTORY_CONFIGURATION_PROPERTY = "com.caldanix.g2s.scope.engine.api.factory";

    //
    // Members: Instance
    //

    // The one-and-only instance of this class.
    private static ApiManagerFactory factory;

    // The ApiManager.
    private final ApiManager apiManager = new SmartHostApiManagerImpl();

    /**
     * Returns the one-and-only instance of this class.
     * <p>
     * The current implementation supports the definition
     * of a custom factory class through
     * {@link #FACTORY_CONFIGURATION_PROPERTY}.
     *
     * @return  an instance of an implementation of an
     *          ApiManagerFactory.
     */
    public static ApiManagerFactory newInstance() {

        // Unless otherwise specified, we will use an instance
        // of ApiManagerFactoryImpl. Note, that this is looked up
        // once and the result cached.
        if ( factory != null ) {
            // Unsynchronized fast path: once a factory is cached, later calls skip the property
            // lookup entirely.
            return factory;
        }

        // Two threads can both pass the null check above; each then rebuilds the factory here in
        // turn, and the last assignment wins.
        synchronized ( ApiManagerFactoryImpl.class ) {

            // Lets see if the user has changed the factory class.
            String className = PropertiesUtil.getProperty( ApiManagerFactoryImpl.FACTORY_CONFIGURATION_PROPERTY );

            // A missing or empty property selects the default factory, which is why reset stores
            // "" instead of removing the property.
            if ( className == null || className.length() == 0 ) {

                // The user has not, create the default, ApiManagerFactoryImpl.
                factory = new ApiManagerFactoryImpl();

            } else {

                // Attempt to create their version of the factory.
                try {

                    Class<ApiManagerFactory> apiManagerFactoryClass = ClassUtil.forName( className );
                    // The named class must offer a constructor that ClassUtil can instantiate
                    // reflectively.
                    factory = ClassUtil.newInstance( apiManagerFactoryClass );

                } catch ( ClassUtil.ClassUtilException e ) {

                    String format = "unable to instantiate the API Manager factory [class=%s]";
                    Object[] args = new Object[] { className };
                    // On failure the error is only logged and factory stays null, so callers
                    // receive null and the next call retries the lookup.
                    LoggerFacade.errorf( e, format, args );
                }
            }
        }

        // May be null if a custom factory class could not be created.
        return factory;
    }

    /**
     * Resets the cached factory and the factory configuration property.
     */
    public static void reset() {

        // Clearing the cache makes the next newInstance call read the property again.
        factory = null;

        // Reset the property.
        PropertiesUtil.setProperty( ApiManagerFactoryImpl.FACTORY_CONFIGURATION_PROPERTY, "" );
    }

    /**
     * Shuts down the ApiManager, if a factory has been created.
     */
    public static void shutdown() {

        // Shutdown does nothing unless a factory was already created, so it never builds one just
        // to shut it down.
        if ( factory != null ) {

            // Get the ApiManager and shut it down.
            ApiManager theManager = newInstance().getAPIManager();
            // A custom factory may return a null manager; the default one never does.
            if ( theManager != null ) {
                theManager.shutdown();
            }
        }
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private ApiManagerFactoryImpl() {
        // Nothing to do at this point.
    }

    //
    // Methods: com.caldanix.g2s.scope.engine.api.ApiManagerFactory
    //

    /**
     * Returns the ApiManager held by this factory.
     *
     * @return  the ApiManager through which calls can be made to EGMs.
     */
    @Override
    public ApiManager getAPIManager() {
        return apiManager;
    }
}
