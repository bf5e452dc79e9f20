package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.BonusException;
import com.caldanix.gsa.g2s.core.enums.BonusModes;
import com.caldanix.gsa.g2s.core.enums.BonusState;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.G2SBonusException;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * bonus.bonusLogList: entries of the bonus log.
 */
@AnnotationGSACommand(frameKey = BonusBonusLogList.COMMAND_NAME, summary = BonusBonusLogList.SUMMARY,
        commandTag = BonusBonusLogList.COMMAND_NAME)
public class BonusBonusLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "bonusLogList";
    public static final String SUMMARY = "bonus.bonusLogList";

    /**
     * Holds entries in the order received or given. getLog exposes it read-only, and getLogSorted
     * returns a sorted copy.
     */
    private final List<BonusLogEntry> log = new ArrayList<>();

    public BonusBonusLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // One entry is added per bonusLog child, in document order. With no children the log is
        // empty.
        for (final Element child : G2sXml.children(node, "bonusLog")) {
            this.log.add(new BonusLogEntryImpl(child));
        }
    }

    /** The entries of the EGM's log that the request asked for. */
    public BonusBonusLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends BonusLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // The list is copied, but the entries themselves are shared with the caller's collection.
        // A null collection throws NullPointerException.
        this.log.addAll(log);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A log entry as a {@code bonusLog} element carries it (read only: its values are those of the element).
     */
    public static class BonusLogEntryImpl extends BonusLogEntry {

        private final long logSequence;
        private final long transactionId;
        private final G2sMeterValue amountWagered;
        private final G2sMeterValue bonusAwardAmount;
        private final G2SBonusException bonusException;
        private final int bonusGamesPaid;
        private final int bonusGamesPlayed;
        private final long bonusId;
        private final BonusModes bonusMode;
        private final G2sMeterValue bonusPaidAmount;
        private final BonusState bonusState;
        private final CreditType creditType;
        private final DeviceId deviceId;
        private final BonusException iGTBonusException;
        private final String idNumber;
        private final IdReaderType idReaderType;
        private final String playerId;
        private final boolean canceled;

        /** The values an element carries. */
        public BonusLogEntryImpl(final Element element) {
            // Only the numbers and canceled get defaults here (0 and false). The meter values,
            // enums, device id and strings are whatever the G2sXml readers return for an absent
            // attribute.
            this.logSequence = G2sBeanXml.readLong(element, "logSequence", 0L);
            this.transactionId = G2sBeanXml.readLong(element, "transactionId", 0L);
            this.amountWagered = G2sXml.readMeterValue(element, "amountWagered");
            this.bonusAwardAmount = G2sXml.readMeterValue(element, "bonusAwardAmount");
            this.bonusException = G2sXml.readEnum(element, "bonusException", G2SBonusException::getInstance);
            // Read as a long and narrowed to int, so a value outside the int range wraps. For
            // example, 4294967297 becomes 1.
            this.bonusGamesPaid = (int) G2sBeanXml.readLong(element, "bonusGamesPaid", 0L);
            this.bonusGamesPlayed = (int) G2sBeanXml.readLong(element, "bonusGamesPlayed", 0L);
            this.bonusId = G2sBeanXml.readLong(element, "bonusId", 0L);
            this.bonusMode = G2sXml.readEnum(element, "bonusMode", BonusModes::getInstance);
            this.bonusPaidAmount = G2sXml.readMeterValue(element, "bonusPaidAmount");
            this.bonusState = G2sXml.readEnum(element, "bonusState", BonusState::getInstance);
            this.creditType = G2sXml.readEnum(element, "creditType", CreditType::getInstance);
            this.deviceId = G2sXml.readDeviceId(element, "deviceId");
            this.iGTBonusException = G2sXml.readEnum(element, "iGTBonusException", BonusException::getInstance);
            this.idNumber = G2sXml.readString(element, "idNumber");
            this.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
            this.playerId = G2sXml.readString(element, "playerId");
            this.canceled = G2sBeanXml.readBoolean(element, "canceled", false);
        }

        /** A copy of the other's values. */
        public BonusLogEntryImpl(final BonusLogEntry other) {
            // Every value goes through other's getters, so any overriding getter in other's class
            // decides what is copied.
            this.logSequence = other.getSequenceNumber();
            this.transactionId = other.getTransactionId();
            this.amountWagered = other.getAmountWagered();
            this.bonusAwardAmount = other.getBonusAwardAmount();
            this.bonusException = other.getBonusException();
            this.bonusGamesPaid = other.getBonusGamesPaid();
            this.bonusGamesPlayed = other.getBonusGamesPlayed();
            this.bonusId = other.getBonusId();
            this.bonusMode = other.getBonusMode();
            this.bonusPaidAmount = other.getBonusPaidAmount();
            this.bonusState = other.getBonusState();
            this.creditType = other.getCreditType();
            this.deviceId = other.getDeviceId();
            this.iGTBonusException = other.getIGTBonusException();
            this.idNumber = other.getIdNumber();
            this.idReaderType = other.getIdReaderType();
            this.playerId = other.getPlayerId();
            this.canceled = other.isCanceled();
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
        public G2sMeterValue getAmountWagered() {
            return this.amountWagered;
        }

        @Override
        public G2sMeterValue getBonusAwardAmount() {
            return this.bonusAwardAmount;
        }

        @Override
        public G2SBonusException getBonusException() {
            return this.bonusException;
        }

        @Override
        public int getBonusGamesPaid() {
            return this.bonusGamesPaid;
        }

        @Override
        public int getBonusGamesPlayed() {
            return this.bonusGamesPlayed;
        }

        @Override
        public long getBonusId() {
            return this.bonusId;
        }

        @Override
        public BonusModes getBonusMode() {
            return this.bonusMode;
        }

        @Override
        public G2sMeterValue getBonusPaidAmount() {
            return this.bonusPaidAmount;
        }

        @Override
        public BonusState getBonusState() {
            return this.bonusState;
        }

        @Override
        public CreditType getCreditType() {
            return this.creditType;
        }

        @Override
        public DeviceId getDeviceId() {
            return this.deviceId;
        }

        @Override
        public BonusException getIGTBonusException() {
            return this.iGTBonusException;
        }

        @Override
        public String getIdNumber() {
            return this.idNumber;
        }

        @Override
        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        @Override
        public String getPlayerId() {
            return this.playerId;
        }

        @Override
        public boolean isCanceled() {
            return this.canceled;
        }

        /** Writes the values onto the element. */
        static void write(final Element element, final BonusLogEntry value) {
            G2sXml.write(element, "logSequence", value.getSequenceNumber());
            G2sXml.write(element, "transactionId", value.getTransactionId());
            G2sXml.write(element, "amountWagered", value.getAmountWagered());
            G2sXml.write(element, "bonusAwardAmount", value.getBonusAwardAmount());
            G2sXml.write(element, "bonusException", value.getBonusException());
            G2sXml.write(element, "bonusGamesPaid", value.getBonusGamesPaid());
            G2sXml.write(element, "bonusGamesPlayed", value.getBonusGamesPlayed());
            G2sXml.write(element, "bonusId", value.getBonusId());
            G2sXml.write(element, "bonusMode", value.getBonusMode());
            G2sXml.write(element, "bonusPaidAmount", value.getBonusPaidAmount());
            G2sXml.write(element, "bonusState", value.getBonusState());
            G2sXml.write(element, "creditType", value.getCreditType());
            G2sXml.write(element, "deviceId", value.getDeviceId());
            G2sXml.write(element, "iGTBonusException", value.getIGTBonusException());
            G2sXml.write(element, "idNumber", value.getIdNumber());
            G2sXml.write(element, "idReaderType", value.getIdReaderType());
            G2sXml.write(element, "playerId", value.getPlayerId());
            G2sXml.write(element, "canceled", value.isCanceled());
        }
    }

    /** The entries in the order the EGM listed them. */
    public List<BonusLogEntry> getLog() {
        // A read-only view of the live list. Calls that would modify it throw
        // UnsupportedOperationException.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries newest first (by log sequence). */
    public List<BonusLogEntry> getLogSorted() {
        // Sorts a copy, so the order of getLog and of the written command stays the EGM's own
        // order.
        final List<BonusLogEntry> result = new ArrayList<>(this.log);
        result.sort(G2sLogEntry.Utils.getDescendingComparator());
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Entries are written in list order, not sorted. An empty log writes no bonusLog children.
        for (final BonusLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "bonusLog");
            BonusLogEntryImpl.write(child, entry);
        }
    }
}
