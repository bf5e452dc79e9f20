package com.caldanix.gsa.g2s.commands.informedplayer;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * informedPlayer.getIpProfile: the host asks for the profile of an informed player device. It has no fields.
 */
@AnnotationGSACommand(frameKey = InformedPlayerGetIpProfile.COMMAND_NAME,
        summary = InformedPlayerGetIpProfile.SUMMARY, commandTag = InformedPlayerGetIpProfile.COMMAND_NAME)
public class InformedPlayerGetIpProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getIpProfile";
    public static final String SUMMARY = "informedPlayer.getIpProfile";
    /**
     * The reply this request expects. Keep it in step with InformedPlayerIpProfile.
     */
    public static final String EXPECTED_RESPONSE = "informedPlayer.ipProfile";
    public static final Class<InformedPlayerIpProfile> EXPECTED_RESPONSE_CLASS = InformedPlayerIpProfile.class;

    public InformedPlayerGetIpProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public InformedPlayerGetIpProfile(final G2sDeviceIdentifier device) {
        // Always stamps the current schema version, because only the device is given.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public InformedPlayerGetIpProfile(final G2sCommandDevice device, final CommandParams params) {
        // params is ignored, so any named values passed in have no effect.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The command element stays empty, matching the message constructor, which reads no
     * attributes.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
