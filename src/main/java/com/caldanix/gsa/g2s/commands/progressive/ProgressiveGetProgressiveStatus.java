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
 * progressive.getProgressiveStatus: the host asks for the status of a progressive device. It has no fields.
 */
@AnnotationGSACommand(frameKey = ProgressiveGetProgressiveStatus.COMMAND_NAME,
        summary = ProgressiveGetProgressiveStatus.SUMMARY,
        commandTag = ProgressiveGetProgressiveStatus.COMMAND_NAME)
public class ProgressiveGetProgressiveStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getProgressiveStatus";
    public static final String SUMMARY = "progressive.getProgressiveStatus";
    public static final String EXPECTED_RESPONSE = "progressive.progressiveStatus";
    public static final Class<ProgressiveProgressiveStatus> EXPECTED_RESPONSE_CLASS = ProgressiveProgressiveStatus.class;

    public ProgressiveGetProgressiveStatus(final G2sMessage message) {
        super(message);
    }

    public ProgressiveGetProgressiveStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public ProgressiveGetProgressiveStatus(final G2sCommandDevice device, final CommandParams params) {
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
