package com.caldanix.gsa.g2s.commands.eventhandler;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventReportFastCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfo;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * eventHandler.eventReport as the EGM sends it: the event of a report payload and, when the payload carries them,
 * the status of the devices, their meters and the log entries of the transactions that the payload carries. The source decides the session: a request for a persisted
 * event, a notification otherwise. The host reads it as an {@link EventHandlerEventReport}.
 */
@AnnotationGSACommand(frameKey = EventHandlerEventReportFast.COMMAND_NAME,
        summary = EventHandlerEventReportFast.SUMMARY,
        commandTag = EventHandlerEventReportFast.COMMAND_NAME)
public class EventHandlerEventReportFast extends AbstractG2SCommand implements EgmRequest {

    /**
     * Shares the name, summary and expected acknowledgment of EventHandlerEventReport, so the host
     * parses this command as that class.
     */
    public static final String COMMAND_NAME = EventHandlerEventReport.COMMAND_NAME;
    public static final String SUMMARY = EventHandlerEventReport.SUMMARY;
    public static final String EXPECTED_RESPONSE = EventHandlerEventReport.EXPECTED_RESPONSE;
    public static final Class<EventHandlerEventAck> EXPECTED_RESPONSE_CLASS =
            EventHandlerEventReport.EXPECTED_RESPONSE_CLASS;

    /**
     * The status of one device to send with an event: written as a {@code statusInfo} of the device holding the
     * device's status element (by default {@code <deviceClass>Status}, or the G2S name where the class's differs)
     * with the status's simple properties.
     */
    public static class FastStatusInfo {

        /** The status elements whose names don't follow {@code <deviceClass>Status}. */
        private static final Map<String, String> STATUS_ELEMENTS = Map.of("communications", "commsStatus",
                "commConfig", "commConfigModeStatus", "deviceConfig", "deviceConfigModeStatus", "optionConfig",
                "optionConfigModeStatus", "informedPlayer", "ipStatus");

        private final G2sDeviceIdentifier device;
        private final String statusElementName;
        private final Object status;

        public FastStatusInfo(final G2sDeviceIdentifier device, final Object status) {
            // Looks up the element name in STATUS_ELEMENTS first; for example "communications"
            // maps to "commsStatus", and any class not in the map gets its element name plus
            // "Status".
            this(device, STATUS_ELEMENTS.getOrDefault(device.getDeviceClass().getElementName(),
                    device.getDeviceClass().getElementName() + "Status"), status);
        }

        public FastStatusInfo(final G2sDeviceIdentifier device, final String statusElementName, final Object status) {
            this.device = device;
            this.statusElementName = statusElementName;
            this.status = status;
        }

        public G2sDeviceIdentifier getDevice() {
            return this.device;
        }

        public Object getStatus() {
            return this.status;
        }

        void writeTo(final Element deviceList) {
            final Element statusInfo = G2sXml.addChild(deviceList, "statusInfo");
            writeDevice(statusInfo, this.device);
            // The status's simple properties become attributes of the named child element.
            G2sBeanXml.writeChild(statusInfo, this.statusElementName, this.status);
        }
    }

    /**
     * The meters of one report to send with an event, written as a {@code meterInfo}.
     */
    public static class FastMeterInfo {

        private final MeterInfo meterInfo;

        public FastMeterInfo(final MeterInfo meterInfo) {
            this.meterInfo = meterInfo;
        }

        public MeterInfo getMeterInfo() {
            return this.meterInfo;
        }

        void writeTo(final Element meterList) {
            final Element element = G2sXml.addChild(meterList, "meterInfo");
            // Whether a MeterInfo has a public writeTo is not checked; if it has none, the
            // meterInfo element is left empty.
            invokeWriteTo(this.meterInfo, element);
        }
    }

    /**
     * The log entry of one transaction to send with an event: a {@code transactionInfo} of the device holding the
     * log element (such as {@code recallLog}) with the entry's sequence, transaction id and attributes.
     */
    public static class FastTransactionInfo {

        private final G2sDeviceIdentifier device;
        private final String logElementName;
        private final G2sLogEntry logEntry;
        /**
         * Not final, because setTransactionId may replace the entry's own id before the report is
         * written.
         */
        private long transactionId;

        public FastTransactionInfo(final G2sDeviceIdentifier device, final String logElementName,
                final G2sLogEntry logEntry) {
            this.device = device;
            this.logElementName = logElementName;
            this.logEntry = logEntry;
            // Starts as the entry's own transaction id until setTransactionId changes it.
            this.transactionId = logEntry.getTransactionId();
        }

        public G2sDeviceIdentifier getDevice() {
            return this.device;
        }

        public G2sLogEntry getLogEntry() {
            return this.logEntry;
        }

        public long getTransactionId() {
            return this.transactionId;
        }

        /** Sets the transaction id reported for the entry (0 when the entry is not the event's own transaction). */
        public void setTransactionId(final long transactionId) {
            this.transactionId = transactionId;
        }

