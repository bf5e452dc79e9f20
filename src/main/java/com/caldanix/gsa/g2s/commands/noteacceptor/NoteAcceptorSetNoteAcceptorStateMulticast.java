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
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * noteAcceptor.setNoteAcceptorStateMulticast: the host enables or disables every note acceptor of a multicast group.
 */
@AnnotationGSACommand(frameKey = NoteAcceptorSetNoteAcceptorStateMulticast.COMMAND_NAME,
        summary = NoteAcceptorSetNoteAcceptorStateMulticast.SUMMARY,
        commandTag = NoteAcceptorSetNoteAcceptorStateMulticast.COMMAND_NAME)
public class NoteAcceptorSetNoteAcceptorStateMulticast extends AbstractG2SCommand implements HostRequest,
        MulticastCommand {

    public static final String COMMAND_NAME = "setNoteAcceptorStateMulticast";
    public static final String SUMMARY = "noteAcceptor.setNoteAcceptorStateMulticast";

    /**
     * Set only by the value constructor; a command read from a message leaves it null.
     */
    private MulticastId multicastId;

    private boolean enable;
    private String disableText;

    /**
     * Reads the command element of an incoming message but sets no multicast id. The getter then
     * answers from the base class.
     */
    public NoteAcceptorSetNoteAcceptorStateMulticast(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.enable = G2sXml.readBoolean(node, "enable");
        // A null text read becomes an empty string, as in the single-device command.
        this.disableText = textOf(G2sXml.readString(node, "disableText"));
    }

    public NoteAcceptorSetNoteAcceptorStateMulticast(final MulticastId multicastId, final boolean enable,
            final String disableText) {
        // The device id is ALL_DEVICES because the multicast id, not a device id, picks the note
        // acceptors that act on it.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), G2sCommandDevice.of(DeviceClass.NOTE_ACCEPTOR,
                DeviceId.ALL_DEVICES));
        this.multicastId = multicastId;
        this.enable = enable;
        this.disableText = disableText;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The multicast group the command goes to, or came in on. */
    @Override
    public MulticastId getMulticastId() {
        // Prefers the id given at construction and falls back to the base class's value for a
        // command that came in on a group.
        return (this.multicastId != null) ? this.multicastId : super.getMulticastId();
    }

    @AnnotationPresentation(name = "enable", isEditable = true, defaultValue = "true")
    public boolean isEnable() {
        return this.enable;
    }

    @AnnotationPresentation(name = "disableText", isEditable = true, defaultValue = "")
    public String getDisableText() {
        return this.disableText;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "enable", this.enable);
        // Writes the same attributes as the single-device command; the multicast id is not written
        // here.
        G2sXml.write(commandElement, "disableText", this.disableText);
    }

    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }
}
