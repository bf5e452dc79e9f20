/*
 * Builds "fast" event reports for an event handler device. The static factory returns this class
 * for the "GSA" vendor, or a vendor subclass loaded by reflection. generateEvent checks its
 * arguments and looks up the registered event definition. It then resolves the combined
 * subscription for the host and hands both to the inner report class. The report's constructor
 * collects meters, status and the log transaction at once, so each report is a snapshot of device
 * state when it was built. All device and log lookups go through the shared EventProcessorSource.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReportFast;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.MeterInfoType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventReportFastCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterCurrencyMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterGameDenomMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterWagerMeter;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DeviceEventDefinition;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.Validate;

import uber.prime.exceptions.UberException;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.LoggerProvider;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CloneUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Extends LoggerProvider, which takes the source in its constructor, so the debugf, infof, warnf
 * and errorf calls below log through it.
 */
public class EventProcessorFast extends LoggerProvider {

    /** Special magic number to tell eventGen to request the latest value from a log. */
    public static final long LAST_LOG_ENTRY_TRANSACTIONID = -1L;

    /**
     * Shared, mutable empty lists returned by the meter builders. In this class their contents are
     * only ever copied out with addAll, never added to, so they stay empty.
     */
    protected static final Collection<EventHandlerEventReportFast.FastMeterInfo> EMPTY_DEVICE_METERS = new ArrayList<>();
    /**
     * Status counterpart of EMPTY_DEVICE_METERS. It is likewise only read through addAll in
     * generateStatusInfo.
     */
    protected static final Collection<EventHandlerEventReportFast.FastStatusInfo> EMPTY_DEVICE_STATUS_INFO = new ArrayList<>();

    /**
     * Single source of the schema version, log manager and device manager used by every report
     * this processor builds.
     */
    private final EventProcessorSource source;

    /**
     * Creates a new instance of the EventProcessor or the relevant subclass based on schema version
     *
     * @param source
     *            The data source for this event payload
     */
    public static final EventProcessorFast newInstance(final EventProcessorSource source) {
        // The null check runs before the vendor lookup, which would otherwise dereference a null
        // source.
        ValidateUtils.notNull(source);
        LoggerFacade.infof("Create Event Processor for vendor %s", source.getSchemaVersion().getVendor());
        // Vendor "GSA" uses this base class directly. Any other vendor must provide a subclass at
        // a fixed path under its root package.
        if (source.getSchemaVersion().getVendor().equals("GSA")) {
            return new EventProcessorFast(source);
        } else {
            // Example: a root package of "a.b" gives the class name
            // "a.b.egm.datamodel.engine.egm.EventProcessorFast". That class must extend this one
            // and expose a constructor taking a single EventProcessorSource.
            String className = source.getSchemaVersion().getMetadata().getRootPackage()
                    + ".egm.datamodel.engine.egm.EventProcessorFast";
            try {
                Class<? extends EventProcessorFast> clazz = ClassUtil
                        .forName(EventProcessorFast.class, className);
                ClassUtil.UberConstructor<? extends EventProcessorFast> constructor = ClassUtil.
                        getConstructor(clazz, new Class<?>[] { EventProcessorSource.class });
                // The constructor is invoked reflectively with the same source, so the subclass is
                // set up the same way as the base class.
                return constructor.newInstance(new Object[] { source });
            } catch (ClassUtil.ClassUtilException e) {
                // Load or construction failures from ClassUtil come back as an unchecked exception
                // naming the class, so callers of newInstance don't declare a checked one.
                throw new UberRuntimeException(e, "Unable to load Event Processor (Fast) %s",
                        className);
            }
        }
    }

    /**
     * Protected so that only the factory or a subclass creates instances. Subclasses reached by
     * reflection must keep a matching constructor.
     */
    protected EventProcessorFast(final EventProcessorSource source) {
        super(source);
        this.source = source;
    }

    /**
     * Public entry point. It asks for the latest log entry, through the -1 sentinel, and stamps
     * the event with the current time.
     */
    public Collection<EventHandlerEventReportFastCommand> generateEvent(
            final EventHandlerDevice eventHandlerDevice,
            final EventHandlerDeviceEventSubscription subscription,
            final AbstractDevice sourceDevice,
            final AbstractDevice[] associatedDevices,
            final long eventId) {
        // The sentinel makes wantLatestLogEntry return true later, so generateLogInfo reads
        // log.getLatest() instead of searching by transaction id.
        return generateEvent(eventHandlerDevice, subscription, sourceDevice, associatedDevices, LAST_LOG_ENTRY_TRANSACTIONID, eventId,
                DateUtil.newInstance());
    }

    /**
     * Hook for subclasses to return a vendor-specific report. The base version only forwards its
     * arguments to the report constructor, which does all the collection work.
     */
    protected EventHandlerEventReportFastImpl createEventPayload(
            final AbstractDevice sourceDevice, final EventHandlerDevice eventHandler,
            final AbstractDevice[] associatedDevices, final long transactionId,
            final long eventId, final DeviceEventDefinition deviceEvent,
            final EventHandlerDeviceEventSubscription matchedSubscription, final Calendar eventDateTime) {
        return new EventHandlerEventReportFastImpl(sourceDevice, deviceEvent, matchedSubscription, eventHandler, associatedDevices, transactionId, eventId, eventDateTime);
    }

    protected EventProcessorSource getSource() {
        return this.source;
    }

