package com.caldanix.gsa.common.services.transport;

import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.transport.soap.HostSoapServiceListener;

/**
 * What the transport service offers other code: listening to the messages its host services receive, and
 * starting the host services that wait to be enabled.
 */
public interface TransportServiceApi extends PlatformServiceApi {

    /**
     * The listener is attached to the current host services and to those created later.
     */
    void addListener(HostSoapServiceListener listener);

    /**
     * Detaches the listener from the current host services and from those created later.
     */
    void removeListener(HostSoapServiceListener listener);

    /**
     * Starts the host services that were configured to wait.
     */
    void enableHostService();
}
