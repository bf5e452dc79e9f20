package com.caldanix.gsa.g2s.commands.central;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * central.getCentralProfile: the host asks for the profile of a central device.
 */
@AnnotationGSACommand(frameKey = CentralGetCentralProfile.COMMAND_NAME, summary = CentralGetCentralProfile.SUMMARY,
        commandTag = CentralGetCentralProfile.COMMAND_NAME)
public class CentralGetCentralProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getCentralProfile";
    public static final String SUMMARY = "central.getCentralProfile";
    public static final String EXPECTED_RESPONSE = "central.centralProfile";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = CentralCentralProfile.class;

    public CentralGetCentralProfile(final G2sMessage message) {
        // The request carries no fields, so nothing is read from the command node.
        super(message);
    }

    public CentralGetCentralProfile(final G2sDeviceIdentifier device) {
        // Built at the current schema version, with only the device given.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CentralGetCentralProfile(final G2sCommandDevice device, final CommandParams params) {
        // params is ignored. Any values it holds are dropped, because the command has nothing to
        // set.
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
