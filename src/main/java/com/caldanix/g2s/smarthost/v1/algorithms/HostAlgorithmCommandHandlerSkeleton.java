/*
 * Abstract base for host-algorithm command handlers. Nearly every device lookup, send, log and
 * event-posting call is forwarded unchanged to the HostAlgorithmCommandHandlerSource given to the
 * constructor, which is also handed to the parent handler. start() builds the event subscription
 * filter set through the overridable createEventSubscriptionFilterSet hook.
 * getEventSubscriptionFilterSet and wantsEvent both read that set, so start() must run before
 * either is called. Event reports that no subclass handles end in a default handler that only logs
 * a warning.
 */
package com.caldanix.g2s.smarthost.v1.algorithms;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandHandler;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Collection;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;

public abstract class HostAlgorithmCommandHandlerSkeleton<C extends HostAlgorithmConfig> extends G2sCommandHandler implements HostAlgorithmCommandHandler {

	/**
	 * Null until start() assigns it from createEventSubscriptionFilterSet.
	 */
	private EventSubscriptionFilterSet eventFilterSet;

	/**
	 * Kept here as well as in the parent so that this class can forward calls to it.
	 */
	private final HostAlgorithmCommandHandlerSource source;
	
	protected HostAlgorithmCommandHandlerSkeleton(final HostAlgorithmCommandHandlerSource source) {
		super(source);
		this.source = source;
	}

	@ClassUtil.InvokedByReflection
	@Override
	public void eventHandlerEventReport(EventHandlerDevice device, G2sCommsManager commsManager, EventHandlerEventReport request) {
		// Fallback for event reports that no subclass overrides; it logs the event code and the
		// concrete handler class name, and this method itself sends nothing back.
		source.warnf("Event Report %s fell into the default event handler [%s].", request.getEventCode(), getClass().getSimpleName());
	}

	@Override
	public Collection<AbstractDevice> getAllDevices() {
		return source.getAllDevices();
	}

	@Override
	public <K extends AbstractDevice> Collection<K> getAllDevices(Class<K> clazz) {
		return source.getAllDevices(clazz);
	}

	@Override
	public <K extends AbstractDevice> Collection<K> getAllDevices(Class<K> clazz, DeviceId specificDeviceId) {
		return source.getAllDevices(clazz, specificDeviceId);
	}

	@Override
	public Collection<AbstractDevice> getAllDevices(G2sDeviceIdentifier filterDevice) {
		return source.getAllDevices(filterDevice);
	}

	@Override
	public <T extends AbstractDevice> Collection<T> getAllOwnedDevices(Class<T> className) {
		return source.getAllOwnedDevices(className);
	}

	@Override
	final public  C getConfig() {
		// The source returns the base config type, and this cast to C is unchecked. If the source
		// holds some other config subclass, the ClassCastException appears only where the caller
		// assigns the result to a concrete type.
		return (C) source.getConfig();
	}

	@Override
	public <K extends AbstractDevice> K getDevice(Class<K> clazz, DeviceId specificDeviceId) {
		return source.getDevice(clazz, specificDeviceId);
	}

	@Override
	public <K extends AbstractDevice> K getDevice(Class<K> clazz, HostId specificHostId) {
		return source.getDevice(clazz, specificHostId);
	}
	
	@Override
	public AbstractDevice getDevice(G2sDeviceIdentifier deviceIdentifier)
	{
		return source.getDevice(deviceIdentifier);
	}
	
	@Override
	public CoreSmartHostEgm getEgm() {
		return source.getEgm();
	}

	@Override
	public EgmId getEgmId() {
		return source.getEgmId();
	}

	@Override
	final public EventSubscriptionFilterSet getEventSubscriptionFilterSet() {
		// Fails with this message when called before start() has built the set.
		ValidateUtils.notNull(eventFilterSet, "Someone forgot to call createEventSubscriptionFilterSet");
		return eventFilterSet;
	}

	@Override
	public <K extends AbstractDevice> K getFirstDevice(Class<K> clazz) {
		return source.getFirstDevice(clazz);
	}

	public HostId getHostId() {
		return source.getHostId();
	}

	@Override
	public G2SSchemaVersion getSchemaVersion() {
		return source.getSchemaVersion();
	}

	@Override
	public boolean isLaunched() {
		return source.isLaunched();
	}

	@Override
	public boolean isRunning() {
		return source.isRunning();
	}

	@Override
	public void logIt(TransportAPICallResult result, String message) {
		source.logIt(result, message);
	}

	@Override
	public void logIt(TransportAPICallResult result, String format, Object... formatParms) {
		source.logIt(result, format, formatParms);
	}

	@Override
	public void sendErrorResponse(String traceLabel, AbstractG2SCommand request, String errorCode, String errorText) {
		source.sendErrorResponse(traceLabel, request, errorCode, errorText);
	}

	public ResponseAPICallResult sendNotification(AbstractG2SCommand notification) {
		return source.sendNotification(notification);
	}

	public <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest(long requestDeadline, AbstractG2SCommand request, Class<K> responseClass) {
		// The single deadline is passed to the source as both the request deadline and the
		// response deadline.
		return source.sendRequest(requestDeadline, requestDeadline, request, responseClass);
	}

	@Override
	public TransportAPICallResult sendResponse(TransportMessageInbound request, TransportMessageOutbound response) {
		return source.sendResponse(request, response);
	}

	@Override
	public void start() {
		// Parent start runs first, then the filter set is built so that wantsEvent and
		// getEventSubscriptionFilterSet have something to read.
		super.start();

		eventFilterSet = createEventSubscriptionFilterSet();

		traceMethods();
	}

	@Override
	public boolean wantsEvent(EventHandlerEventReport eventReport) {
		// Reads the field directly without the null check, so calling this before start() throws a
		// NullPointerException.
		return eventFilterSet.contains(eventReport.getEventReport());
	}

	/**
	 * Subclasses override this hook to choose which event reports wantsEvent accepts; the default
	 * returns a freshly constructed set.
	 */
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		return new EventSubscriptionFilterSet();
	}

	protected void postEvent(AbstractMBEvent mbEvent) {
		source.postEvent(mbEvent);
	}

	protected void postEventToMetaBus(AbstractMBEvent event) {
		source.postEventToMetaBus(event);
	}

}
