package com.caldanix.gsa.g2s.datamodel.bindings;

import com.caldanix.gsa.g2s.core.types.Host;

/**
 * A device that commands are sent through: the host it talks to.
 */
public interface G2sTransportDevice {

    /**
     * The host at the other end of this device's commands.
     */
    Host getHost();
}
