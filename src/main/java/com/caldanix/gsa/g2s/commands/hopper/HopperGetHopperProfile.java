package com.caldanix.gsa.g2s.commands.hopper;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * hopper.getHopperProfile: the host asks for the profile of a hopper.
 */
@AnnotationGSACommand(frameKey = HopperGetHopperProfile.COMMAND_NAME, summary = HopperGetHopperProfile.SUMMARY,
        commandTag = HopperGetHopperProfile.COMMAND_NAME)
public class HopperGetHopperProfile extends AbstractG2SCommand implements HostRequest {

    /**
     * Command tag on the wire, also used as the annotation's frame key and command tag.
     */
    public static final String COMMAND_NAME = "getHopperProfile";
    public static final String SUMMARY = "hopper.getHopperProfile";
    /**
     * The response the host waits for. The string and the class must name the same command.
     */
    public static final String EXPECTED_RESPONSE = "hopper.hopperProfile";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = HopperHopperProfile.class;

    public HopperGetHopperProfile(final G2sMessage message) {
        super(message);
    }

    public HopperGetHopperProfile(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public HopperGetHopperProfile(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored, so the device alone makes the request.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The request has no attributes or children of its own. Both constructors leave nothing to
     * write.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
