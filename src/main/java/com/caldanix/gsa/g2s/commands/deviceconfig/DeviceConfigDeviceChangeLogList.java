package com.caldanix.gsa.g2s.commands.deviceconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.enums.G2sChangeStatus;
import com.caldanix.gsa.g2s.core.enums.G2sDeviceChangeException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigChangeLogEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * deviceConfig.deviceChangeLogList: entries of the device's log, in answer to a request for them.
 */
@AnnotationGSACommand(frameKey = DeviceConfigDeviceChangeLogList.COMMAND_NAME,
        summary = DeviceConfigDeviceChangeLogList.SUMMARY, commandTag = DeviceConfigDeviceChangeLogList.COMMAND_NAME)
public class DeviceConfigDeviceChangeLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "deviceChangeLogList";
    public static final String SUMMARY = "deviceConfig.deviceChangeLogList";

    /**
     * Entries keep the order they were received or given. getLog and writeCommand use that order;
     * only getLogSorted reorders.
     */
    private final List<DeviceConfigChangeLogEntry> log = new ArrayList<>();

    public DeviceConfigDeviceChangeLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Each deviceChangeLog child becomes one entry. A command with no such children gives an
        // empty log.
        for (final Element child : G2sXml.children(node, "deviceChangeLog")) {
            this.log.add(new DeviceConfigChangeLogEntryImpl(child));
        }
    }

    public DeviceConfigDeviceChangeLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends DeviceConfigChangeLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // A null collection leaves the log empty. The entry objects are added as they are and stay
        // shared with the caller's collection.
        if (log != null) {
            this.log.addAll(log);
        }
    }

    /**
     * A DeviceConfigChangeLogEntry read from its element: its own attributes, its log sequence and its transaction id.
     */
    public static class DeviceConfigChangeLogEntryImpl extends DeviceConfigChangeLogEntry {

        /**
         * logSequence and transactionId sit on the deviceChangeLog element and are read here.
         * Every other value comes from the entry that fromElement builds.
         */
        private final DeviceConfigChangeLogEntry read;
        private final long logSequence;
        private final long transactionId;

        public DeviceConfigChangeLogEntryImpl(final Element element) {
            this.read = DeviceConfigChangeLogEntry.fromElement(element);
            this.logSequence = G2sXml.readLong(element, "logSequence");
            this.transactionId = G2sXml.readLong(element, "transactionId");
        }

        /**
         * The sequence number is the logSequence attribute, the name under which writeCommand
         * writes it.
         */
        @Override
        public long getSequenceNumber() {
            return this.logSequence;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        /**
         * This getter and the ones after it hand on the values of the entry read from the element.
         */
        @Override
        public ApplyCondition getApplyCondition() {
            return this.read.getApplyCondition();
        }

        @Override
        public List<G2sAuthorizeStatus> getAuthorizationStatuses() {
            return this.read.getAuthorizationStatuses();
        }

        @Override
        public G2sChangeStatus getChangeStatus() {
            return this.read.getChangeStatus();
        }

        @Override
        public long getConfigurationId() {
            return this.read.getConfigurationId();
        }

        @Override
        public DisableCondition getDisableCondition() {
            return this.read.getDisableCondition();
        }

        @Override
        public Calendar getEndDateTime() {
            return this.read.getEndDateTime();
        }

        @Override
        public Calendar getStartDateTime() {
            return this.read.getStartDateTime();
        }

        @Override
        public boolean isAuthorized() {
            return this.read.isAuthorized();
        }

        @Override
        public boolean isDone() {
            return this.read.isDone();
        }

        @Override
        public G2sDeviceChangeException getDeviceChangeException() {
            return this.read.getDeviceChangeException();
        }
    }

    /** The entries as carried. */
    public List<DeviceConfigChangeLogEntry> getLog() {
        // A read-only view of the carried list. Any attempt to change it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<DeviceConfigChangeLogEntry> getLogSorted() {
        // Sorts a copy, so the carried order and getLog are unchanged, and the caller may modify
        // the returned list. For example, sequences 3, 7, 5 come back as 7, 5, 3.
        final List<DeviceConfigChangeLogEntry> sorted = new ArrayList<>(this.log);
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes logSequence and transactionId before the entry's own attributes, matching what
        // DeviceConfigChangeLogEntryImpl reads back.
        for (final DeviceConfigChangeLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "deviceChangeLog");
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            entry.writeTo(child);
        }
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        // Applies the reader to each child in document order. No children gives an empty list, and
        // an exception from the reader ends the read.
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
