package com.caldanix.gsa.g2s.common.services;

import com.caldanix.gsa.common.services.PlatformServiceSourceBase;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;

/**
 * What a G2S host program offers the services it launches: the factory that creates and holds the
 * host's EGMs, to which services add their listeners.
 */
public interface G2sPlatformServiceSourceBase extends PlatformServiceSourceBase {

    /**
     * Gets the factory that creates and holds the host's EGMs.
     *
     * @return the EGM factory
     */
    CommsManagerEgmFactory getEgmFactory();
}
