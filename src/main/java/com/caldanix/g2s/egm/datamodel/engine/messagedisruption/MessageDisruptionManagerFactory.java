package com.caldanix.g2s.egm.datamodel.engine.messagedisruption;

/**
 * Factory for the message disruption manager.
 * 
 */
public interface MessageDisruptionManagerFactory {

    /**
     * Get instance of the message disruption manager.
     * 
     * @return the message disruption manager
     */
    MessageDisruptionManager getMessageDisruptionManager();
}
