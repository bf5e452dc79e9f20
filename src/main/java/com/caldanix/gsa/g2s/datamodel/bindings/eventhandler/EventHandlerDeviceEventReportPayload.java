package com.caldanix.gsa.g2s.datamodel.bindings.eventhandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterCurrencyMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterGameDenomMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfoImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterWagerMeter;

/**
 * The content of an {@code eventReport}: the event (code, text, id, time, device, transaction) and what came with
 * it: the status of the devices ({@code deviceList/statusInfo}), their meters ({@code meterList/meterInfo}) and the
 * log entries of the transactions ({@code transactionList/transactionInfo}). The attached parts are read when asked
 * for.
 */
public class EventHandlerDeviceEventReportPayload {

    /**
     * The element is kept and read lazily. Every getter below parses it again on each call, so
     * repeated calls build new objects.
     */
    private final Element element;
    private final G2sDeviceIdentifier device;

    /** The content of this {@code eventReport} element. */
    public EventHandlerDeviceEventReportPayload(final Element element) {
        this.element = element;
        // The device is read once, here, unlike the other values, which are read on each request.
        this.device = DeviceIdentifierImpl.fromElement(element);
    }

    public G2sDeviceIdentifier getDevice() {
        return this.device;
    }

    public String getEventCode() {
        return G2sXml.readString(this.element, "eventCode");
    }

    public Calendar getEventDateTime() {
        return G2sXml.readDateTime(this.element, "eventDateTime");
    }

    public long getEventId() {
        return G2sXml.readLong(this.element, "eventId");
    }

    public String getEventText() {
        return G2sXml.readString(this.element, "eventText");
    }

    /** The meter lists of the report, one per {@code meterList}. */
    public List<DeviceMeters> getMeterInfo() throws EventHandlerDeviceEventReportPayloadException {
        final List<DeviceMeters> result = new ArrayList<>();
        try {
            // Any RuntimeException while reading becomes the checked exception, named by event
            // code. Lists read before the failure are dropped, not returned partly.
            for (final Element meterList : G2sXml.children(this.element, "meterList")) {
                final List<MeterInfo> infos = new ArrayList<>();
                for (final Element meterInfo : G2sXml.children(meterList, "meterInfo")) {
                    // Always built with the default schema version, whatever version the report
                    // itself came in.
                    infos.add(new MeterInfoImpl(G2SSchemaVersion.getDefault(), meterInfo));
                }
                // Each DeviceMeters returns this same list on every call.
                result.add(() -> infos);
            }
        } catch (final RuntimeException e) {
            throw new EventHandlerDeviceEventReportPayloadException("The meters of event " + getEventCode()
                + " cannot be read: " + e.getMessage());
        }
        return result;
    }

    /** The device status attached to the report. */
    public List<DeviceStatusInfo> getStatusInfo() throws EventHandlerDeviceEventReportPayloadException {
        final List<DeviceStatusInfo> result = new ArrayList<>();
        // Not wrapped like getMeterInfo: runtime failures pass through unchecked. The checked
        // exception comes only from a statusInfo with no element child.
        for (final Element deviceList : G2sXml.children(this.element, "deviceList")) {
            for (final Element statusInfo : G2sXml.children(deviceList, "statusInfo")) {
                result.add(new DeviceStatusInfo(statusInfo));
            }
        }
        return result;
    }

    /** The log entries attached to the report. */
    public List<DeviceTransactionLogEntry> getTransactionLogInfo() throws EventHandlerDeviceEventReportPayloadException {
        final List<DeviceTransactionLogEntry> result = new ArrayList<>();
        // As with status: a transactionInfo with no element child throws the checked exception,
        // while other failures pass through unchecked.
        for (final Element transactionList : G2sXml.children(this.element, "transactionList")) {
            for (final Element transactionInfo : G2sXml.children(transactionList, "transactionInfo")) {
                result.add(new DeviceTransactionLogEntry(transactionInfo));
            }
        }
        return result;
    }

