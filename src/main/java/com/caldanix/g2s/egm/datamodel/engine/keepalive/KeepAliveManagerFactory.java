package com.caldanix.g2s.egm.datamodel.engine.keepalive;

/**
 * This factory allows for the creation of a default implementation of the keep alive manager.
 */
public interface KeepAliveManagerFactory {

    /**
     * The shipped implementation returns the same manager on every call for the life of the
     * factory.
     */
    KeepAliveManager getKeepAliveManager();
}
