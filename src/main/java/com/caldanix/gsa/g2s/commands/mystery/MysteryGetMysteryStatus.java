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
 * mystery.getMysteryStatus: the host asks for the status of a mystery device. It has no fields.
 */
@AnnotationGSACommand(frameKey = MysteryGetMysteryStatus.COMMAND_NAME, summary = MysteryGetMysteryStatus.SUMMARY,
        commandTag = MysteryGetMysteryStatus.COMMAND_NAME)
public class MysteryGetMysteryStatus extends AbstractG2SCommand implements HostRequest {

    /**
     * Serves as both frame key and command tag; SUMMARY adds the class prefix.
     */
    public static final String COMMAND_NAME = "getMysteryStatus";
    public static final String SUMMARY = "mystery.getMysteryStatus";
    /**
     * The response name and class must name the same command.
     */
    public static final String EXPECTED_RESPONSE = "mystery.mysteryStatus";
    public static final Class<MysteryMysteryStatus> EXPECTED_RESPONSE_CLASS = MysteryMysteryStatus.class;

    public MysteryGetMysteryStatus(final G2sMessage message) {
        // No fields, so nothing is read from the command node.
        super(message);
    }

    public MysteryGetMysteryStatus(final G2sDeviceIdentifier device) {
        // Always uses the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public MysteryGetMysteryStatus(final G2sCommandDevice device, final CommandParams params) {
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
