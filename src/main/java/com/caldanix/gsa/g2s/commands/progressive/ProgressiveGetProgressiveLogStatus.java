package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * progressive.getProgressiveLogStatus: the host asks for the status of the progressive log. It has no fields.
 */
@AnnotationGSACommand(frameKey = ProgressiveGetProgressiveLogStatus.COMMAND_NAME,
        summary = ProgressiveGetProgressiveLogStatus.SUMMARY,
        commandTag = ProgressiveGetProgressiveLogStatus.COMMAND_NAME)
public class ProgressiveGetProgressiveLogStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getProgressiveLogStatus";
    public static final String SUMMARY = "progressive.getProgressiveLogStatus";
    public static final String EXPECTED_RESPONSE = "progressive.progressiveLogStatus";
    public static final Class<ProgressiveProgressiveLogStatus> EXPECTED_RESPONSE_CLASS = ProgressiveProgressiveLogStatus.class;

    public ProgressiveGetProgressiveLogStatus(final G2sMessage message) {
        super(message);
    }

    public ProgressiveGetProgressiveLogStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public ProgressiveGetProgressiveLogStatus(final G2sCommandDevice device, final CommandParams params) {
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
