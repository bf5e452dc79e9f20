/*
 * Implements the communications device class of a G2S EGM. Inbound communications commands are
 * parsed and checked, and then either answered here or posted to the host's CommsManagerThread,
 * which runs that host's comms state changes. The same instance is also the keep-alive manager's
 * client and the dispatcher and event listener for every MTP multicast receiver. Multicast packets
 * pass a MAC check, are written to the transcript and are then fed back into normal message
 * dispatch. start() launches the stored multicast receivers and the keep-alive manager. stop()
 * unregisters keep-alives before it stops the receivers and then the worker threads.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.EgmDataModelState;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSourceDelegate;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmListener;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.communication.CommsDisabledThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.communication.CommsManagerThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.communication.OldCommsOnLineThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.communication.OldCommsThreadSkeleton;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.communication.SmartEgmCommunicationsCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.keepalive.KeepAliveManager;
import com.caldanix.g2s.egm.datamodel.engine.keepalive.KeepAliveManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.transport.TransportManager;
import com.caldanix.g2s.egm.datamodel.engine.transport.TransportManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.common.multicast.MTPPacket;
import com.caldanix.gsa.common.multicast.MTPReceiver;
import com.caldanix.gsa.common.multicast.MtpEventListener;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript.TranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transport.GsaTransportException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.FastG2sCommand;
import com.caldanix.gsa.g2s.commands.FastG2sCommandCollection;
import com.caldanix.gsa.g2s.commands.FastG2sCommandSkeleton;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsClosingAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsDisabledAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLineAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsProfile;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsStatus;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsDescriptorList;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetCommsProfile;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetCommsStatus;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetDescriptor;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetMcastKeyUpdate;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetMcastList;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsJoinMcast;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsJoinMcastAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAlive;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAliveAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsLeaveMcast;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsLeaveMcastAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsMcastKeyAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsMcastKeyUpdate;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsMcastList;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetCommsState;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetKeepAlive;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetKeepAliveAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsTranscriptMarker;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptorSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceIdentifierSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsDeviceMulticastEndPoint;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsDeviceMulticastEndPointId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.types.APICallResult;
import uber.prime.types.CharacterSet;
import uber.prime.types.ElapsedTimeStats;
import uber.prime.types.UberDuration;
import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Bound to DeviceClass.COMMUNICATIONS. It implements three callback interfaces, so the keep-alive
 * manager and each MTP receiver call back into this handler instance.
 */
public class CommunicationsCommandHandler extends SmartEgmCommandHandler implements KeepAliveManager.KeepAliveManagerClient, MTPReceiver.MtpMessageDispatcher, MtpEventListener {

    /**
     * A process-wide counter added to the name of each comms-disabled thread, so repeated launches
     * for one host get distinct names, for example comms-disabled-for-host-1[0] and then
     * comms-disabled-for-host-1[1].
     */
    private static final AtomicInteger COMMS_DISABLED_THREAD_COUNT = new AtomicInteger();
    private static final AtomicInteger COMMS_ONLINE_THREAD_COUNT = new AtomicInteger();
    private static final boolean USE_COMMS_MANAGER = true;

    /**
     * Holds the comms-disabled worker for each host id. Workers get the inner source class, which
     * can remove their entry by host id, so the map is wrapped as synchronized at construction.
     */
    private final Map<HostId, CommsDisabledThread> commsDisabledThreadMap;
    /**
     * Holds one CommsManagerThread per host id, created on first use by getCommsManagerThread.
     * State changes, acks and open or close actions for a host are posted here, so they are
     * handled on that host's thread.
     */
    private final Map<HostId, CommsManagerThread> commsManagers;
    /**
     * Holds the older comms-online worker for each host id. Acks are forwarded to it and it is
     * stopped when the channel is closed or its state is forced.
     */
    private final Map<HostId, OldCommsOnLineThread> commsOnLineThreadMap;
    /**
     * Lets notifyWeHaveStarted notify listeners only once. reset() clears it.
     */
    private boolean haveWeStarted;
    /**
     * The caller's host collection, kept by reference. It is used to reset transports, request
     * transport options and unregister keep-alives on stop.
     */
    private final Collection<Host> hosts;
    /**
     * Maps each joined end point to its receiver. End points with the same multicast id and
     * location share one MTPReceiver, so one receiver can appear under several keys and is stopped
     * only when its last key goes.
     */
    private final Map<CommunicationsDeviceMulticastEndPoint, MTPReceiver> mtpReceivers;


    public CommunicationsCommandHandler(SmartEgmCommandHandlerSource source, Collection<Host> hosts) {
        super(source, DeviceClass.COMMUNICATIONS);
        this.hosts = hosts;

        // The two older thread maps are synchronized wrappers. The manager map comes from the
        // project's concurrent map factory, and getCommsManagerThread also locks it.
        this.commsOnLineThreadMap = Collections.synchronizedMap(new HashMap<>());
        this.commsDisabledThreadMap = Collections.synchronizedMap(new HashMap<>());
        this.commsManagers = CollectionUtil.newConcurrentMap("commsManagers", HostId.class);
        this.mtpReceivers = new HashMap<>();
    }


    /**
     * Tears down one host's channel. The keep-alive registration goes first, so no keepAlive is
     * sent for the host while closing. Then any leftover old-style workers are stopped, and last
     * the manager thread is told which state to move to.
     */
    public void closeCommunicationsChannel(CommunicationsDevice commsDevice) {
        KeepAliveManagerFactoryImpl.newInstance().getKeepAliveManager().unregister(commsDevice, this);

        cleanUpCommsOnLineThread(commsDevice);
        cleanUpCommsDisabledThread(commsDevice);

        // An up channel, or one still in SYNC, is moved through CLOSING so the manager can run the
        // closing exchange. CLOSED and LOST need nothing. Any other state is logged with its
        // host-enabled, transport and comms values and forced straight to CLOSED.
        if (commsDevice.isChannelUp() || commsDevice.getStatus().getCommsState() == CommunicationsState.SYNC) {
            getCommsManagerThread(commsDevice).post(CommunicationsState.CLOSING);
        }
        else
        if (commsDevice.getStatus().getCommsState() == CommunicationsState.CLOSED || commsDevice.getStatus().getCommsState() == CommunicationsState.LOST) {
            // Already closed or lost; nothing to do.
        }
        else {
            // This should never happen.
            warnf("Comms Channel %s was not up.  This is probably a problem [hostEnabled=%s, transport=%s, commsState=%s]", commsDevice.toDisplayable(), commsDevice.getStatus().isHostEnabled(), commsDevice.getStatus().getTransportState(), commsDevice.getStatus().getCommsState());
            getCommsManagerThread(commsDevice).post(CommunicationsState.CLOSED);
        }
    }

    /**
     * Both overloads report a finished command for the host to the keep-alive manager through
     * updateEgmRequest. The manager is fetched through the factory on each call and is not held in
     * a field.
     */
    public void commandComplete(Host host, G2sMessage message) {
        KeepAliveManagerFactoryImpl.newInstance().getKeepAliveManager().updateEgmRequest(host);
    }

    public void commandComplete(Host host, XmlContent content) {
        KeepAliveManagerFactoryImpl.newInstance().getKeepAliveManager().updateEgmRequest(host);
    }

