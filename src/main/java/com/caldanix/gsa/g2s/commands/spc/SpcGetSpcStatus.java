package com.caldanix.gsa.g2s.commands.spc;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * spc.getSpcStatus: the host asks for the status of a standalone progressive controller.
 */
@AnnotationGSACommand(frameKey = SpcGetSpcStatus.COMMAND_NAME, summary = SpcGetSpcStatus.SUMMARY,
        commandTag = SpcGetSpcStatus.COMMAND_NAME)
public class SpcGetSpcStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getSpcStatus";
    public static final String SUMMARY = "spc.getSpcStatus";
    public static final String EXPECTED_RESPONSE = "spc.spcStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = SpcSpcStatus.class;

    public SpcGetSpcStatus(final G2sMessage message) {
        // This command has no attributes, so nothing is read from the element.
        super(message);
    }

    public SpcGetSpcStatus(final G2sDeviceIdentifier device) {
        // The current schema version is always used.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public SpcGetSpcStatus(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored because the command carries no values.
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
