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
 * progressive.getProgressiveProfile: the host asks for the profile of a progressive device. It has no fields.
 */
@AnnotationGSACommand(frameKey = ProgressiveGetProgressiveProfile.COMMAND_NAME,
        summary = ProgressiveGetProgressiveProfile.SUMMARY,
        commandTag = ProgressiveGetProgressiveProfile.COMMAND_NAME)
public class ProgressiveGetProgressiveProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getProgressiveProfile";
    public static final String SUMMARY = "progressive.getProgressiveProfile";
    public static final String EXPECTED_RESPONSE = "progressive.progressiveProfile";
    public static final Class<ProgressiveProgressiveProfile> EXPECTED_RESPONSE_CLASS = ProgressiveProgressiveProfile.class;

    public ProgressiveGetProgressiveProfile(final G2sMessage message) {
        super(message);
    }

    public ProgressiveGetProgressiveProfile(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public ProgressiveGetProgressiveProfile(final G2sCommandDevice device, final CommandParams params) {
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
