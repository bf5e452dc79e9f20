package com.caldanix.gsa.g2s.commands.gat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * gat.getGatLogStatus: the host asks for the state of the GAT log.
 */
@AnnotationGSACommand(frameKey = GatGetGatLogStatus.COMMAND_NAME, summary = GatGetGatLogStatus.SUMMARY,
        commandTag = GatGetGatLogStatus.COMMAND_NAME)
public class GatGetGatLogStatus extends AbstractG2SCommand implements HostRequest {

    /**
     * Serves as both frame key and command tag in the annotation, so a change alters registration
     * and the written tag.
     */
    public static final String COMMAND_NAME = "getGatLogStatus";
    public static final String SUMMARY = "gat.getGatLogStatus";
    public static final String EXPECTED_RESPONSE = "gat.gatLogStatus";
    /**
     * Matches EXPECTED_RESPONSE; both name the gat.gatLogStatus reply.
     */
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = GatGatLogStatus.class;

    public GatGetGatLogStatus(final G2sMessage message) {
        // The command has no fields, so nothing is read beyond what the base class reads.
        super(message);
    }

    public GatGetGatLogStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public GatGetGatLogStatus(final G2sCommandDevice device, final CommandParams params) {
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
