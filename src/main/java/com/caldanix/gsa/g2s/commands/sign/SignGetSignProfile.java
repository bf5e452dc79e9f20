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
 * sign.getSignProfile: the host asks for the profile of a sign.
 */
@AnnotationGSACommand(frameKey = SignGetSignProfile.COMMAND_NAME, summary = SignGetSignProfile.SUMMARY,
        commandTag = SignGetSignProfile.COMMAND_NAME)
public class SignGetSignProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getSignProfile";
    public static final String SUMMARY = "sign.getSignProfile";
    public static final String EXPECTED_RESPONSE = "sign.signProfile";
    /**
     * EXPECTED_RESPONSE and EXPECTED_RESPONSE_CLASS must name the same reply, sign.signProfile.
     */
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = SignSignProfile.class;

    public SignGetSignProfile(final G2sMessage message) {
        super(message);
    }

    /**
     * The command has no fields, so the device is all it needs.
     */
    public SignGetSignProfile(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public SignGetSignProfile(final G2sCommandDevice device, final CommandParams params) {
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
