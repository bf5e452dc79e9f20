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
 * handpay.getHandpayStatus: the host asks for the status of a handpay device.
 */
@AnnotationGSACommand(frameKey = HandpayGetHandpayStatus.COMMAND_NAME, summary = HandpayGetHandpayStatus.SUMMARY,
        commandTag = HandpayGetHandpayStatus.COMMAND_NAME)
public class HandpayGetHandpayStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getHandpayStatus";
    public static final String SUMMARY = "handpay.getHandpayStatus";
    /**
     * EXPECTED_RESPONSE names the reply whose class is EXPECTED_RESPONSE_CLASS, and the two must
     * be kept in step.
     */
    public static final String EXPECTED_RESPONSE = "handpay.handpayStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = HandpayHandpayStatus.class;

    public HandpayGetHandpayStatus(final G2sMessage message) {
        // There are no attributes to read. Only what the superclass takes from the message is
        // kept.
        super(message);
    }

    public HandpayGetHandpayStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public HandpayGetHandpayStatus(final G2sCommandDevice device, final CommandParams params) {
        // params is ignored because this command has nothing to set.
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
