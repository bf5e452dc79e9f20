package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * bonus.commitBonusAck: the host acknowledges the commit of a bonus award.
 */
@AnnotationGSACommand(frameKey = BonusCommitBonusAck.COMMAND_NAME, summary = BonusCommitBonusAck.SUMMARY,
        commandTag = BonusCommitBonusAck.COMMAND_NAME)
public class BonusCommitBonusAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "commitBonusAck";
    /**
     * SUMMARY must stay equal to BonusCommitBonus.EXPECTED_RESPONSE, which names this class as the
     * reply to a commit.
     */
    public static final String SUMMARY = "bonus.commitBonusAck";

    private long transactionId = 0L;
    private long bonusId = 0L;

    public BonusCommitBonusAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sBeanXml.readLong(node, "transactionId", 0L);
        // Absent ids read as 0 through the 0L defaults.
        this.bonusId = G2sBeanXml.readLong(node, "bonusId", 0L);
    }

    /** The host's acknowledgement of the commit of this award. */
    public BonusCommitBonusAck(final G2sDeviceIdentifier device, final long transactionId, final long bonusId) {
        // Always built with the current schema version, whatever version the commit carried.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transactionId = transactionId;
        this.bonusId = bonusId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public long getBonusId() {
        return this.bonusId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "bonusId", this.bonusId);
    }
}
