package com.caldanix.gsa.g2s.commands.handpay;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * handpay.setRemoteKeyOff: the host keys off a pending handpay remotely, with the amounts paid by type.
 */
@AnnotationGSACommand(frameKey = HandpaySetRemoteKeyOff.COMMAND_NAME, summary = HandpaySetRemoteKeyOff.SUMMARY,
        commandTag = HandpaySetRemoteKeyOff.COMMAND_NAME)
public class HandpaySetRemoteKeyOff extends AbstractG2SCommand implements HostRequest {

    /**
     * Command tag on the wire. The annotation uses it as both frame key and command tag, so
     * renaming it changes both.
     */
    public static final String COMMAND_NAME = "setRemoteKeyOff";
    public static final String SUMMARY = "handpay.setRemoteKeyOff";
    /**
     * The response the host waits for after this request. The string and the class below name the
     * same command and must change together.
     */
    public static final String EXPECTED_RESPONSE = "handpay.remoteKeyOffAck";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = HandpayRemoteKeyOffAck.class;

    private long transactionId;
    private KeyOffType keyOffType;
    private G2sMeterValue keyOffCashableAmount;
    private G2sMeterValue keyOffPromoAmount;
    private G2sMeterValue keyOffNonCashAmount;

    public HandpaySetRemoteKeyOff(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Wire names are shorter than the editor names (keyOffCashableAmt against
        // keyOffCashableAmount). The reader, writeCommand and the params constructor must each use
        // their own name of every pair.
        this.transactionId = G2sXml.readLong(node, "transactionId");
        // KeyOffType::getInstance turns the attribute text into the type.
        this.keyOffType = G2sXml.readEnum(node, "keyOffType", KeyOffType::getInstance);
        this.keyOffCashableAmount = G2sXml.readMeterValue(node, "keyOffCashableAmt");
        this.keyOffPromoAmount = G2sXml.readMeterValue(node, "keyOffPromoAmt");
        this.keyOffNonCashAmount = G2sXml.readMeterValue(node, "keyOffNonCashAmt");
    }

    public HandpaySetRemoteKeyOff(final G2sDeviceIdentifier device, final long transactionId,
            final KeyOffType keyOffType, final G2sMeterValue keyOffCashableAmount, final G2sMeterValue keyOffPromoAmount,
            final G2sMeterValue keyOffNonCashAmount) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transactionId = transactionId;
        this.keyOffType = keyOffType;
        this.keyOffCashableAmount = keyOffCashableAmount;
        this.keyOffPromoAmount = keyOffPromoAmount;
        this.keyOffNonCashAmount = keyOffNonCashAmount;
    }

    /** Built by the editors and scripts from named values: transactionId, keyOffType, keyOffCashableAmount,
            keyOffPromoAmount, keyOffNonCashAmount. */
    public HandpaySetRemoteKeyOff(final G2sDeviceIdentifier device,
            final CommandParams params) throws CommandParamsException {
        // Each amount arrives as a plain long and is wrapped in a meter value. The parameter names
        // here must match the AnnotationPresentation names on the getters.
        this(device, params.getLongParam("transactionId"), KeyOffType.getInstance(params.getStringParam("keyOffType")),
                G2sMeterValue.getInstance(params.getLongParam("keyOffCashableAmount")),
                G2sMeterValue.getInstance(params.getLongParam("keyOffPromoAmount")),
                G2sMeterValue.getInstance(params.getLongParam("keyOffNonCashAmount")));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "transactionId", isEditable = true, defaultValue = "0")
    public long getTransactionId() {
        return this.transactionId;
    }

    /**
     * This default is keyOffType text, which the params constructor passes back through
     * KeyOffType.getInstance.
     */
    @AnnotationPresentation(name = "keyOffType", isEditable = true, defaultValue = "G2S_remoteHandpay")
    public KeyOffType getKeyOffType() {
        return this.keyOffType;
    }

    @AnnotationPresentation(name = "keyOffCashableAmount", isEditable = true, defaultValue = "0")
    public G2sMeterValue getKeyOffCashableAmount() {
        return this.keyOffCashableAmount;
    }

    @AnnotationPresentation(name = "keyOffPromoAmount", isEditable = true, defaultValue = "0")
    public G2sMeterValue getKeyOffPromoAmount() {
        return this.keyOffPromoAmount;
    }

    @AnnotationPresentation(name = "keyOffNonCashAmount", isEditable = true, defaultValue = "0")
    public G2sMeterValue getKeyOffNonCashAmount() {
        return this.keyOffNonCashAmount;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Same attribute names and order as the message constructor reads them.
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "keyOffType", this.keyOffType);
        G2sXml.write(commandElement, "keyOffCashableAmt", this.keyOffCashableAmount);
        G2sXml.write(commandElement, "keyOffPromoAmt", this.keyOffPromoAmount);
        G2sXml.write(commandElement, "keyOffNonCashAmt", this.keyOffNonCashAmount);
    }
}
