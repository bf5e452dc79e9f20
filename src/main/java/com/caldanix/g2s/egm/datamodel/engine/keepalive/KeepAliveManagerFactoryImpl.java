package com.caldanix.g2s.egm.datamodel.engine.keepalive;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;

/**
 * This factory instantiates instances of a KeepAliveManager implementation.
 * 
 * A different factory class may be configured through the {@link #FACTORY_CONFIGURATION_PROPERTY} property.
 */
public final class KeepAliveManagerFactoryImpl
                implements KeepAliveManagerFactory
{

    public static final String FACTORY_CONFIGURATION_PROPERTY = "com.caldanix.g2s.egm.datamodel.engine.keepalive.factory";
    
    private static KeepAliveManagerFactory factory = null;

    private final KeepAliveManager keepAliveManager = new KeepAliveManagerImpl();
    
    
    /**
     * Retrieve the singleton instance of the keep alive manager factory.
     * 
     * @return the singleton instance, or null if the configured factory class could not be instantiated
     */
    public static synchronized KeepAliveManagerFactory newInstance()
    {

        // If we already have a factory, just return it.

        if (factory != null)
            return factory;

        // If a specific factory implementation class is supplied
        // (via a configuration property), use it as the base
        // for the returned factory instance.

        String className = PropertiesUtil.getProperty(FACTORY_CONFIGURATION_PROPERTY);

        // An empty property value counts as unset, which is how reset() clears a configured
        // factory class.
        if ((className != null) && !className.isEmpty())
        {
            try
            {

                // The configured class must implement KeepAliveManagerFactory and be loadable and
                // instantiable by ClassUtil.
                Class<KeepAliveManagerFactory> keepAliveManagerFactoryClass = ClassUtil.forName(KeepAliveManagerFactory.class, className);

                factory = ClassUtil.newInstance(keepAliveManagerFactoryClass);
            } catch (ClassUtil.ClassUtilException e)
            {
                // On failure the singleton stays null, so this call returns null and the next call
                // retries the lookup.
                LoggerFacade.errorf(e, "unable to instantiate the Keep Alive Manager factory [class=%s]", className);
            }
        } else
        {

            // If we don't have a separate factory implementation
            // available, just utilize our internal implementation.

            factory = new KeepAliveManagerFactoryImpl();

        }

        return factory;

    }
    
    
    /**
     * Reset the factory back to its initial state.
     * 
     * <p>
     * The current keep alive manager is shut down, the singleton is discarded and the configured factory class is cleared. Clients still holding a
     * reference to the previous singleton will continue to access that instance.
     */
    public static synchronized void reset() {
    	// shutdown this instance
    	shutdown();
    	// un-define the the factory class
        factory = null;
        // make sure we delete any defined factories
        PropertiesUtil.setProperty(FACTORY_CONFIGURATION_PROPERTY, "");
    }
    

    /**
     * Shutdown this instance of the keep alive manager.
     */
    public static void shutdown()
    {
    	if (factory != null) {
	        // Safe to re-enter here because factory is known non-null, so newInstance() just
	        // returns it; when called from reset() the lock is already held.
	        final KeepAliveManager theManager = newInstance().getKeepAliveManager();
	
	        if (theManager != null) {
	            // The manager only stops its worker when no clients are registered, so this may
	            // leave the thread running.
	            theManager.shutdown();
	        }
    	}
    }
    
    
    
    /**
     * Constructs a new <code>KeepAliveManagerFactoryImpl</code> instance.
     */
    private KeepAliveManagerFactoryImpl()
    {
        // Private so that instances come only from newInstance().
        ;
    }
    
    
    
    /**
     * Returns an instance of a <code>KeepAliveManager</code> implementation.
     * 
     * @return the keep alive manager implementation
     */
    public KeepAliveManager getKeepAliveManager() {
    	
    	return keepAliveManager;
    }

}