    /**
     * Package-private overload that accepts an explicit transaction id and event time. The result
     * holds at most one report: it is empty when the event is unsupported or skipped, or when no
     * subscription matches.
     */
    Collection<EventHandlerEventReportFastCommand> generateEvent(final EventHandlerDevice eventHandlerDevice, final EventHandlerDeviceEventSubscription subscription,
            final AbstractDevice sourceDevice,
            final AbstractDevice[] associatedDevices, final long transactionId,
            final long eventId,
            final Calendar eventDateTime) {
        // The event handler and subscription are checked first, because the debug line that
        // follows reads the subscription's event code.
        ValidateUtils.notNull(eventHandlerDevice);
        ValidateUtils.notNull(subscription);
        debugf("Process Fast Event: %s", subscription.getEventCode());
        // The passed subscription supplies only the event code. The subscription that actually
        // drives the payload is looked up again in processEventHandlerDevice.
        Validate.notNull(subscription.getEventCode());
        Validate.notNull(sourceDevice);
        // The associated-device array may be empty but not null. The report constructor needs its
        // length for the count check.
        Validate.notNull(associatedDevices);

        List<EventHandlerEventReportFastCommand> result = new ArrayList<>();
        // Returns null whenever the event is skipped. The check below turns that into an empty
        // collection rather than a list holding null.
        EventHandlerEventReportFastImpl eventReport = processEventHandlerDevice(subscription.getEventCode(), sourceDevice, eventHandlerDevice,
                associatedDevices, transactionId, eventId, eventDateTime);
        if (eventReport != null) {
            result.add(eventReport);
        }
        return result;
    }

    /**
     * Create the Event Object for the specified device (host or egm).
     *
     * @return an EventPayload for the device/host event.
     */
    private EventHandlerEventReportFastImpl processEventHandlerDevice(final String eventCode, final AbstractDevice sourceDevice, final EventHandlerDevice eventHandlerDevice,
            final AbstractDevice[] associatedDevices, final long transactionId, final long eventId,
            final Calendar eventDateTime) {
        // Step 1: Find the event code as defined by schema
        DeviceEventDefinition deviceEvent = eventHandlerDevice.getRegisteredDeviceEvent(eventCode);
        // Event codes not registered on this event handler are logged and produce no report.
        if (deviceEvent == null) {
            warnf("We do not support the Event %s", eventCode);
            return null;
        }

        // A definition with no device class is skipped. A class that differs from the source
        // device's class is also skipped, so a report is only built when the event's owner class
        // matches the device raising it.
        if (deviceEvent.getDeviceClass() == null) {
            infof("We are working with an old style event: %s.  It will be ignored.", deviceEvent);
            return null;
        } else if (deviceEvent.getDeviceClass() != sourceDevice.getDeviceClass()) {
            warnf("Event %s is owned by %s but you targeted it for %s.  This is a programming error.  The event will be ignored.", eventCode, deviceEvent.getDeviceClass(), sourceDevice.getDeviceClass());
            return null;
        }

        // Step 2: Find the subscription that matches the eventHandlerDevice.
        boolean chatty = true;
        // Returns the subscription matched by event code and source device. All send, force and
        // persist flags on the report come from this subscription, not from the one the caller
        // passed in.
        EventHandlerDeviceEventSubscription matchedSubscription = eventHandlerDevice.getEventSubscriptionCombined(eventCode, sourceDevice);
        // No match means the host did not subscribe to this event for this device, so no report is
        // built and the caller gets an empty result.
        if (matchedSubscription == null) {
            infof("No subscriptions matched for the event code %s for Host %s", eventCode, eventHandlerDevice.getHost().getHostId());
            return null;
        } else {
            infof("Matched subscription -> Event Code: %s, Source Device: %s, Host %s, Persist: %s", matchedSubscription.getEventCode(),
                    G2sDeviceIdentifier.Utils.toDisplayable(matchedSubscription.getDevice()),
                    eventHandlerDevice.getHost().getHostId().toDisplayable(),
                    matchedSubscription.isEventPersist());
        }

        // Goes through the overridable createEventPayload, so a vendor subclass can build its own
        // report type here.
        return createEventPayload(sourceDevice, eventHandlerDevice, associatedDevices, transactionId, eventId, deviceEvent, matchedSubscription, eventDateTime);

    }

    /**
     * The generic Exception caught by the EventProcessorFast.
     */
    public static final class EventProcessorFastException extends UberException {
        /**
         * Wraps another exception and reuses its message as the format argument. Passing it
         * through "%s" keeps any percent signs in the message from being read as format codes.
         */
        private static final long serialVersionUID = 1L;

        EventProcessorFastException(final Exception e) {
            super(e, "%s", e.getMessage());
        }
    }

    /**
     * Our in progress implementation of the EventReportFast Interface
     */
    protected class EventHandlerEventReportFastImpl implements EventHandlerEventReportFastCommand {

