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
 * cabinet.resetAuditPending: the host clears a pending audit win. It has no fields.
 */
@AnnotationGSACommand(frameKey = CabinetResetAuditPending.COMMAND_NAME, summary = CabinetResetAuditPending.SUMMARY,
        commandTag = CabinetResetAuditPending.COMMAND_NAME)
public class CabinetResetAuditPending extends AbstractG2SCommand implements HostRequest {

    /**
     * Tag under which the annotation registers this command; getCommandName returns the same
     * value.
     */
    public static final String COMMAND_NAME = "resetAuditPending";
    public static final String SUMMARY = "cabinet.resetAuditPending";
    /**
     * The EGM answers with cabinet.cabinetStatus, the same response as cabinet.getCabinetStatus.
     */
    public static final String EXPECTED_RESPONSE = "cabinet.cabinetStatus";
    public static final Class<CabinetCabinetStatus> EXPECTED_RESPONSE_CLASS = CabinetCabinetStatus.class;

    /**
     * Rebuilds a received command. The node has no fields, so nothing is read from it.
     */
    public CabinetResetAuditPending(final G2sMessage message) {
        super(message);
    }

    /**
     * A new request to one device at the current schema version.
     */
    public CabinetResetAuditPending(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CabinetResetAuditPending(final G2sCommandDevice device, final CommandParams params) {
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
