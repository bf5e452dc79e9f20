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
 * cabinet.sealLogicDoor: the host tells the EGM that its logic door has been sealed again. It has no fields.
 */
@AnnotationGSACommand(frameKey = CabinetSealLogicDoor.COMMAND_NAME, summary = CabinetSealLogicDoor.SUMMARY,
        commandTag = CabinetSealLogicDoor.COMMAND_NAME)
public class CabinetSealLogicDoor extends AbstractG2SCommand implements HostRequest {

    /**
     * Tag under which the annotation registers this command; getCommandName returns the same
     * value.
     */
    public static final String COMMAND_NAME = "sealLogicDoor";
    public static final String SUMMARY = "cabinet.sealLogicDoor";
    /**
     * The EGM answers with cabinet.cabinetStatus, the same response as cabinet.getCabinetStatus.
     */
    public static final String EXPECTED_RESPONSE = "cabinet.cabinetStatus";
    public static final Class<CabinetCabinetStatus> EXPECTED_RESPONSE_CLASS = CabinetCabinetStatus.class;

    /**
     * Rebuilds a received command. The node has no fields, so nothing is read from it.
     */
    public CabinetSealLogicDoor(final G2sMessage message) {
        super(message);
    }

    /**
     * A new request to one device at the current schema version.
     */
    public CabinetSealLogicDoor(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CabinetSealLogicDoor(final G2sCommandDevice device, final CommandParams params) {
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
