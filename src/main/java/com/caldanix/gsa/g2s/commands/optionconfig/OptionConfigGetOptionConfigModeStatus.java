package com.caldanix.gsa.g2s.commands.optionconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * optionConfig.getOptionConfigModeStatus: the host asks whether the EGM is in option config mode. It has no fields.
 */
@AnnotationGSACommand(frameKey = OptionConfigGetOptionConfigModeStatus.COMMAND_NAME,
        summary = OptionConfigGetOptionConfigModeStatus.SUMMARY,
        commandTag = OptionConfigGetOptionConfigModeStatus.COMMAND_NAME)
public class OptionConfigGetOptionConfigModeStatus extends AbstractG2SCommand implements HostRequest {

    /**
     * Frame key and command tag in the annotation, and the name getCommandName returns.
     */
    public static final String COMMAND_NAME = "getOptionConfigModeStatus";
    public static final String SUMMARY = "optionConfig.getOptionConfigModeStatus";
    public static final String EXPECTED_RESPONSE = "optionConfig.optionConfigModeStatus";
    public static final Class<OptionConfigOptionConfigModeStatus> EXPECTED_RESPONSE_CLASS =
            OptionConfigOptionConfigModeStatus.class;

    /**
     * The command has no fields, so nothing is read from the command element.
     */
    public OptionConfigGetOptionConfigModeStatus(final G2sMessage message) {
        super(message);
    }

    public OptionConfigGetOptionConfigModeStatus(final G2sDeviceIdentifier device) {
        // Built commands carry the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public OptionConfigGetOptionConfigModeStatus(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored. A G2sCommandDevice is passed where a G2sDeviceIdentifier is
        // taken, so it is one.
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
