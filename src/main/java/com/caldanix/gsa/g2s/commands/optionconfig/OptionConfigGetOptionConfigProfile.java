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
 * optionConfig.getOptionConfigProfile: the host asks for the profile of an optionConfig device. It has no fields.
 */
@AnnotationGSACommand(frameKey = OptionConfigGetOptionConfigProfile.COMMAND_NAME,
        summary = OptionConfigGetOptionConfigProfile.SUMMARY,
        commandTag = OptionConfigGetOptionConfigProfile.COMMAND_NAME)
public class OptionConfigGetOptionConfigProfile extends AbstractG2SCommand implements HostRequest {

    /**
     * Frame key and command tag in the annotation, and the name getCommandName returns.
     */
    public static final String COMMAND_NAME = "getOptionConfigProfile";
    public static final String SUMMARY = "optionConfig.getOptionConfigProfile";
    public static final String EXPECTED_RESPONSE = "optionConfig.optionConfigProfile";
    public static final Class<OptionConfigOptionConfigProfile> EXPECTED_RESPONSE_CLASS =
            OptionConfigOptionConfigProfile.class;

    /**
     * The command has no fields, so nothing is read from the command element.
     */
    public OptionConfigGetOptionConfigProfile(final G2sMessage message) {
        super(message);
    }

    public OptionConfigGetOptionConfigProfile(final G2sDeviceIdentifier device) {
        // Built commands carry the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public OptionConfigGetOptionConfigProfile(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored. The device goes on as a G2sDeviceIdentifier, which
        // G2sCommandDevice therefore is.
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
