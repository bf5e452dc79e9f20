package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.G2SMysteryException;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryCommitInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryLogEntry;

import org.w3c.dom.Element;

/**
 * mystery.mysteryCommit: the EGM tells the host that a mystery award has been paid (or could not be).
 */
@AnnotationGSACommand(frameKey = MysteryMysteryCommit.COMMAND_NAME, summary = MysteryMysteryCommit.SUMMARY,
        commandTag = MysteryMysteryCommit.COMMAND_NAME)
public class MysteryMysteryCommit extends AbstractG2SCommand implements EgmRequest {

    /**
     * The element name this command is written and recognised under. The annotation uses it as
     * both frame key and command tag, so a change here renames the command on the wire.
     */
    public static final String COMMAND_NAME = "mysteryCommit";
    public static final String SUMMARY = "mystery.mysteryCommit";
    /**
     * The host answers a commit with mysteryCommitAck, which carries back this commit's
     * transactionId.
     */
    public static final String EXPECTED_RESPONSE = "mystery.mysteryCommitAck";
    public static final Class<MysteryMysteryCommitAck> EXPECTED_RESPONSE_CLASS = MysteryMysteryCommitAck.class;

    private CommitInfoImpl commitInfo;

    public MysteryMysteryCommit(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // All values are read from the command node once, here; a missing mysteryId or
        // transactionId reads as 0.
        this.commitInfo = new CommitInfoImpl(node);
    }

    /** The commit of the award of this log entry. */
    public MysteryMysteryCommit(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final MysteryLogEntry logEntry) {
        super(schemaVersion, source, destination, device);
        // The entry's values are read once, through the adapter, into final fields. The command
        // does not keep the entry, so a later change to it does not reach what is written.
        this.commitInfo = new CommitInfoImpl(new LogEntryCommit(logEntry));
        // A request is sent with the default time to live only when the source has no session type
        // of its own; otherwise both are left as the superclass set them.
        if (source.getSessionType() == null) {
            setSessionType(G2sSessionType.REQUEST);
            setTimeToLive(DEFAULT_G2S_TIME_TO_LIVE);
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A mystery commit as a {@code mysteryCommit} element carries it.
     */
    public static class CommitInfoImpl implements MysteryCommitInfo {

        private final CreditType creditType;
        private final G2sMeterValue mysteryAwardAmt;
        private final G2SMysteryException mysteryException;
        private final long mysteryId;
        private final long transactionId;

        /** The values an element carries. */
        public CommitInfoImpl(final Element element) {
            this.creditType = G2sXml.readEnum(element, "creditType", CreditType::getInstance);
            this.mysteryAwardAmt = G2sXml.readMeterValue(element, "mysteryAwardAmt");
            this.mysteryException = G2sXml.readEnum(element, "mysteryException", G2SMysteryException::getInstance);
            // 0 stands for an absent attribute, so a commit that carries 0 and one that carries
            // nothing read the same.
            this.mysteryId = G2sBeanXml.readLong(element, "mysteryId", 0L);
            this.transactionId = G2sBeanXml.readLong(element, "transactionId", 0L);
        }

        /** A copy of the other's values. */
        public CommitInfoImpl(final MysteryCommitInfo other) {
            this.creditType = other.getCreditType();
            this.mysteryAwardAmt = other.getMysteryAwardAmt();
            this.mysteryException = other.getMysteryException();
            this.mysteryId = other.getMysteryId();
            this.transactionId = other.getTransactionId();
        }

        @Override
        public CreditType getCreditType() {
            return this.creditType;
        }

        @Override
        public G2sMeterValue getMysteryAwardAmt() {
            return this.mysteryAwardAmt;
        }

        @Override
        public G2SMysteryException getMysteryException() {
            return this.mysteryException;
        }

        @Override
        public long getMysteryId() {
            return this.mysteryId;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        /** Writes the values onto the element. */
        static void write(final Element element, final MysteryCommitInfo value) {
            G2sXml.write(element, "creditType", value.getCreditType());
            G2sXml.write(element, "mysteryAwardAmt", value.getMysteryAwardAmt());
            G2sXml.write(element, "mysteryException", value.getMysteryException());
            G2sXml.write(element, "mysteryId", value.getMysteryId());
            G2sXml.write(element, "transactionId", value.getTransactionId());
        }
    }

    /** The commit values of a mystery log entry. */
    private static final class LogEntryCommit implements MysteryCommitInfo {

        private final MysteryLogEntry entry;

        LogEntryCommit(final MysteryLogEntry entry) {
            this.entry = entry;
        }

        @Override
        public CreditType getCreditType() {
            return this.entry.getCreditType();
        }

        @Override
        public G2sMeterValue getMysteryAwardAmt() {
            return this.entry.getMysteryAwardAmt();
        }

        @Override
        public G2SMysteryException getMysteryException() {
            return this.entry.getMysteryException();
        }

        @Override
        public long getMysteryId() {
            return this.entry.getMysteryId();
        }

        @Override
        public long getTransactionId() {
            return this.entry.getTransactionId();
        }
    }

    public MysteryCommitInfo getCommitInfo() {
        return this.commitInfo;
    }

    /**
     * The value the host's mysteryCommitAck carries back for this commit.
     */
    public long getTransactionId() {
        return this.commitInfo.getTransactionId();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        CommitInfoImpl.write(commandElement, this.commitInfo);
    }
}
