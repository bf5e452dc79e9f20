package com.caldanix.gsa.g2s.commands.smartcard;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * smartCard.getSmartCardProfile: the host asks for the profile of a smart card device. It has no fields.
 */
@AnnotationGSACommand(frameKey = SmartCardGetSmartCardProfile.COMMAND_NAME,
        summary = SmartCardGetSmartCardProfile.SUMMARY, commandTag = SmartCardGetSmartCardProfile.COMMAND_NAME)
public class SmartCardGetSmartCardProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getSmartCardProfile";
    public static final String SUMMARY = "smartCard.getSmartCardProfile";
    /**
     * Must name the same command as EXPECTED_RESPONSE_CLASS; both point at smartCardProfile.
     */
    public static final String EXPECTED_RESPONSE = "smartCard.smartCardProfile";
    public static final Class<SmartCardSmartCardProfile> EXPECTED_RESPONSE_CLASS = SmartCardSmartCardProfile.class;

    public SmartCardGetSmartCardProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public SmartCardGetSmartCardProfile(final G2sDeviceIdentifier device) {
        // The command has no fields, so nothing else needs setting.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public SmartCardGetSmartCardProfile(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored, so any values given in them have no effect.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Adds nothing to the element, since the command has no fields.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
