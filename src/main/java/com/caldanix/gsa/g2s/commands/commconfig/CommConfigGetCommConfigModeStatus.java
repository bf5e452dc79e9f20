package com.caldanix.gsa.g2s.commands.commconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * commConfig.getCommConfigModeStatus: the host asks whether the EGM is in comm config mode. It has no fields.
 */
@AnnotationGSACommand(frameKey = CommConfigGetCommConfigModeStatus.COMMAND_NAME,
        summary = CommConfigGetCommConfigModeStatus.SUMMARY,
        commandTag = CommConfigGetCommConfigModeStatus.COMMAND_NAME)
public class CommConfigGetCommConfigModeStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getCommConfigModeStatus";
    public static final String SUMMARY = "commConfig.getCommConfigModeStatus";
    /**
     * This is the same response that enterCommConfigMode expects. The string and the class must
     * change together.
     */
    public static final String EXPECTED_RESPONSE = "commConfig.commConfigModeStatus";
    public static final Class<CommConfigCommConfigModeStatus> EXPECTED_RESPONSE_CLASS =
            CommConfigCommConfigModeStatus.class;

    public CommConfigGetCommConfigModeStatus(final G2sMessage message) {
        // Nothing is read from the command node, because the command has no fields.
        super(message);
    }

    public CommConfigGetCommConfigModeStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CommConfigGetCommConfigModeStatus(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored, and the command is built exactly as from the device alone.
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
