/*
 * Runs a read-only regression pass against one note acceptor device by sending four query
 * commands, each by class: status, profile, accepted-notes status and the accepted notes. None of
 * these commands changes device state, so the pass can be repeated without any cleanup.
 */
package com.caldanix.g2s.smarthost.v1.scriptrunner.regression.testimpls;

import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroBase;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.RegressionScriptConfig;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.RegressionTest;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNoteAcceptorProfile;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNoteAcceptorStatus;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNotesAccepted;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNotesAcceptedStatus;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class NoteAcceptorRegressionTest extends RegressionTest {

	public NoteAcceptorRegressionTest(final MacroBase base, final RegressionScriptConfig config) {
		// Binds this test to the note acceptor device class given to the base test.
		super(base, config, DeviceClass.NOTE_ACCEPTOR);
	}

	@Override
	protected void testDevice(AbstractDevice device) {
		sendCommand(device, NoteAcceptorGetNoteAcceptorStatus.class);
		sendCommand(device, NoteAcceptorGetNoteAcceptorProfile.class);
		sendCommand(device, NoteAcceptorGetNotesAcceptedStatus.class);
		sendCommand(device, NoteAcceptorGetNotesAccepted.class);
	}
}