    /**
     * Acks for commsClosing, commsDisabled and commsOnLine are validated as responses and then
     * only posted to the host's manager thread. The resulting state change happens there, in order
     * with the other actions posted for that host.
     */
    public void communicationsCommsClosingAck(G2sMessage message) {
        infof("We received the Comms Closing Ack.  We are done accepting any more messages.");
        CommunicationsCommsClosingAck command = new CommunicationsCommsClosingAck(message);
        command.validateResponse();
        // The device is found by the device id in the ack. getCommsManagerThread then keys on that
        // device's host id.
        CommunicationsDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, command.getDeviceId());
        infof("Device %s", device);
        infof("Posting command %s", command.getCommandName());
        getCommsManagerThread(device).post(command);
    }

    public void communicationsCommsDisabledAck(G2sMessage message) {
        CommunicationsCommsDisabledAck command = new CommunicationsCommsDisabledAck(message);
        command.validateResponse();
        CommunicationsDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, command.getDeviceId());
        getCommsManagerThread(device).post(command);
    }

    public void communicationsCommsOnLineAck(G2sMessage message) {
        CommunicationsCommsOnLineAck command = new CommunicationsCommsOnLineAck(message);
        command.validateResponse();
        CommunicationsDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, command.getDeviceId());
        getCommsManagerThread(device).post(command);
    }

    /**
     * The profile and status queries share one pattern: parse, validate, find the device by the
     * command's device id, and stop if sanityChecks fails. Otherwise the device's current profile
     * or status is sent back to the message's origin.
     */
    public void communicationsGetCommsProfile(G2sMessage message) {
        CommunicationsGetCommsProfile request = new CommunicationsGetCommsProfile(message);
        request.validateRequest();
        CommunicationsDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, request.getDeviceId());
        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our comms profile [device=%s]", device);

        // Send response
        G2sCommandDestinationImpl destination = getDestination(message);
        CommunicationsCommsProfile response = new CommunicationsCommsProfile(
                getSchemaVersion(),
                new ResponseAdapter(request),
                destination,
                device,
                device.getProfile()
        );
        transmitResponse(destination, request, response);
    }

    public void communicationsGetCommsStatus(G2sMessage message) {
        CommunicationsGetCommsStatus request = new CommunicationsGetCommsStatus(message);
        request.validateRequest();
        CommunicationsDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, request.getDeviceId());
        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our comms status [device=%s]", device);

        // Send response
        G2sCommandDestinationImpl destination = getDestination(message);
        CommunicationsCommsStatus response = new CommunicationsCommsStatus(
                getSchemaVersion(),
                new ResponseAdapter(request),
                destination,
                device,
                device.getStatus()
        );
        transmitResponse(destination, request, response);
    }

    @ClassUtil.InvokedByReflection
    public void communicationsGetDescriptor(G2sMessage message) {
        CommunicationsGetDescriptor request = new CommunicationsGetDescriptor(message);
        request.validateRequest();
        // The request is resolved against the communications device it names. The descriptor
        // filter inside the request picks which devices' descriptors come back.
        AbstractDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, request.getDeviceId());
        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our Descriptor List");

        // An invalid device filter is only logged; the response is still sent.
        ValidateResult result = validate(request);
        // validate returns null when the filter matches at least one device. A non-null error is
        // only logged, and the full response is still built and sent.
        if (result != null) {
            if (result.isError()) {
                warnf("Invalid deviceClass/deviceId [%s]", G2sDeviceIdentifier.Utils.toDisplayable(request.getDescriptorFilter().getRequestDeviceClass(), request.getDescriptorFilter().getRequestDeviceId()));
            }
        }

        // Send response
        G2sCommandDestinationImpl destination = getDestination(message);
        // Descriptors are gathered for the requesting host and filter. shoveInSecondCommsDevice
        // may then append one fixed extra entry before the list goes out.
        Collection<G2sDeviceDescriptor> descriptors = getDeviceManager().getDescriptors(request.getHostId(), request.getDescriptorFilter());
        shoveInSecondCommsDevice(descriptors);

        CommunicationsDescriptorList response = new CommunicationsDescriptorList(
                getSchemaVersion(),
                new ResponseAdapter(request),
                destination,
                device,
                request.getHostId(),
                descriptors
        );
        transmitResponse(destination, request, response);
    }

    public void communicationsGetMcastList(G2sMessage message) {
        CommunicationsGetMcastList request = new CommunicationsGetMcastList(message);
        request.validateRequest();
        CommunicationsDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, request.getDeviceId());
        if (!sanityChecks(message, request, device)) {
            return;
        }

        // The log line counts the end points stored on the device, which is the same collection
        // placed in the McastList response.
        infof("The host is asking for our Multicast List [%d entries]", device.getEndPoints().size());

        // Send response
        G2sCommandDestinationImpl destination = getDestination(message);
        CommunicationsMcastList response = new CommunicationsMcastList(
                getSchemaVersion(),
                new ResponseAdapter(request),
                destination,
                device,
                device.getEndPoints()
        );
        transmitResponse(destination, request, response);
    }

    /**
     * Joins a multicast group. The checks run in order, and each failure sends an error reply:
     * security parameters, then request validation and sanityChecks, then the device's
     * allowMulticast profile flag, then whether the target device exists and whether it supports
     * multicast.
     */
    public void communicationsJoinMcast(G2sMessage message) {
        CommunicationsJoinMcast request = new CommunicationsJoinMcast(message);
        // The device comes from the message header before the request is validated, so
        // transmitError already has a device when the security parameters are rejected.
        CommunicationsDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, message.getDevice().getDeviceId());
        if (request.isSecurityParamsInvalid()) {
            transmitError(request, device, "G2S_APX999", "Invalid Security Parameters");
            return;
        }
        request.validateRequest();

        if (!sanityChecks(message, request, device)) {
            return;
        }

        // A device whose profile does not allow multicast is refused with G2S_CMX004 before any
        // target lookup or receiver work.
        if (!device.getProfile().isAllowMulticast()) {
            warnf("* Comms Device is not configured for multicast support at this time: %s", device);
            transmitError(request, device, "G2S_CMX004", "Device Not Configured For Multicast");
            return;
        }

        // The target is the device the group serves, looked up by the class and id in the request.
        // It is distinct from the communications device that receives.
        AbstractDevice multicastTargetDevice = getDeviceManager().getDevice(request.getMulticastDeviceClass(), request.getMulticastDeviceId());
        infof("The host is asking us to join a Multicast Group");
        infof("* Multicast ID            : %s", request.getMulticastId());
        infof("* Multicast Location      : %s", request.getMulticastLocation());

        if (multicastTargetDevice == null) {
            warnf("* Multicast Target Device : NOT FOUND / %s", G2sDeviceIdentifier.Utils.toDisplayable(request.getMulticastDeviceClass(), request.getMulticastDeviceId()));
            transmitError(request, device, "G2S_CMX008", "Invalid Multicast deviceId [device unknown]");
            return;
        }

        if (!multicastTargetDevice.isSupportsMulticast()) {
            warnf("* Multicast Target Device : Does Not Support Multicast / %s", G2sDeviceIdentifier.Utils.toDisplayable(request.getMulticastDeviceClass(), request.getMulticastDeviceId()));
            transmitError(request, device, "G2S_CMX008", "Invalid Multicast deviceId [device "+multicastTargetDevice.toDisplayable()+" does not support multicast]");
            return;
        }

        // Send response
        G2sCommandDestinationImpl destination = getDestination(message);

        // getEndPoint compares the request with end points already stored on the device. Null
        // means a new group that has to be joined.
        CommunicationsDevice.CommunicationsDeviceMulticastEndPointImpl deviceEndPoint = device.getEndPoint(request);
        if (deviceEndPoint == null) {
            infof("* Multicast Target Device : %s", multicastTargetDevice);
            // The end point is added to the device before the receiver starts; if starting fails,
            // the end point is removed from the device again and the error is sent.
            CommunicationsDeviceMulticastEndPoint endPoint = device.add(request);
            // startMutlicastEndPoint can fail on a bad location, a clash with a known multicast
            // id, rejected security parameters or an IOException. Its error result is passed to
            // transmitError unchanged.
            APICallResult result = startMutlicastEndPoint(endPoint);
            if (result.isError()) {
                // there is an issue starting the multicast service.
                device.removeEndPoint(request.getMulticastId());
                transmitError(request, device, result);
                return;
            }
            generateEvent(device, "G2S_CME110"); // Multicast receiver activated
            generateEvent(device, "G2S_CME113"); // Multicast security parameters updated
        }
        else {
            // Rejoining an id at the same location falls through to a normal ack, and the receiver
            // is left alone. A different location for a stored id is refused with G2S_CMX005.
            warnf("We were asked to join an existing Multicast end point: %s", G2sDeviceIdentifier.Utils.toDisplayable(request.getMulticastDeviceClass(), request.getMulticastDeviceId()));
            if (!deviceEndPoint.getMulticastLocation().equals(request.getMulticastLocation())) {
                transmitError(request, device, "G2S_CMX005", "Not Unique multicastId [We already belong to that multicast group]");
                return;
            }
        }

        // The ack is sent for both a fresh join and a repeat join at the same location.
        CommunicationsJoinMcastAck response = new CommunicationsJoinMcastAck(
                getSchemaVersion(),
                new ResponseAdapter(request),
                destination,
                device
        );
        transmitResponse(destination, request, response);
    }

    /**
     * Only REQUEST sessions are validated, checked and answered with a keepAliveAck. Any other
     * session type is only logged, with no validation and no reply.
     */
    public void communicationsKeepAlive(G2sMessage message) {
        AbstractG2SCommand request = new CommunicationsKeepAlive(message);
        if (message.getSessionType() == G2sSessionType.REQUEST) {
            debugf("The host sent us a keep alive [REQUEST]");

            request.validateRequest();
            CommunicationsDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, request.getDeviceId());
            if (!sanityChecks(message, request, device)) {
                return;
            }

            // Send response
            G2sCommandDestinationImpl destination = getDestination(message);
            CommunicationsKeepAliveAck response = new CommunicationsKeepAliveAck(
                    getSchemaVersion(),
                    new ResponseAdapter(request),
                    destination,
                    device
            );
            transmitResponse(destination, request, response);
        }
        else {
            debugf("The host sent us a keep alive [NOTIFICATION]");
        }
    }

    /**
     * The host's answer to our keepAlive is validated as a response and logged. Nothing further
     * happens here.
     */
    public void communicationsKeepAliveAck(G2sMessage message) {
        AbstractG2SCommand command = new CommunicationsKeepAliveAck(message);
        command.validateResponse();
        debugf("The host sent us a keep alive ack");
    }

    /**
     * Leaves a multicast group. An unknown target device gets G2S_CMX008 and an end point not
     * stored on the device gets G2S_CMX006. Otherwise the receiver is released and the end point
     * is dropped from the device.
     */
    public void communicationsLeaveMcast(G2sMessage message) {
        CommunicationsLeaveMcast request = new CommunicationsLeaveMcast(message);
        request.validateRequest();
        CommunicationsDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, request.getDeviceId());
        if (!sanityChecks(message, request, device)) {
            return;
        }

        AbstractDevice multicastTargetDevice = getDeviceManager().getDevice(request.getMulticastDeviceClass(), request.getMulticastDeviceId());
        infof("The host is asking us to leave a Multicast Group");
        infof("* Multicast ID            : %s", request.getMulticastId());

        if (multicastTargetDevice == null) {
            warnf("* Multicast Target Device : NOT FOUND / %s", G2sDeviceIdentifier.Utils.toDisplayable(request.getMulticastDeviceClass(), request.getMulticastDeviceId()));
            transmitError(request, device, "G2S_CMX008", "Invalid Multicast deviceId [device not found]");
            return;
        }

        infof("* Multicast Target Device : %s", multicastTargetDevice);

        // The request is turned into an end point value so the device can match it against its
        // stored end points.
        CommunicationsDevice.CommunicationsDeviceMulticastEndPointImpl endPoint = device.getEndPoint(request.toEndPoint());
        if (endPoint == null) {
            warnf("* End Point Not Found : %s", G2sDeviceIdentifier.Utils.toDisplayable(request.getMulticastDeviceClass(), request.getMulticastDeviceId()));
            transmitError(request, device, "G2S_CMX006", "Multicast Service Not Established [end point not defined]");
            return;
        }

        // The end point is removed from the device whatever stopEndPoint returns. An end point
        // with no running receiver is therefore still dropped before the error is sent.
        APICallResult result = stopEndPoint(endPoint);
        device.remove(endPoint);

        if (result.isError()) {
            // there is an issue stopping the multicast service.
            transmitError(request, device, result.getMessage(), result.getArgument());
            return;
        }

        generateEvent(device, "G2S_CME111"); // Multicast receiver deactivated

        // Send response
        G2sCommandDestinationImpl destination = getDestination(message);
        CommunicationsLeaveMcastAck response = new CommunicationsLeaveMcastAck(
                getSchemaVersion(),
                new ResponseAdapter(request),
                destination,
                device
        );
        transmitResponse(destination, request, response);
    }

    /**
     * Parsing is wrapped so that a malformed update is logged instead of thrown out of the
     * handler. On that path the method returns and sends nothing back.
     */
    public void communicationsMcastKeyUpdate(G2sMessage message) {
        CommunicationsMcastKeyUpdate request = null;
        try {
            request = new CommunicationsMcastKeyUpdate(message);
        }
        catch (Exception e) {
            // The exception is logged with its message. The raw message is deliberately not
            // written, because it carries multicast security parameters.
            errorf(e, "Unable to unmarshall the communications.mcastKeyUpdate command - %s", e.getMessage());
            // The original message carries multicast security parameters, so it is not logged.
            errorf("Original Message: [withheld]");
            return;
        }
        CommunicationsDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, request.getDeviceId());
        if (!sanityChecks(message, request, device)) {
            return;
        }

        // A known multicast id updates the live receiver first, if one exists, and then the stored
        // end point. An unknown id is only logged. Both paths still raise G2S_CME113 and build the
        // ack.
        if (device.isValidMulticastEndPoint(request.getMulticastId())) {
            infof("The host is asking us to update our Multicast Group security parameters");
            infof("* Multicast ID            : %s", request.getMulticastId());

            // We need to update the MTP Receivers' security parameters.
            MTPReceiver receiver = lookupMTPReceiver(request.getMulticastId());
            // With no receiver for the id, only the device record changes. A receiver that rejects
            // the parameters causes G2S_CMX010 to be sent and returns before device.update, so the
            // record keeps its old parameters.
            if (receiver != null) {
                APICallResult result = setSecurityParameters(receiver, request.getSecurityParams());
                if (result.isError()) {
                    transmitError(request, device, result);
                    return;
                }
            }

            device.update(request);
        }
        else {
            warnf("The host is asking us to update an unknown Multicast Group");
            warnf("* Multicast ID            : %s", request.getMulticastId());
        }

        generateEvent(device, "G2S_CME113"); // Multicast security parameters updated

        // Send response
        G2sCommandDestinationImpl destination = getDestination(message);
        CommunicationsMcastKeyAck response = new CommunicationsMcastKeyAck(
                getSchemaVersion(),
                new ResponseAdapter(request),
                destination,
                device
        );
        // The ack is built either way but sent only when the incoming message is a request. A
        // notification-style update gets no reply.
        if (message.isRequest()) {
            transmitResponse(destination, request, response);
        }
    }

    public void communicationsSetCommsState(G2sMessage message) {
        CommunicationsSetCommsState request = new CommunicationsSetCommsState(message);
        request.validateRequest();
        // The message's synchronous signal is copied onto the request, so the manager thread
        // handling the state change has it. This handler sends no ack itself.
        request.setSynchronousSignal(message.getSynchronousSignal());
        CommunicationsDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, request.getDeviceId());
        if (!sanityChecks(message, request, device)) {
            return;
        }

        // Update the Comms State and send the ack.
        getCommsManagerThread(device).post(request);
    }

    /**
     * The interval is stored on the device, the ack is sent, and only then is the device
     * registered with the keep-alive manager at that interval. Registration therefore follows the
     * reply to the host.
     */
    public void communicationsSetKeepAlive(G2sMessage message) {
        CommunicationsSetKeepAlive request = new CommunicationsSetKeepAlive(message);
        request.validateRequest();

        // The interval is logged in hours, minutes, seconds and milliseconds before any device
        // check, so rejected requests are logged too.
        infof("The host has set our keep alive interval: %s", DateUtil.deltaInHHMMSSmmm(request.getInterval()));

        CommunicationsDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, request.getDeviceId());
        if (!sanityChecks(message, request, device)) {
            return;
        }

        device.setKeepAliveInterval(request.getInterval());

        // Send response
        G2sCommandDestinationImpl destination = getDestination(message);
        CommunicationsSetKeepAliveAck response = new CommunicationsSetKeepAliveAck(
                getSchemaVersion(),
                new ResponseAdapter(request),
                destination,
                device
        );
        transmitResponse(destination, request, response);

        KeepAliveManagerFactoryImpl.newInstance().getKeepAliveManager().register(device, this, request.getInterval());
    }

    /**
     * Each MTP receiver calls this for every packet. A packet failing the MAC check is dropped
     * with only an error log. Otherwise the payload is read as UTF-8 and written to the transcript
     * as inbound before parsing, so unparseable payloads are recorded as well. It is then parsed
     * at this handler's schema version and passed to dispatch(G2sMessage) like any inbound
     * message.
     */
    public void dispatch(MTPPacket packet) {
        if (!packet.isMacValid()) {
            errorf("Unable to process received Multicast message.  MAC is invalid.");
            return;
        }
        try {
            XmlContent content = XmlContent.newInstance(packet.getPayload(), CharacterSet.UTF8);
            postToTranscript(content);

            G2sMessage message = G2SMessageFactory.getInstance(content, getSchemaVersion());
            dispatch(message);
        }
        catch (G2SMessageValidationException | IOException e) {
            // Parse failures are logged together with the raw payload, and the packet is then
            // discarded without any reply.
            errorf(e, "Unable to parse received multicast message - %s", e.getMessage());
            errorf("Message: %s", packet.getPayload());
        }
    }

    /**
     * Message id rollover and security parameter updates are ignored. Any other MTP event raises
     * G2S_CME112 on the first communications device rather than on a device tied to the reporting
     * multicast id.
     */
    public void event(MtpEventListener.MTPEventPair event) {
        MulticastId multicastId = event.getMulticastId();
        MtpEventListener.MTPEvent mtpEvent = event.getEvent();

        switch (mtpEvent) {
            case MTP_MESSAGE_ID_ROLLOVER:
                break;

            case MTP_SECURITY_PARAMETERS_UPDATED:
                break;

            default:
                CommunicationsDevice device = getDeviceManager().getFirstDevice(CommunicationsDevice.class);
                generateEvent(device, "G2S_CME112");  // Multicast receiver error
                warnf("The MTP Receiver for %s generated %s event.", multicastId, mtpEvent);
                break;
        }
    }

    /**
     * Merges the per-host manager statistics: the smallest min, the largest max, and summed totals
     * and counts. AtomicLong serves only as a mutable holder the lambda may update. Example:
     * managers with (min 10, max 50, total 300, count 6) and (20, 80, 500, 7) give (10, 80, 800,
     * 13). With no managers, Long.MAX_VALUE, Long.MIN_VALUE, 0 and 0 are passed to set.
     */
    public ElapsedTimeStats getCommsOnLineTimeStats() {
        AtomicLong min = new AtomicLong(Long.MAX_VALUE);
        AtomicLong max = new AtomicLong(Long.MIN_VALUE);
        AtomicLong total = new AtomicLong(0);
        AtomicLong count = new AtomicLong(0);

        commsManagers.values().forEach(item -> {
            ElapsedTimeStats mgrStats = item.getCommsOnLineTimeStats();
            if (mgrStats.getMinProcessingTime() < min.get()) {
                min.set(mgrStats.getMinProcessingTime());
            }
            if (mgrStats.getMaxProcessingTime() > max.get()) {
                max.set(mgrStats.getMaxProcessingTime());
            }
            total.set(total.get() + mgrStats.getTotalProcessingTime());
            count.set(count.get() + mgrStats.getTotalMeasurements());
        });

        ElapsedTimeStats result = new ElapsedTimeStats("initial commsOnLine");
        result.set(min.get(), max.get(), total.get(), count.get());
        return result;
    }

    /**
     * The same merge as getCommsOnLineTimeStats, but over each manager's statistics for the
     * initial commsOnLine.
     */
    public ElapsedTimeStats getInitialCommsOnLineTimeStats() {
        AtomicLong min = new AtomicLong(Long.MAX_VALUE);
        AtomicLong max = new AtomicLong(Long.MIN_VALUE);
        AtomicLong total = new AtomicLong(0);
        AtomicLong count = new AtomicLong(0);

        commsManagers.values().forEach(item -> {
            ElapsedTimeStats mgrStats = item.getInitialCommsOnLineTimeStats();
            if (mgrStats.getMinProcessingTime() < min.get()) {
                min.set(mgrStats.getMinProcessingTime());
            }
            if (mgrStats.getMaxProcessingTime() > max.get()) {
                max.set(mgrStats.getMaxProcessingTime());
            }
            total.set(total.get() + mgrStats.getTotalProcessingTime());
            count.set(count.get() + mgrStats.getTotalMeasurements());
        });

        ElapsedTimeStats result = new ElapsedTimeStats("initial commsOnLine");
        result.set(min.get(), max.get(), total.get(), count.get());
        return result;
    }

    /**
     * Returns a new list of the joined end point keys, so later joins or leaves do not change the
     * caller's copy.
     */
    public Collection<CommunicationsDeviceMulticastEndPoint> getMulticastEndPoints() {
        return new ArrayList<>(mtpReceivers.keySet());
    }

    /**
     * Sends a transcript marker command through the first communications device's host. A missing
     * device or destination is reported in the returned ApiResult instead of being thrown.
     */
    public GameApi.ApiResult insertTranscriptMarker(String markerName) {
        CommunicationsDevice device = getDeviceManager().getFirstDevice(CommunicationsDevice.class);
        if (device == null) {
            return new GameApi.ApiResult("There is no communications device. The SmartEGM is offline.");
        }
        G2sCommandDestinationImpl destination = getDestination(device);
        if (destination == null) {
            return new GameApi.ApiResult("There are no defined hosts. The SmartEGM is offline.");
        }
        CommunicationsTranscriptMarker request = new CommunicationsTranscriptMarker(
                getSchemaVersion(),
                device.getHost(),
                destination,
                device,
                markerName
        );
        transmitCommand(destination, request);
        return new GameApi.ApiResult();
    }

    /**
     * A host with no communications device counts as down. Otherwise the device's own channel flag
     * decides.
     */
    @Override
    public boolean isCommunicationsUp(Host host) {
        CommunicationsDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, host);
        if (device == null) {
            return false;
        }

        return device.isChannelUp();
    }

    /**
     * The keep-alive manager calls this for hosts registered in communicationsSetKeepAlive. It
     * sends a keepAlive request to the host, or only warns when the host has no communications
     * device.
     */
    @Override
    public void notifyTimeToSendKeepAlive(Host host) {
        CommunicationsDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, host);
        if (device == null) {
            warnf("Uh oh, there isn't a communications device for this EGM.  Can't send the keep alive.");
            return;
        }

        // Send request for keep Alive
        G2sCommandDestinationImpl destination = getDestination(host);
        CommunicationsKeepAlive request = new CommunicationsKeepAlive(
                getSchemaVersion(),
                device.getHost(),
                destination,
                device
        );
        transmitCommand(destination, request);
    }

    public void notifyTransportError(HostId hostId, GsaTransportException ex) {
        // ToDo: Implement
    }

    /**
     * Both methods hand work to the host's manager thread. interrogateThrowable turns the
     * transport exception into the action the manager should post to itself.
     */
    public void postCommsNotOnline(CommunicationsDevice commsDevice) {
        getCommsManagerThread(commsDevice).post(CommsManagerThread.CommsAction.COMMS_NOT_ONLINE_ERROR);
    }

    public void postTransportError(CommunicationsDevice commsDevice, GsaTransportException ex) {
        getCommsManagerThread(commsDevice).post(CommsManagerThread.interrogateThrowable(ex));
    }

    /**
     * Requests transport options for each registered host except one whose id is zero.
     */
    public void requestTransportOptions(String egmUrl) {
        for (Host host : hosts) {
            if (host.isHostRegistered() && !host.isZero()) {
                getSource().getTransportOptions(host);
            }
        }
    }

    /**
     * Clearing haveWeStarted lets notifyWeHaveStarted notify listeners again after a reset.
     */
    @Override
    public void reset() {
        super.reset();
        this.haveWeStarted = false;
    }

    /**
     * The request goes to an acceptable destination for the device, and the command source is
     * wrapped around that destination's host.
     */
    public GameApi.ApiResult sendGetMcastKeyUpdate(CommunicationsDevice device, MulticastId multicastId) {
        G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
        G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());
        CommunicationsGetMcastKeyUpdate request = new CommunicationsGetMcastKeyUpdate(getSchemaVersion(), sourceWrapper, destination, device, multicastId);
        transmitCommand(destination, request);
        return new GameApi.ApiResult();
    }

    /**
     * Sends 325 oversized keep-alive commands to the host of the device with DeviceId.FIRST, as
     * one FastG2sCommandCollection in a single transmit. Each entry draws its own command id when
     * it is rendered.
     */
    public SmartEgm.SmartEgmCallResult sendLargeMessage() {
        CommunicationsDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, DeviceId.FIRST);
        Host host = device.getHost();
        G2sCommandDestinationImpl destination = getDestinationManager().getDestination(host);
        List<FastG2sCommand> commands = new ArrayList<>();
        for (int i = 0; i < 325; i++) {
            commands.add(new CommunicationsKeepAliveFast(destination));
        }
        FastG2sCommandCollection collection = new FastG2sCommandCollection(getSchemaVersion(), commands);
        // The collection carries the host id and the EGM id itself, because the fast commands hold
        // only their rendered XML pieces.
        collection.setHostId(host.getHostId());
        collection.setEgmId(getEgmId());

        transmitCommand(host, collection);
        return new SmartEgm.SmartEgmCallResult();
    }

    /**
     * Sends commsOnLine to every communications device. The data model state is set to
     * WAITING_FOR_COMMS_ONLINE_ACK, and each host's transport is shut down and removed, before any
     * OPEN_COMMS is posted. Throws IllegalStateException when no communications device exists.
     */
    public void sendOutCommsOnLine(String egmUrl) {
        ValidateUtils.notEmpty(egmUrl, "The EGM URL cannot be empty");

        setEgmDtaModelState(EgmDataModelState.WAITING_FOR_COMMS_ONLINE_ACK);
        resetTransport();

        Collection<CommunicationsDevice> devices = getDeviceManager().getAllDevices(CommunicationsDevice.class);
        if (devices.isEmpty()) {
            throw new IllegalStateException("There are no communications devices defined for this EGM.");
        }
        for (CommunicationsDevice device : devices) {
            sendOutCommsOnLine(egmUrl, device);
        }
    }

    /**
     * Send the comms on line for the provided host.
     *
     * @param egmUrl          the URL of the EGM.
     * @param hostId        the Host we want to send the comms on line to.
     * @throws IllegalArgumentException if the hostId is zero, or no comms device matches the hostId
     */
    public void sendOutCommsOnLine(String egmUrl, HostId hostId) {
        if (hostId.isZero()) {
            throw new IllegalArgumentException("You cannot send a commsOnLine to Host ID 0");
        }
        CommunicationsDevice commsDevice = getDeviceManager().getDevice(CommunicationsDevice.class, hostId);
        if (commsDevice == null) {
            throw new IllegalArgumentException("There is no comms device for Host ID " + hostId.toDisplayable());
        }
        sendOutCommsOnLine(egmUrl, commsDevice);
    }

    /**
     * Stops any leftover old-style workers for the device and then queues the target state on its
     * manager thread. The returned result only confirms the post, not how the state change ends.
     */
    public APICallResult setCommsState(CommunicationsDevice device, CommunicationsState state, String egmUrl) {
        cleanUpCommsDisabledThread(device);
        cleanUpCommsOnLineThread(device);
        getCommsManagerThread(device).post(state);
        return new APICallResult();
    }

    /**
     * Closes the comms of the device and shuts down its dedicated comms manager thread.
     *
     * @param commsDevice   the device whose comms manager is shut down.
     */
    public void shutdownCommsManager(CommunicationsDevice commsDevice) {
        // Closing is requested, then waited on for up to about five seconds, and only then is the
        // thread shut down. The map entry under the device's owner id is removed last.
        CommsManagerThread thread = getCommsManagerThread(commsDevice);
        thread.post(CommsManagerThread.CommsAction.CLOSE_COMMS);
        waitForClosed(thread);
        thread.shutdown();
        commsManagers.remove(commsDevice.getOwnerId());
    }

    @Override
    public void start() {
        super.start();

        // Deal with MTP Receivers
        for (AbstractDevice device : getDeviceManager().getAllDevices(CommunicationsDevice.class)) {
            CommunicationsDevice commsDevice = (CommunicationsDevice) device;
            for (CommunicationsDeviceMulticastEndPoint endPoint : commsDevice.getEndPoints()) {
                // The result is not checked, so one end point that fails to start does not stop
                // the rest.
                startMutlicastEndPoint(endPoint);
            }
        }

        KeepAliveManagerFactoryImpl.newInstance().getKeepAliveManager().start();
    }

    @Override
    public void stop() {
        // Keep-alives are unregistered for registered hosts that have a device, and the keep-alive
        // manager is shut down, before anything else is stopped. No keepAlive is then sent during
        // teardown. Multicast receivers, old-style workers and manager threads are stopped in that
        // order afterwards.
        super.stop();
        for (Host host : hosts) {
            if (!host.isHostRegistered()) {
                continue;
            }
            CommunicationsDevice commsDevice = getDeviceManager().getDevice(CommunicationsDevice.class, host);
            if (commsDevice != null) {
                KeepAliveManagerFactoryImpl.newInstance().getKeepAliveManager().unregister(commsDevice, this);
            }
        }
        KeepAliveManagerFactoryImpl.newInstance().getKeepAliveManager().shutdown();

        stopMulticastEndPoints();

        stopCommsOnLineThreads();
        stopCommsDisabledThreads();
        stopCommsManagerThreads();
    }

    /**
     * Each manager is told to close comms and waited on for up to about five seconds, one after
     * another, before the regular stop. Three hosts that never close can take about fifteen
     * seconds.
     */
    public void stopEGMGracefully() {
        commsManagers.values().forEach(m -> {
            m.post(CommsManagerThread.CommsAction.CLOSE_COMMS);
            waitForClosed(m);
        });
        stop();
    }

    /**
     * The worker gets the inner source wrapper, which lets it remove its own commsOnLineThreadMap
     * entry by host id.
     */
    protected OldCommsOnLineThread createCommsOnLineThread(CommunicationsDevice device, String egmUrl) {
        return new OldCommsOnLineThread(new SmartEgmCommunicationsCommandHandlerSourceImpl(getSource()), device, egmUrl);
    }

    protected void sendOutCommsOnLine(String egmUrl, CommunicationsDevice device) {
        // Hosts that are not registered, and devices with communications suppressed, are skipped
        // without a log line.
        if (device.getHost().isHostRegistered() && !device.isSuppressCommunications()) {

            // The command id sequence is reset before OPEN_COMMS is queued, so the commsOnLine the
            // manager sends uses the restarted sequence.
            if (device.isCommandIdReset()) {
                warnf("edm:command-id-reset attribute of communication device is set to true. Resetting Command ID sequence to 1 just before the commsOnLine is sent.");
                getDestination(device.getHost()).resetCommandId();
            }

            getCommsManagerThread(device).post(CommsManagerThread.CommsAction.OPEN_COMMS);
        }
    }

    /**
     * If SystemUtil.isAlwaysTrue returns true for this key, the list is left unchanged. Otherwise
     * a fixed descriptor for communications device 2, with host 2 as owner and config host, is
     * appended. It reports itself active and guest, with the config, owner, enable and lock flags
     * all false.
     */
    protected void shoveInSecondCommsDevice(Collection<G2sDeviceDescriptor> descriptors) {
        if (SystemUtil.isAlwaysTrue("unknown")) {
            return;
        }
        warnf("We are shoving in a second COMMS device");

        descriptors.add(new G2sDeviceDescriptorSkeleton() {

            public HostId getConfigHost() {
                return HostId.getInstance(2);
            }

            public long getConfigurationId() {
                return 0;
            }

            @Override
            public G2sDeviceIdentifier getDeviceIdentifier() {
                return new DeviceIdentifierImpl(DeviceClass.COMMUNICATIONS, DeviceId.getInstance(2));
            }

            public HostId getOwnerId() {
                return HostId.getInstance(2);
            }

            public String getProductId() {
                return "PRODUCT ID";
            }

            @Override
            public String getProductName() {
                return "PRODUCT NAME";
            }

            public String getReleaseNumber() {
                return "1.0.0";
            }

            public String getSerialNumber() {
                return "SN-12345678";
            }

            public String getVendorId() {
                return "VENDOR ID";
            }

            public String getVendorName() {
                return "VENDOR NAME";
            }

            public boolean isDeviceActive() {
                return true;
            }

            public boolean isDeviceConfig() {
                return false;
            }

            public boolean isDeviceConfig(HostId hostId) {
                return false;
            }

            @Override
            public boolean isDeviceGuest() {
                return true;
            }

            public boolean isDeviceGuest(HostId aHostId) {
                return true;
            }

            public boolean isDeviceOwner() {
                return false;
            }

            public boolean isDeviceOwner(HostId hostId) {
                return false;
            }

            public boolean isEgmEnabled() {
                return false;
            }

            @Override
            public boolean isEgmLocked() {
                return false;
            }

            public boolean isHostEnabled() {
                return false;
            }
            @Override
            public boolean isHostLocked() {
                return false;
            }
        });
    }

    @Deprecated
    void evaluateIfInSyncState(HostId hostId) {
        CommunicationsDevice commsDevice = getDeviceManager().getDevice(CommunicationsDevice.class, hostId);
        if (commsDevice == null) {
            return;
        }
        if (commsDevice.getCommsState() == CommunicationsState.SYNC) {
            infof("There was an error in the SYNC state for %s.  Transitioning to the closing state.", commsDevice);
            setCommsState(commsDevice, CommunicationsState.CLOSING, getConfig().getEgmUrl());
            setCommsState(commsDevice, CommunicationsState.OPENING, getConfig().getEgmUrl());
        }
    }

    Map<HostId, CommsDisabledThread> getCommsDisabledThreadMap() {
        return commsDisabledThreadMap;
    }

    /**
     * The check, creation and running test all run under the map's lock, so two callers for one
     * host cannot create two managers. A manager that is not running is started on a new thread
     * named after the host, for example 'Host 1 Comms Manager'.
     */
    CommsManagerThread getCommsManagerThread(CommunicationsDevice device) {
        HostId key = device.getHostId();
        synchronized (commsManagers) {
            if (!commsManagers.containsKey(key)) {
                commsManagers.put(key, new CommsManagerThread(getSource(), device));
            }
            CommsManagerThread managerThread = commsManagers.get(key);
            if (!managerThread.isRunning()) {
                getSource().createThread(managerThread, "Host " + key.getValue() + " Comms Manager").start();
            }
            return managerThread;
        }
    }

    Map<HostId, OldCommsOnLineThread> getCommsOnLineThreadMap() {
        return commsOnLineThreadMap;
    }

    /**
     * Stops the host's comms-disabled worker if one exists. A missing worker is not an error here.
     */
    private void cleanUpCommsDisabledThread(CommunicationsDevice commsDevice) {
        CommsDisabledThread commsDisabledThread = commsDisabledThreadMap.get(commsDevice.getHostId());
        if (commsDisabledThread != null) {
            commsDisabledThread.stop();
        }
    }

    /**
     * Forwards a setCommsState command to the host's comms-disabled worker. With no worker and the
     * device ONLINE, nothing happens. With no worker in any other case, the map contents and the
     * command's fields are logged for diagnosis.
     */
    private void cleanUpCommsDisabledThread(CommunicationsSetCommsState command) {
        infof("Cleaning up comms disabled thread for %s", command.getDevice());
        CommsDisabledThread commsDisabledThread = commsDisabledThreadMap.get(command.getHostId());
            if (commsDisabledThread == null) {
                CommunicationsDevice commsDevice = getDeviceManager().getDevice(command.getDevice());
                if (commsDevice == null || commsDevice.getCommsState() != CommunicationsState.ONLINE) {
                    warnf("We failed to find a Comms Disabled Thread for EGM ID %s [commsDevice=%s]", command.getEgmId(), commsDevice);
                    warnf("    commsDisabledThreadMap: %d entries", commsDisabledThreadMap.size());
                    for (Map.Entry<HostId, CommsDisabledThread> entry : commsDisabledThreadMap.entrySet()) {
                        warnf("        %s = %s", entry.getKey(), entry.getValue());
                    }
                    warnf("    command    : %s", command.getQualifiedCommandName());
                    warnf("        command.egmId      : %s", command.getEgmId());
                    warnf("        command.hostId     : %s", command.getHostId());
                    warnf("        command.messageId  : %s", command.getMessageId());
                    warnf("        command.commandId  : %d", command.getCommandId());
                    warnf("        command.sessionId  : %d", command.getSessionId());
                    warnf("        command.device     : %s", command.getDevice());
                    warnf("        command.enable     : %s", command.isEnable());
                    warnf("        command.disableText: %s", command.getDisableText());
                    if (commsDevice != null) {
                        warnf("    commsDevice: %s", commsDevice);
                        warnf("        commsState: %s", commsDevice.getCommsState());
                    }
                    else {
                        warnf("    commsDevice: null");
                    }

                }
            }
            else {
                commsDisabledThread.update(command);
            }
    }

    /**
     * Forwards a commsOnLineAck to the host's old-style online worker, or logs the host id and
     * message id when none is registered.
     */
    private void cleanUpCommsOnLineThread(CommunicationsCommsOnLineAck command) {
        OldCommsOnLineThread commsOnLineThread = commsOnLineThreadMap.get(command.getHostId());
        if (commsOnLineThread == null) {
            warnf("We failed to find a Comms On Line Thread for Host ID %s [#%s]", command.getHostId(), command.getMessageId());
        }
        else {
            commsOnLineThread.update(command);
        }
    }

    private void cleanUpCommsOnLineThread(CommunicationsDevice commsDevice) {
        OldCommsOnLineThread commsOnLineThread = commsOnLineThreadMap.get(commsDevice.getHostId());
        if (commsOnLineThread != null) {
            commsOnLineThread.stop();
        }
    }

    /**
     * True only when a disabled worker is registered under the host's id and its underlying thread
     * is still alive.
     */
    private boolean isCommsDisabledThreadRunning(CommunicationsDevice device) {
        CommsDisabledThread thread = commsDisabledThreadMap.get(device.getHost().getHostId());
        if (thread != null) {
            return thread.getThread().isAlive();
        }
        return false;
    }

    /**
     * A linear scan returning the first receiver whose multicast id matches. End points that share
     * an id share a receiver, so the first match is enough.
     */
    private MTPReceiver lookupMTPReceiver(MulticastId multicastId) {
        for (MTPReceiver receiver : mtpReceivers.values()) {
            if (receiver.getMulticastId().equals(multicastId)) {
                return receiver;
            }
        }
        return null;
    }


    /**
     * Runs at most once until reset. Each listener gets the first active cabinet's state, then
     * every game play device's state, then startedCompletely. With no active cabinet a warning is
     * logged and that listener gets nothing, not even startedCompletely.
     */
    private void notifyWeHaveStarted() {
        if (this.haveWeStarted) {
            return;
        }
        infof("Notify the listeners that we have finished our startup");
        this.haveWeStarted = true;

        notify(new SmartEgm.SmartEgmListenerExecute() {
            @Override
            public void execute(SmartEgmListener listener) {
                Collection<CabinetDevice> cabinets = fetchCabinetDevices();
                if (cabinets.isEmpty()) {
                    warnf("We don't have a cabinet device in the EGM.  Lots of bad things are about to happen.");
                    return;
                }
                if (cabinets.size() > 1) {
                    errorf("We have more than one cabinet.  That is not good, not good at all.");
                }
                // With more than one active cabinet, an error is logged and only the first in
                // iteration order is reported.
                CabinetDevice cabinetDevice = (CabinetDevice) cabinets.toArray()[0];
                listener.changedState(cabinetDevice);

                Collection<GamePlayDevice> devices = getDeviceManager().getAllDevices(GamePlayDevice.class);
                for (GamePlayDevice device : devices) {
                    listener.changedState(device);
                }

                // Notify listeners that we are good to go.
                listener.startedCompletely();
            }

            // Only cabinets that report themselves active are kept, so an installed but inactive
            // cabinet counts as missing.
            private Collection<CabinetDevice> fetchCabinetDevices() {
                List<CabinetDevice> result = new ArrayList<>();
                for (CabinetDevice cabinetDevice : getDeviceManager().getAllDevices(CabinetDevice.class)) {
                    if (cabinetDevice.isDeviceActive()) {
                        result.add(cabinetDevice);
                    }
                }
                return result;
            }
        });
    }

    /**
     * Records a multicast payload as an inbound, client-end message at this handler's schema
     * version.
     */
    private void postToTranscript(XmlContent content) {
        TranscriptManager.TranscriptGsaMessage transcriptMessage = new TranscriptManager.TranscriptGsaMessage(content, TranscriptManager.Direction.INBOUND, TranscriptManager.End.CLIENT, getSchemaVersion());
        TranscriptManagerFactoryImpl.newInstance().getTranscriptManager().postMessage(transcriptMessage);
    }

    private void resetTransport() {
        for (Host host : hosts) {
            resetTransport(host);
        }
    }

    /**
     * Shuts down the host's transport system and removes the host from the transport manager.
     */
    private void resetTransport(Host host) {
        TransportManager manager = TransportManagerFactoryImpl.newInstance().getTransportManager();
        manager.getTransport(host).shutdownSystem();
        manager.remove(host);
    }

    /**
     * Null parameters leave the receiver unchanged and count as success. An
     * IllegalArgumentException from the receiver becomes an error result carrying G2S_CMX010.
     */
    private APICallResult setSecurityParameters(MTPReceiver receiver, CMtpCoordination securityParameter) {
        if (securityParameter != null) {
            try {
                receiver.setMTPCoordination(securityParameter);
            }
            catch (IllegalArgumentException e) {
                warnf("Invalid Security Parameters. Sending error G2S_CMX010");
                return new APICallResult("Invalid Security Parameters.", "G2S_CMX010");
            }
        }
        return new APICallResult();
    }

    /**
     * The worker is put in the map before its thread starts, so lookups and cleanup by host id can
     * find it as soon as it runs.
     */
    private void startCommsDisabledThread(CommunicationsDevice device) {
        CommsDisabledThread commThread = new CommsDisabledThread(new SmartEgmCommunicationsCommandHandlerSourceImpl(getSource()), device);
        commsDisabledThreadMap.put(device.getHost().getHostId(), commThread);
        Thread thread = getSource().createThread(commThread, "comms-disabled-for-host-" + device.getHost().getHostId().getValue() + "[" + COMMS_DISABLED_THREAD_COUNT.getAndIncrement() + "]");
        thread.start();
        infof("Launched %s", thread.getName());
    }

    /**
     * Starts or reuses a receiver for one end point and returns the outcome as an APICallResult. A
     * non-error result is returned only once the end point is a key in mtpReceivers.
     */
    private APICallResult startMutlicastEndPoint(CommunicationsDeviceMulticastEndPoint endPoint) {
        // see if this multicast device already exists. If so, then we need to verify that the locations match.

        MulticastLocation multicastLocation;
        // Reading the location is guarded because an invalid value can throw. Any Throwable
        // becomes a G2S_APX999 result that includes its message.
        try {
            multicastLocation = endPoint.getMulticastLocation();
        }
        catch (Throwable t) {
            infof("* Multicast Location is invalid: NOT FOUND / %s [%s]", endPoint.getMulticastDeviceClass(), endPoint.getMulticastDeviceId());
            return new APICallResult("Invalid Multicast Location value given: " + t.getMessage(), "G2S_APX999");
        }


        // An already joined end point with the same multicast id decides the outcome. A different
        // location returns G2S_CMX005. The same location reuses that receiver: the new security
        // parameters are applied, it is started, and this end point is added as another key.
        // Example: end points A and B, both id 7 at one location, share one receiver; leaving A
        // keeps it running and leaving B stops it.
        for (CommunicationsDeviceMulticastEndPoint receiverEndPoint : mtpReceivers.keySet()) {
            if (receiverEndPoint.getMulticastId().equals(endPoint.getMulticastId())) {
                if (!receiverEndPoint.getMulticastLocation().equals(endPoint.getMulticastLocation())) {
                    return new APICallResult("Multicast ID does not match existing multicast location.", "G2S_CMX005");
                }
                else {
                    MTPReceiver mtpReceiver = mtpReceivers.get(receiverEndPoint);
                    if (mtpReceiver != null) {
                        infof("Multicast receiver already exists for %s.", endPoint);

                        APICallResult result = setSecurityParameters(mtpReceiver, endPoint.getSecurityParams());
                        if (result.isError()) {
                            return result;
                        }
                        mtpReceiver.start();
                        mtpReceivers.put(endPoint, mtpReceiver);
                        return new APICallResult();
                    }
                }
            }
        }

        try {
            // A new receiver hands its packets to this handler. Security parameters are applied
            // before the receiver is stored or started, so rejected parameters leave no map entry.
            // The event listener is attached only on this path, once per receiver.
            MTPReceiver mtpReceiver = new MTPReceiver(endPoint.getMulticastId(), multicastLocation, this);
            APICallResult result = setSecurityParameters(mtpReceiver, endPoint.getSecurityParams());
            if (result.isError()) {
                return result;
            }
            mtpReceivers.put(endPoint, mtpReceiver);
            mtpReceiver.start();
            mtpReceiver.addEventListener(this);
            infof("Multicast End Point -- %s -- has been joined.", CommunicationsDeviceMulticastEndPoint.Utils.toDisplayable(endPoint));
        }
        catch (IOException e) {
            e.printStackTrace();
            errorf("Unable to initiate MTP Receiver - %s", e.getMessage());
            return new APICallResult("Multicast Service Not Established", "G2S_CMX006");
        }

        return new APICallResult();
    }

    /**
     * Loops over a copy of the values, so entries removed while workers stop do not disturb the
     * loop. Any worker still present at this point is logged as unexpected before it is stopped.
     */
    private void stopCommsDisabledThreads() {
        for (OldCommsThreadSkeleton commsThread : new ArrayList<>(commsDisabledThreadMap.values())) {
            warnf("We have an unexpected Comms Disabled Thread still in the map - %s [%s]", commsThread, commsThread.getName());
            commsThread.stop();
        }
    }

    /**
     * Each manager is shut down and then waited on for up to about five seconds to reach CLOSED or
     * LOST.
     */
    private void stopCommsManagerThreads() {
        commsManagers.values().forEach(t -> {
            t.shutdown();
            waitForClosed(t);
        });
    }

    private void stopCommsOnLineThreads() {
        for (OldCommsThreadSkeleton commsThread : new ArrayList<>(commsOnLineThreadMap.values())) {
            warnf("We have an unexpected Comms On Line Thread still in the map - %s [%s]", commsThread, commsThread.getName());
            commsThread.stop();
        }
    }

    /**
     * Looks the receiver up by the end point's identity. With no receiver, a G2S_CMX006 result is
     * returned and nothing changes.
     */
    private APICallResult stopEndPoint(CommunicationsDeviceMulticastEndPointId endPoint) {
        MTPReceiver mtpReceiver = mtpReceivers.get(endPoint);
        if (mtpReceiver == null) {
            warnf("* MTP Receiver not found : %s", CommunicationsDeviceMulticastEndPoint.Utils.toDisplayable(endPoint));
            return new APICallResult("Multicast Service Not Established [end point not active]", "G2S_CMX006");
        }
        // The key is removed first, so the lookup below finds only other end points still using
        // the same receiver.
        mtpReceivers.remove(endPoint);
        infof("Multicast End Point -- %s -- has been left.", CommunicationsDeviceMulticastEndPoint.Utils.toDisplayable(endPoint));
        // Stop the receiver only when no other end point still shares it.
        if (lookupMTPReceiver(endPoint.getMulticastId()) == null)
        {
            mtpReceiver.removeEventListener(this);
            mtpReceiver.stop();
            infof("Multicast End Point -- %s -- has been stopped.", CommunicationsDeviceMulticastEndPoint.Utils.toDisplayable(endPoint));
        }

        return new APICallResult();
    }

    /**
     * Releases the receiver of every end point stored on the devices and ignores the results. The
     * end points stay on the devices, so a later start can rejoin them.
     */
    private void stopMulticastEndPoints() {
        for (AbstractDevice device : getDeviceManager().getAllDevices(CommunicationsDevice.class)) {
            CommunicationsDevice commsDevice = (CommunicationsDevice) device;
            for (CommunicationsDeviceMulticastEndPoint endPoint : commsDevice.getEndPoints()) {
                stopEndPoint(endPoint);
            }
        }
    }

    /**
     * Tells the host's comms-disabled worker that the sync timer changed. Without a worker,
     * nothing happens.
     */
    private void updateSyncTimer(CommunicationsDevice device) {
        CommsDisabledThread thread = commsDisabledThreadMap.get(device.getHost().getHostId());
        if (thread != null) {
            thread.syncTimerUpdated();
        }
    }

    /**
     * Checks the descriptor filter by asking for devices that match it through an anonymous
     * identifier wrapper. No match gives an error result, and any match gives null.
     */
    private ValidateResult validate(CommunicationsGetDescriptor command) {
        Collection<AbstractDevice> devs = getDeviceManager().getAllDevices(new G2sDeviceIdentifierSkeleton(command.getDescriptorFilter()) {});
        if (devs.isEmpty()) {
            return new ValidateResult("Invalid device filter");
        }
        return null;
    }

    /**
     * Waits until the manager reports CLOSED or LOST, or until five seconds pass. The thread
     * object's monitor must be held to call wait. Each wait lasts at most one second and ends
     * early on notify, after which the state and deadline are checked again. An interrupt is
     * logged and the loop goes on.
     */
    private void waitForClosed(CommsManagerThread t) {
        Calendar endWait = DateUtil.add(DateUtil.newInstance(), Calendar.SECOND, 5);
        synchronized (t) {
            while (DateUtil.before(endWait) &&
                    !t.isCommsState(CommunicationsState.CLOSED, CommunicationsState.LOST)) {
                try {
                    t.wait(UberDuration.C_1_SECOND.asMilliseconds());
                }
                catch (InterruptedException e) {
                    errorf(e, "Error waiting for thread to stop.");
                }
            }
        }
    }


    /**
     * The source handed to old-style workers. It delegates everything to the handler's source and
     * adds callbacks that drop a worker's entry from this handler's thread maps by host id.
     */
    private class SmartEgmCommunicationsCommandHandlerSourceImpl extends SmartEgmCommandHandlerSourceDelegate implements SmartEgmCommunicationsCommandHandlerSource {
        SmartEgmCommunicationsCommandHandlerSourceImpl(SmartEgmCommandHandlerSource source) {
            super(source);
        }
        @Override
        public void removeCommsDisabledThread(HostId hostId) {
            getCommsDisabledThreadMap().remove(hostId);
        }
        @Override
        public void removeCommsOnLineThread(HostId hostId) {
            getCommsOnLineThreadMap().remove(hostId);
        }
        @Override
        public String toString() {
            return "CommunicationsCommandHandler$SmartEgmCommunicationsCommandHandlerSourceImpl()";
        }
    }

    /** Pre-rendered keep alive with a large payload, used to build an oversized message. */
    private static class CommunicationsKeepAliveFast extends FastG2sCommandSkeleton {

        /**
         * Captured once at construction: the timestamp, a device id taken from the destination's
         * host id value, and the host's session id. Only the command id is drawn fresh on each
         * render.
         */
        private final String dateTime;
        private final G2sCommandDestinationImpl destination;
        private final int deviceId;
        private final long sessionId;

        CommunicationsKeepAliveFast(G2sCommandDestinationImpl destination) {
            this.destination = destination;
            this.dateTime = DateUtil.formatXML();
            this.deviceId = destination.getHostId().getValue();
            this.sessionId = destination.getHost().getSessionId();
        }
        public String getComment() {
            return null;
        }

        public Collection<Long> getOriginalSessionIds() {
            throw new UberRuntimeException("This method should never be called");
        }

        public Collection<? extends TransportMessageOutbound> getOutboundCommands() {
            throw new UberRuntimeException("This method should never be called");
        }

        public String getQualifiedCommandName() {
            return "communications.keepAlive";
        }

        /**
         * The schema version and session id getters return null and 0. The session id written into
         * the XML is the one captured in the constructor.
         */
        public G2SSchemaVersion getSchemaVersion() { return null; }

        public long getSessionId() { return 0; }

        /**
         * Answers true for any command name.
         */
        public boolean isCommand(String commandName) {
            return true;
        }

        /**
         * No command id is requested from outside, because toXML draws one itself from the
         * destination.
         */
        public boolean isCommandIdNeeded() { return false; }

        public boolean isError() { return false; }

        public boolean isExpired(long timeToLive) { return false; }

        public boolean isRequest() { return true; }

        public boolean isResponse() {
            return false;
        }

        public void setComment(String comment) {
        }

        public String toDisplayable() {
            return "keepAliveFast";
        }

        public String toSummary() {
            return "keepAliveFast";
        }

        public XmlContent toXML() {
            UberStringBuilder sb = new UberStringBuilder();
            toXML(sb);
            return new XmlContent(sb);
        }

        /**
         * Writes the communications envelope and a keepAlive whose R:data attribute holds 200
         * XML-encoded copies of a fixed 34-character string. That is 6800 characters before
         * encoding. getNextCommandId is called on every render, so rendering the same object twice
         * uses two command ids.
         */
        public void toXML(UberStringBuilder sb) {
            sb.append("<G:communications ");
            sb.append("G:commandId=\"" + destination.getNextCommandId() + "\" ");
            sb.append("G:dateTime=\"" + dateTime + "\" ");
            sb.append("G:deviceId=\"" + deviceId + "\" ");
            sb.append("G:sessionId=\"" + sessionId + "\">");

            sb.append("<G:keepAlive  xmlns:R=\"http://www.caldanix.com/g2s/schema\" R:data=\"");
            for (int i = 0; i < 200; i++) {
                sb.append(TextUtil.encodeForXml("1234567890abcdef!@#$%^&*()_+<>?:;'"));

            }
            sb.append("\"/>");

            sb.append("</G:communications>\n");
        }
    }
}
