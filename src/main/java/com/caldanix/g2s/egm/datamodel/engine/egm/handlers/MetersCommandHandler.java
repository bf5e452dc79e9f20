/*
 * Processes G2S meters-class commands from hosts against the meters devices held by the device
 * manager, and replies to each with a meter subscription list or meter info. Each meters device
 * gets one MeterSubscriptionThread. start() creates these threads, and metersSetMeterSub registers
 * new subscriptions with them. When a subscription fires, the thread calls back into notify. An
 * on-audit firing writes the gathered meters to an audit-meters.xml file, which metersGetMeterInfo
 * later reads back. Other firings send a meterInfo command, and end-of-day sends are retried every
 * 30 seconds until metersMeterInfoAck or stop ends them. End-of-day trigger events from the
 * message bus cause immediate sends through post.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.meters.MetersClearMeterSub;
import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterInfo;
import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterSub;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfoAck;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterSubList;
import com.caldanix.gsa.g2s.commands.meters.MetersSetMeterSub;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sGetMeterInfoType;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.enums.MeterInfoType;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterCurrencyMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterGameDenomMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfoImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterThreadSubscriptionList;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterWagerMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionList;
import com.caldanix.gsa.g2s.devices.AuditMetersDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.events.EodTriggerMBEvent;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.io.File;
import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.threads.ShortRunningThread;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.W3CUtils;

/**
 * Handles the G2S meters class commands.
 */