        void writeTo(final Element transactionList) {
            final Element transactionInfo = G2sXml.addChild(transactionList, "transactionInfo");
            writeDevice(transactionInfo, this.device);
            final Element log = G2sXml.addChild(transactionInfo, this.logElementName);
            // Fallbacks in order: the list command's static writer, then the entry's public
            // writeTo, then its bean properties. Only the first that applies writes.
            if (!writeByListCommand(this.device, this.logElementName, this.logEntry, log)
                    && !invokeWriteTo(this.logEntry, log)) {
                G2sBeanXml.write(log, this.logEntry);
            }
            // Both attributes are written after the entry's own fields, and the transaction id is
            // this object's value, not necessarily the entry's.
            G2sXml.write(log, "logSequence", this.logEntry.getSequenceNumber());
            G2sXml.write(log, "transactionId", this.transactionId);
        }
    }

    private final EventHandlerEventReportFastCommand report;

    /** The report of the payload, sent by the event handler device to the source's host in the source's session. */
    public EventHandlerEventReportFast(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier eventHandlerDevice,
            final EventHandlerEventReportFastCommand report) {
        super(schemaVersion, source, destination, eventHandlerDevice);
        this.report = report;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public EventHandlerEventReportFastCommand getReport() {
        return this.report;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        writeDevice(commandElement, this.report.getDevice());
        G2sXml.write(commandElement, "eventId", this.report.getEventId());
        G2sXml.write(commandElement, "eventCode", this.report.getEventCode());
        G2sXml.write(commandElement, "eventText", this.report.getEventText());
        G2sXml.write(commandElement, "eventDateTime", this.report.getEventDateTime());
        G2sXml.write(commandElement, "transactionId", this.report.getTransactionId());
        final Collection<FastStatusInfo> statuses = this.report.getDeviceStatuses();
        // A null or empty collection adds no list element at all, rather than an empty one; the
        // same holds for meters and transactions.
        if (statuses != null && !statuses.isEmpty()) {
            final Element deviceList = G2sXml.addChild(commandElement, "deviceList");
            for (final FastStatusInfo status : statuses) {
                status.writeTo(deviceList);
            }
        }
        final Collection<FastMeterInfo> meters = this.report.getMeterInfo();
        if (meters != null && !meters.isEmpty()) {
            final Element meterList = G2sXml.addChild(commandElement, "meterList");
            for (final FastMeterInfo meterInfo : meters) {
                meterInfo.writeTo(meterList);
            }
        }
        final Collection<FastTransactionInfo> transactions = this.report.getTransactionInfo();
        if (transactions != null && !transactions.isEmpty()) {
            final Element transactionList = G2sXml.addChild(commandElement, "transactionList");
            for (final FastTransactionInfo transaction : transactions) {
                transaction.writeTo(transactionList);
            }
        }
    }

    private static void writeDevice(final Element element, final G2sDeviceIdentifier device) {
        G2sXml.write(element, "deviceClass", device.getDeviceClass());
        G2sXml.write(element, "deviceId", device.getDeviceId());
    }

    /**
     * Writes a log entry the way the device class's log list command ({@code <logElement>List}) writes its entries:
     * with the static {@code write(Element, entry)} of its nested entry class. False when there is none.
     */
    private static boolean writeByListCommand(final G2sDeviceIdentifier device, final String logElementName,
            final G2sLogEntry entry, final Element log) {
        final Class<? extends AbstractG2SCommand> listClass;
        try {
            // Uses the current schema version, not this command's, since the method is static; any
            // failure to resolve "<logElement>List" means falling back to the other writers.
            listClass = new G2sCommandFactory(G2SSchemaVersion.getCurrentSchemaVersion())
                    .getPojoClass(device.getDeviceClass(), logElementName + "List");
        } catch (final G2sCommandFactory.G2sCommandFactoryException e) {
            return false;
        }
        // The first static write(Element, X) found is used, where X accepts the entry's runtime
        // type. Java returns nested classes and methods in no particular order, so two matching
        // writers would make the choice unpredictable.
        for (final Class<?> nested : listClass.getDeclaredClasses()) {
            for (final Method method : nested.getDeclaredMethods()) {
                if ("write".equals(method.getName()) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 2 && method.getParameterTypes()[0] == Element.class
                        && method.getParameterTypes()[1].isInstance(entry)) {
                    try {
                        // Needed because the nested class or its write method may not be public.
                        method.setAccessible(true);
                        method.invoke(null, log, entry);
                        return true;
                    } catch (final ReflectiveOperationException e) {
                        throw new IllegalStateException("Unable to write the " + logElementName + " entry", e);
                    }
                }
            }
        }
        return false;
    }

    /** Calls the object's public {@code writeTo(Element)}; false when it has none. */
    private static boolean invokeWriteTo(final Object value, final Element element) {
        try {
            // getMethod sees only public methods, inherited ones included, so a non-public writeTo
            // counts as absent.
            final Method writeTo = value.getClass().getMethod("writeTo", Element.class);
            writeTo.invoke(value, element);
            return true;
        } catch (final NoSuchMethodException e) {
            return false;
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to write " + value.getClass().getSimpleName(), e);
        }
    }
}
