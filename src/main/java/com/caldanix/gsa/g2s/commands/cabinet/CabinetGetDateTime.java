package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * cabinet.getDateTime: the host asks for the EGM's date and time. It has no fields.
 */
@AnnotationGSACommand(frameKey = CabinetGetDateTime.COMMAND_NAME, summary = CabinetGetDateTime.SUMMARY,
        commandTag = CabinetGetDateTime.COMMAND_NAME)
public class CabinetGetDateTime extends AbstractG2SCommand implements HostRequest {

    /**
     * Tag under which the annotation registers this command; getCommandName returns the same
     * value.
     */
    public static final String COMMAND_NAME = "getDateTime";
    public static final String SUMMARY = "cabinet.getDateTime";
    /**
     * The EGM answers with cabinet.cabinetDateTime, parsed as CabinetCabinetDateTime.
     */
    public static final String EXPECTED_RESPONSE = "cabinet.cabinetDateTime";
    public static final Class<CabinetCabinetDateTime> EXPECTED_RESPONSE_CLASS = CabinetCabinetDateTime.class;

    /**
     * Rebuilds a received command. The node has no fields, so nothing is read from it.
     */
    public CabinetGetDateTime(final G2sMessage message) {
        super(message);
    }

    /**
     * A new request to one device at the current schema version.
     */
    public CabinetGetDateTime(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CabinetGetDateTime(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored because this command has no named values.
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