public final class MetersCommandHandler //
		extends SmartEgmCommandHandler //
		implements MeterSubscriptionThread.MeterSubscriptionThreadCallback, MessageBus.MessageBusListener {

	/**
	 * Shared error text for G2S_MTX001, used both for vendor-extension sub types and for a missing
	 * audit meters device.
	 */
	private static final String INVALID_METER_SUB_TYPE_SPECIFIED = "Invalid meterSubType Specified";
	/**
	 * Logged whenever the AuditMetersDevice lookup under DeviceId.ALL_DEVICES returns null.
	 */
	private static final String THIS_EGM_DOES_NOT_HAVE_AN_AUDIT_METERS_DEVICE = "This EGM does not have an Audit meters device.";
	// The keys are the device IDs of the meters devices
	private final Map<DeviceId, MeterInfoSenderWithRetryThread> retryThreads;
	// The keys are the device IDs of the meters devices
	private final Map<DeviceId, MeterSubscriptionThread> subscriptionThreads = CollectionUtil.newConcurrentMap("subscriptionThreads", DeviceId.class);

	/**
	 * The constructor for the meters command handler class.
	 * @param source the command handler source
	 */
	public MetersCommandHandler(final SmartEgmCommandHandlerSource source) {
		super(source, DeviceClass.METERS);

		// A concurrent map, because it is written both by host command handling and by
		// sendMeterInfoRequest, which is reached from notify, the callback run by the subscription
		// threads.
		retryThreads = CollectionUtil.newConcurrentMap("retryThreads", DeviceId.class);
	}

	@Override
	public void handleError(final G2sMessage message) {
		// The error is wrapped only to pull out its device ID for the log; no state changes and
		// nothing is sent back.
		G2SError error = new G2SError(message);
		DeviceId deviceId = error.getDeviceId();

		warnf("We received an unexpected meters error: %s, message.sessionId=%d for device ID=%s.", message.getErrorCode(), message.getSessionId(), deviceId);
	}

	@Override
	public boolean isCommunicationsUp(final HostId hostId) {
		// A null host ID, or no communications device with an ID matching the host, gives false.
		if (hostId == null)
			return false;

		// The communications device is looked up with the device ID built from the host ID.
		CommunicationsDevice device = getDeviceManager().getDevice(CommunicationsDevice.class, DeviceId.getInstance(hostId));
		// Both communications and the channel must be up for true.
		if (device != null)
			return device.isCommunicationsUp() && device.isChannelUp();

		return false;
	}

	/**
	 * Clears one sub type of a device's subscriptions. Vendor-extension types, and onAudit when no
	 * audit device exists, are rejected with G2S_MTX001 before anything changes. Otherwise the
	 * device's stored list and the scheduled registration on its subscription thread are both
	 * cleared. The cleared list is then returned with a fresh list-state time, and G2S_MTE101 is
	 * raised.
	 */
	@ClassUtil.InvokedByReflection
	public void metersClearMeterSub(final G2sMessage message) {
		MetersClearMeterSub request = new MetersClearMeterSub(message);
		request.validateRequest();
		request.setSynchronousSignal(message.getSynchronousSignal());

		MetersDevice device = getDeviceManager().getDevice(MetersDevice.class, request.getDeviceId());
		// When sanityChecks fails, the method returns here and goes no further.
		if (!sanityChecks(message, request, device))
			return;

		// Unlike metersGetMeterSub, which answers a vendor-extension type with an empty list, a
		// clear for such a type is rejected.
		if (request.getMeterSubType().getEnumValue() == MeterSubType.MeterSubTypeEnum.VENDOR_EXTENSION) {
			errorf("The host sent us a meter sub type [%s] we do not support.", request.getMeterSubType());
			transmitError(request, device, "G2S_MTX001", INVALID_METER_SUB_TYPE_SPECIFIED);
			return;
		}

		// onAudit is only valid when the EGM has an audit meters device, which is stored under
		// DeviceId.ALL_DEVICES.
		if (request.getMeterSubType().equals(MeterSubType.ON_AUDIT)) {
			AuditMetersDevice auditMetersDevice = getDeviceManager().getDevice(AuditMetersDevice.class, DeviceId.ALL_DEVICES);
			if (auditMetersDevice == null) {
				errorf(THIS_EGM_DOES_NOT_HAVE_AN_AUDIT_METERS_DEVICE, new Object[0]);
				transmitError(request, device, "G2S_MTX001", INVALID_METER_SUB_TYPE_SPECIFIED);
				return;
			}
		}

		infof("The host is clearing our %s meter subscriptions [device=%s, meterSubType=%s]", request.getMeterSubType(), device, request.getMeterSubType().getFacet());
		// The stored list is cleared first, so the response built below reads back the now-empty
		// list.
		device.clear(request.getMeterSubType());
		// A new list-state time marks the change; the response carries it.
		device.setListStateDateTime(DateUtil.newInstance());

		// Also drops the registration on the device's subscription thread. Clearing only the
		// stored list would leave the thread's earlier registration in place.
		meterClearSubscription(request.getDeviceId(), request.getMeterSubType());

		// Transmit
		G2sCommandDestinationImpl destination = getDestination(message);
		// The list is read back from the device after clearing, so the host sees the post-clear
		// state.
		MetersMeterSubList response = new MetersMeterSubList(//
		        getSchemaVersion(), //
		        new ResponseAdapter(request), //
		        destination, //
		        device, //
		        device.getSubscriptionList(request.getMeterSubType()), //
		        getDeviceManager().getAllDevices(), //
		        device.getListStateDateTime());

		// Transmit the command
		transmitResponse(destination, request, response);

		// Generate the event
		generateEvent(device, "G2S_MTE101");
	}

	/**
	 * Answers a host's request for meter values in one of two ways. For onAudit, it parses the
	 * audit-meters.xml file last written by storeAuditMeters and narrows it with filter. A missing
	 * or unparsable file yields G2S_MTX004. For any other type, it gathers the current values of
	 * the requested meters now and tags them ON_DEMAND.
	 */
	public void metersGetMeterInfo(final G2sMessage message) {
		MetersGetMeterInfo request = new MetersGetMeterInfo(message);
		request.validateRequest();

		MetersDevice device = getDeviceManager().getDevice(MetersDevice.class, request.getDeviceId());
		if (!sanityChecks(message, request, device))
			return;

		// Process the request
		infof("The host is asking for our meter info [device=%s]", device);

		// Transmit
		MeterInfoImpl meterInfo;
		// The destination is resolved before branching, but it is only used when a response is
		// built.
		G2sCommandDestinationImpl destination = getDestination(message);

		// No live meter reading happens on this branch; the answer comes entirely from the stored
		// file.
		if (request.getGetMeterInfo().equals(G2sGetMeterInfoType.ON_AUDIT)) {
			AuditMetersDevice auditMetersDevice = getDeviceManager().getDevice(AuditMetersDevice.class, DeviceId.ALL_DEVICES);
			if (auditMetersDevice == null) {
				errorf(THIS_EGM_DOES_NOT_HAVE_AN_AUDIT_METERS_DEVICE, new Object[0]);
				transmitError(request, device, "G2S_MTX001", INVALID_METER_SUB_TYPE_SPECIFIED);
				return;
			}

			// The path must match the one storeAuditMeters writes, or this branch always reports
			// Audit Meters not Available.
			String fileName = auditMetersDevice.getAuditMetersRoot() + File.separator + "audit-meters.xml";
			if (FileUtil.exists(fileName)) {
				try {
					Document document = W3CUtils.parse(new File(fileName));
					Element meterInfoElement = document.getDocumentElement();
					// The stored element is read with the default schema version, then reduced by
					// filter to what the request asks for.
					meterInfo = filter(auditMetersDevice, new MeterInfoImpl(G2SSchemaVersion.getDefault(), meterInfoElement), request);
				} catch (W3CUtils.W3CUtilsException e) {
					errorf(e, "Unable to parse the audit meters file %s", fileName);

					transmitError(request, device, "G2S_MTX004", "Audit Meters not Available");
					return;
				}
			} else {
				errorf("Unable to locate the audit meters file %s", fileName);

				transmitError(request, device, "G2S_MTX004", "Audit Meters not Available");
				return;
			}
		} else {
			// Gather our the meters
			Collection<MeterDeviceMeter> deviceMeters = getDeviceManager().getDeviceMeters(request.getMeterSubs().getDeviceMetersSubscriptions(), null);
			// Each of the four meter kinds is gathered only for the subscriptions listed in the
			// request's meterSubs.
			Collection<MeterGameDenomMeter> gameDenomMeters = getDeviceManager().getGameDenomMeters(request.getMeterSubs().getGameDenomMetersSubscriptions(), null);
			Collection<MeterCurrencyMeter> currencyMeters = getDeviceManager().getCurrencyMeters(request.getMeterSubs().getCurrencyMetersSubscriptions(), null);
			Collection<MeterWagerMeter> wagerMeters = getDeviceManager().getWagerMeters(request.getMeterSubs().getWagerMetersSubscriptions(), null);
			Calendar now = DateUtil.newInstance();

			// One timestamp taken just above stamps all four collections.
			meterInfo = new MeterInfoImpl(MeterInfoType.ON_DEMAND, now, deviceMeters, gameDenomMeters, currencyMeters, wagerMeters);
		}

		// Transmit
		MetersMeterInfo response = new MetersMeterInfo(getSchemaVersion(), new ResponseAdapter(request), destination, device, meterInfo);

		// Transmit the command
		transmitResponse(destination, request, response);
	}

	/**
	 * Returns a device's subscription list for one sub type. For a vendor-extension type, it
	 * replies with an empty list instead of an error. For onAudit, it needs both the audit meters
	 * device and the meters device whose ID is the audit device's owner, because the audit list is
	 * read from that owner's device. Either missing yields G2S_MTX001.
	 */
	@ClassUtil.InvokedByReflection
	public void metersGetMeterSub(final G2sMessage message) {
		MetersGetMeterSub request = new MetersGetMeterSub(message);
		request.validateRequest();

		MetersDevice device = getDeviceManager().getDevice(MetersDevice.class, request.getDeviceId());
		if (!sanityChecks(message, request, device))
			return;

		MetersDevice auditDevice;

		// G2S 3.0 change - if we don't support an ID then return an empty sub list
		if (request.getMeterSubType().getEnumValue() == MeterSubType.MeterSubTypeEnum.VENDOR_EXTENSION) {
			infof("The host is asking for %s meter subscriptions [device=%s]. Per G2S 3.0, we will return an empty meterSubList for an unknown meterSubType.", request.getMeterSubType(), device);

			// Transmit
			G2sCommandDestinationImpl destination = getDestination(message);
			// The empty list is built here rather than taken from the device.
			MetersSubscriptionList subList = createEmptyMetersSubList(request.getMeterSubType());

			MetersMeterSubList response = new MetersMeterSubList(//
			        getSchemaVersion(), //
			        new ResponseAdapter(request), //
			        destination, //
			        device, //
			        subList, //
			        getDeviceManager().getAllDevices(), //
			        device.getListStateDateTime());

			// Transmit the command
			transmitResponse(destination, request, response);

			return;
		}

		// Defaults to the addressed device, so non-audit types read that device's own list.
		auditDevice = device;
		if (request.getMeterSubType().equals(MeterSubType.ON_AUDIT)) {
			AuditMetersDevice auditMetersDevice = getDeviceManager().getDevice(AuditMetersDevice.class, DeviceId.ALL_DEVICES);
			if (auditMetersDevice == null) {
				errorf(THIS_EGM_DOES_NOT_HAVE_AN_AUDIT_METERS_DEVICE, new Object[0]);
				transmitError(request, device, "G2S_MTX001", INVALID_METER_SUB_TYPE_SPECIFIED);
				return;
			}

			// Audit subscriptions live on the meters device whose ID equals the audit device's
			// owner ID, which may differ from the addressed device.
			auditDevice = getDeviceManager().getDevice(MetersDevice.class, auditMetersDevice.getOwnerId());
			if (auditDevice == null) {
				errorf(THIS_EGM_DOES_NOT_HAVE_AN_AUDIT_METERS_DEVICE, new Object[0]);
				transmitError(request, device, "G2S_MTX001", INVALID_METER_SUB_TYPE_SPECIFIED);
				return;
			}
		}

		infof("The host is asking for our %s meter subscriptions [device=%s]", request.getMeterSubType(), device);

		// Transmit
		MetersDevice subscriptionDevice = request.getMeterSubType().equals(MeterSubType.ON_AUDIT) ? auditDevice : device;
		G2sCommandDestinationImpl destination = getDestination(message);
		MetersSubscriptionList subList = subscriptionDevice.getSubscriptionList(request.getMeterSubType());

		// The response still names the addressed device and its list-state time, even when the
		// list came from the owner's device.
		MetersMeterSubList response = new MetersMeterSubList(getSchemaVersion(), new ResponseAdapter(request), destination, device, subList, getDeviceManager().getAllDevices(), device.getListStateDateTime());

		// Transmit the command
		transmitResponse(destination, request, response);
	}

	/**
	 * Handles the host's ack of a meterInfo command that this EGM sent.
	 */
	public void metersMeterInfoAck(final G2sMessage message) {
		AbstractG2SCommand command = new MetersMeterInfoAck(message);
		command.validateResponse();
		infof("We received a Meter Info Ack");

		// Removing the entry before signalling means a later end-of-day send puts in a fresh
		// sender. An ack for a device with no pending sender is just logged.
		MeterInfoSenderWithRetryThread thread = retryThreads.remove(command.getDevice().getDeviceId());
		// responseReceived releases the sender's semaphore, so its loop stops resending.
		if (thread != null)
			thread.responseReceived();
	}

	/**
	 * Replaces one sub type of a device's subscriptions. The checks run in order: a
	 * vendor-extension type gives G2S_MTX001, bad periodic or EOD timing gives G2S_MTX002, and
	 * unknown devices or classes give G2S_MTX005. For onAudit, a missing audit device gives
	 * G2S_MTX001 and a non-owning host gives G2S_MTX003. Any rejection leaves the stored
	 * subscriptions untouched. On success, the list is updated, registered with the subscription
	 * thread, returned to the host, and G2S_MTE100 is raised.
	 */
	@ClassUtil.InvokedByReflection
	public void metersSetMeterSub(final G2sMessage message) {
		MetersSetMeterSub request = new MetersSetMeterSub(message);
		request.validateRequest();

		MetersDevice device = getDeviceManager().getDevice(MetersDevice.class, request.getDeviceId());
		if (!sanityChecks(message, request, device))
			return;

		// Process the request
		infof("The host is setting our meter subscriptions [device=%s]", device);

		if (request.getMeterSubType().getEnumValue() == MeterSubType.MeterSubTypeEnum.VENDOR_EXTENSION) {
			errorf("The host sent us a meter sub type [%s] we do not support.", request.getMeterSubType());
			transmitError(request, device, "G2S_MTX001", INVALID_METER_SUB_TYPE_SPECIFIED);
			return;
		}

		if (!validateBoundaryConditions(request)) {
			transmitError(request, device, "G2S_MTX002", "Invalid Periodic Meter Values");
			return;
		}

		if (!validateDevices(request)) {
			transmitError(request, device, "G2S_MTX005", "Invalid Device Or Class Specified");
			return;
		}

		// Only the host that owns the audit meter subs should be allowed to set them
		AuditMetersDevice auditMetersDevice = null;
		if (request.getMeterSubType().equals(MeterSubType.ON_AUDIT)) {
			auditMetersDevice = getDeviceManager().getDevice(AuditMetersDevice.class, DeviceId.ALL_DEVICES);
			if (auditMetersDevice == null) {
				errorf(THIS_EGM_DOES_NOT_HAVE_AN_AUDIT_METERS_DEVICE, new Object[0]);
				transmitError(request, device, "G2S_MTX001", INVALID_METER_SUB_TYPE_SPECIFIED);
				return;
			}

			// The requesting host is taken as the owner of the addressed meters device; it must
			// equal the audit device's owner.
			if (auditMetersDevice.getOwnerId() != device.getOwnerId()) {
				errorf("Host %s is attempting to set an audit meter subscription.  Only the host that owns the audit meter device can do that.", device.getOwnerId());
				transmitError(request, device, "G2S_MTX003", "Audit Meter Subscription Cannot be Set by Host. (auditMeters device is owned by " + auditMetersDevice.getOwnerId() + ")");
				return;
			}
		}

		// Apply the settings
		device.update(request);
		device.setListStateDateTime(DateUtil.newInstance());

		// Register our meter subscription list
		registerMeterSubscription(request, auditMetersDevice);

		// Transmit
		G2sCommandDestinationImpl destination = getDestination(message);
		MetersSubscriptionList subList = device.getSubscriptionList(request.getMeterSubType());

		MetersMeterSubList response = new MetersMeterSubList(getSchemaVersion(), new ResponseAdapter(request), destination, device, subList, getDeviceManager().getAllDevices(), device.getListStateDateTime());

		// Transmit the command
		transmitResponse(destination, request, response);

		// Generate the event
		generateEvent(device, "G2S_MTE100");
	}

	/**
	 * Callback from a subscription thread carrying a next-run time; it is recorded on the audit
	 * device, if there is one.
	 */
	@Override
	public void notify(final Calendar nextRun) {
		AuditMetersDevice auditMetersDevice = getDeviceManager().getDevice(AuditMetersDevice.class, DeviceId.ALL_DEVICES);
		if (auditMetersDevice != null)
			auditMetersDevice.setAudiMetersDateTime(nextRun);
	}

	/**
	 * Callback for a fired subscription. An unknown device ID is warned about and dropped. onAudit
	 * firings gather the meters and write them to disk, with no message to the host. EOD and
	 * periodic firings go to sendMeterInfoRequest.
	 */
	@Override
	public void notify(final MeterThreadSubscriptionList command, final Calendar nextRun) {
		MetersDevice device = getDeviceManager().getDevice(MetersDevice.class, command.getDeviceId());
		if (device == null) {
			warnf("We have a Meters subscription for an unknown meters device %s", command.getDeviceId());
			return;
		}

		// Per-firing logging happens only for chatty devices, since periodic firings can be
		// frequent.
		if (device.isChatty())
			infof("Time to report our meters [meter subscription type=%s]", command.getMeterSubType());

		// Determine the destination to use to transmit our meter-related messages
		G2sCommandDestinationImpl destination = getDestinationAcceptable(device);

		if (command.getMeterSubType().equals(MeterSubType.ON_AUDIT)) {
			MeterInfoImpl meterInfo = gatherMeters(command);
			AuditMetersDevice auditMetersDevice = getDeviceManager().getDevice(AuditMetersDevice.class, DeviceId.ALL_DEVICES);
			// nextRun is recorded as the audit meters time only after the file write succeeds.
			storeAuditMeters(auditMetersDevice, meterInfo, nextRun);
		} else {
			sendMeterInfoRequest(device, command, destination);
		}
	}

	/**
	 * Message bus listener for end-of-day trigger events. For every meters device, it checks
	 * whether the device's ON_EOD list asks for the trigger in the event. If so, it sends that
	 * list's meters at once through sendEodSubscriptionOnTrigger, which sends once with no retry
	 * thread.
	 */
	public void post(final AbstractMBEvent event) {
		for (MetersDevice device : getSource().getDeviceManager().getAllDevices(MetersDevice.class)) {
			// Only the ON_EOD list is consulted; triggers on other lists are ignored.
			MetersSubscriptionList subscription = device.getSubscriptionList(MeterSubType.ON_EOD);

			// Event IDs are matched as exact strings; any other ID falls to default.
			switch (event.getEventId()) {
				case "meters.eodTrigger.onCoinDrop":
					if (subscription.isOnCoinDrop()) {
						infof("Need to send an end of day subscription on coin drop for %s.", device);
						sendEodSubscriptionOnTrigger(subscription, device);
					}
					break;

				case "meters.eodTrigger.onDoorOpen":
					if (subscription.isOnDoorOpen()) {
						infof("Need to send an end of day subscription on door open for %s.", device);
						sendEodSubscriptionOnTrigger(subscription, device);
					}
					break;

				case "meters.eodTrigger.onNoteDrop":
					if (subscription.isOnNoteDrop()) {
						infof("Need to send an end of day subscription on note drop for %s.", device);
						sendEodSubscriptionOnTrigger(subscription, device);
					}
					break;

				// Since the switch sits inside the device loop, an unknown ID is logged once per
				// meters device.
				default:
					infof("Got an unknown event ID of %s in meters.commandHandler. Please tell Sam.", event.getEventId());
					break;
			}
		}
	}

	/**
	 * Sends one immediate meterInfo for the given sub type, with no retry. The returned ApiResult
	 * is newly constructed and holds nothing from the send.
	 */
	public GameApi.ApiResult sendMetersInfo(final MetersDevice device, final MeterSubType meterSubType) {
		MetersSubscriptionList subscription = device.getSubscriptionList(meterSubType);
		sendEodSubscriptionOnTrigger(subscription, device);

		return new GameApi.ApiResult();
	}

	@Override
	public void start() {
		// Make sure we are stopped first
		stop();

		super.start();

		// Subscribes to EodTriggerMBEvent on the bus for this EGM's ID; stop removes the listener
		// from that same bus.
		MessageBusFactoryImpl.getInstance(). //
		        getInstance(getSource().getEgmId()). //
		        addListener(this, EodTriggerMBEvent.class);

		// Looked up once and passed to each registration; it stays null when the EGM has no audit
		// device.
		AuditMetersDevice auditMetersDevice = getDeviceManager().getDevice(AuditMetersDevice.class, DeviceId.ALL_DEVICES);

		// Start our meter subscription threads for each meter device
		for (MetersDevice metersDevice : getDeviceManager().getAllDevices(MetersDevice.class)) {
			MeterSubscriptionThread subscriptionThread = new MeterSubscriptionThread(this, this);
			// Stored before the thread starts, so meterClearSubscription and
			// registerMeterSubscription find it.
			subscriptionThreads.put(metersDevice.getDeviceId(), subscriptionThread);

			Thread thread = getSource().createThread(subscriptionThread, "Meter Subscriptions");
			thread.start();

			// Only non-empty lists are registered; the same thread serves all three sub types of
			// the device.
			registerAtStart(metersDevice, auditMetersDevice, subscriptionThread, MeterSubType.ON_EOD);
			registerAtStart(metersDevice, auditMetersDevice, subscriptionThread, MeterSubType.ON_PERIODIC);
			registerAtStart(metersDevice, auditMetersDevice, subscriptionThread, MeterSubType.ON_AUDIT);
		}
	}

	@Override
	public void stop() {
		// Stops the base handler, removes the listener, halts every subscription and retry thread,
		// and empties both maps, leaving the handler ready for start again.
		super.stop();

		MessageBusFactoryImpl.getInstance(). //
		        getInstance(getSource().getEgmId()). //
		        removeListener(this);

		// Stop the subscription threads
		for (MeterSubscriptionThread thread : subscriptionThreads.values()) {
			// Only threads still running are stopped.
			if (thread.isRunning()) {
				thread.stop();
			}
		}
		subscriptionThreads.clear();

		// Stop the retry threads
		for (MeterInfoSenderWithRetryThread thread : retryThreads.values()) {
			// stop on a retry thread releases its semaphore as well, so a sender waiting on its
			// 30-second timeout ends right away.
			thread.stop();
		}
		retryThreads.clear();

		// Clear the collection
		subscriptionThreads.clear();
	}

	/**
	 * Builds a MeterInfoImpl from the current values of each meter kind listed in the
	 * subscription, all stamped with one timestamp. The info type is derived from the
	 * subscription's sub type.
	 */
	MeterInfoImpl gatherMeters(final MeterThreadSubscriptionList command) {
		// Gather our the meters
		Collection<MeterDeviceMeter> deviceMeters = getDeviceManager().getDeviceMeters(command.getDeviceMetersSubscriptions(), null);
		Collection<MeterGameDenomMeter> gameDenomMeters = getDeviceManager().getGameDenomMeters(command.getGameDenomMetersSubscriptions(), null);
		Collection<MeterCurrencyMeter> currencyMeters = getDeviceManager().getCurrencyMeters(command.getCurrencyMetersSubscriptions(), null);
		Collection<MeterWagerMeter> wagerMeters = getDeviceManager().getWagerMeters(command.getWagerMetersSubscriptions(), null);
		Calendar now = DateUtil.newInstance();

		return new MeterInfoImpl(MeterInfoType.getInstance(command.getMeterSubType()), now, deviceMeters, gameDenomMeters, currencyMeters, wagerMeters);
	}

	/**
	 * Builds an EGM-originated meterInfo command addressed to the device's host. The anonymous
	 * source reads host ID, session ID and session type from device.getHost() each time it is
	 * asked, rather than copying them in. Periodic reports are forced to a NOTIFICATION session;
	 * every other type uses the host's own session type.
	 */
	MetersMeterInfo generateMeterInfo(final MeterThreadSubscriptionList command, final MetersDevice device, final G2sCommandDestinationImpl destination, final MeterInfoImpl meterInfo) {
		MetersMeterInfo request = new MetersMeterInfo(getSchemaVersion(), new G2sCommandSource() {

			public HostId getHostId() {
				return device.getHost().getHostId();
			}

			@Override
			public long getSessionId() {
				return device.getHost().getSessionId();
			}

			public G2sSessionType getSessionType() {
				if (command.getMeterSubType() == MeterSubType.ON_PERIODIC)
					return G2sSessionType.NOTIFICATION;

				return device.getHost().getSessionType();
			}
		}, destination, device, meterInfo);
		return request;
	}

	/**
	 * Wraps the device's list and device ID in a MeterThreadSubscriptionList view. Every getter
	 * delegates to the live list, so the view reflects its contents when read. The method then
	 * gathers the meters and transmits a single meterInfo with no retry.
	 */
	void sendEodSubscriptionOnTrigger(final MetersSubscriptionList subscription, final MetersDevice device) {
		MeterThreadSubscriptionList command = new MeterThreadSubscriptionList() {

			@Override
			public Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions() {
				return subscription.getCurrencyMetersSubscriptions();
			}

			@Override
			public DeviceId getDeviceId() {
				return device.getDeviceId();
			}

			@Override
			public Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions() {
				return subscription.getDeviceMetersSubscriptions();
			}

			@Override
			public long getEodBase() {
				return subscription.getEodBase();
			}

			@Override
			public Collection<? extends G2sMeterSubscription> getGameDenomMetersSubscriptions() {
				return subscription.getGameDenomMetersSubscriptions();
			}

			@Override
			public MeterSubType getMeterSubType() {
				return subscription.getMeterSubType();
			}

			@Override
			public long getPeriodicBase() {
				return subscription.getPeriodicBase();
			}

			@Override
			public long getPeriodicInterval() {
				return subscription.getPeriodicInterval();
			}

			@Override
			public Collection<? extends G2sMeterSubscription> getWagerMetersSubscriptions() {
				return subscription.getWagerMetersSubscriptions();
			}

			public boolean isEmpty() {
				return subscription.isEmpty();
			}

			public boolean isOnCoinDrop() {
				return subscription.isOnCoinDrop();
			}

			public boolean isOnDoorOpen() {
				return subscription.isOnDoorOpen();
			}

			@Override
			public boolean isOnEOD() {
				return subscription.isOnEOD();
			}

			public boolean isOnNoteDrop() {
				return subscription.isOnNoteDrop();
			}
		};
		MeterInfoImpl meterInfo = gatherMeters(command);
		// Chosen the same way as in notify, so trigger-driven and scheduled sends go to the same
		// kind of destination.
		G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
		MetersMeterInfo request = generateMeterInfo(command, device, destination, meterInfo);
		transmitCommand(destination, request);
	}

	/**
	 * One gather-and-send; the retry thread calls this on each attempt, so every resend carries
	 * freshly gathered values.
	 */
	void sendMeterInfo(final MetersDevice device, final MeterThreadSubscriptionList command, final G2sCommandDestinationImpl destination) {
		MeterInfoImpl meterInfo = gatherMeters(command);
		MetersMeterInfo request = generateMeterInfo(command, device, destination, meterInfo);
		transmitCommand(destination, request);
	}

	/**
	 * Routes a fired non-audit subscription. onAudit is refused here because notify handles it by
	 * writing to disk. EOD reports go through a retry thread that resends until acked. Periodic
	 * and any other type are sent once.
	 */
	void sendMeterInfoRequest(final MetersDevice device, final MeterThreadSubscriptionList command, final G2sCommandDestinationImpl destination) {
		if (command.getMeterSubType() == MeterSubType.ON_AUDIT) {
			warnf("Somehow the sendMeterInfoRequest method got an onAudit meter subscription.  That is not allowed. Please tell Sam.");
			return;
		}

		if (command.getMeterSubType() == MeterSubType.ON_EOD) {
			// At most one EOD sender exists per device; a still-pending earlier sender is stopped
			// and replaced by the newer report.
			MeterInfoSenderWithRetryThread sender = retryThreads.get(device.getDeviceId());
			if (sender != null)
				sender.stop();

			sender = new MeterInfoSenderWithRetryThread(device, command, destination);
			// Put in the map before the thread starts, so an ack arriving right after the first
			// send finds and stops this sender.
			retryThreads.put(device.getDeviceId(), sender);
			getSource().createThread(sender, "meter-info-sender").start();
		} else {
			sendMeterInfo(device, command, destination);
		}
	}

	/**
	 * Builds the placeholder list metersGetMeterSub returns for vendor-extension types. All four
	 * subscription collections are new empty lists, both bases are zero, and every trigger flag is
	 * false. isEmpty reports false despite the empty collections.
	 */
	private MetersSubscriptionList createEmptyMetersSubList(final MeterSubType meterSubType) {
		return new MetersSubscriptionList() {

			@Override
			public Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions() {
				return CollectionUtil.<G2sMeterSubscription> newArrayList("currencyMetersSubs");
			}

			@Override
			public Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions() {
				return CollectionUtil.<G2sMeterSubscription> newArrayList("deviceMetersSubs");
			}

			@Override
			public long getEodBase() {
				return 0;
			}

			@Override
			public Collection<? extends G2sMeterSubscription> getGameDenomMetersSubscriptions() {
				return CollectionUtil.<G2sMeterSubscription> newArrayList("gameDenomMetersSubs");
			}

			@Override
			public MeterSubType getMeterSubType() {
				return meterSubType;
			}

			@Override
			public long getPeriodicBase() {
				return 0;
			}

			@Override
			public long getPeriodicInterval() {
				// 1000 * 60 = 60000 ms, so the placeholder interval is one minute.
				return 1000 * 60;
			}

			@Override
			public Collection<? extends G2sMeterSubscription> getWagerMetersSubscriptions() {
				return CollectionUtil.<G2sMeterSubscription> newArrayList("wagerMetersSubs");
			}

			@Override
			public boolean isEmpty() {
				return false;
			}

			@Override
			public boolean isOnCoinDrop() {
				return false;
			}

			@Override
			public boolean isOnDoorOpen() {
				return false;
			}

			@Override
			public boolean isOnEOD() {
				return false;
			}

			@Override
			public boolean isOnNoteDrop() {
				return false;
			}
		};
	}

	/**
	 * Narrows the stored audit meters to the request, passing on the audit device's
	 * minimal-audit-meters setting.
	 */
	private MeterInfoImpl filter(final AuditMetersDevice auditMetersDevice, final MeterInfoImpl meterInfoImpl, final MetersGetMeterInfo command) {
		return meterInfoImpl.filter(command, auditMetersDevice.isMinimalAuditMeters());
	}

	/**
	 * Does nothing when the device has no subscription thread, for example before start.
	 */
	private void meterClearSubscription(final DeviceId deviceId, final MeterSubType meterSubType) {
		MeterSubscriptionThread thread = subscriptionThreads.get(deviceId);
		if (thread != null)
			thread.clear(meterSubType);
	}

	/**
	 * Registers one stored list with the device's thread, but only when the list is non-empty. The
	 * anonymous view delegates every getter to the live list and takes the device ID from the
	 * meters device, so later changes to the list are seen by the thread through this view.
	 */
	private void registerAtStart(final MetersDevice metersDevice, final AuditMetersDevice auditMetersDevice, final MeterSubscriptionThread subscriptionThread, final MeterSubType subType) {
		MetersSubscriptionList subList = metersDevice.getSubscriptionList(subType);
		if (!subList.isEmpty()) {
			subscriptionThread.register(new MeterThreadSubscriptionList() {

				@Override
				public Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions() {
					return subList.getCurrencyMetersSubscriptions();
				}

				@Override
				public DeviceId getDeviceId() {
					return metersDevice.getDeviceId();
				}

				@Override
				public Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions() {
					return subList.getDeviceMetersSubscriptions();
				}

				@Override
				public long getEodBase() {
					return subList.getEodBase();
				}

				@Override
				public Collection<? extends G2sMeterSubscription> getGameDenomMetersSubscriptions() {
					return subList.getGameDenomMetersSubscriptions();
				}

				@Override
				public MeterSubType getMeterSubType() {
					return subList.getMeterSubType();
				}

				@Override
				public long getPeriodicBase() {
					return subList.getPeriodicBase();
				}

				@Override
				public long getPeriodicInterval() {
					return subList.getPeriodicInterval();
				}

				@Override
				public Collection<? extends G2sMeterSubscription> getWagerMetersSubscriptions() {
					return subList.getWagerMetersSubscriptions();
				}

				public boolean isEmpty() {
					return subList.isEmpty();
				}

				public boolean isOnCoinDrop() {
					return subList.isOnCoinDrop();
				}

				public boolean isOnDoorOpen() {
					return subList.isOnDoorOpen();
				}

				@Override
				public boolean isOnEOD() {
					return subList.isOnEOD();
				}

				public boolean isOnNoteDrop() {
					return subList.isOnNoteDrop();
				}
			}, auditMetersDevice);
		}
	}

	/**
	 * auditMetersDevice is non-null only for onAudit requests, since metersSetMeterSub only looks
	 * it up for that type.
	 */
	private void registerMeterSubscription(final MeterThreadSubscriptionList command, final AuditMetersDevice auditMetersDevice) {
		MeterSubscriptionThread thread = subscriptionThreads.get(command.getDeviceId());
		// When there is no thread for the device, one is created, stored and started here, as in
		// start().
		if (thread == null) {
			thread = new MeterSubscriptionThread(this, this);
			subscriptionThreads.put(command.getDeviceId(), thread);
			getSource().createThread(thread, "Meter Subscriptions").start();
		}
		thread.register(command, auditMetersDevice);
	}

	/**
	 * Writes gathered audit meters as XML to the file metersGetMeterInfo reads. nextRun is
	 * recorded as the audit meters time only after a successful write. A failed write is only
	 * logged, so later onAudit reads may find an old file or none and report G2S_MTX004.
	 */
	private void storeAuditMeters(final AuditMetersDevice auditMetersDevice, final MeterInfoImpl meterInfo, final Calendar nextRun) {
		String fileName = auditMetersDevice.getAuditMetersRoot() + File.separator + "audit-meters.xml";

		infof("The AUDIT meters subscription fired.  Will save them to disk at %s", fileName);

		XmlContent content = meterInfo.toXml();

		try {
			FileUtil.writeToDisk(fileName, content);

			auditMetersDevice.setAudiMetersDateTime(nextRun);
		} catch (FileUtil.FileUtilException e) {
			errorf(e, "Unable to write out the file %s", fileName);
		}
	}

	/**
	 * Checks timing values for a set request. Periodic needs an interval of at most 86,400,000 ms
	 * (24*60*60*1000) and a base below the interval. EOD and onAudit need an eodBase of at most
	 * 86,400,000. Examples: an interval of 3,600,000 with a base of 3,600,000 fails; a base of 0
	 * passes. An interval of exactly 86,400,000 passes, while 90,000,000 fails.
	 */
	private boolean validateBoundaryConditions(final MetersSetMeterSub request) {
		// The upper limit is one day in milliseconds
		if (request.getMeterSubType() == MeterSubType.ON_PERIODIC) {
			if (request.getPeriodicInterval() > 86400000L) {
				errorf("Invalid periodicInterval of %d. The maximum allowed is %d.", request.getPeriodicInterval(), 86400000L);
				return false;
			}

			if (request.getPeriodicBase() >= request.getPeriodicInterval()) {
				errorf("Invalid periodicBase of %d. It cannot equal or exceed the periodInterval of %d.", request.getPeriodicBase(), request.getPeriodicInterval());
				return false;
			}
		}

		// EOD and onAudit share the eodBase limit; sub types with no rule here always pass.
		if ((request.getMeterSubType() == MeterSubType.ON_EOD) || (request.getMeterSubType() == MeterSubType.ON_AUDIT)) {
			if (request.getEodBase() > 86400000L) {
				errorf("Invalid eodBase of %d. The maximum allowed is %d.", request.getEodBase(), 86400000L);
				return false;
			}
		}

		return true;
	}

	/**
	 * Checks every subscription in the request, and the first failure returns false. Entries for
	 * all devices or all classes are skipped. Otherwise the class must have at least one device,
	 * and a device ID that is neither all nor zero must be known to the device manager. For
	 * example, a class with no devices present makes metersSetMeterSub reply G2S_MTX005.
	 */
	private boolean validateDevices(final MetersSetMeterSub request) {
		// See if the devices exist
		for (G2sMeterSubscription subscription : request.getAllSubscriptions()) {
			G2sDeviceIdentifier device = subscription.getDevice();
			if (device.isAll() || device.getDeviceClass().isAll())
				continue;

			if (getDeviceManager().getAllDeviceIds(device.getDeviceClass()).isEmpty()) {
				errorf("Invalid device class %s specified.", device.getDeviceClass());
				return false;
			}

			// Zero and all device IDs are accepted once their class has a device, without checking
			// a specific device.
			if (!device.getDeviceId().isAll() && !device.getDeviceId().isZero() && !getDeviceManager().isDeviceKnown(device)) {
				errorf("Invalid device %s specified.", device);
				return false;
			}
		}

		return true;
	}

	/**
	 * Resends one end-of-day meterInfo until the host acks it or the sender is stopped. The
	 * semaphore is the only signal between this thread and the handler: both responseReceived and
	 * stop release it.
	 */
	class MeterInfoSenderWithRetryThread extends ShortRunningThread {
		private final MeterThreadSubscriptionList command;
		private final G2sCommandDestinationImpl destination;
		private final MetersDevice device;
		private final Semaphore lock;
		/**
		 * Set true when execute begins and cleared by stop; the loop checks it before every send.
		 */
		private boolean running;

		MeterInfoSenderWithRetryThread(final MetersDevice device, final MeterThreadSubscriptionList command, final G2sCommandDestinationImpl destination) {
			this.device = device;
			this.command = command;
			this.destination = destination;
			// Zero permits, so tryAcquire blocks until responseReceived or stop gives one.
			this.lock = new Semaphore(0);
		}

		/**
		 * Each pass sends, then waits up to 30 seconds for a permit. An ack or stop makes
		 * tryAcquire return true and ends the loop. A timeout returns false, so the meters are
		 * gathered and sent again. An interrupt also ends the loop.
		 */
		protected void execute() throws Exception {
			running = true;
			boolean done = false;

			// Resend every 30 seconds until the ack arrives or we are stopped
			while (!done && running) {
				sendMeterInfo(device, command, destination);

				try {
					done = lock.tryAcquire(30, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					done = true;
				}
			}
		}

		/**
		 * Called from metersMeterInfoAck once the entry has been removed from retryThreads.
		 */
		void responseReceived() {
			lock.release();
		}

		/**
		 * Clearing the flag alone would only take effect after the current wait; the release wakes
		 * the waiting loop at once.
		 */
		public void stop() {
			running = false;
			lock.release();
		}
	}
}
