package com.caldanix.gsa.g2s.commands.gat;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatHostRequest;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * gat.cancelVerification: the host cancels a verification.
 */
@AnnotationGSACommand(frameKey = GatCancelVerification.COMMAND_NAME, summary = GatCancelVerification.SUMMARY,
        commandTag = GatCancelVerification.COMMAND_NAME)
public class GatCancelVerification extends AbstractG2SCommand implements HostRequest, GatHostRequest {

    /**
     * COMMAND_NAME is the element tag; SUMMARY adds the class prefix. The reply is
     * gat.verificationStatus, read into GatVerificationStatus.
     */
    public static final String COMMAND_NAME = "cancelVerification";
    public static final String SUMMARY = "gat.cancelVerification";
    public static final String EXPECTED_RESPONSE = "gat.verificationStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = GatVerificationStatus.class;

    private long verificationId;
    private long transactionId;

    public GatCancelVerification(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Both ids are read with no fallback value, unlike the gamePlay command.
        this.verificationId = G2sXml.readLong(node, "verificationId");
        this.transactionId = G2sXml.readLong(node, "transactionId");
    }

    public GatCancelVerification(final G2sDeviceIdentifier device, final long verificationId,
            final long transactionId) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.verificationId = verificationId;
        this.transactionId = transactionId;
    }

    /** Built by the editors and scripts from named values: verificationId, transactionId. */
    public GatCancelVerification(final G2sDeviceIdentifier device,
            final CommandParams params) throws CommandParamsException {
        // Delegates so the ids are set in one place. A CommandParamsException from getLongParam
        // propagates, so no command is built when either value cannot be had.
        this(device, params.getLongParam("verificationId"), params.getLongParam("transactionId"));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "verificationId", isEditable = true, defaultValue = "0")
    public long getVerificationId() {
        return this.verificationId;
    }

    @AnnotationPresentation(name = "transactionId", isEditable = true, defaultValue = "0")
    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Same attribute names as the message constructor reads, so the command round-trips.
        G2sXml.write(commandElement, "verificationId", this.verificationId);
        G2sXml.write(commandElement, "transactionId", this.transactionId);
    }
}
