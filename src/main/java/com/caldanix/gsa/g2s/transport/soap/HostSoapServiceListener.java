package com.caldanix.gsa.g2s.transport.soap;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Hears of each message a host's SOAP service receives, before it is processed.
 */
public interface HostSoapServiceListener {

    /**
     * A message came in.
     *
     * @param hostId the host id it was sent to
     * @param egmId the EGM that sent it
     * @param message the g2sMessage text
     */
    void messageReceived(HostId hostId, EgmId egmId, String message);
}