        /**
         * Kept for the payload's lifetime. The meter, status and log builders, the count check and
         * getAffectedMeterDevices all walk this array, and null slots are skipped by the builders.
         */
        private final AbstractDevice[] associatedDevices;
        /**
         * Wall-clock time when construction finished. It is set last, after all collection work,
         * and is separate from eventDateTime.
         */
        private final Calendar createdOn;
        private final DeviceEventDefinition deviceEvent;
        /**
         * Meter snapshot built once in the constructor: the source device's entries first, then
         * one per qualifying associated device.
         */
        private final Collection<EventHandlerEventReportFast.FastMeterInfo> deviceMeters;
        /**
         * Status snapshot built once in the constructor. It is empty unless the subscription sends
         * or forces device status.
         */
        private final List<EventHandlerEventReportFast.FastStatusInfo> deviceStatusInfo;
        private final Calendar eventDateTime;
        private final long eventId;
        private final EventHandlerDeviceEventSubscription matchedSubscription;
        private final AbstractDevice sourceDevice;
        /**
         * Taken from the log entry found by generateLogInfo, or 0 when none is found. The
         * associated-device log path also yields 0, because it resets the id on the returned info.
         */
        private final long transactionId;
        /**
         * Holds at most one entry. It is filled only when a log entry exists and the subscription
         * asks for the transaction to be sent.
         */
        private final List<EventHandlerEventReportFast.FastTransactionInfo> transactionLogEntries;

        /**
         * The order of assignments matters. The meter, status and log builders read sourceDevice,
         * deviceEvent, matchedSubscription and associatedDevices, so those must be set first.
         */
        protected EventHandlerEventReportFastImpl(final AbstractDevice sourceDevice,
                final DeviceEventDefinition deviceEvent,
                final EventHandlerDeviceEventSubscription matchedSubscription,
                final EventHandlerDevice eventHandler,
                final AbstractDevice[] associatedDevices,
                final long transactionIdFilter,
                final long eventId,
                final Calendar eventDateTime) {
            Validate.notNull(sourceDevice);
            Validate.notNull(deviceEvent);
            Validate.notNull(matchedSubscription);
            Validate.notNull(associatedDevices);
            this.sourceDevice = sourceDevice;
            this.deviceEvent = deviceEvent;
            this.matchedSubscription = matchedSubscription;
            this.associatedDevices = CloneUtil.clone(associatedDevices);
            // A null event time falls back to the time of construction.
            this.eventDateTime = (eventDateTime != null) ? eventDateTime : DateUtil.newInstance();
            this.eventId = eventId;
            // Source-device meters use the event handler's schema version. Associated-device
            // meters use each device's own version, as set in generateMeterInfoForDevice.
            this.deviceMeters = generateMeterInfo(eventHandler.getSchemaVersion());

            this.deviceStatusInfo = generateStatusInfo();

            this.transactionLogEntries = new ArrayList<>();
            // The filter is either -1, which means the latest entry, or a specific transaction id.
            // Warnings logged inside this call print the payload through toString, which at this
            // point still sees transactionId at its default of 0.
            EventHandlerEventReportFast.FastTransactionInfo logEntry = generateLogInfo(transactionIdFilter);
            if (logEntry != null) {
                // transactionId is recorded even when isSendTransaction is false. It is then
                // available through getTransactionId although the entry itself is not attached.
                this.transactionId = logEntry.getTransactionId();
                if (this.matchedSubscription.isSendTransaction()) {
                    this.transactionLogEntries.add(logEntry);
                }
            } else {
                this.transactionId = 0;
            }

            // An exact match with the definition's associated-device count always passes.
            // Otherwise the length need only fall between min and max. Example: a definition
            // listing 3 devices with min 1 and max 3 accepts 2 devices but rejects 0 or 4.
            if (!(this.associatedDevices.length == deviceEvent.getAssociatedDevices().size())) {
                // The check runs after meters, status and log info were already collected from the
                // array, so a bad count is reported only after that work is done.
                if ((this.associatedDevices.length < deviceEvent.getMinAssociatedDevices())
                        || (this.associatedDevices.length > deviceEvent.getMaxAssociatedDevices())) {
                    throw new IllegalArgumentException("Programmer Error.  Device Event "
                            + deviceEvent
                            + " requires "
                            + deviceEvent.getAssociatedDevices().size()
                            + " associated devices and the caller sent in "
                            + this.associatedDevices.length + " devices.");
                }

            }
            this.createdOn = DateUtil.newInstance();
        }

        @Override
        public Collection<EventHandlerDeviceLogEntry.DeviceSelect> getAffectedMeterDevices() {
            // Each DeviceSelect is a lambda that returns the device captured at build time.
            // Nothing is copied into the selector.
            Collection<EventHandlerDeviceLogEntry.DeviceSelect> result = CollectionUtil.<EventHandlerDeviceLogEntry.DeviceSelect> newArrayList("result");
            // Only when the owner definition includes the METERS payload: the source device plus
            // every associated device, including any null slots in the array.
            if (deviceEvent.getOwnerPayloads().contains(DeviceEventDefinition.Payload.METERS)) {
                result.add(() -> getDevice());
                for (final AbstractDevice associatedDevice : associatedDevices) {
                    result.add(() -> associatedDevice);
                }
            }
            return result;
        }

        @Override
        public Collection<EventHandlerDeviceLogEntry.DeviceSelect> getAffectedStatusDevices() {
            Collection<EventHandlerDeviceLogEntry.DeviceSelect> result = CollectionUtil.<EventHandlerDeviceLogEntry.DeviceSelect> newArrayList("result");
            // Uses the devices of the status entries already collected, so this stays consistent
            // with what getDeviceStatuses returns.
            if (deviceEvent.getOwnerPayloads().contains(DeviceEventDefinition.Payload.STATUS)) {
                for (final EventHandlerEventReportFast.FastStatusInfo statusInfo : getDeviceStatuses()) {
                    result.add(() -> statusInfo.getDevice());
                }
            }
            return result;
        }

