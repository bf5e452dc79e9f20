package com.caldanix.gsa.g2s.commands.meters;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * meters.meterInfoAck: the host acknowledges a meter report. It has no fields.
 */
@AnnotationGSACommand(frameKey = MetersMeterInfoAck.COMMAND_NAME, summary = MetersMeterInfoAck.SUMMARY,
        commandTag = MetersMeterInfoAck.COMMAND_NAME)
public class MetersMeterInfoAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "meterInfoAck";
    public static final String SUMMARY = "meters.meterInfoAck";

    /**
     * Nothing is read from the command node, since the acknowledgement carries no fields.
     */
    public MetersMeterInfoAck(final G2sMessage message) {
        super(message);
    }

    /** The host's acknowledgement of a meter report. */
    public MetersMeterInfoAck(final G2sDeviceIdentifier device) {
        // Uses the current schema version, whatever the version of the report being acknowledged.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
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
