package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorNoteAcceptorProfile;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorNoteAcceptorStatus;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorNotesAcceptedList;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorNotesAcceptedStatus;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.noteacceptor.NoteAcceptorDeviceLogEntry;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

/**
 * The objective of this class is to update the datamodel on receipt of note-acceptor class
 * commands.
 */
public abstract class DataModelUpdaterNoteAcceptor extends DataModelUpdaterMystery {

	/**
	 * Constructor for the Class.
	 *
	 * @param egm          the Electronic Gaming Machine this framework is attached to.
	 * @param deviceHolder the place to obtain device references from
	 */
	protected DataModelUpdaterNoteAcceptor(final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
		super(egm, deviceHolder);
	}

	/**
	 * Process NoteAcceptor Error Command commands.
	 *
	 * @param device  the NoteAcceptor device
	 * @param command the command being processed
	 */
	public void update(NoteAcceptorDevice device, G2sErrorCommand command) {
		// nothing to do
	}

	/**
	 * Process NoteAcceptorProfile commands.
	 *
	 * @param device  the NoteAcceptor device
	 * @param command the command being processed
	 */
	@ClassUtil.InvokedByReflection
	public void update(NoteAcceptorDevice device, NoteAcceptorNoteAcceptorProfile command) {
		// The configuration identifier is checked against the device before the new profile
		// replaces the stored one.
		checkConfigurationId(device, command.getProfile().getConfigurationId(), command);
		device.update(command.getProfile());
	}

	/**
	 * Process NoteAcceptorStatus commands.
	 *
	 * @param device  the NoteAcceptor device
	 * @param command the command being processed
	 */
	@ClassUtil.InvokedByReflection
	public void update(NoteAcceptorDevice device, NoteAcceptorNoteAcceptorStatus command) {
		// For status commands the configuration identifier is taken from the command itself rather
		// than from a profile.
		checkConfigurationId(device, command);
		device.update(command.getStatus());
	}

	/**
	 * Process NoteAcceptorNotesAcceptedList commands.
	 *
	 * @param device  the NoteAcceptor device
	 * @param command the command being processed
	 */
	@ClassUtil.InvokedByReflection
	public void update(NoteAcceptorDevice device, NoteAcceptorNotesAcceptedList command) {
		// All entries go to the EGM log manager, while only the latest sorted entry is tracked as
		// the most recent log for this device class.
		updateLogManager(command.getLogSorted());
		updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
	}

	/**
	 * Process NoteAcceptorNotesAcceptedStatus commands.
	 *
	 * @param device  the NoteAcceptor device
	 * @param command the command being processed
	 */
	@ClassUtil.InvokedByReflection
	public void update(NoteAcceptorDevice device, NoteAcceptorNotesAcceptedStatus command) {
		// nothing to do
	}

	/**
	 * Process third party commands - nothing to do.
	 *
	 * @param device  the NoteAcceptor device
	 * @param command the command being processed
	 */
	public void update(NoteAcceptorDevice device, ThirdPartyCommand command) {
		// nothing to do
	}

	/**
	 * Update the EGM's log manager.
	 *
	 * @param logEntries the log entries to apply
	 */
	private void updateLogManager(final Collection<? extends NoteAcceptorDeviceLogEntry> logEntries) {
		// The EGM's shared log manager holds the note acceptor log; this class only forwards
		// entries to it.
		getEgm().getLogManager().updateNoteAcceptorLog(logEntries);
	}

}
