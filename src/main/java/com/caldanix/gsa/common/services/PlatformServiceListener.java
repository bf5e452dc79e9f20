package com.caldanix.gsa.common.services;

/**
 * Told by a service when the data it holds has changed.
 */
public interface PlatformServiceListener {

    /**
     * The service's data changed.
     */
    void notifyChange();
}
