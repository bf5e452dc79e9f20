package com.caldanix.gsa.g2s.commands.employee;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeActivityLogEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * employee.activityLogList: the EGM answers with entries of its employee activity log ({@code activityLog} children).
 */
@AnnotationGSACommand(frameKey = EmployeeActivityLogList.COMMAND_NAME, summary = EmployeeActivityLogList.SUMMARY,
        commandTag = EmployeeActivityLogList.COMMAND_NAME)
public class EmployeeActivityLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "activityLogList";
    public static final String SUMMARY = "employee.activityLogList";

    /**
     * Built fresh by readLog or copied from the caller's collection, so nothing outside this
     * command holds this list.
     */
    private List<EmployeeActivityLogEntry> log;

    /**
     * An employee activity log entry as an activityLog element carries it.
     */
    public static class EmployeeActivityLogEntryImpl extends EmployeeActivityLogEntry {

        /**
         * Every getter except getSequenceNumber delegates to this parsed entry. The sequence and
         * transaction id are read separately below.
         */
        private final EmployeeActivityLogEntry values;
        private final long sequenceNumber;

        /** Reads the attributes of the element. */
        public EmployeeActivityLogEntryImpl(final Element node) {
            super();
            this.values = EmployeeActivityLogEntry.fromElement(node);
            // The sequence is read here from logSequence, and getSequenceNumber returns only this
            // field. writeCommand writes it under the same name.
            this.sequenceNumber = G2sXml.readLong(node, "logSequence");
            // Stored through the base setter because getTransactionId is not overridden.
            // writeCommand reads it back through that getter.
            setTransactionId(G2sXml.readLong(node, "transactionId"));
        }

        @Override
        public long getSequenceNumber() {
            return this.sequenceNumber;
        }

        @Override
        public String getActivityCode() {
            return this.values.getActivityCode();
        }

        @Override
        public String getActivityComment() {
            return this.values.getActivityComment();
        }

        @Override
        public Calendar getActivityDateTime() {
            return this.values.getActivityDateTime();
        }

        @Override
        public String getIdNumber() {
            return this.values.getIdNumber();
        }

        @Override
        public IdReaderType getIdReaderType() {
            return this.values.getIdReaderType();
        }

        @Override
        public String getPinValidationId() {
            return this.values.getPinValidationId();
        }

    }

    /**
     * Entries keep the order of the activityLog children in the message.
     */
    public EmployeeActivityLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.log = readLog(node);
    }

    /** The EGM's entries of its employee activity log. */
    public EmployeeActivityLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends EmployeeActivityLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // Copies the collection so later changes to the caller's collection do not alter what is
        // written. The entries themselves are shared.
        this.log = new ArrayList<>(log);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The entries as carried. */
    public List<EmployeeActivityLogEntry> getLog() {
        // A read-only view of the carried order. It is not sorted.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<EmployeeActivityLogEntry> getLogSorted() {
        // Sorts a copy so getLog and writeCommand keep the carried order.
        final List<EmployeeActivityLogEntry> sorted = new ArrayList<>(this.log);
        // List.sort is stable, so entries with equal sequence numbers keep their carried order.
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    private static List<EmployeeActivityLogEntry> readLog(final Element node) {
        final List<EmployeeActivityLogEntry> result = new ArrayList<>();
        // No activityLog children give an empty list.
        for (final Element child : G2sXml.children(node, "activityLog")) {
            result.add(new EmployeeActivityLogEntryImpl(child));
        }
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes in carried order, not in getLogSorted order.
        for (final EmployeeActivityLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "activityLog");
            // logSequence and transactionId are written here and writeTo writes the rest. This
            // mirrors what EmployeeActivityLogEntryImpl reads, so a renamed attribute must change
            // on both sides.
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            entry.writeTo(child);
        }
    }
}
