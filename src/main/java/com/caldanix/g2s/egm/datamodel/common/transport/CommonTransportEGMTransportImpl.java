/*
 * Gives the engine's EGM transport skeleton a working implementation by handing every transport
 * call to a bridge that a platform service creates. init looks up EgmTransportBridgeServiceApi,
 * asks it for a bridge for the given SmartEgm and stores that bridge. Every override except
 * toString then passes its arguments unchanged to the bridge and returns the bridge's result. So
 * init must run before any send, configuration or shutdown call; until then bridge is null and
 * those calls throw NullPointerException.
 */
package com.caldanix.g2s.egm.datamodel.common.transport;

import com.caldanix.g2s.egm.datamodel.common.services.egmtransport.EgmTransportBridge;
import com.caldanix.g2s.egm.datamodel.common.services.egmtransport.EgmTransportBridgeServiceApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.EGMTransportImpl;
import com.caldanix.g2s.egm.datamodel.engine.egm.EGMTransportSkeleton;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.transport.options.bindings.GsaTransportOptions;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.FastG2sCommand;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseManagerConfig;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import uber.prime.utils.ValidateUtils;

public final class CommonTransportEGMTransportImpl extends EGMTransportSkeleton {

    //******************************************************************************
    // VARIABLES                                                             [NON]
    //******************************************************************************

    private EgmTransportBridgeServiceApi api;

    /**
     * Null until init runs, and the target of every forwarded call afterwards.
     */
    private EgmTransportBridge bridge;

    //******************************************************************************
    // CONSTRUCTOR                                                           [PUB]
    //******************************************************************************

    public CommonTransportEGMTransportImpl(final EgmId egmId) {
        // The skeleton's name is built from the EGM id, so egmId must not be null; an id of 7
        // gives "egm-transport-7".
        super(CommonTransportEGMTransportImpl.class, "egm-transport-" + egmId.getEgmId());
    }

    //******************************************************************************
    // METHODS                                                               [PUB]
    //******************************************************************************

    @Override
    public void clearG2sAckResponseManagerConfig() {
        bridge.clearG2sAckResponseManagerConfig();
    }

    @Override
    public GsaTransportOptions getTransportOptions(final Host host) {
        return bridge.getTransportOptions(host);
    }

    @Override
    public void init(final SmartEgm smartEgm) {

        // Look up the bridge service and make a bridge
        api = ValidateUtils.getIfPresent(
                PlatformServicesManagerFactoryImpl.getServiceApi(EgmTransportBridgeServiceApi.class, true),
                "No platform service implemented EgmTransportBridgeServiceApi."
        );
        // Each SmartEgm gets its own bridge, so state such as the ack response manager
        // configuration belongs to that EGM alone.
        this.bridge = api.createTransportBridge(smartEgm);

    }

    @Override
    public void sendCommand(final Host host, final FastG2sCommand command,
            final EGMTransportImpl.EgmTransportCallback callback) {
        // The compiler picks between this overload and the next from the command's static type;
        // both reach the bridge with the same host and callback.
        bridge.sendCommand(host, command, callback);
    }

    @Override
    public void sendCommand(final Host host, final G2sCommand command,
            final EGMTransportImpl.EgmTransportCallback callback) {
        bridge.sendCommand(host, command, callback);
    }

    /**
     * Of the three sendRequest overloads, this one carries the most routing detail (target host,
     * forcing through a channel, direct send); all three return the bridge's result unchanged.
     */
    @Override
    public TransportAPICallResult sendRequest(
            final HostId targetHostId,
            final long timeout,
            final long timeToLive, final int maxDeliveryAttempts,
            final boolean forceThroughChannel,
            final boolean directSend,
            final TransportMessageOutbound container
    ) {
        return bridge.sendRequest(
                targetHostId, timeout, timeToLive, maxDeliveryAttempts, forceThroughChannel, directSend, container
        );
    }

    @Override
    public TransportAPICallResult sendRequest(
            final long timeout,
            final long timeToLive,
            final int maxDeliveryAttempts,
            final TransportMessageOutbound container
    ) {
        return bridge.sendRequest(timeout, timeToLive, maxDeliveryAttempts, container);
    }

    @Override
    public TransportAPICallResult sendRequest(
            final long timeToLive, final TransportMessageOutbound container
    ) {
        return bridge.sendRequest(timeToLive, container);
    }

    @Override
    public void sendResponse(
            final Host host,
            final AbstractG2SCommand request,
            final AbstractG2SCommand response,
            final EGMTransportImpl.EgmTransportCallback callback
    ) {
        bridge.sendResponse(host, request, response, callback);
    }

    @Override
    public void setG2sAckResponseManagerConfig(final G2sAckResponseManagerConfig config) {
        bridge.setG2sAckResponseManagerConfig(config);
    }

    @Override
    public void shutdown() {
        // Shutting down goes through the bridge, so it also requires init to have run.
        bridge.shutdown();
    }

    @Override
    public String toString() {
        return "CommonTransportEGMTransportImpl()";
    }

}
