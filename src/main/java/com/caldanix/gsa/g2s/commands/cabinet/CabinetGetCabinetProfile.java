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
 * cabinet.getCabinetProfile: the host asks for the profile of a cabinet device. It has no fields.
 */
@AnnotationGSACommand(frameKey = CabinetGetCabinetProfile.COMMAND_NAME, summary = CabinetGetCabinetProfile.SUMMARY,
        commandTag = CabinetGetCabinetProfile.COMMAND_NAME)
public class CabinetGetCabinetProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getCabinetProfile";
    public static final String SUMMARY = "cabinet.getCabinetProfile";
    /**
     * The EGM is expected to answer with cabinet.cabinetProfile, which is parsed as
     * CabinetCabinetProfile.
     */
    public static final String EXPECTED_RESPONSE = "cabinet.cabinetProfile";
    public static final Class<CabinetCabinetProfile> EXPECTED_RESPONSE_CLASS = CabinetCabinetProfile.class;

    public CabinetGetCabinetProfile(final G2sMessage message) {
        // No fields to read; only what the superclass takes from the message.
        super(message);
    }

    public CabinetGetCabinetProfile(final G2sDeviceIdentifier device) {
        // Uses the current schema version, not one taken from a message.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CabinetGetCabinetProfile(final G2sCommandDevice device, final CommandParams params) {
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Adds nothing to the command element.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
