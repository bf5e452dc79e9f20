package com.caldanix.gsa.g2s.commands.dft;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DftHostException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * dft.cancelDftRequest: the host cancels a transfer it asked for.
 */
@AnnotationGSACommand(frameKey = DftCancelDftRequest.COMMAND_NAME, summary = DftCancelDftRequest.SUMMARY,
        commandTag = DftCancelDftRequest.COMMAND_NAME)
public class DftCancelDftRequest extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "cancelDftRequest";
    public static final String SUMMARY = "dft.cancelDftRequest";
    public static final String EXPECTED_RESPONSE = "dft.cancelDftRequestAck";
    /**
     * EXPECTED_RESPONSE and EXPECTED_RESPONSE_CLASS both name the acknowledgement, so change them
     * together.
     */
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = DftCancelDftRequestAck.class;

    private long transactionId;
    private long requestId;
    private DftHostException hostException;

    public DftCancelDftRequest(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sXml.readLong(node, "transactionId");
        this.requestId = G2sXml.readLong(node, "requestId");
        this.hostException = G2sXml.readEnum(node, "hostException", DftHostException::getInstance);
    }

    public DftCancelDftRequest(final G2sDeviceIdentifier device, final long transactionId, final long requestId,
            final DftHostException hostException) {
        // This is built on the host side, so it always carries the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transactionId = transactionId;
        this.requestId = requestId;
        this.hostException = hostException;
    }

    /** Built by the editors and scripts from named values: transactionId, requestId, hostException. */
    public DftCancelDftRequest(final G2sDeviceIdentifier device,
            final CommandParams params) throws CommandParamsException {
        // Each value is looked up by its attribute name with no fallback default, and a
        // CommandParamsException from the lookups passes on to the caller. hostException is given
        // as text and turned into the enum by DftHostException.getInstance.
        this(device, params.getLongParam("transactionId"), params.getLongParam("requestId"),
                DftHostException.getInstance(params.getStringParam("hostException")));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "transactionId", isEditable = true, defaultValue = "0")
    public long getTransactionId() {
        return this.transactionId;
    }

    @AnnotationPresentation(name = "requestId", isEditable = true, defaultValue = "0")
    public long getRequestId() {
        return this.requestId;
    }

    @AnnotationPresentation(name = "hostException", isEditable = true, defaultValue = "0")
    public DftHostException getHostException() {
        return this.hostException;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // These are the names the message constructor reads, so a request written here can be read
        // back.
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "requestId", this.requestId);
        G2sXml.write(commandElement, "hostException", this.hostException);
    }
}
