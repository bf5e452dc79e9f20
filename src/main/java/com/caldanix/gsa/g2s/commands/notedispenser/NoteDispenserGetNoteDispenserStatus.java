package com.caldanix.gsa.g2s.commands.notedispenser;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * noteDispenser.getNoteDispenserStatus: the host asks for the status of a note dispenser.
 */
@AnnotationGSACommand(frameKey = NoteDispenserGetNoteDispenserStatus.COMMAND_NAME,
        summary = NoteDispenserGetNoteDispenserStatus.SUMMARY,
        commandTag = NoteDispenserGetNoteDispenserStatus.COMMAND_NAME)
public class NoteDispenserGetNoteDispenserStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getNoteDispenserStatus";
    public static final String SUMMARY = "noteDispenser.getNoteDispenserStatus";
    /**
     * The summary and class of the expected response must name the same command.
     */
    public static final String EXPECTED_RESPONSE = "noteDispenser.noteDispenserStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS =
            NoteDispenserNoteDispenserStatus.class;

    /**
     * The command element carries no attributes, so nothing is read.
     */
    public NoteDispenserGetNoteDispenserStatus(final G2sMessage message) {
        super(message);
    }

    public NoteDispenserGetNoteDispenserStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public NoteDispenserGetNoteDispenserStatus(final G2sCommandDevice device, final CommandParams params) {
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Writes no attributes and leaves the command element empty.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
