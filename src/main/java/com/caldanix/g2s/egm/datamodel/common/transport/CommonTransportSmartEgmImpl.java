/*
 * Supplies a SmartEgm whose EGM transport is a CommonTransportEGMTransportImpl, chosen when the
 * superclass calls createEgmTransport. advise is handed on to a CommsManagerEGM that callers set
 * from outside, so setResponseManagerEgm must be called before any advise call. The sendRequest
 * overloads hand their work to the transport returned by getEgmTransport(). dispatch and
 * transmitResponse only call the superclass.
 */
package com.caldanix.g2s.egm.datamodel.common.transport;

import com.caldanix.g2s.egm.datamodel.engine.egm.EGMTransport;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import uber.prime.types.APICallResult;

public class CommonTransportSmartEgmImpl extends SmartEgmImpl {

    /**
     * Volatile so a value set on one thread is seen by threads that later call advise.
     */
    private volatile CommsManagerEGM responseManagerEgm;

    /**
     * With no host given, HostId.ZERO is used as the target host.
     */
    public CommonTransportSmartEgmImpl(final SmartEgmConfig config) {
        this(config, HostId.ZERO);
    }

    public CommonTransportSmartEgmImpl(
            final SmartEgmConfig config,
            final HostId hostId
    ) {
        this(CommonTransportSmartEgmImpl.class, config, hostId);
    }

    /**
     * Protected so a subclass can pass its own class to the superclass while keeping this
     * transport setup.
     */
    protected CommonTransportSmartEgmImpl(
            final Class<? extends SmartEgmImpl> clazz,
            final SmartEgmConfig config,
            final HostId targetHostId
    ) {
        super(clazz, config, targetHostId);
    }

    @Override
    public CommsManagerEGM.AdviseResult advise(final G2sCommsManager commsManager, final AbstractG2SCommand command) {
        debugf("CommonTransportSmartEgmImpl#advise has been called: %s", command);
        debugf("    commsManager      : %s [%s]", commsManager, commsManager.getClass());
        // getClass() runs before debugf is entered, so a null responseManagerEgm throws
        // NullPointerException here even when debug output is off.
        debugf("    responseManagerEgm: %s [%s]", responseManagerEgm, responseManagerEgm.getClass());
        // The comms manager and command reach the delegate unchanged, and its result is returned
        // as is.
        final CommsManagerEGM.AdviseResult result = responseManagerEgm.advise(commsManager, command);
        debugf("    result            : %s", result);
        return result;
    }

    @Override
    public void dispatch(final G2sMessage message) {
        super.dispatch(message);
    }

    //******************************************************************************
    // METHODS                                                               [PUB]
    //******************************************************************************

    public TransportAPICallResult sendRequest(
            final HostId targetHostId,
            final long timeout,
            final long timeToLive, final int maxDeliveryAttempts,
            final boolean forceThroughChannel,
            final boolean directSend,
            final TransportMessageOutbound container
    ) {
        return getEgmTransport().sendRequest(
                targetHostId, timeout, timeToLive, maxDeliveryAttempts, forceThroughChannel, directSend, container
        );
    }

    public TransportAPICallResult sendRequest(
            final HostId targetHostId,
            final long timeout,
            final long timeToLive,
            final int maxDeliveryAttempts,
            final TransportMessageOutbound container
    ) {
        // targetHostId is not passed on: the transport sends through the comms manager of the
        // message's own host, as the overload above does when it is not a direct send.
        return getEgmTransport().sendRequest(timeout, timeToLive, maxDeliveryAttempts, container);
    }

    /**
     * Only the time to live and the message are passed on; timeout, delivery attempts and routing
     * are left to the transport.
     */
    public TransportAPICallResult sendRequest(
            final long timeToLive,
            final TransportMessageOutbound container
    ) {
        return getEgmTransport().sendRequest(timeToLive, container);
    }

    public void setResponseManagerEgm(final CommsManagerEGM responseManagerEgm) {
        this.responseManagerEgm = responseManagerEgm;
    }

    @Override
    public String toString() {
        return "CommonTransportSmartEgmImpl(" +
            " #" + getSerialNumber() +
            ", egmId=" + getEgmId().toDisplayable() +
            " )";
    }

    @Override
    public APICallResult transmitResponse(
            final Host host,
            final AbstractG2SCommand request,
            final AbstractG2SCommand response
    ) {
        return super.transmitResponse(host, request, response);
    }

    //******************************************************************************
    // METHODS                                                               [PRO]
    //******************************************************************************

    @Override
    protected EGMTransport createEgmTransport(final SmartEgmConfig theConfig, final HostId targetHostId) {
        // Only the EGM id from the config is used; targetHostId and the rest of the config do not
        // affect the transport built here.
        return new CommonTransportEGMTransportImpl(theConfig.getEgmId());
    }

}
