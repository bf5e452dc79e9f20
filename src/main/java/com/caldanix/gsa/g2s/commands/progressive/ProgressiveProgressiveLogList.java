package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.G2SProgressiveException;
import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.enums.ProgressiveStates;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * progressive.progressiveLogList: entries of the progressive log.
 */
@AnnotationGSACommand(frameKey = ProgressiveProgressiveLogList.COMMAND_NAME,
        summary = ProgressiveProgressiveLogList.SUMMARY,
        commandTag = ProgressiveProgressiveLogList.COMMAND_NAME)
public class ProgressiveProgressiveLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "progressiveLogList";
    public static final String SUMMARY = "progressive.progressiveLogList";

    /**
     * The list is filled only in the constructors. Entries from the caller are kept by reference,
     * not copied.
     */
    private final List<ProgressiveLogEntry> log = new ArrayList<>();

    public ProgressiveProgressiveLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "progressiveLog")) {
            this.log.add(new ProgressiveLogEntryImpl(child));
        }
    }

    /** The entries of the EGM's log that the request asked for. */
    public ProgressiveProgressiveLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends ProgressiveLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // Only the list is new. Each entry is the caller's object, and writeCommand writes
        // whatever it holds at send time.
        this.log.addAll(log);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A log entry as a {@code progressiveLog} element carries it (read only: its values are those of the element).
     */
    public static class ProgressiveLogEntryImpl extends ProgressiveLogEntry {

        /**
         * The fields are final, but DeviceId, Calendar and the meter values are held by reference,
         * and a Calendar can still be changed.
         */
        private final long logSequence;
        private final long transactionId;
        private final DeviceId deviceId;
        private final String gamePlayDeviceId;
        private final Calendar lastProcessedTime;
        private final int levelId;
        private final ProgressivePayMethod payMethod;
        private final int progId;
        private final G2sMeterValue progPaidAmount;
        private final G2sMeterValue progWinAmount;
        private final String progWinText;
        private final long progressiveLevelSequence;
        private final String progressiveLevelValueText;
        private final ProgressiveStates progressiveState;
        private final G2sMeterValue progressiveValueAmount;
        private final G2SProgressiveException progException;
        private final boolean acknowledged;

        /** The values an element carries. */
        public ProgressiveLogEntryImpl(final Element element) {
            // Missing numeric attributes read as 0 and a missing acknowledged reads as false.
            this.logSequence = G2sBeanXml.readLong(element, "logSequence", 0L);
            this.transactionId = G2sBeanXml.readLong(element, "transactionId", 0L);
            this.deviceId = G2sXml.readDeviceId(element, "deviceId");
            this.gamePlayDeviceId = G2sXml.readString(element, "gamePlayDeviceId");
            this.lastProcessedTime = G2sXml.readDateTime(element, "lastProcessedTime");
            // levelId and progId are read as long and narrowed with a cast. A value beyond int
            // range wraps silently, so 4294967297 becomes 1.
            this.levelId = (int) G2sBeanXml.readLong(element, "levelId", 0L);
            this.payMethod = G2sXml.readEnum(element, "payMethod", ProgressivePayMethod::getInstance);
            this.progId = (int) G2sBeanXml.readLong(element, "progId", 0L);
            this.progPaidAmount = G2sXml.readMeterValue(element, "progPaidAmount");
            this.progWinAmount = G2sXml.readMeterValue(element, "progWinAmount");
            this.progWinText = G2sXml.readString(element, "progWinText");
            this.progressiveLevelSequence = G2sBeanXml.readLong(element, "progressiveLevelSequence", 0L);
            this.progressiveLevelValueText = G2sXml.readString(element, "progressiveLevelValueText");
            this.progressiveState = G2sXml.readEnum(element, "progressiveState", ProgressiveStates::getInstance);
            this.progressiveValueAmount = G2sXml.readMeterValue(element, "progressiveValueAmount");
            this.progException = G2sXml.readEnum(element, "progException", G2SProgressiveException::getInstance);
            this.acknowledged = G2sBeanXml.readBoolean(element, "acknowledged", false);
        }

        /** A copy of the other's values. */
        public ProgressiveLogEntryImpl(final ProgressiveLogEntry other) {
            // The field is named logSequence but is filled from getSequenceNumber, and write emits
            // it as "logSequence".
            this.logSequence = other.getSequenceNumber();
            this.transactionId = other.getTransactionId();
            this.deviceId = other.getDeviceId();
            this.gamePlayDeviceId = other.getGamePlayDeviceId();
            // The other's Calendar instance is shared, so changing it through either entry changes
            // both.
            this.lastProcessedTime = other.getLastProcessedTime();
            this.levelId = other.getLevelId();
            this.payMethod = other.getPayMethod();
            this.progId = other.getProgId();
            this.progPaidAmount = other.getProgPaidAmount();
            this.progWinAmount = other.getProgWinAmount();
            this.progWinText = other.getProgWinText();
            this.progressiveLevelSequence = other.getProgressiveLevelSequence();
            this.progressiveLevelValueText = other.getProgressiveLevelValueText();
            this.progressiveState = other.getProgressiveState();
            this.progressiveValueAmount = other.getProgressiveValueAmount();
            this.progException = other.getProgException();
            this.acknowledged = other.isAcknowledged();
        }

        @Override
        public long getSequenceNumber() {
            return this.logSequence;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        public DeviceId getDeviceId() {
            return this.deviceId;
        }

        @Override
        public String getGamePlayDeviceId() {
            return this.gamePlayDeviceId;
        }

        @Override
        public Calendar getLastProcessedTime() {
            return this.lastProcessedTime;
        }

        @Override
        public int getLevelId() {
            return this.levelId;
        }

        @Override
        public ProgressivePayMethod getPayMethod() {
            return this.payMethod;
        }

        @Override
        public int getProgId() {
            return this.progId;
        }

        @Override
        public G2sMeterValue getProgPaidAmount() {
            return this.progPaidAmount;
        }

        @Override
        public G2sMeterValue getProgWinAmount() {
            return this.progWinAmount;
        }

        @Override
        public String getProgWinText() {
            return this.progWinText;
        }

        @Override
        public long getProgressiveLevelSequence() {
            return this.progressiveLevelSequence;
        }

        @Override
        public String getProgressiveLevelValueText() {
            return this.progressiveLevelValueText;
        }

        @Override
        public ProgressiveStates getProgressiveState() {
            return this.progressiveState;
        }

        @Override
        public G2sMeterValue getProgressiveValueAmount() {
            return this.progressiveValueAmount;
        }

        @Override
        public G2SProgressiveException getProgException() {
            return this.progException;
        }

        @Override
        public boolean isAcknowledged() {
            return this.acknowledged;
        }

        /** Writes the values onto the element. */
        static void write(final Element element, final ProgressiveLogEntry value) {
            // Takes any ProgressiveLogEntry, so entries from the caller need not be this class.
            // The attribute names match those the element constructor reads.
            G2sXml.write(element, "logSequence", value.getSequenceNumber());
            G2sXml.write(element, "transactionId", value.getTransactionId());
            G2sXml.write(element, "deviceId", value.getDeviceId());
            G2sXml.write(element, "gamePlayDeviceId", value.getGamePlayDeviceId());
            G2sXml.write(element, "lastProcessedTime", value.getLastProcessedTime());
            G2sXml.write(element, "levelId", value.getLevelId());
            G2sXml.write(element, "payMethod", value.getPayMethod());
            G2sXml.write(element, "progId", value.getProgId());
            G2sXml.write(element, "progPaidAmount", value.getProgPaidAmount());
            G2sXml.write(element, "progWinAmount", value.getProgWinAmount());
            G2sXml.write(element, "progWinText", value.getProgWinText());
            G2sXml.write(element, "progressiveLevelSequence", value.getProgressiveLevelSequence());
            G2sXml.write(element, "progressiveLevelValueText", value.getProgressiveLevelValueText());
            G2sXml.write(element, "progressiveState", value.getProgressiveState());
            G2sXml.write(element, "progressiveValueAmount", value.getProgressiveValueAmount());
            G2sXml.write(element, "progException", value.getProgException());
            G2sXml.write(element, "acknowledged", value.isAcknowledged());
        }
    }

    /** The entries in the order the EGM listed them. */
    public List<ProgressiveLogEntry> getLog() {
        // A read-only view in the EGM's order, not a copy.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries newest first (by log sequence). */
    public List<ProgressiveLogEntry> getLogSorted() {
        // Sorts a new list, so the stored order and getLog are unchanged. The caller may modify
        // the result.
        final List<ProgressiveLogEntry> result = new ArrayList<>(this.log);
        result.sort(G2sLogEntry.Utils.getDescendingComparator());
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final ProgressiveLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "progressiveLog");
            ProgressiveLogEntryImpl.write(child, entry);
        }
    }
}
