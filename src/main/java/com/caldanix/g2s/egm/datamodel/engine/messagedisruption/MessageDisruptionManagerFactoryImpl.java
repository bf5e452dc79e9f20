package com.caldanix.g2s.egm.datamodel.engine.messagedisruption;

/**
 * Shared factory instance for the message disruption manager.
 * 
 */
public final class MessageDisruptionManagerFactoryImpl implements MessageDisruptionManagerFactory {

    // The factory singleton
    private static volatile MessageDisruptionManagerFactory factory = null;

    // The message disruption manager itself
    private final MessageDisruptionManager messageDisruptionManager;

    /**
     * Factory that returns an instance of a shared message disruption manager.
     * 
     * @return shared system manager instance
     */
    public static synchronized MessageDisruptionManagerFactory getInstance() {
        // Created lazily under the class lock, so concurrent callers share one factory.
        if (factory == null) {
            factory = new MessageDisruptionManagerFactoryImpl();
        }
        return factory;
    }

    /**
     * Discards the singleton so that the next call to getInstance() creates a new factory with a fresh manager.
     */
    public static synchronized void reset() {
    	// Holders of the old factory keep using its manager; only later getInstance() calls see a
    	// fresh one.
    	factory = null;
    }
    
    /**
     * Constructor.
     */
    private MessageDisruptionManagerFactoryImpl() {
        // Each factory owns exactly one manager, so a new manager exists only after reset() and
        // the next getInstance().
        this.messageDisruptionManager = new MessageDisruptionManagerImpl();
    }

    @Override
    public MessageDisruptionManager getMessageDisruptionManager() {
        return messageDisruptionManager;
    }
}
