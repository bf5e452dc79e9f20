package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * bonus.skipGameDelay: the host ends the game delay of a bonus device. It has no fields.
 */
@AnnotationGSACommand(frameKey = BonusSkipGameDelay.COMMAND_NAME, summary = BonusSkipGameDelay.SUMMARY,
        commandTag = BonusSkipGameDelay.COMMAND_NAME)
public class BonusSkipGameDelay extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "skipGameDelay";
    public static final String SUMMARY = "bonus.skipGameDelay";

    /**
     * Nothing to read beyond what the superclass takes from the message.
     */
    public BonusSkipGameDelay(final G2sMessage message) {
        super(message);
    }

    /**
     * Uses the current schema version, not one taken from a message.
     */
    public BonusSkipGameDelay(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public BonusSkipGameDelay(final G2sCommandDevice device, final CommandParams params) {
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
