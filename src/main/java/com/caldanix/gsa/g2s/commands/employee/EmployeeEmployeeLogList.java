package com.caldanix.gsa.g2s.commands.employee;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.EmployeeState;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeMeter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * employee.employeeLogList: the EGM answers with entries of its employee session log ({@code employeeLog} children).
 */
@AnnotationGSACommand(frameKey = EmployeeEmployeeLogList.COMMAND_NAME, summary = EmployeeEmployeeLogList.SUMMARY,
        commandTag = EmployeeEmployeeLogList.COMMAND_NAME)
public class EmployeeEmployeeLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "employeeLogList";
    public static final String SUMMARY = "employee.employeeLogList";

    /**
     * Built fresh by readLog or copied from the caller's collection, so nothing outside this
     * command holds this list.
     */
    private List<EmployeeLogEntry> log;

    /**
     * An employee session log entry as an employeeLog element carries it.
     */
    public static class EmployeeLogEntryImpl extends EmployeeLogEntry {

        /**
         * Every getter except getSequenceNumber delegates to this parsed entry, including meters,
         * state and both session times.
         */
        private final EmployeeLogEntry values;
        private final long sequenceNumber;

        /** Reads the attributes of the element. */
        public EmployeeLogEntryImpl(final Element node) {
            super();
            this.values = EmployeeLogEntry.fromElement(node);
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
        public String getEmployeeId() {
            return this.values.getEmployeeId();
        }

        @Override
        public Collection<EmployeeMeter> getEmployeeMeters() {
            // Returns the parsed entry's collection as it gives it.
            return this.values.getEmployeeMeters();
        }

        @Override
        public EmployeeState getEmployeeState() {
            return this.values.getEmployeeState();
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
        public Calendar getStartDateTime() {
            return this.values.getStartDateTime();
        }

        @Override
        public Calendar getStopDateTime() {
            return this.values.getStopDateTime();
        }

        @Override
        public boolean isSessionEndAcked() {
            return this.values.isSessionEndAcked();
        }

    }

    /**
     * Entries keep the order of the employeeLog children in the message.
     */
    public EmployeeEmployeeLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.log = readLog(node);
    }

    /** The EGM's entries of its employee session log. */
    public EmployeeEmployeeLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends EmployeeLogEntry> log) {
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
    public List<EmployeeLogEntry> getLog() {
        // A read-only view of the carried order. It is not sorted.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<EmployeeLogEntry> getLogSorted() {
        // Sorts a copy so getLog and writeCommand keep the carried order.
        final List<EmployeeLogEntry> sorted = new ArrayList<>(this.log);
        // List.sort is stable, so entries with equal sequence numbers keep their carried order.
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    private static List<EmployeeLogEntry> readLog(final Element node) {
        final List<EmployeeLogEntry> result = new ArrayList<>();
        // No employeeLog children give an empty list.
        for (final Element child : G2sXml.children(node, "employeeLog")) {
            result.add(new EmployeeLogEntryImpl(child));
        }
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes in carried order, not in getLogSorted order.
        for (final EmployeeLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "employeeLog");
            // logSequence and transactionId are written here and writeTo writes the rest. This
            // mirrors what EmployeeLogEntryImpl reads, so a renamed attribute must change on both
            // sides.
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            entry.writeTo(child);
        }
    }
}
