package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * bonus.cancelBonusAward: the host cancels a bonus award.
 */
@AnnotationGSACommand(frameKey = BonusCancelBonusAward.COMMAND_NAME, summary = BonusCancelBonusAward.SUMMARY,
        commandTag = BonusCancelBonusAward.COMMAND_NAME)
public class BonusCancelBonusAward extends AbstractG2SCommand implements HostRequest {

    /**
     * COMMAND_NAME is also the annotation's frameKey and commandTag and what getCommandName
     * returns, so all three change together.
     */
    public static final String COMMAND_NAME = "cancelBonusAward";
    public static final String SUMMARY = "bonus.cancelBonusAward";
    /**
     * Equal to BonusCancelBonusAwardAck.SUMMARY. Keep it paired with EXPECTED_RESPONSE_CLASS so
     * the tag and the class name the same reply.
     */
    public static final String EXPECTED_RESPONSE = "bonus.cancelBonusAwardAck";
    public static final Class<BonusCancelBonusAwardAck> EXPECTED_RESPONSE_CLASS = BonusCancelBonusAwardAck.class;

    private long transactionId = 0L;
    private long bonusId = 0L;

    public BonusCancelBonusAward(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // An absent attribute gives 0 for either id, through the 0L defaults.
        this.transactionId = G2sBeanXml.readLong(node, "transactionId", 0L);
        this.bonusId = G2sBeanXml.readLong(node, "bonusId", 0L);
    }

    /**
     * Always uses the current schema version. No version can be passed in.
     */
    public BonusCancelBonusAward(final G2sDeviceIdentifier device, final long transactionId, final long bonusId) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transactionId = transactionId;
        this.bonusId = bonusId;
    }

    /**
     * Each value is named by the same display name and tag that the getters' presentation
     * annotations declare. A rename on one side must be made on the other.
     */
    public BonusCancelBonusAward(final G2sDeviceIdentifier device, final CommandParams params) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transactionId = G2sBeanXml.param(params, "Transaction Id", "transactionId", 0L);
        this.bonusId = G2sBeanXml.param(params, "Bonus Id", "bonusId", 0L);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "Transaction Id", attributeTag = "transactionId", isEditable = true,
            defaultValue = "0")
    public long getTransactionId() {
        return this.transactionId;
    }

    @AnnotationPresentation(name = "Bonus Id", attributeTag = "bonusId", isEditable = true, defaultValue = "0")
    public long getBonusId() {
        return this.bonusId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "bonusId", this.bonusId);
    }
}
