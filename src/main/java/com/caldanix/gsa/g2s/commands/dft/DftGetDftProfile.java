package com.caldanix.gsa.g2s.commands.dft;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * dft.getDftProfile: the host asks for the profile of a direct funds transfer device.
 */
@AnnotationGSACommand(frameKey = DftGetDftProfile.COMMAND_NAME, summary = DftGetDftProfile.SUMMARY,
        commandTag = DftGetDftProfile.COMMAND_NAME)
public class DftGetDftProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getDftProfile";
    public static final String SUMMARY = "dft.getDftProfile";
    /**
     * The reply to this request is a DftDftProfile.
     */
    public static final String EXPECTED_RESPONSE = "dft.dftProfile";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = DftDftProfile.class;

    /**
     * There are no attributes to read, since the command element carries none.
     */
    public DftGetDftProfile(final G2sMessage message) {
        super(message);
    }

    public DftGetDftProfile(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public DftGetDftProfile(final G2sCommandDevice device, final CommandParams params) {
        // params is never read, so any values passed in are ignored.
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
