package com.caldanix.g2s.scope.engine.subscription;

/**
 * Provides access to the {@link SubscriptionManager}.
 */
public interface SubscriptionManagerFactory {
    
    /**
     * Returns the Subscription Manager.
     * 
     * @return The subscription manager.
     */
    SubscriptionManager getSubscriptionManager();
    
}
