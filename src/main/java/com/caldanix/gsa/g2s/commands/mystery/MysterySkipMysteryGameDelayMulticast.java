package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.MulticastCommand;
import com.caldanix.gsa.g2s.commands.NotificationMessage;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;

import org.w3c.dom.Element;

/**
 * mystery.skipMysteryGameDelayMulticast: the host ends the game delay of the mystery devices of a multicast group. It
 * has no fields.
 */
@AnnotationGSACommand(frameKey = MysterySkipMysteryGameDelayMulticast.COMMAND_NAME,
        summary = MysterySkipMysteryGameDelayMulticast.SUMMARY,
        commandTag = MysterySkipMysteryGameDelayMulticast.COMMAND_NAME)
public class MysterySkipMysteryGameDelayMulticast extends AbstractG2SCommand implements HostRequest,
        NotificationMessage, MulticastCommand {

    public static final String COMMAND_NAME = "skipMysteryGameDelayMulticast";
    public static final String SUMMARY = "mystery.skipMysteryGameDelayMulticast";

    /**
     * Set only by the multicast-id constructor; it stays null when the command is built from a
     * message.
     */
    private MulticastId multicastId;
    public MysterySkipMysteryGameDelayMulticast(final G2sMessage message) {
        super(message);
    }

    public MysterySkipMysteryGameDelayMulticast(final MulticastId multicastId) {
        // Addressed by the mystery device class with DeviceId.ALL_DEVICES rather than a single
        // device id; multicastId names the group it goes to.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), new DeviceIdentifierImpl(DeviceClass.MYSTERY,
                DeviceId.ALL_DEVICES));
        this.multicastId = multicastId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The multicast group the command is sent to (or came in on). */
    @Override
    public MulticastId getMulticastId() {
        // A null field means the command was read from a message, so the id comes from the
        // superclass.
        return (this.multicastId != null) ? this.multicastId : super.getMulticastId();
    }

    /** Checks that the command came in a request or a notification session. */
    public void validateRequestOrNotification() {
        // This is the same rule as the single-device command: anything but a request or
        // notification session throws IllegalStateException.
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
