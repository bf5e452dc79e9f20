/*
 * Bridges a SmartEgm to the G2S transport. init gives every communications device of the EGM the
 * bind URL as its local URL, starts a comms manager channel for it and files the manager under the
 * device's host id. The send methods look that manager up by host id, clear the outgoing message's
 * source and hand the message over; a command's reply is dispatched back into the SmartEgm before
 * the caller's callback runs. A direct sendRequest skips the managers and posts the XML through a
 * SOAP port to the device's remote URL. Sends need init first, and after shutdown every lookup
 * fails.
 */
package com.caldanix.g2s.egm.datamodel.common.services.egmtransport;

import com.gamingstandards.wsdl.g2s.v1.G2SRequestParameters;
import com.gamingstandards.wsdl.g2s.v1_0.G2SMessagePortType;
import com.caldanix.g2s.egm.datamodel.engine.egm.EGMTransportImpl;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineImplFacade;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.common.transport.options.bindings.GsaTransportOptions;
import com.caldanix.gsa.common.transport.options.bindings.GsaTransportOptionsFactory;
import com.caldanix.gsa.common.transport.types.GsaProtocolType;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.FastG2sCommand;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.messages.G2sMessageImpl;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerFactoryImpl;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseManagerConfig;
import com.caldanix.gsa.g2s.transport.soap.G2sPortManager;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.util.Map;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.XmlContent;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.UrlUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Implementation of an EgmTransportBridge
 */
public final class EgmTransportBridgeImpl extends LoggerProvider implements EgmTransportBridge {

    /**
     * Enable this option to have EgmTransportBridgeImpl to depend on the
     * Comms Manager.  Disabling has effect before the init and shutdown methods.
     */
    private static final boolean USE_COMMS_MANAGER = true;


    /**
     * Given to every communications device as its local URL during init; the constructor rejects
     * an empty value.
     */
    private final String bindUrl;
    /**
     * Filled by init with one started manager per communications device, keyed by the device's
     * host id, and emptied by shutdown; init, shutdown and the host lookups all synchronize on
     * this bridge.
     */
    private final Map<HostId, G2sCommsManager> commsManagers;       // Used by Comms Manager only.
    /**
     * Asked by sendDirect for the SOAP port of a device's remote URL; the comms manager paths
     * never use it.
     */
    private final G2sPortManager<G2SMessagePortType> portManager;   // Used for direct sends.
    private final SmartEgm smartEgm;


