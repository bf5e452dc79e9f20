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
 * commConfig.getCommConfigProfile: the host asks for the profile of a commConfig device. It has no fields.
 */
@AnnotationGSACommand(frameKey = CommConfigGetCommConfigProfile.COMMAND_NAME,
        summary = CommConfigGetCommConfigProfile.SUMMARY, commandTag = CommConfigGetCommConfigProfile.COMMAND_NAME)
public class CommConfigGetCommConfigProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getCommConfigProfile";
    public static final String SUMMARY = "commConfig.getCommConfigProfile";
    /**
     * The string and the class name the same response, commConfigProfile, and must change
     * together.
     */
    public static final String EXPECTED_RESPONSE = "commConfig.commConfigProfile";
    public static final Class<CommConfigCommConfigProfile> EXPECTED_RESPONSE_CLASS = CommConfigCommConfigProfile.class;

    public CommConfigGetCommConfigProfile(final G2sMessage message) {
        // Nothing is read from the command node, because the command has no fields.
        super(message);
    }

    public CommConfigGetCommConfigProfile(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CommConfigGetCommConfigProfile(final G2sCommandDevice device, final CommandParams params) {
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
