package com.caldanix.gsa.g2s.datamodel;

import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * What every simulated EGM offers the G2S library: its configuration and the id of the host it answers as.
 */
public interface CoreEgm {

    /**
     * Gets the configuration of the EGM.
     *
     * @return the configuration
     */
    SmartEgmConfig getConfig();

    /**
     * Gets the id of the EGM's own host (host 0).
     *
     * @return the host id
     */
    HostId getHostId();
}