    /**
     * Create an instance of this object.
     *
     * @param smartEgm The SmartEGM that uses this transport
     * @param bindUrl  The bind URL
     * @param sslBindUrl Ignored
     */
    public EgmTransportBridgeImpl(final SmartEgm smartEgm, final String bindUrl, final String sslBindUrl) {
        // The logger tag joins "ebt-" with the EGM's displayable id, so each bridge's log lines
        // name its EGM.
        super(EgmTransportBridgeImpl.class, "ebt-" + smartEgm.getEgmId().toDisplayable());
        this.smartEgm = ValidateUtils.notNull(smartEgm);
        // A non-empty bind URL is required because init hands it to every communications device.
        this.bindUrl = ValidateUtils.notEmpty(bindUrl);
        // Starts empty, so every lookup returns null until init has run.
        this.commsManagers = CollectionUtil.newMap("commsManagers", HostId.class);
        this.portManager = new G2sPortManager<G2SMessagePortType>();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void clearG2sAckResponseManagerConfig() {
        // Reaches only managers created by init, so before init or after shutdown this does
        // nothing.
        for (G2sCommsManager commsManager : commsManagers.values()) {
            commsManager.clearG2sAckResponseManagerConfig();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public GsaTransportOptions getTransportOptions(final Host host) {
        errorf("EgmTransportBridgeImpl#getTransportOptions is sending back dummied info.", new Object[0]);

        try {
            // Options are built from the host's URL, the G2S protocol and the facet of the current
            // schema version. Any exception, including the one a null host causes on
            // host.getUrl(), yields options holding the single entry "empty" instead of
            // propagating.
            return GsaTransportOptionsFactory.getInstance().newTransportOptions(
                    host.getUrl(), GsaProtocolType.G2S, G2SSchemaVersion.getCurrentSchemaVersion().getFacet());
        } catch (Exception e) {
            return new GsaTransportOptions(CollectionUtil.newArrayList("empty"));
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void init() {
        infof("Initialized", new Object[0]);
        infof("    SmartEGM            : %s", this.smartEgm);
        infof("    SmartEGM            : %s", this.smartEgm.getDeviceManager());

        // The local URL is set on each device before that device is handed to the comms manager
        // factory.
        for (CommunicationsDevice commsDevice : smartEgm.getDeviceManager().getAllDevices(CommunicationsDevice.class)) {
            commsDevice.setLocalUrl(bindUrl);

            infof("        commsDevice         : %s", commsDevice);
            infof("            commsDevice.host    : '%s'", commsDevice.getHost());
            infof("            commsDevice.localUrl: '%s'", commsDevice.getLocalUrl());
            infof("            commsDevice.egmEnd  : '%s'", commsDevice.isEgmEnd());

            // USE_COMMS_MANAGER is the compile-time constant true, so this branch runs for every
            // device.
            if (USE_COMMS_MANAGER) {
                // Obtain a G2sCommsManager from the CommsManagerFactory
                ValidateUtils.notNull(commsDevice);
                // The manager comes from the factory; shutdown later removes it from the factory
                // again by its comms device.
                G2sCommsManager commsManager = CommsManagerFactoryImpl.newInstance().getCommsManager(commsDevice);
                infof("            commsManager        : %s", commsManager);

                // Start the Channel
                EgmTransportBridgeEgm bridgeEgm = new EgmTransportBridgeEgm(smartEgm);
                // The channel gets a new EgmTransportBridgeEgm wrapping the SmartEgm, plus the
                // value 30000L. The manager is filed in the map only after startChannel returns,
                // so if startChannel throws, the manager stays out of lookups.
                commsManager.startChannel(bridgeEgm, 30000L);

                // Keyed by the device's host id. A second device with the same host id replaces
                // the earlier entry, and lookups then reach only the later manager.
                commsManagers.put(commsDevice.getHost().getHostId(), commsManager);
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void sendCommand(final Host host, final FastG2sCommand command, final EGMTransportImpl.EgmTransportCallback callback) {
        debugf("EgmTransportBridgeImpl#sendCommand(1)", new Object[0]);
        debugf("    Host        : %s", host);
        debugf("    command     : %s", command.getClass());
        debugf("    callback    : %s", callback);

        // An unknown host gives null here; that case is handled after the response check below.
        G2sCommsManager commsManager = lookupG2sCommsManager(host);
        debugf("    commsManager: %s", commsManager);


        // Only commands that are responses and not requests are rejected. A command implementing
        // both EgmRequest and EgmResponse passes, as does one implementing neither. A rejected
        // command is logged and the callback is never called.
        if ((!(command instanceof EgmRequest)) && (command instanceof EgmResponse)) {
            errorf("We cannot send a response via EgmTransportBridgeImpl#sendCommand [%s]", command.getClass());
            return;
        }

        if (USE_COMMS_MANAGER) {
            // With no manager the callback still runs, with a null error code and a text naming
            // the host, and the request is rebuilt as a G2sMessage for it. If that conversion
            // throws, the callback is skipped and only an error is logged.
            if (commsManager == null) {
                warnf("EgmTransportBridgeImpl#sendCommand found no Comms Manager for Host %s", host);
                try {
                    G2sMessage requestMessage = new G2sMessageImpl(command.getSchemaVersion(), command.getDOM());
                    requestMessage.setReorder(command.isReorder());
                    doCallback(null, "Failed to locate a Comms Manager for Host " + host, requestMessage, callback);
                } catch (Exception e) {
                    errorf(e, "Unable to convert response to a G2SMessage instance.", new Object[0]);
                }
                return;
            }

            // Issue the command
            command.clearSource();

            // Default send parameters are used here, unlike sendRequest, which passes the caller's
            // timeout, time-to-live and delivery attempts.
            GsaSendParameters params = new GsaSendParameters();
            ResponseAPICallResult result = commsManager.sendRequestMessage(params, command, "*");
            debugf("    result      : %s [%s]", result, result.getClass());

            // On success, a reply that is an AbstractG2SCommand is rebuilt as a G2sMessage with
            // the reply's reorder flag and dispatched into the SmartEgm, so the EGM handles it
            // before the callback runs. A validation failure is only logged, and the callback
            // still follows.
            if (result.isError() == false) {
                if (result.getResponse() instanceof AbstractG2SCommand) {
                    try {
                        AbstractG2SCommand response = result.getResponse();
                        debugf("        dispatch %s", response.getQualifiedCommandName());
                        G2sMessage responseMessage = new G2sMessageImpl(response.getSchemaVersion(), response.getDOM());
                        responseMessage.setReorder(response.isReorder());
                        smartEgm.dispatch(responseMessage);
                    } catch (G2SMessageValidationException e) {
                        errorf(e, "Unable to convert response to a G2SMessage instance.", new Object[0]);
                    }
                }
            }

            // The callback gets the result's error code and text with the original request,
            // rebuilt from the command's schema version and DOM; it runs on success and on failure
            // alike.
            try {
                G2sMessage requestMessage = new G2sMessageImpl(command.getSchemaVersion(), command.getDOM());
                requestMessage.setReorder(command.isReorder());
                doCallback(result.getErrorCode(), result.getErrorText(), requestMessage, callback);
            } catch (Exception e) {
                errorf(e, "Unable to convert response to a G2SMessage instance.", new Object[0]);
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void sendCommand(final Host host, final G2sCommand command, final EGMTransportImpl.EgmTransportCallback callback) {
        debugf("EgmTransportBridgeImpl#sendCommand(2)", new Object[0]);
        debugf("    Host        : %s", host);
        debugf("    command     : %s", command.getClass());
        debugf("    callback    : %s", callback);

        // Follows the FastG2sCommand overload, except that responses are not rejected and the
        // request is converted with toG2sMessage.
        G2sCommsManager commsManager = lookupG2sCommsManager(host);
        debugf("    commsManager: %s", commsManager);

        // The handlers hand their responses (built on the request's ResponseAdapter) to sendCommand too: the comms
        // manager sends such a response as that response, in its request's session.
        if (USE_COMMS_MANAGER) {
            // Same no-manager handling as the other overload: the callback is called with a null
            // error code, unless converting the command throws.
            if (commsManager == null) {
                warnf("EgmTransportBridgeImpl#sendCommand found no Comms Manager for Host %s", host);
                try {
                    doCallback(null, "Failed to locate a Comms Manager for Host " + host, command.toG2sMessage(), callback);
                } catch (Exception e) {
                    errorf(e, "Unable to convert response to a G2SMessage instance.", new Object[0]);
                }
                return;
            }

            // Issue the command
            if (command instanceof TransportMessageOutbound) {
                ((TransportMessageOutbound) command).clearSource();
            } else {
                // Commands that are not TransportMessageOutbound keep their source; only a warning
                // is logged.
                warnf("    We did not clear the source on %s.  Please tell Dana.", command.getClass());
            }

            GsaSendParameters params = new GsaSendParameters();
            ResponseAPICallResult result = commsManager.sendRequestMessage(params, (TransportMessageOutbound) command, "*");
            debugf("    result          : %s [%s]", result, result.getClass());

            if (result.isError() == false) {
                if (result.getResponse() instanceof AbstractG2SCommand) {
                    try {
                        AbstractG2SCommand response = result.getResponse();
                        debugf("        dispatch %s", response.getQualifiedCommandName());
                        G2sMessage message = new G2sMessageImpl(response.getSchemaVersion(), response.getDOM());
                        message.setReorder(response.isReorder());
                        smartEgm.dispatch(message);
                    } catch (G2SMessageValidationException e) {
                        errorf(e, "Unable to convert response to a G2SMessage instance.", new Object[0]);
                    }
                }
            }

            try {
                // If this conversion throws, the callback is skipped entirely and the outcome of
                // the send appears only in the log.
                G2sMessage requestMessage = command.toG2sMessage();
                doCallback(result.getErrorCode(), result.getErrorText(), requestMessage, callback);
            } catch (Exception e) {
                errorf(e, "Unable to convert response to a G2SMessage instance.", new Object[0]);
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public TransportAPICallResult sendRequest(final HostId targetHostId, final long timeout, final long timeToLive, final int maxDeliveryAttempts, final boolean forceThroughChannel, final boolean directSend, final TransportMessageOutbound container) {
        debugf("EgmTransportBridgeImpl#sendRequest", new Object[0]);
        debugf("    targetHostId       : %s", targetHostId);
        debugf("    timeout            : %d", timeout);
        debugf("    timeToLive         : %d", timeToLive);
        debugf("    maxDeliveryAttempts: %d", maxDeliveryAttempts);
        debugf("    forceThroughChannel: %s", forceThroughChannel);
        debugf("    directSend         : %s", directSend);
        debugf("    container          : %s", container.getQualifiedCommandName());
        debugf("    container.hostId   : %s", container.getHostId());

        // A direct send bypasses the comms manager and uses targetHostId. Every other path looks
        // the manager up by the container's own host id and leaves targetHostId unused.
        if (directSend) {
            return sendDirect(targetHostId, container);
        }

        G2sCommsManager commsManager = lookupG2sCommsManager(container.getHostId());
        debugf("    commsManager    : %s", commsManager);

        if (commsManager == null) {
            warnf("EgmTransportBridgeImpl#sendRequest found a problem.", new Object[0]);
            warnf("    timeout            : %d", timeout);
            warnf("    timeToLive         : %d", timeToLive);
            warnf("    maxDeliveryAttempts: %d", maxDeliveryAttempts);
            warnf("    container          : %s", container.getClass().getSimpleName());
            warnf("    container          : %s", container.getQualifiedCommandName());
            warnf("    container.hostId   : %s", container.getHostId());

            // An unknown host gives an error result rather than an exception, and so does every
            // call made before init or after shutdown.
            return new TransportAPICallResult(true, "Failed to locate a Comms Manager for Host " + container.getHostId().toDisplayable());
        }

        container.clearSource();

        // Only this overload passes forceThroughChannel. The three-value form below omits it, and
        // the single-value form passes only timeToLive.
        GsaSendParameters params = new GsaSendParameters(timeToLive, timeout, maxDeliveryAttempts, forceThroughChannel);
        // The manager's result goes back to the caller unchanged.
        TransportAPICallResult result = commsManager.sendRequestMessage(params, container, "*");
        debugf("    result          : %s [%s]", result, result.getClass());
        return result;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public TransportAPICallResult sendRequest(final long timeout, final long timeToLive, final int maxDeliveryAttempts, final TransportMessageOutbound container) {
        debugf("EgmTransportBridgeImpl#sendRequest", new Object[0]);
        debugf("    timeout            : %d", timeout);
        debugf("    timeToLive         : %d", timeToLive);
        debugf("    maxDeliveryAttempts: %d", maxDeliveryAttempts);
        debugf("    container          : %s", container.getQualifiedCommandName());
        debugf("    container.hostId   : %s", container.getHostId());

        // Same flow as the overload above, without its direct-send branch.
        G2sCommsManager commsManager = lookupG2sCommsManager(container.getHostId());
        debugf("    commsManager    : %s", commsManager);

        if (commsManager == null) {
            warnf("EgmTransportBridgeImpl#sendRequest found a problem.", new Object[0]);
            warnf("    timeout            : %d", timeout);
            warnf("    timeToLive         : %d", timeToLive);
            warnf("    maxDeliveryAttempts: %d", maxDeliveryAttempts);
            warnf("    container          : %s", container.getClass().getSimpleName());
            warnf("    container          : %s", container.getQualifiedCommandName());
            warnf("    container.hostId   : %s", container.getHostId());

            return new TransportAPICallResult(true, "Failed to locate a Comms Manager for Host " + container.getHostId().toDisplayable());
        }

        container.clearSource();

        GsaSendParameters params = new GsaSendParameters(timeToLive, timeout, maxDeliveryAttempts);
        TransportAPICallResult result = commsManager.sendRequestMessage(params, container, "*");
        debugf("    result          : %s [%s]", result, result.getClass());
        return result;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public TransportAPICallResult sendRequest(final long timeToLive, final TransportMessageOutbound container) {
        debugf("EgmTransportBridgeImpl#sendRequest", new Object[0]);
        debugf("    timeToLive      : %d", timeToLive);
        debugf("    container       : %s", container.getQualifiedCommandName());
        debugf("    container.hostId: %s", container.getHostId());

        // As in the other sendRequest overloads, an unknown host id gets an error result.
        G2sCommsManager commsManager = lookupG2sCommsManager(container.getHostId());
        debugf("    commsManager    : %s", commsManager);

        if (commsManager == null) {
            warnf("EgmTransportBridgeImpl#sendRequest found no Comms Manager for Host %s", container.getHostId());
            return new TransportAPICallResult(true, "Failed to locate a Comms Manager for Host " + container.getHostId().toDisplayable());
        }

        container.clearSource();

        GsaSendParameters params = new GsaSendParameters(timeToLive);
        TransportAPICallResult result = commsManager.sendRequestMessage(params, container, "*");
        debugf("    result          : %s [%s]", result, result.getClass());
        return result;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void sendResponse(final Host host, final AbstractG2SCommand request, final AbstractG2SCommand response, final EGMTransportImpl.EgmTransportCallback callback) {
        debugf("EgmTransportBridgeImpl#sendResponse", new Object[0]);
        debugf("    Host            : %s", host);
        debugf("    request         : %s", request.getClass());
        debugf("    response        : %s", response.getClass());
        debugf("    response.reorder: %s", response.isReorder());
        debugf("    callback        : %s", callback);

        G2sCommsManager commsManager = lookupG2sCommsManager(host);
        debugf("    commsManager   : %s", commsManager);

        // Unlike sendCommand, an unknown host is only logged here; this method never invokes the
        // callback.
        if (commsManager == null) {
            warnf("EgmTransportBridgeImpl#sendResponse found no Comms Manager for Host %s", host);
            return;
        }

        if (USE_COMMS_MANAGER) {
            ((TransportMessageOutbound) response).clearSource();
            GsaSendParameters params = new GsaSendParameters();
            // The manager receives both the request and its response. The result is only logged,
            // so a failed send is not reported back to the caller.
            TransportAPICallResult result = commsManager.sendResponseMessage(params, request, response);
            debugf("    result         : %s [%s]", result, result.getClass());
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setG2sAckResponseManagerConfig(final G2sAckResponseManagerConfig config) {
        // The same config object goes to every current manager; managers created by a later init
        // do not receive it.
        for (G2sCommsManager commsManager : commsManagers.values()) {
            commsManager.setG2sAckResponseManagerConfig(config);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void shutdown() {
        infof("Shutdown EGM Transport Bridge", new Object[0]);
        if (USE_COMMS_MANAGER) {
            // Each manager is shut down and then removed from the factory by its comms device.
            // Clearing the map afterwards makes later lookups return null, so later sends take the
            // no-manager error path.
            for (G2sCommsManager commsManager : commsManagers.values()) {
                commsManager.shutdown();
                CommsManagerFactoryImpl.newInstance().removeCommsManager(commsManager.getCommsDevice());
            }

            commsManagers.clear();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Reports how many managers are held, not the managers themselves.
        return "EgmTransportBridgeImpl( bindUrl=" + this.bindUrl +
                ", commsManagers=" + this.commsManagers.size() + " entries" +
                ", smartEgm=" + this.smartEgm +
                " )";
    }


    /**
     * Obtain the EgmId for this EGM.
     *
     * @return The EgmId
     */
    protected EgmId getEgmId() {
        return this.smartEgm.getEgmId();
    }


    /**
     * Obtain the schema version that this EGM uses.
     *
     * @return The schema version
     */
    protected G2SSchemaVersion getSchemaVersion() {
        return this.smartEgm.getSchemaVersion();
    }


    /////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    /////////////////////////////////////////////////////////////////////////

    /**
     * Compute the SOAP host id based on the host id and if the optional override
     * has been specified.
     *
     * @param targetHostId      The target host, derived from container metadata
     * @param container         The container
     * @return the value of the override if specified; else the value from the targetHostId
     */
    private int computeSoapEgmId(final HostId targetHostId, final TransportMessageOutbound container) {
        // A negative override means none is set. With override -1 and host id 3 the result is 3;
        // an override of 0 is used as is and gives 0.
        if (container.getOverrideSoapHostId() < 0) {
            return targetHostId.getValue();
        } else {
            return container.getOverrideSoapHostId();
        }
    }


    /**
     * Compute the SOAP EGM id based on the Container's metadata and if the optional
     * override has been specified.
     *
     * @param container         The container
     * @return The value of the override if specified; else the value from the smartEgm.getEgmId().getEgmId()
     */
    private String computeSoapEgmId(final TransportMessageOutbound container) {
        String egmId = container.getOverrideSoapEgmId();
        // Null and the empty string both count as unset and fall back to the EGM's own id.
        if (egmId == null || egmId.isEmpty()) {
            return this.smartEgm.getEgmId().getEgmId();
        } else {
            return egmId;
        }
    }


    /**
     * Whilst we do not support an asychronous pipe, it is important to still provide return
     * events.  This is important when updating the UI when we know that a command has
     * completely processed.
     *
     * @param errorCode The error code emitted by the Comms Manager or transport
     * @param errorText The error text emitted by the Comms Manager or transport
     * @param message   The request message that was issued or maybe null if a response command
     * @param callback  The callback to callback, if any
     */
    private void doCallback(final String errorCode, final String errorText, final G2sMessage message, final EGMTransportImpl.EgmTransportCallback callback) {
        debugf("EgmTransportBridgeImpl#doCallback", new Object[0]);
        debugf("    errorCode: %s", errorCode);
        debugf("    errorText: %s", errorText);
        debugf("    message  : %s", message);
        debugf("    callback : %s", callback);

        // When the error code is G2S_MSX003, the callback gets notifyCommsNotOnlineError first and
        // then notifyCommandComplete. Any other code, including null, gets only the completion
        // call. A null callback leaves just the logging.
        if ("G2S_MSX003".equals(errorCode) && callback != null) {
            callback.notifyCommsNotOnlineError();
        }

        if (callback != null) {
            callback.notifyCommandComplete(message);
        }
    }


    /**
     * Look at the Host record and using it's HostId, find the appropriate G2sCommsManager for the
     * device.
     *
     * @param host The host identifier
     * @return The comms manager found or null
     */
    private synchronized G2sCommsManager lookupG2sCommsManager(final Host host) {
        // host must be non-null, because its host id is read before the map lookup.
        return lookupG2sCommsManager(host.getHostId());
    }


    /**
     * Look at the HostId and lookup the associated G2sCommsManager for the Host ID.
     *
     * @param hostId The host id
     * @return The comms manager found or null
     */
    private synchronized G2sCommsManager lookupG2sCommsManager(final HostId hostId) {
        // Returns null for a host id with no manager. It is synchronized on the bridge like init
        // and shutdown, so a lookup never runs while they change the map.
        return this.commsManagers.get(hostId);
    }


    /**
     * Send direct.
     *
     * @param targetHostId The target host id
     * @param container The container
     * @return The call result
     */
    private TransportAPICallResult sendDirect(final HostId targetHostId, final TransportMessageOutbound container) {
        // Sends one request through the SOAP port and records both directions in the transcript
        // engine; no comms manager is involved.
        try {
            debugf("Direct Send.", new Object[0]);
            debugf("    targetHostId         : %s", targetHostId);
            debugf("    container            : %s [%s]", container, container.getClass());

            // Locate the Communications Device for this host ..
            CommunicationsDevice commsDevice = this.smartEgm.getDeviceManager().getDevice(CommunicationsDevice.class, targetHostId);
            debugf("    commsDevice          : %s", commsDevice);

            if (commsDevice == null) {
                errorf("EgmTransportBridgeImipl: there is no communications device for host %s", targetHostId);
                // A missing device yields an error result, not an exception.
                return new TransportAPICallResult(true, "There is no communications device for host " + targetHostId);
            }

            // Now we can send the data over the port
            debugf("    commsDevice.remoteUrl: %s", commsDevice.getRemoteUrl());

            // Get the port
            G2SMessagePortType port = this.portManager.getPort(UrlUtil.newInstance(commsDevice.getRemoteUrl()), false);
            debugf("    port                 : %s", port);


            // Set various data on the container
            container.setEgmId(this.smartEgm.getEgmId());
            container.setSchemaVersion(commsDevice.getSchemaVersion());
            container.setSessionType(G2sSessionType.REQUEST);
            // The session id is a fixed base plus the current time in milliseconds modulo
            // 9999999999, so it varies with the clock. The largest sum, base + 9999999998 =
            // 9223372009999999998, stays below Long.MAX_VALUE, so it cannot overflow.
            container.setSessionId(9223372000000000000L + (DateUtil.getCurrentTimeMillis() % 9999999999L));
            // Every direct send uses this same command id.
            container.setCommandId(11111111L);

            XmlContent content = container.toXML();
            debugf("    content              : %s", content);

            // Publish to Transcript Engine
            TranscriptManager.TranscriptGsaMessage message = new TranscriptManager.TranscriptGsaMessage(content, TranscriptManager.Direction.OUTBOUND, TranscriptManager.End.CLIENT, commsDevice.getSchemaVersion());
            // Posting the outbound entry returns a handle, which is later passed along with the
            // inbound reply so the two entries are linked.
            TranscriptableMessage transcriptableMessage = Transcript2EngineImplFacade.getEngine().postGsaMessage(message);

            // Compute request parameters ..
            String soapEgmId = computeSoapEgmId(container);
            int soapHostId = computeSoapEgmId(targetHostId, container);
            debugf("    soapEgmId            : %s", soapEgmId);
            debugf("    soapHostId           : %d", soapHostId);

            // Set the parameters onto the request
            G2SRequestParameters request = new G2SRequestParameters();
            request.setG2SEgmId(soapEgmId);
            request.setG2SHostId(soapHostId);
            // The SOAP request carries the XML text produced by toXML above.
            request.setG2SRequest(content.getContent());

            // Issue the request
            String result = port.sendG2SMessage(request);
            debugf("    result               : %s", result);

            // Publish to Transcript Engine
            message = new TranscriptManager.TranscriptGsaMessage(new XmlContent(result), TranscriptManager.Direction.INBOUND, TranscriptManager.End.HOST, commsDevice.getSchemaVersion());
            Transcript2EngineImplFacade.getEngine().postGsaMessage(message, transcriptableMessage);

            return new TransportAPICallResult();
        } catch (Exception e) {
            errorf(e, "EgmTransportBridgeImipl: Unable to deliver via port", new Object[0]);
            return new TransportAPICallResult(true, "Unable to deliver via port");
        }
    }
}
