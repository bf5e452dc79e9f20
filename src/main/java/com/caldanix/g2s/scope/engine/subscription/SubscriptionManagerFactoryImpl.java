package com.caldanix.g2s.scope.engine.subscription;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;

/**
 * Default factory for getting {@link SubscriptionManager}. This will allow the
 * implementation of the {@link SubscriptionManager} to be changed via the
 * property "com.caldanix.g2s.scope.engine.subscription.factory". The
 * implementation will also be a singleton. To reset the singleton
 * the reset method can be called.
 */
public final class SubscriptionManagerFactoryImpl implements SubscriptionManagerFactory {
    
    /** Factory configuration property. */
    public static final String FACTORY_CONFIGURATION_PROPERTY = "com.caldanix.g2s.scope.engine.subscription.factory";
    
    /** The instance. */
    private static volatile SubscriptionManagerFactory factory;
    
    /** The singleton subscription manager. */
    private final SubscriptionManager subscriptionManager = new SubscriptionManagerImpl();
    
    /**
     * Returns an instance of the Subscription factory.
     * @return The Subscription factory instance.
     */
    public static SubscriptionManagerFactory newInstance() {
        
        // Fast path taken without the lock once a factory exists.
        if (factory != null) {
            
            return factory;
        }
        
        synchronized (SubscriptionManagerFactoryImpl.class) {
            
            if (factory != null) {
                
                return factory;
            }
            
            // The property is read again on each pass through the lock, so it can choose a
            // different implementation after reset.
            String factoryClassName = PropertiesUtil.getProperty(FACTORY_CONFIGURATION_PROPERTY);
            // A null or empty property selects the default implementation.
            if ((factoryClassName != null) && !factoryClassName.isEmpty()) {
                
                // Get the factory class from the property name.
                try {
                    Class<SubscriptionManagerFactory> subscriptionManagerFactoryClass = ClassUtil.forName(factoryClassName);
                    // The named class must implement SubscriptionManagerFactory and be
                    // constructible by ClassUtil.
                    factory = ClassUtil.newInstance(subscriptionManagerFactoryClass);
                }
                catch (ClassUtil.ClassUtilException e) {
                    
                    // On failure the factory field is left unchanged, so on a first call
                    // newInstance returns null.
                    LoggerFacade.errorf(e, "unable to instantiate the Subscription Manager factory [class=%s]", factoryClassName);
                }
            }
            else {
                
                factory = new SubscriptionManagerFactoryImpl();
            }
        }
        return factory;
    }
    
    /**
     * Reset the Subscription Manager factory singleton and clear the factory
     * configuration property.
     */
    public static void reset() {
        
        factory = null;
        // Also clears the property to empty, so the next newInstance builds the default factory
        // instead of loading the custom class again.
        PropertiesUtil.setProperty(FACTORY_CONFIGURATION_PROPERTY, "");
    }
    
    /**
     * Shutdown the Subscription Manager if the factory exists.
     */
    public static void shutdown() {
       
        if (factory != null) {
            
            // The factory is non-null here, so newInstance returns it without creating one.
            SubscriptionManager theManager = newInstance().getSubscriptionManager();
            
            if (theManager != null) {
                
                theManager.shutdown();
            }
        }
    }

    /**
     * Constructor made private to ensure Singleton class.
     */
    private SubscriptionManagerFactoryImpl() {
        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public SubscriptionManager getSubscriptionManager() {
        
        // Always the same manager for a given factory instance, created when the factory is
        // created.
        return this.subscriptionManager;
    }
}
