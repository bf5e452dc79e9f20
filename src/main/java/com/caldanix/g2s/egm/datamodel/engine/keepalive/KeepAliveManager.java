package com.caldanix.g2s.egm.datamodel.engine.keepalive;

import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import uber.core.types.ManagerOfService;

/**
 * Implement this interface for registration and management of keep alive notifications.
 */
public interface KeepAliveManager extends ManagerOfService {

    /**
     * This client will be used in notification of the time for the keep alive.
     */
    public interface KeepAliveManagerClient {

        /**
         * Asked by the worker on each due tick; when it returns false the keep alive for that host
         * is dropped rather than delivered later.
         */
        boolean isCommunicationsUp(Host host);

        /**
         * Called on a separate short-running thread per notification, so implementations may
         * block, and any throwable they raise is caught and logged by the manager.
         */
        void notifyTimeToSendKeepAlive(Host host);
    }

    /**
     * Register a client to receive notification for keep alive requests.
     * 
     * @param commsDevice
     * @param client
     * @param keepAliveInterval
     */
    void register(CommunicationsDevice commsDevice, KeepAliveManagerClient client, int keepAliveInterval);

    /**
     * Default behavior is to do nothing.
     */
    default void start() {
    }

    /**
     * Unregister a client from receiving notification from the manager.
     *
     * @param commsDevice
     * @param client
     */
    void unregister(CommunicationsDevice commsDevice, KeepAliveManagerClient client);

    /***
     * Communicate that a command has been received by the EGM or initiated by the EGM which means that the keep alive timer needs to be reset for
     * the next keep alive.
     * 
     * @param host
     */
    void updateEgmRequest(Host host);

    /***
     * Communicate that a command has been received by the Host which means that the keep alive timer needs to be reset for the next keep alive.
     * 
     * @param host
     */
    void updateHostCommand(Host host, G2sMessage message);
}
