package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * mystery.getMysteryLogStatus: the host asks for the status of the mystery log. It has no fields.
 */
@AnnotationGSACommand(frameKey = MysteryGetMysteryLogStatus.COMMAND_NAME, summary = MysteryGetMysteryLogStatus.SUMMARY,
        commandTag = MysteryGetMysteryLogStatus.COMMAND_NAME)
public class MysteryGetMysteryLogStatus extends AbstractG2SCommand implements HostRequest {

    /**
     * Serves as both frame key and command tag; SUMMARY adds the class prefix.
     */
    public static final String COMMAND_NAME = "getMysteryLogStatus";
    public static final String SUMMARY = "mystery.getMysteryLogStatus";
    /**
     * The response name and class must name the same command.
     */
    public static final String EXPECTED_RESPONSE = "mystery.mysteryLogStatus";
    public static final Class<MysteryMysteryLogStatus> EXPECTED_RESPONSE_CLASS = MysteryMysteryLogStatus.class;

    public MysteryGetMysteryLogStatus(final G2sMessage message) {
        // No fields, so nothing is read from the command node.
        super(message);
    }

    public MysteryGetMysteryLogStatus(final G2sDeviceIdentifier device) {
        // Always uses the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public MysteryGetMysteryLogStatus(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored; the result matches the device-only constructor.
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
