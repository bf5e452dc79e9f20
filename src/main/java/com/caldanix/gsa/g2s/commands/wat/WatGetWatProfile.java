package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * wat.getWatProfile: the host asks for the profile of a WAT device. It has no fields.
 */
@AnnotationGSACommand(frameKey = WatGetWatProfile.COMMAND_NAME, summary = WatGetWatProfile.SUMMARY,
        commandTag = WatGetWatProfile.COMMAND_NAME)
public class WatGetWatProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getWatProfile";
    public static final String SUMMARY = "wat.getWatProfile";
    public static final String EXPECTED_RESPONSE = "wat.watProfile";
    /**
     * wat.watProfile answers this request; keep the name and the class in step.
     */
    public static final Class<WatWatProfile> EXPECTED_RESPONSE_CLASS = WatWatProfile.class;

    public WatGetWatProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public WatGetWatProfile(final G2sDeviceIdentifier device) {
        // Requests built here always carry the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public WatGetWatProfile(final G2sCommandDevice device, final CommandParams params) {
        // params is ignored, so any named values passed in are dropped.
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