        @Override
        public Collection<EventHandlerDeviceLogEntry.TransactionSelect> getAffectedTransactionList() {
            Collection<EventHandlerDeviceLogEntry.TransactionSelect> result = CollectionUtil.<EventHandlerDeviceLogEntry.TransactionSelect> newArrayList("result");
            // Wraps each attached transaction in a selector that reads through to the
            // FastTransactionInfo. The list is empty when isSendTransaction was false.
            for (final EventHandlerEventReportFast.FastTransactionInfo transactionInfo : getTransactionInfo()) {
                result.add(new EventHandlerDeviceLogEntry.TransactionSelect() {
                    @Override
                    public G2sDeviceIdentifier getDevice() {
                        return transactionInfo.getDevice();
                    }

                    public long getTransactionId() {
                        return transactionInfo.getTransactionId();
                    }
                });
            }
            return result;
        }

        /**
         * Time this payload object was built, as opposed to getEventDateTime, which is the event's
         * own time.
         */
        public Calendar getCreatedOn() {
            return this.createdOn;
        }

        @Override
        public G2sCommandDevice getDevice() {
            // Returns the device that raised the event; getTargetDevice below returns the same
            // object.
            return this.sourceDevice;
        }

        public Collection<EventHandlerEventReportFast.FastStatusInfo> getDeviceStatuses() {
            return this.deviceStatusInfo;
        }

        @Override
        public String getEventCode() {
            return this.deviceEvent.getEventCode();
        }

        @Override
        public Calendar getEventDateTime() {
            return this.eventDateTime;
        }

        @Override
        public long getEventId() {
            return this.eventId;
        }

        @Override
        public String getEventText() {
            return this.deviceEvent.getEventText();
        }

        public Collection<EventHandlerEventReportFast.FastMeterInfo> getMeterInfo() {
            return this.deviceMeters;
        }

