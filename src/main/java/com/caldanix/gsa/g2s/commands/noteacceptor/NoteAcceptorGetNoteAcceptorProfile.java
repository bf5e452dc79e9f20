package com.caldanix.gsa.g2s.commands.noteacceptor;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * noteAcceptor.getNoteAcceptorProfile: the host asks for the profile of a note acceptor.
 */
@AnnotationGSACommand(frameKey = NoteAcceptorGetNoteAcceptorProfile.COMMAND_NAME,
        summary = NoteAcceptorGetNoteAcceptorProfile.SUMMARY,
        commandTag = NoteAcceptorGetNoteAcceptorProfile.COMMAND_NAME)
public class NoteAcceptorGetNoteAcceptorProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getNoteAcceptorProfile";
    public static final String SUMMARY = "noteAcceptor.getNoteAcceptorProfile";
    /**
     * The name and class of the reply; they must stay in step with
     * NoteAcceptorNoteAcceptorProfile's SUMMARY and class.
     */
    public static final String EXPECTED_RESPONSE = "noteAcceptor.noteAcceptorProfile";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS =
            NoteAcceptorNoteAcceptorProfile.class;

    /**
     * Built from a received message; the command has no fields, so nothing is read.
     */
    public NoteAcceptorGetNoteAcceptorProfile(final G2sMessage message) {
        super(message);
    }

    public NoteAcceptorGetNoteAcceptorProfile(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public NoteAcceptorGetNoteAcceptorProfile(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored; only the device is used, at the current schema version.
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
