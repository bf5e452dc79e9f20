package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.BonusException;
import com.caldanix.gsa.g2s.core.enums.BonusModes;
import com.caldanix.gsa.g2s.core.enums.BonusPayMethod;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.G2SBonusException;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusCommitBonusInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusLogEntry;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * bonus.commitBonus: the EGM tells the host that a bonus award has been paid (or could not be): what was paid and how.
 */
@AnnotationGSACommand(frameKey = BonusCommitBonus.COMMAND_NAME, summary = BonusCommitBonus.SUMMARY,
        commandTag = BonusCommitBonus.COMMAND_NAME)
public class BonusCommitBonus extends AbstractG2SCommand implements EgmRequest {

    /**
     * COMMAND_NAME is also the annotation's frameKey and commandTag and what getCommandName
     * returns, so all three change together.
     */
    public static final String COMMAND_NAME = "commitBonus";
    public static final String SUMMARY = "bonus.commitBonus";
    /**
     * Equal to BonusCommitBonusAck.SUMMARY. Keep it paired with EXPECTED_RESPONSE_CLASS so the tag
     * and the class name the same reply.
     */
    public static final String EXPECTED_RESPONSE = "bonus.commitBonusAck";
    public static final Class<BonusCommitBonusAck> EXPECTED_RESPONSE_CLASS = BonusCommitBonusAck.class;

    /**
     * Always a CommitBonusImpl, whichever constructor ran, so getCommitBonus and writeCommand read
     * fields that were set once at construction.
     */
    private CommitBonusImpl commitBonus;

