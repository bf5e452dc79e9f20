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
 * cabinet.resetProcessor: the host asks the EGM to restart its processor. It has no fields.
 */
@AnnotationGSACommand(frameKey = CabinetResetProcessor.COMMAND_NAME, summary = CabinetResetProcessor.SUMMARY,
        commandTag = CabinetResetProcessor.COMMAND_NAME)
public class CabinetResetProcessor extends AbstractG2SCommand implements HostRequest {

    /**
     * Tag under which the annotation registers this command; getCommandName returns the same
     * value.
     */
    public static final String COMMAND_NAME = "resetProcessor";
    public static final String SUMMARY = "cabinet.resetProcessor";
    /**
     * The EGM answers with cabinet.resetStarted, which has no fields.
     */
    public static final String EXPECTED_RESPONSE = "cabinet.resetStarted";
    public static final Class<CabinetResetStarted> EXPECTED_RESPONSE_CLASS = CabinetResetStarted.class;

    /**
     * Rebuilds a received command. The node has no fields, so nothing is read from it.
     */
    public CabinetResetProcessor(final G2sMessage message) {
        super(message);
    }

    /**
     * A new request to one device at the current schema version.
     */
    public CabinetResetProcessor(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CabinetResetProcessor(final G2sCommandDevice device, final CommandParams params) {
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
