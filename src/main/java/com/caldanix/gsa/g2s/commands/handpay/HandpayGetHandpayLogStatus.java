package com.caldanix.gsa.g2s.commands.handpay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * handpay.getHandpayLogStatus: the host asks for the state of the handpay log.
 */
@AnnotationGSACommand(frameKey = HandpayGetHandpayLogStatus.COMMAND_NAME, summary = HandpayGetHandpayLogStatus.SUMMARY,
        commandTag = HandpayGetHandpayLogStatus.COMMAND_NAME)
public class HandpayGetHandpayLogStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getHandpayLogStatus";
    public static final String SUMMARY = "handpay.getHandpayLogStatus";
    /**
     * The reply is HandpayHandpayLogStatus, whose SUMMARY matches this name.
     */
    public static final String EXPECTED_RESPONSE = "handpay.handpayLogStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = HandpayHandpayLogStatus.class;

    public HandpayGetHandpayLogStatus(final G2sMessage message) {
        // The command carries no attributes, so nothing is read beyond what the superclass takes
        // from the message.
        super(message);
    }

    public HandpayGetHandpayLogStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public HandpayGetHandpayLogStatus(final G2sCommandDevice device, final CommandParams params) {
        // params is ignored because the command has no values to set.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
