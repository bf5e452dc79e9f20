package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;

import org.w3c.dom.Element;

/**
 * progressive.progressiveCommit: the EGM tells the host that a progressive win has been paid: the level, the amounts
 * and how.
 */
@AnnotationGSACommand(frameKey = ProgressiveProgressiveCommit.COMMAND_NAME,
        summary = ProgressiveProgressiveCommit.SUMMARY,
        commandTag = ProgressiveProgressiveCommit.COMMAND_NAME)
public class ProgressiveProgressiveCommit extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "progressiveCommit";
    public static final String SUMMARY = "progressive.progressiveCommit";
    public static final String EXPECTED_RESPONSE = "progressive.progressiveCommitAck";
    public static final Class<ProgressiveProgressiveCommitAck> EXPECTED_RESPONSE_CLASS = ProgressiveProgressiveCommitAck.class;

    private CommitImpl commit;

    public ProgressiveProgressiveCommit(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.commit = new CommitImpl(node);
    }

    /** The commit of the win of this log entry. */
    public ProgressiveProgressiveCommit(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final ProgressiveLogEntry logEntry) {
        super(schemaVersion, source, destination, device);
        this.commit = new CommitImpl(logEntry);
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
     * A progressive commit as a {@code progressiveCommit} element carries it.
     */
    public static class CommitImpl {

        private final int progId;
        private final int levelId;
        private final long transactionId;
        private final G2sMeterValue progWinAmount;
        private final G2sMeterValue progPaidAmount;
        private final ProgressivePayMethod payMethod;
        private final String progWinText;

        /** The commit of a log entry. */
        public CommitImpl(final ProgressiveLogEntry entry) {
            this.progId = entry.getProgId();
            this.levelId = entry.getLevelId();
            this.transactionId = entry.getTransactionId();
            this.progWinAmount = entry.getProgWinAmount();
            this.progPaidAmount = entry.getProgPaidAmount();
            this.payMethod = entry.getPayMethod();
            this.progWinText = entry.getProgWinText();
        }

        /** The commit an element carries. */
        public CommitImpl(final Element element) {
            this.progId = (int) G2sBeanXml.readLong(element, "progId", 0L);
            this.levelId = (int) G2sBeanXml.readLong(element, "levelId", 0L);
            this.transactionId = G2sBeanXml.readLong(element, "transactionId", 0L);
            this.progWinAmount = G2sXml.readMeterValue(element, "progWinAmount");
            this.progPaidAmount = G2sXml.readMeterValue(element, "progPaidAmount");
            this.payMethod = G2sXml.readEnum(element, "payMethod", ProgressivePayMethod::getInstance);
            this.progWinText = G2sXml.readString(element, "progWinText");
        }

        public int getProgId() {
            return this.progId;
        }

        public int getLevelId() {
            return this.levelId;
        }

        public long getTransactionId() {
            return this.transactionId;
        }

        public G2sMeterValue getProgWinAmount() {
            return this.progWinAmount;
        }

        public G2sMeterValue getProgPaidAmount() {
            return this.progPaidAmount;
        }

        public ProgressivePayMethod getPayMethod() {
            return this.payMethod;
        }

        public String getProgWinText() {
            return this.progWinText;
        }

        void writeTo(final Element element) {
            G2sXml.write(element, "progId", this.progId);
            G2sXml.write(element, "levelId", this.levelId);
            G2sXml.write(element, "transactionId", this.transactionId);
            G2sXml.write(element, "progWinAmount", this.progWinAmount);
            G2sXml.write(element, "progPaidAmount", this.progPaidAmount);
            G2sXml.write(element, "payMethod", this.payMethod);
            G2sXml.write(element, "progWinText", this.progWinText);
        }
    }

    public CommitImpl getCommit() {
        return this.commit;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        this.commit.writeTo(commandElement);
    }
}
