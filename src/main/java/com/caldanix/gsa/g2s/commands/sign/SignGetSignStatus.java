package com.caldanix.gsa.g2s.commands.sign;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * sign.getSignStatus: the host asks for the status of a sign.
 */
@AnnotationGSACommand(frameKey = SignGetSignStatus.COMMAND_NAME, summary = SignGetSignStatus.SUMMARY,
        commandTag = SignGetSignStatus.COMMAND_NAME)
public class SignGetSignStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getSignStatus";
    public static final String SUMMARY = "sign.getSignStatus";
    public static final String EXPECTED_RESPONSE = "sign.signStatus";
    /**
     * EXPECTED_RESPONSE and EXPECTED_RESPONSE_CLASS must name the same reply, sign.signStatus.
     */
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = SignSignStatus.class;

    public SignGetSignStatus(final G2sMessage message) {
        super(message);
    }

    public SignGetSignStatus(final G2sDeviceIdentifier device) {
        // The command has no fields, so the device is all it needs.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public SignGetSignStatus(final G2sCommandDevice device, final CommandParams params) {
        // params is not read, because there is nothing to set.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Writes nothing, so the command element stays empty.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
