package com.caldanix.gsa.g2s.commands.noteacceptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;

import org.junit.jupiter.api.Test;

/**
 * Note acceptor commands written by one side are read by the other with the same values.
 */
class NoteAcceptorCommandRoundTripTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final G2sCommandDevice ACCEPTOR = G2sCommandDevice.of(DeviceClass.NOTE_ACCEPTOR, DeviceId.FIRST);

    private static AbstractG2SCommand reread(final AbstractG2SCommand command) throws Exception {
        command.setHostId(HostId.getInstance(3));
        command.setEgmId(EgmId.getInstance("CDX_0001"));
        return new G2sCommandFactory(SCHEMA).newInstance(G2SMessageFactory.getInstance(command.toXML(), SCHEMA));
    }

    @Test
    void setNoteAcceptorStateAndTheStatusAnswerKeepTheirValues() throws Exception {
        // The request is taken as read, so the answer below is built from what the EGM would have
        // received.
        final NoteAcceptorSetNoteAcceptorState request = (NoteAcceptorSetNoteAcceptorState) reread(
                new NoteAcceptorSetNoteAcceptorState(ACCEPTOR, false, "Stacker service"));
        assertFalse(request.isEnable());
        assertEquals("Stacker service", request.getDisableText());
        assertEquals(G2sSessionType.REQUEST, request.getSessionType());

        // Stacker jammed is never set here. It is asserted false after reading, so an unset flag
        // must come back as false and not be dropped or flipped.
        final NoteAcceptorDevice.NoteAcceptorDeviceStatusImpl status = new NoteAcceptorDevice.NoteAcceptorDeviceStatusImpl();
        status.setHostEnabled(false);
        status.setConfigurationId(12L);
        status.setStackerFull(true);
        status.setNvMemoryFault(true);
        final NoteAcceptorNoteAcceptorStatus answer = (NoteAcceptorNoteAcceptorStatus) reread(
                new NoteAcceptorNoteAcceptorStatus(SCHEMA, new ResponseAdapter(request), null, ACCEPTOR, status));
        assertEquals(G2sSessionType.RESPONSE, answer.getSessionType());
        // The session id reaches the answer only through the ResponseAdapter built from the
        // request.
        assertEquals(request.getSessionId(), answer.getSessionId());
        assertFalse(answer.getStatus().isHostEnabled());
        assertEquals(12L, answer.getStatus().getConfigurationId());
        assertTrue(answer.getStatus().isStackerFull());
        assertTrue(answer.getStatus().isNvMemoryFault());
        assertFalse(answer.getStatus().isStackerJammed());
    }
}
