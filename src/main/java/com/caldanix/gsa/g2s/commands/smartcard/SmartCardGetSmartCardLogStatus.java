package com.caldanix.gsa.g2s.commands.smartcard;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * smartCard.getSmartCardLogStatus: the host asks for the state of the smart card log. It has no fields.
 */
@AnnotationGSACommand(frameKey = SmartCardGetSmartCardLogStatus.COMMAND_NAME,
        summary = SmartCardGetSmartCardLogStatus.SUMMARY, commandTag = SmartCardGetSmartCardLogStatus.COMMAND_NAME)
public class SmartCardGetSmartCardLogStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getSmartCardLogStatus";
    public static final String SUMMARY = "smartCard.getSmartCardLogStatus";
    /**
     * Must name the same command as EXPECTED_RESPONSE_CLASS; both point at smartCardLogStatus.
     */
    public static final String EXPECTED_RESPONSE = "smartCard.smartCardLogStatus";
    public static final Class<SmartCardSmartCardLogStatus> EXPECTED_RESPONSE_CLASS = SmartCardSmartCardLogStatus.class;

    public SmartCardGetSmartCardLogStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public SmartCardGetSmartCardLogStatus(final G2sDeviceIdentifier device) {
        // The command has no fields, so nothing else needs setting.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public SmartCardGetSmartCardLogStatus(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored, so any values given in them have no effect.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Adds nothing to the element, since the command has no fields.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
