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
 * central.getCentralLogStatus: the host asks for the state of the central log.
 */
@AnnotationGSACommand(frameKey = CentralGetCentralLogStatus.COMMAND_NAME, summary = CentralGetCentralLogStatus.SUMMARY,
        commandTag = CentralGetCentralLogStatus.COMMAND_NAME)
public class CentralGetCentralLogStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getCentralLogStatus";
    public static final String SUMMARY = "central.getCentralLogStatus";
    public static final String EXPECTED_RESPONSE = "central.centralLogStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = CentralCentralLogStatus.class;

    public CentralGetCentralLogStatus(final G2sMessage message) {
        // The request carries no fields, so nothing is read from the command node.
        super(message);
    }

    public CentralGetCentralLogStatus(final G2sDeviceIdentifier device) {
        // Built at the current schema version, with only the device given.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CentralGetCentralLogStatus(final G2sCommandDevice device, final CommandParams params) {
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