    /**
     * The device meter of this name that the report's meters give for this device, or null when the report carries
     * no such meter (or its meters cannot be read).
     */
    public SimpleMeter getSimpleMeter(final DeviceClass deviceClass, final DeviceId deviceId, final String meterName) {
        try {
            // Unreadable meters give null, the same answer as no match. Lists, infos and device
            // meters are searched in document order, and the first hit wins.
            for (final DeviceMeters meters : getMeterInfo()) {
                for (final MeterInfo info : meters.getMeterInfo()) {
                    for (final MeterDeviceMeter deviceMeter : info.getDeviceMeters()) {
                        final G2sDeviceIdentifier meterDevice = deviceMeter.getDevice();
                        // The class is compared by identity (an enum). deviceId is the receiver of
                        // equals, so a null deviceId argument throws NullPointerException.
                        if (meterDevice.getDeviceClass() == deviceClass && deviceId.equals(meterDevice.getDeviceId())) {
                            final SimpleMeter meter = deviceMeter.getSimpleMeter(meterName);
                            // A matching device that lacks this meter does not end the search; a
                            // later list may still hold it.
                            if (meter != null) {
                                return meter;
                            }
                        }
                    }
                }
            }
        } catch (final EventHandlerDeviceEventReportPayloadException e) {
            return null;
        }
        return null;
    }

    /** True when the report is of one of these event codes. */
    public boolean isEvent(final String... eventCodes) {
        // Read once for the whole loop. A null event code matches nothing, and an empty argument
        // list gives false.
        final String eventCode = getEventCode();
        for (final String code : eventCodes) {
            // A null entry in eventCodes throws NullPointerException.
            if (code.equals(eventCode)) {
                return true;
            }
        }
        return false;
    }

    private static Element firstChild(final Element element) throws EventHandlerDeviceEventReportPayloadException {
        // Skips text and comment nodes, such as the whitespace between tags. Only the first
        // element child is used; any later ones are ignored.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        // A checked exception names the empty tag, so callers can tell a malformed report from a
        // missing one.
        throw new EventHandlerDeviceEventReportPayloadException("The " + element.getTagName() + " element is empty");
    }

    /**
     * The meter reports of one meter list.
     */
    @FunctionalInterface
    public interface DeviceMeters {

        List<MeterInfo> getMeterInfo();
    }

    /**
     * Empty meter lists, returned where no meters of a kind are to be reported.
     */
    public enum DeviceMetersImpl {
        /**
         * An enum with no constants, so it cannot be instantiated and only holds these shared
         * values.
         */
        ;

        /**
         * The shared lists are immutable: adding to one throws UnsupportedOperationException.
         */
        public static final Collection<MeterCurrencyMeter> EMPTY_CURRENCY_METERS = Collections.emptyList();
        public static final Collection<MeterDeviceMeter> EMPTY_DEVICE_METERS = Collections.emptyList();
        public static final Collection<MeterGameDenomMeter> EMPTY_GAME_DENOM_METERS = Collections.emptyList();
        public static final Collection<MeterWagerMeter> EMPTY_WAGER_METERS = Collections.emptyList();
    }

    /**
     * The status of one device ({@code statusInfo}): the device and its status element.
     */
    public static class DeviceStatusInfo {

        private final G2sDeviceIdentifier device;
        private final Element statusElement;

        /**
         * Package-private: built by getStatusInfo. The constructor throws when statusInfo has no
         * element child.
         */
        DeviceStatusInfo(final Element statusInfo) throws EventHandlerDeviceEventReportPayloadException {
            this.device = DeviceIdentifierImpl.fromElement(statusInfo);
            this.statusElement = firstChild(statusInfo);
        }

        public G2sDeviceIdentifier getDevice() {
            return this.device;
        }

        public DeviceClass getDeviceClass() {
            return this.device.getDeviceClass();
        }

        /** The device's status element, e.g. {@code cabinetStatus}. */
        public Element getStatusElement() {
            return this.statusElement;
        }
    }

    /**
     * The log entry of one transaction ({@code transactionInfo}): the device and its log entry element.
     */
    public static class DeviceTransactionLogEntry {

        private final G2sDeviceIdentifier device;
        private final Element logInfoElement;

        /**
         * Package-private: built by getTransactionLogInfo. Like DeviceStatusInfo, it throws when
         * there is no element child.
         */
        DeviceTransactionLogEntry(final Element transactionInfo) throws EventHandlerDeviceEventReportPayloadException {
            this.device = DeviceIdentifierImpl.fromElement(transactionInfo);
            this.logInfoElement = firstChild(transactionInfo);
        }

        public DeviceClass getDeviceClass() {
            return this.device.getDeviceClass();
        }

        public DeviceId getDeviceId() {
            return this.device.getDeviceId();
        }

        /** The log entry element, e.g. {@code recallLog}. */
        public Element getLogInfoElement() {
            return this.logInfoElement;
        }
    }

    /**
     * The report's attached content cannot be read.
     */
    public static class EventHandlerDeviceEventReportPayloadException extends Exception {

        private static final long serialVersionUID = 1L;

        public EventHandlerDeviceEventReportPayloadException(final String message) {
            super(message);
        }
    }
}