    public BonusCommitBonus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Every field is read from the command node here. The node itself is not kept.
        this.commitBonus = new CommitBonusImpl(node);
    }

    /** The commit of an award. */
    public BonusCommitBonus(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final BonusCommitBonusInfo commitBonus) {
        super(schemaVersion, source, destination, device);
        // Each getter of commitBonus is called once here. The command keeps the values of that
        // moment and does not ask the caller's object again.
        this.commitBonus = new CommitBonusImpl(commitBonus);
    }

    /** The commit of the award of this log entry. */
    public BonusCommitBonus(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final BonusLogEntry logEntry) {
        super(schemaVersion, source, destination, device);
        // LogEntryCommit only forwards to the entry. The copy made right after calls each of its
        // getters once, so the command does not follow the entry afterwards.
        this.commitBonus = new CommitBonusImpl(new LogEntryCommit(logEntry));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A bonus commit as a {@code commitBonus} element carries it.
     */
    public static class CommitBonusImpl extends BonusCommitBonusInfo {

        /**
         * Every field is final, so once built the values cannot be reassigned.
         */
        private final G2sMeterValue amountWagered;
        private final G2sMeterValue bonusAwardAmount;
        private final Calendar bonusDateTime;
        private final G2SBonusException bonusException;
        private final int bonusGamesPaid;
        private final int bonusGamesPlayed;
        private final long bonusId;
        private final BonusModes bonusMode;
        private final G2sMeterValue bonusPaidAmount;
        private final CreditType creditType;
        private final Calendar expireDateTime;
        private final BonusException iGTBonusException;
        private final String idNumber;
        private final IdReaderType idReaderType;
        private final IDRestriction idRestriction;
        private final BonusPayMethod payMethod;
        private final String playerId;
        private final long transactionId;
        private final boolean expireCredits;

        /** The values an element carries. */
        public CommitBonusImpl(final Element element) {
            this.amountWagered = G2sXml.readMeterValue(element, "amountWagered");
            this.bonusAwardAmount = G2sXml.readMeterValue(element, "bonusAwardAmount");
            this.bonusDateTime = G2sXml.readDateTime(element, "bonusDateTime");
            this.bonusException = G2sXml.readEnum(element, "bonusException", G2SBonusException::getInstance);
            // The cast keeps the low 32 bits of the long: 4294967297 (2^32 + 1) becomes 1, so
            // counts past the int range wrap rather than fail. bonusGamesPlayed narrows the same
            // way.
            this.bonusGamesPaid = (int) G2sBeanXml.readLong(element, "bonusGamesPaid", 0L);
            this.bonusGamesPlayed = (int) G2sBeanXml.readLong(element, "bonusGamesPlayed", 0L);
            // Absent ids and counts take the 0L default. The meter, date, enum and string reads
            // pass no default.
            this.bonusId = G2sBeanXml.readLong(element, "bonusId", 0L);
            this.bonusMode = G2sXml.readEnum(element, "bonusMode", BonusModes::getInstance);
            this.bonusPaidAmount = G2sXml.readMeterValue(element, "bonusPaidAmount");
            this.creditType = G2sXml.readEnum(element, "creditType", CreditType::getInstance);
            this.expireDateTime = G2sXml.readDateTime(element, "expireDateTime");
            // iGTBonusException is a field separate from bonusException, with its own tag on read
            // and write.
            this.iGTBonusException = G2sXml.readEnum(element, "iGTBonusException", BonusException::getInstance);
            this.idNumber = G2sXml.readString(element, "idNumber");
            this.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
            this.idRestriction = G2sXml.readEnum(element, "idRestriction", IDRestriction::getInstance);
            this.payMethod = G2sXml.readEnum(element, "payMethod", BonusPayMethod::getInstance);
            this.playerId = G2sXml.readString(element, "playerId");
            this.transactionId = G2sBeanXml.readLong(element, "transactionId", 0L);
            // An absent expireCredits reads as false.
            this.expireCredits = G2sBeanXml.readBoolean(element, "expireCredits", false);
        }

        /** A copy of the other's values. */
        public CommitBonusImpl(final BonusCommitBonusInfo other) {
            // Values are taken as the getters return them, with no checks. A null from other stays
            // null.
            this.amountWagered = other.getAmountWagered();
            this.bonusAwardAmount = other.getBonusAwardAmount();
            this.bonusDateTime = other.getBonusDateTime();
            this.bonusException = other.getBonusException();
            this.bonusGamesPaid = other.getBonusGamesPaid();
            this.bonusGamesPlayed = other.getBonusGamesPlayed();
            this.bonusId = other.getBonusId();
            this.bonusMode = other.getBonusMode();
            this.bonusPaidAmount = other.getBonusPaidAmount();
            this.creditType = other.getCreditType();
            this.expireDateTime = other.getExpireDateTime();
            this.iGTBonusException = other.getIGTBonusException();
            this.idNumber = other.getIdNumber();
            this.idReaderType = other.getIdReaderType();
            this.idRestriction = other.getIdRestriction();
            this.payMethod = other.getPayMethod();
            this.playerId = other.getPlayerId();
            this.transactionId = other.getTransactionId();
            this.expireCredits = other.isExpireCredits();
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
        public Calendar getBonusDateTime() {
            // Returns the stored Calendar itself, so changing it changes this commit.
            return this.bonusDateTime;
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
        public CreditType getCreditType() {
            return this.creditType;
        }

        @Override
        public Calendar getExpireDateTime() {
            return this.expireDateTime;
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
        public IDRestriction getIdRestriction() {
            return this.idRestriction;
        }

        @Override
        public BonusPayMethod getPayMethod() {
            return this.payMethod;
        }

        @Override
        public String getPlayerId() {
            return this.playerId;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        public boolean isExpireCredits() {
            return this.expireCredits;
        }

        /** Writes the values onto the element. */
        static void write(final Element element, final BonusCommitBonusInfo value) {
            // This works only through the getters of value, so it can write any
            // BonusCommitBonusInfo, not only this class. Each tag must match the one read for the
            // same field in the element constructor, or a written commit will not read back the
            // same.
            G2sXml.write(element, "amountWagered", value.getAmountWagered());
            G2sXml.write(element, "bonusAwardAmount", value.getBonusAwardAmount());
            G2sXml.write(element, "bonusDateTime", value.getBonusDateTime());
            G2sXml.write(element, "bonusException", value.getBonusException());
            G2sXml.write(element, "bonusGamesPaid", value.getBonusGamesPaid());
            G2sXml.write(element, "bonusGamesPlayed", value.getBonusGamesPlayed());
            G2sXml.write(element, "bonusId", value.getBonusId());
            G2sXml.write(element, "bonusMode", value.getBonusMode());
            G2sXml.write(element, "bonusPaidAmount", value.getBonusPaidAmount());
            G2sXml.write(element, "creditType", value.getCreditType());
            G2sXml.write(element, "expireDateTime", value.getExpireDateTime());
            G2sXml.write(element, "iGTBonusException", value.getIGTBonusException());
            G2sXml.write(element, "idNumber", value.getIdNumber());
            G2sXml.write(element, "idReaderType", value.getIdReaderType());
            G2sXml.write(element, "idRestriction", value.getIdRestriction());
            G2sXml.write(element, "payMethod", value.getPayMethod());
            G2sXml.write(element, "playerId", value.getPlayerId());
            G2sXml.write(element, "transactionId", value.getTransactionId());
            G2sXml.write(element, "expireCredits", value.isExpireCredits());
        }
    }

    /** The commit values of a bonus log entry. */
    private static final class LogEntryCommit extends BonusCommitBonusInfo {

        /**
         * The getters not overridden here (bonusDateTime, expireDateTime, idRestriction and
         * expireCredits) come from BonusCommitBonusInfo, not from the entry.
         */
        private final BonusLogEntry entry;

        LogEntryCommit(final BonusLogEntry entry) {
            this.entry = entry;
        }

        @Override
        public G2sMeterValue getAmountWagered() {
            return this.entry.getAmountWagered();
        }

        @Override
        public G2sMeterValue getBonusAwardAmount() {
            return this.entry.getBonusAwardAmount();
        }

        @Override
        public G2SBonusException getBonusException() {
            return this.entry.getBonusException();
        }

        @Override
        public int getBonusGamesPaid() {
            return this.entry.getBonusGamesPaid();
        }

        @Override
        public int getBonusGamesPlayed() {
            return this.entry.getBonusGamesPlayed();
        }

        @Override
        public long getBonusId() {
            return this.entry.getBonusId();
        }

        @Override
        public BonusModes getBonusMode() {
            return this.entry.getBonusMode();
        }

        @Override
        public G2sMeterValue getBonusPaidAmount() {
            return this.entry.getBonusPaidAmount();
        }

        @Override
        public CreditType getCreditType() {
            return this.entry.getCreditType();
        }

        @Override
        public BonusException getIGTBonusException() {
            return this.entry.getIGTBonusException();
        }

        @Override
        public String getIdNumber() {
            return this.entry.getIdNumber();
        }

        @Override
        public IdReaderType getIdReaderType() {
            return this.entry.getIdReaderType();
        }

        @Override
        public BonusPayMethod getPayMethod() {
            // An entry with no committed pay method gives an empty Optional, which is passed on as
            // null.
            return this.entry.getCommittedPayMethod().orElse(null);
        }

        @Override
        public String getPlayerId() {
            return this.entry.getPlayerId();
        }

        @Override
        public long getTransactionId() {
            return this.entry.getTransactionId();
        }
    }

    /**
     * Returns the internal CommitBonusImpl, typed as the interface.
     */
    public BonusCommitBonusInfo getCommitBonus() {
        return this.commitBonus;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        CommitBonusImpl.write(commandElement, this.commitBonus);
    }
}
