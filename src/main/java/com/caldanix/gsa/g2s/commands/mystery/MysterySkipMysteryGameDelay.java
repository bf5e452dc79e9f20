package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.NotificationMessage;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * mystery.skipMysteryGameDelay: the host ends the game delay of a mystery device (in a notification). It has no fields.
 */
@AnnotationGSACommand(frameKey = MysterySkipMysteryGameDelay.COMMAND_NAME,
        summary = MysterySkipMysteryGameDelay.SUMMARY,
        commandTag = MysterySkipMysteryGameDelay.COMMAND_NAME)
public class MysterySkipMysteryGameDelay extends AbstractG2SCommand implements HostRequest, NotificationMessage {

    public static final String COMMAND_NAME = "skipMysteryGameDelay";
    public static final String SUMMARY = "mystery.skipMysteryGameDelay";

    /**
     * Rebuilds the command from a received message; the command has no fields, so nothing is read
     * from the command node.
     */
    public MysterySkipMysteryGameDelay(final G2sMessage message) {
        super(message);
    }

    /**
     * Builds an outgoing command for one device at the current schema version.
     */
    public MysterySkipMysteryGameDelay(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public MysterySkipMysteryGameDelay(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored; only the device is used.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** Checks that the command came in a request or a notification session. */
    public void validateRequestOrNotification() {
        // Any other session type throws IllegalStateException, naming the command and the facet it
        // came in on.
        if (!isRequest() && !isNotification()) {
            throw new IllegalStateException(getQualifiedCommandName() + " must come in a request or notification session, not "
                    + getSessionType().getFacet());
        }
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