        public G2sDeviceIdentifier getTargetDevice() {
            return this.sourceDevice;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        public Collection<EventHandlerEventReportFast.FastTransactionInfo> getTransactionInfo() {
            return this.transactionLogEntries;
        }

        @Override
        public boolean isPersisted() {
            // The event is persisted if the subscription either asks for it or forces it.
            return this.matchedSubscription.isEventPersist() || this.matchedSubscription.isForcePersist();
        }

        @Override
        public String toString() {
            return "EventPayloadFast( transactionId=" + this.transactionId + ", eventCode="
                    + getEventCode()
                    + ", isPersisted=" + isPersisted() + " )";
        }

        /**
         * Generate the list of MeterInfo for the source device and the associated devices.
         *
         * @return Collection<MeterInfo> to be sent along with the event.
         */
        protected final Collection<EventHandlerEventReportFast.FastMeterInfo> generateMeterInfo(final G2SSchemaVersion schemaVersion) {
            // The source device's meter info always comes first. Associated devices follow in
            // array order, and null entries are skipped.
            List<EventHandlerEventReportFast.FastMeterInfo> theMeterInfo;

            theMeterInfo = new ArrayList<>();
            theMeterInfo.addAll(generateMeterInfoForSourceDevice(schemaVersion));
            // With no associated devices, only the source device's entries are returned.
            if (this.associatedDevices.length == 0) {
                return theMeterInfo;
            } else {
                for (AbstractDevice device : this.associatedDevices) {
                    if (device != null) {
                        theMeterInfo.addAll(generateMeterInfoForDevice(device));
                    }
                }
                return theMeterInfo;
            }
        }

        /**
         * Maps log types to the locations they can be found in the log manager.
         *
         * @param src
         *            source providing the log manager.
         * @param deviceClass
         *            device class owning the log.
         * @param logName
         *            log name for device classes with more than one log.
         * @return the log, or null if none is mapped.
         */
        protected GenericEgmLog<? extends G2sLogEntry> mapEventToLog(
                final EventProcessorSource src,
                final DeviceClass deviceClass, final String logName) {
            // Maps a device class, plus a log name for classes with several logs, to the
            // log-manager log. Unknown classes return null, and callers treat that as no log
            // entry.
            if (deviceClass.equals(DeviceClass.BONUS)) {
                return src.getLogManager().getBonusLog();
            } else if (deviceClass.equals(DeviceClass.CENTRAL)) {
                return src.getLogManager().getCentralLog();
            } else if (deviceClass.equals(DeviceClass.COMM_CONFIG)) {
                return src.getLogManager().getCommConfigLog();
            } else if (deviceClass.equals(DeviceClass.DOWNLOAD)) {
                // DOWNLOAD, GAME_PLAY and EMPLOYEE compare logName with equals. For these classes
                // logName must be non-null, and an unknown name is logged as an error and yields
                // null.
                if (logName.equals("PACKAGE")) {
                    return src.getLogManager().getDownloadPackageLog();
                } else if (logName.equals("SCRIPT")) {
                    return src.getLogManager().getDownloadScriptLog();
                } else {
                    errorf("Log type '%s' is not supported", logName);
                    return null;
                }
            } else if (deviceClass.equals(DeviceClass.EVENT_HANDLER)) {
                // The event handler's log is read from the source device, not the log manager. The
                // cast fails with ClassCastException if the source is not an EventHandlerDevice,
                // even when an associated device selected this class.
                EventHandlerDevice eventHandlerDevice = (EventHandlerDevice) this.sourceDevice;
                return eventHandlerDevice.getLog();
            } else if (deviceClass.equals(DeviceClass.GAME_PLAY)) {
                if (logName.equals("RECALL")) {
                    return src.getLogManager().getGamePlayRecallLog();
                } else if (logName.equals("OUTCOME")) {
                    return src.getLogManager().getGamePlayOutcomeLog();
                } else {
                    errorf("Log type '%s' is not supported", logName);
                    return null;
                }
            } else if (deviceClass.equals(DeviceClass.GAT)) {
                return src.getLogManager().getGATLog();
            } else if (deviceClass == DeviceClass.MEDIA_DISPLAY) {
                return src.getLogManager().getMediaDisplayLog();
            } else if (deviceClass.equals(DeviceClass.NOTE_ACCEPTOR)) {
                return src.getLogManager().getNoteAcceptorLog();
            } else if (deviceClass.equals(DeviceClass.NOTE_DISPENSER)) {
                return src.getLogManager().getNoteDispenserLog();
            } else if (deviceClass.equals(DeviceClass.OPTION_CONFIG)) {
                return src.getLogManager().getOptionConfigLog();
            } else if (deviceClass.equals(DeviceClass.PRINTER)) {
                return src.getLogManager().getPrinterLog();
            } else if (deviceClass.equals(DeviceClass.VOUCHER)) {
                return src.getLogManager().getVoucherLog();
            } else if (deviceClass.equals(DeviceClass.WAT)) {
                return src.getLogManager().getWatLog();
            } else if (deviceClass.equals(DeviceClass.HANDPAY)) {
                return src.getLogManager().getHandpayLog();
            } else if (deviceClass.equals(DeviceClass.PLAYER)) {
                return src.getLogManager().getPlayerLog();
            } else if (deviceClass.equals(DeviceClass.PROGRESSIVE)) {
                return src.getLogManager().getProgressiveLog();
            } else if (deviceClass.equals(DeviceClass.SMART_CARD)) {
                return src.getLogManager().getSmartCardLog();
            } else if (deviceClass.equals(DeviceClass.DEVICE_CONFIG)) {
                return src.getLogManager().getDeviceConfigLog();
            } else if (deviceClass.equals(DeviceClass.SPC)) {
                return src.getLogManager().getSpcLog();
            } else if (deviceClass.equals(DeviceClass.DFT)) {
                return src.getLogManager().getDftLog();
            } else if (deviceClass.equals(DeviceClass.EMPLOYEE)) {
                if (logName.equals("ACTIVITY_LOG")) {
                    return src.getLogManager().getEmployeeActivityLog();
                } else if (logName.equals("EMPLOYEE_LOG")) {
                    return src.getLogManager().getEmployeeEmployeeLog();
                } else {
                    errorf("Log type '%s' is not supported", logName);
                    return null;
                }
            } else {
                // Unsupported device classes have no log.
                return null;
            }
        }

        /**
         * Convenience overload that takes the class and log name from the event definition. It is
         * used for the owner-device log path in generateLogInfo.
         */
        protected final GenericEgmLog<? extends G2sLogEntry> mapEventToLog(final EventProcessorSource src,
                final DeviceEventDefinition de) {
            return mapEventToLog(src, de.getDeviceClass(), de.getLogName());
        }

        private Collection<MeterCurrencyMeter> collectCurrencyMeters(final AbstractDevice device, final Set<String> theMeterNames) {
            // None of the four meter flags are set, so the shared empty currency list is returned.
            if (!(this.matchedSubscription.isSendDeviceMeters() || this.matchedSubscription.isSendClassMeters()
                    || this.matchedSubscription.isForceDeviceMeters() || this.matchedSubscription.isForceClassMeters())) {
                return EventHandlerDeviceEventReportPayload.DeviceMetersImpl.EMPTY_CURRENCY_METERS;
            }
            List<MeterCurrencyMeter> theCurrencyMeters = new ArrayList<MeterCurrencyMeter>();
            if (this.matchedSubscription.isSendDeviceMeters() || this.matchedSubscription.isForceDeviceMeters()) {
                // The device-level query covers the given device. The class-level query below asks
                // for the same names at DeviceId.CLASS_LEVEL of the device's class, and both
                // results are concatenated.
                theCurrencyMeters.addAll(EventProcessorFast.this.getSource().getDeviceManager().getCurrencyMeters(device, theMeterNames));
            }
            if (this.matchedSubscription.isSendClassMeters() || this.matchedSubscription.isForceClassMeters()) {
                theCurrencyMeters.addAll(EventProcessorFast.this.getSource().getDeviceManager().getCurrencyMeters(new DeviceIdentifierImpl(device.getDeviceClass(), DeviceId.CLASS_LEVEL), theMeterNames));
            }
            return theCurrencyMeters;
        }

        private Collection<MeterDeviceMeter> collectDeviceMeters(final AbstractDevice device, final Set<String> theMeterNames) {
            // Follows the same gating and device-level or class-level split as
            // collectCurrencyMeters. The false argument is passed unchanged to the device manager.
            if (!(this.matchedSubscription.isSendDeviceMeters() || this.matchedSubscription.isSendClassMeters()
                    || this.matchedSubscription.isForceDeviceMeters() || this.matchedSubscription.isForceClassMeters())) {
                return EventHandlerDeviceEventReportPayload.DeviceMetersImpl.EMPTY_DEVICE_METERS;
            }
            List<MeterDeviceMeter> theDeviceMeters = new ArrayList<MeterDeviceMeter>();
            if (this.matchedSubscription.isSendDeviceMeters() || this.matchedSubscription.isForceDeviceMeters()) {
                theDeviceMeters.addAll(EventProcessorFast.this.getSource().getDeviceManager().getDeviceMeters(device, theMeterNames, false));
            }
            if (this.matchedSubscription.isSendClassMeters() || this.matchedSubscription.isForceClassMeters()) {
                theDeviceMeters.addAll(EventProcessorFast.this.getSource().getDeviceManager().getDeviceMeters(new DeviceIdentifierImpl(device.getDeviceClass(), DeviceId.CLASS_LEVEL), theMeterNames, false));
            }
            return theDeviceMeters;
        }

        private Collection<MeterGameDenomMeter> collectGameDenomMeters(final AbstractDevice device, final Set<String> theMeterNames) {
            // Only GAME_PLAY devices have game-denomination meters. Other classes get the shared
            // empty list before the subscription flags are checked.
            if (!device.isDevice(DeviceClass.GAME_PLAY)) {
                return EventHandlerDeviceEventReportPayload.DeviceMetersImpl.EMPTY_GAME_DENOM_METERS;
            }
            if (!(this.matchedSubscription.isSendDeviceMeters() || this.matchedSubscription.isSendClassMeters()
                    || this.matchedSubscription.isForceDeviceMeters() || this.matchedSubscription.isForceClassMeters())) {
                return EventHandlerDeviceEventReportPayload.DeviceMetersImpl.EMPTY_GAME_DENOM_METERS;
            }
            List<MeterGameDenomMeter> theGameDenomMeters = new ArrayList<MeterGameDenomMeter>();
            // Safe after the class check above. Both queries use the device's current game
            // denomination, including the class-level one.
            GamePlayDevice gamePlayDevice = (GamePlayDevice) device;
            if (this.matchedSubscription.isSendDeviceMeters() || this.matchedSubscription.isForceDeviceMeters()) {
                theGameDenomMeters.addAll(EventProcessorFast.this.getSource().getDeviceManager()
                        .getGameDenomMeters(gamePlayDevice, theMeterNames, gamePlayDevice.getCurrentGameDenom()));
            }
            if (this.matchedSubscription.isSendClassMeters() || this.matchedSubscription.isForceClassMeters()) {
                // The class-level query is fixed to GAME_PLAY at CLASS_LEVEL, but it takes the
                // denomination from this particular device.
                theGameDenomMeters.addAll(EventProcessorFast.this.getSource().getDeviceManager()
                        .getGameDenomMeters(new DeviceIdentifierImpl(DeviceClass.GAME_PLAY, DeviceId.CLASS_LEVEL),
                                theMeterNames, gamePlayDevice.getCurrentGameDenom()));
            }
            return theGameDenomMeters;
        }

        private Collection<MeterWagerMeter> collectWagerMeters(final AbstractDevice device, final Set<String> theMeterNames) {
            // Wager meters are gathered only at device level. The class-meter flags alone return
            // the empty list here, unlike the other three collectors.
            if (!this.matchedSubscription.isSendDeviceMeters() && !this.matchedSubscription.isForceDeviceMeters()) {
                return EventHandlerDeviceEventReportPayload.DeviceMetersImpl.EMPTY_WAGER_METERS;
            }
            List<MeterWagerMeter> theWagerMeters = new ArrayList<MeterWagerMeter>();
            if (this.matchedSubscription.isSendDeviceMeters() || this.matchedSubscription.isForceDeviceMeters()) {
                theWagerMeters.addAll(EventProcessorFast.this.getSource().getDeviceManager().getWagerMeters(device, theMeterNames));
            }
            return theWagerMeters;
        }

        /**
         * Generate the transaction info from the log entry that belongs to this event, based on
         * the event to log mapping.
         *
         * @return the transaction info, or null if there is no log entry.
         */
        private EventHandlerEventReportFast.FastTransactionInfo generateLogInfo(final long transId) {
            // Two paths. If the owner definition does not include LOGS, the log comes from an
            // associated device that does. Otherwise the owner's own log is searched by
            // transaction id or for its latest entry.
            if (!this.deviceEvent.isOwnerInclude(DeviceEventDefinition.Payload.LOGS)) {
                DeviceEventDefinition.AssociatedDevice device = this.deviceEvent
                        .getAssociatedDeviceThatIncludes(DeviceEventDefinition.Payload.LOGS);
                // With no associated device that includes logs, the event carries no transaction
                // info and the payload's transactionId becomes 0.
                if (device != null) {
                    // The lookup is by device class only, so with two associated devices of the
                    // same class the first non-null one wins. If none matches, there is no log
                    // info.
                    AbstractDevice associatedDevice = getAssociatedDevice(device.getDeviceClass());
                    if (associatedDevice == null) {
                        warnf("Event Payload %s expected an associated device of class %s but none was given.", this, device.getDeviceClass());
                        return null;
                    }
                    // The log is chosen by the associated device's class, but the log name still
                    // comes from the owner event definition.
                    GenericEgmLog<? extends G2sLogEntry> log = mapEventToLog(EventProcessorFast.this.getSource(), device.getDeviceClass(), this.deviceEvent.getLogName());
                    if (log == null) {
                        warnf("Event Payload %s expected a Log Entry but there wasn't one in the log.", this);
                        return null;
                    }

                    // This path always reads the latest entry and ignores transId, so an explicit
                    // transaction id has no effect here.
                    G2sLogEntry logEntry = log.getLatest();
                    if (logEntry == null) {
                        warnf("Event Payload %s expected a Log Entry but there wasn't one in the log.", this);
                        return null;
                    }

                    // The transaction info is built by the associated device from its own log
                    // entry.
                    EventHandlerEventReportFast.FastTransactionInfo fastTransactionInfo = associatedDevice.getFastTransactionInfo(logEntry);
                    // The id is reset to 0, so the constructor stores 0 as this payload's
                    // transactionId whenever the log came from an associated device.
                    fastTransactionInfo.setTransactionId(0L);
                    return fastTransactionInfo;

                }
                return null;
            }

            // Owner path: the log is chosen from the event definition's own device class and log
            // name.
            GenericEgmLog<? extends G2sLogEntry> log = mapEventToLog(EventProcessorFast.this.getSource(), this.deviceEvent);
            if (log == null) {
                warnf("Event Payload %s expected a Log Entry but there wasn't one in the log.", this);
                return null;
            }

            // -1 selects the latest entry. Any other value looks the entry up by transaction id,
            // and a miss gives null, which logs a warning and leaves no transaction info.
            G2sLogEntry logEntry = wantLatestLogEntry(transId) ? log.getLatest() : log.getByTransactionId(transId);
            if (logEntry == null) {
                warnf("Event Payload %s expected a Log Entry but there wasn't one in the log.", this);
                return null;
            }
            // The source device, not the event handler, turns the log entry into the transaction
            // info sent with the event.
            return this.sourceDevice.getFastTransactionInfo(logEntry);
        }

        /**
         * Generate the list of MeterInfo for specified Associated device.
         *
         * @param device
         *            device to build meters for.
         * @return Collection<MeterInfo> to be sent along with the event.
         */
        private Collection<EventHandlerEventReportFast.FastMeterInfo> generateMeterInfoForDevice(final AbstractDevice device) {
            // The device is matched against the event definition's associated-device entries. A
            // device the definition does not list contributes no meters and logs a warning.
            DeviceEventDefinition.AssociatedDevice associatedDevice = this.deviceEvent.getAssociatedDevice(device);
            if (associatedDevice == null) {
                warnf("The event %s does not support the associated device %s.  This is a programmer error.", getEventCode(), device);
                return EMPTY_DEVICE_METERS;
            }

            // The associated-device entry must include the METERS payload, independent of whether
            // the owner includes it.
            if (!associatedDevice.isOwnerInclude(DeviceEventDefinition.Payload.METERS)) {
                return EMPTY_DEVICE_METERS;
            }

            if (this.matchedSubscription.isSendDeviceMeters() || this.matchedSubscription.isSendClassMeters()
                    || this.matchedSubscription.isForceDeviceMeters() || this.matchedSubscription.isForceClassMeters()) {
                // Meter names are restricted only when updatable meters are sent or forced.
                // Otherwise null is passed to every collector.
                Set<String> theMeterNames = null;
                if (this.matchedSubscription.isSendUpdatableMeters() || this.matchedSubscription.isForceUpdatableMeters()) {
                    theMeterNames = associatedDevice.getMeterNames();
                }
                Collection<MeterDeviceMeter> dms = collectDeviceMeters(device, theMeterNames);
                Collection<MeterGameDenomMeter> gdms = collectGameDenomMeters(device, theMeterNames);
                Collection<MeterWagerMeter> wms = collectWagerMeters(device, theMeterNames);
                Collection<MeterCurrencyMeter> cms = collectCurrencyMeters(device, theMeterNames);
                List<EventHandlerEventReportFast.FastMeterInfo> theDeviceMeters = new ArrayList<EventHandlerEventReportFast.FastMeterInfo>();
                // All four meter kinds are merged into a single ON_EVENT FastMeterInfo stamped
                // with the current time, so each qualifying device adds exactly one entry.
                theDeviceMeters.add(MetersMeterInfo.generateFastMeterInfo(device.getSchemaVersion(), MeterInfoType.ON_EVENT,
                         DateUtil.newInstance(), dms, gdms, wms, cms));
                return theDeviceMeters;
            } else {
                return EMPTY_DEVICE_METERS;
            }
        }

        /**
         * Generate the list of MeterInfo for the source device.
         *
         * @param schemaVersion
         *            schema version to build the meter info for.
         * @return Collection<MeterInfo> to be sent along with the event.
         */
        private Collection<EventHandlerEventReportFast.FastMeterInfo> generateMeterInfoForSourceDevice(final G2SSchemaVersion schemaVersion) {
            // Gated on the owner definition's METERS payload. Associated devices are gated by
            // their own entries instead.
            if (!this.deviceEvent.isOwnerInclude(DeviceEventDefinition.Payload.METERS)) {
                return EMPTY_DEVICE_METERS;
            }

            // As in the associated-device path, both the send and the force flags open this branch.
            if (this.matchedSubscription.isSendDeviceMeters() || this.matchedSubscription.isSendClassMeters()
                    || this.matchedSubscription.isForceDeviceMeters() || this.matchedSubscription.isForceClassMeters()) {
                Set<String> theMeterNames = null;
                if (this.matchedSubscription.isSendUpdatableMeters() || this.matchedSubscription.isForceUpdatableMeters()) {
                    // Meter names come from the event definition itself, where associated devices
                    // use their per-device entry.
                    theMeterNames = this.deviceEvent.getMeterNames();
                }

                List<EventHandlerEventReportFast.FastMeterInfo>  theDeviceMeters = new ArrayList<EventHandlerEventReportFast.FastMeterInfo>();
                Collection<MeterDeviceMeter> dms = collectDeviceMeters(this.sourceDevice, theMeterNames);
                Collection<MeterGameDenomMeter> gdms = collectGameDenomMeters(this.sourceDevice, theMeterNames);
                Collection<MeterWagerMeter> wms = collectWagerMeters(this.sourceDevice, theMeterNames);
                Collection<MeterCurrencyMeter> cms = collectCurrencyMeters(this.sourceDevice, theMeterNames);
                // Built with the event handler's schema version passed in from the constructor,
                // not the source device's own version.
                theDeviceMeters.add(MetersMeterInfo.generateFastMeterInfo(schemaVersion, MeterInfoType.ON_EVENT,
                         DateUtil.newInstance(), dms, gdms, wms, cms));
                return theDeviceMeters;
            }
            return EMPTY_DEVICE_METERS;
        }

        /**
         * Build Status info for this event.
         *
         * @return Collection<FastStatusInfo> a list of status objects in this payload.
         */
        private List<EventHandlerEventReportFast.FastStatusInfo> generateStatusInfo() {
            List<EventHandlerEventReportFast.FastStatusInfo> statusInfo = new ArrayList<>();
            // Without the send or force status flag, the list is returned empty and no device is
            // queried.
            if (!this.matchedSubscription.isSendDeviceStatus() && !this.matchedSubscription.isForceDeviceStatus()) {
                return statusInfo;
            }
            // The source device comes first, then each non-null associated device in array order.
            // A device adds at most one entry.
            statusInfo.addAll(generateStatusInfoForSourceDevice());
            for (AbstractDevice device : this.associatedDevices) {
                if (device != null) {
                    statusInfo.addAll(generateStatusInfoForDevice(device));
                }
            }
            return statusInfo;
        }

        /**
         * Build Status info for this event.
         *
         * @return Collection<FastStatusInfo> a list of status objects in this payload.
         */
        private Collection<EventHandlerEventReportFast.FastStatusInfo> generateStatusInfoForDevice(final AbstractDevice device) {
            // As with meters, a device the definition does not list gives no status and a warning.
            DeviceEventDefinition.AssociatedDevice associatedDevice = this.deviceEvent.getAssociatedDevice(device);
            if (associatedDevice == null) {
                warnf("The event %s does not support the associated device %s.  This is a programmer error.", getEventCode(), device);
                return EMPTY_DEVICE_STATUS_INFO;
            }
            // Status is added only when this associated device's entry includes the STATUS
            // payload. The inner flag test repeats the gate already applied in generateStatusInfo.
            if (associatedDevice.isOwnerInclude(DeviceEventDefinition.Payload.STATUS)) {
                if (this.matchedSubscription.isSendDeviceStatus() || this.matchedSubscription.isForceDeviceStatus()) {
                    List<EventHandlerEventReportFast.FastStatusInfo> theDeviceStatusInfo = new ArrayList<EventHandlerEventReportFast.FastStatusInfo>();
                    // The device builds its status for this event's code, so the status content
                    // can vary by event.
                    theDeviceStatusInfo.add(device.getFastStatusInfo(this.deviceEvent.getEventCode()));
                    return theDeviceStatusInfo;
                }
            }
            return EMPTY_DEVICE_STATUS_INFO;
        }

        /**
         * Build Status info for this event.
         *
         * @return Collection<FastStatusInfo> a list of status objects in this payload.
         */
        private Collection<EventHandlerEventReportFast.FastStatusInfo> generateStatusInfoForSourceDevice() {
            // The owner definition must include the STATUS payload for the source device to report
            // status.
            if (!this.deviceEvent.isOwnerInclude(DeviceEventDefinition.Payload.STATUS)) {
                return EMPTY_DEVICE_STATUS_INFO;
            }
            if (this.matchedSubscription.isSendDeviceStatus() || this.matchedSubscription.isForceDeviceStatus()) {
                List<EventHandlerEventReportFast.FastStatusInfo> theDeviceStatusInfo = new ArrayList<EventHandlerEventReportFast.FastStatusInfo>();
                // Uses the source device's status for the current event code, in the same form as
                // the associated-device entries.
                theDeviceStatusInfo.add(this.sourceDevice.getFastStatusInfo(this.deviceEvent.getEventCode()));
                return theDeviceStatusInfo;
            }
            return EMPTY_DEVICE_STATUS_INFO;
        }

        /**
         * Get the associated device (or null).
         *
         * @param deviceClass
         *            attempt to find an associated device of this device class.
         * @return AbstractDevice.
         */
        private AbstractDevice getAssociatedDevice(final DeviceClass deviceClass) {
            // Returns the first non-null device whose class equals the requested one, in array
            // order. The result is null when none matches or the array is empty.
            for (AbstractDevice device : this.associatedDevices) {
                if (device != null && device.getDeviceClass().equals(deviceClass)) {
                    return device;
                }
            }
            return null;
        }

        /**
         * Consolidate logic on when to use transactionId.
         *
         * @param transId
         *            tid to process.
         * @return true if we should use the latest.
         */
        private boolean wantLatestLogEntry(final long transId) {
            // Only the exact sentinel -1 means latest. Any other value, including 0 or other
            // negative numbers, is treated as a transaction id to look up.
            return transId == LAST_LOG_ENTRY_TRANSACTIONID;
        }

    }

}
