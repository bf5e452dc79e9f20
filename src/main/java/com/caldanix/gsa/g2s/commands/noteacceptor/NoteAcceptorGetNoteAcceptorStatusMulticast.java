package com.caldanix.gsa.g2s.commands.noteacceptor;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.MulticastCommand;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import org.w3c.dom.Element;

/**
 * noteAcceptor.getNoteAcceptorStatusMulticast: the host asks, through a multicast group, every note acceptor of the
 * group for its status.
 */
@AnnotationGSACommand(frameKey = NoteAcceptorGetNoteAcceptorStatusMulticast.COMMAND_NAME,
        summary = NoteAcceptorGetNoteAcceptorStatusMulticast.SUMMARY,
        commandTag = NoteAcceptorGetNoteAcceptorStatusMulticast.COMMAND_NAME)
public class NoteAcceptorGetNoteAcceptorStatusMulticast extends AbstractG2SCommand implements HostRequest,
        MulticastCommand {

    /**
     * Set only by the multicast-id constructor; it stays null when the command is built from a
     * message.
     */
    private MulticastId multicastId;

    public static final String COMMAND_NAME = "getNoteAcceptorStatusMulticast";
    public static final String SUMMARY = "noteAcceptor.getNoteAcceptorStatusMulticast";

    public NoteAcceptorGetNoteAcceptorStatusMulticast(final G2sMessage message) {
        super(message);
    }

    public NoteAcceptorGetNoteAcceptorStatusMulticast(final MulticastId multicastId) {
        // Addressed by the note acceptor class with DeviceId.ALL_DEVICES rather than a single
        // device id; multicastId names the group.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), G2sCommandDevice.of(DeviceClass.NOTE_ACCEPTOR,
                DeviceId.ALL_DEVICES));
        this.multicastId = multicastId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The multicast group the command goes to, or came in on. */
    @Override
    public MulticastId getMulticastId() {
        // A null field means the command was read from a message, so the id comes from the
        // superclass.
        return (this.multicastId != null) ? this.multicastId : super.getMulticastId();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
