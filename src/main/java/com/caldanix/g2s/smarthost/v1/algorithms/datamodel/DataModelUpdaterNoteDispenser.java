package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserNoteDispenserProfile;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserNoteDispenserStatus;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserNotesDispensedList;
import com.caldanix.gsa.g2s.commands.notedispenser.NoteDispenserNotesDispensedStatus;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.notedispenser.NoteDispenserDeviceLogEntry;
import com.caldanix.gsa.g2s.devices.NoteDispenserDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

/**
 * The objective of this class is to update the datamodel on receipt of note-dispenser class
 * commands.
 */
public abstract class DataModelUpdaterNoteDispenser extends DataModelUpdaterNoteAcceptor {

	/**
	 * Constructor for the Class.
	 *
	 * @param egm          the Electronic Gaming Machine this framework is attached to.
	 * @param deviceHolder the place to obtain device references from
	 */
	protected DataModelUpdaterNoteDispenser(final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
		super(egm, deviceHolder);
	}

	/**
	 * Process NoteDispenser Error Command commands.
	 *
	 * @param device  the NoteDispenser device
	 * @param command the command being processed
	 */
	public void update(NoteDispenserDevice device, G2sErrorCommand command) {
		// nothing to do
	}

	/**
	 * Process NoteDispenserProfile commands.
	 *
	 * @param device  the NoteDispenser device
	 * @param command the command being processed
	 */
	@ClassUtil.InvokedByReflection
	public void update(NoteDispenserDevice device, NoteDispenserNoteDispenserProfile command) {
		// The configuration identifier is checked against the device before the new profile
		// replaces the stored one.
		checkConfigurationId(device, command.getProfile().getConfigurationId(), command);
		device.update(command.getProfile());
	}

	/**
	 * Process NoteDispenserStatus commands.
	 *
	 * @param device  the NoteDispenser device
	 * @param command the command being processed
	 */
	@ClassUtil.InvokedByReflection
	public void update(NoteDispenserDevice device, NoteDispenserNoteDispenserStatus command) {
		// For status commands the configuration identifier is taken from the command itself rather
		// than from a profile.
		checkConfigurationId(device, command);
		device.update(command.getStatus());
	}

	/**
	 * Process NoteDispenserNotesDispensedList commands.
	 *
	 * @param device  the NoteDispenser device
	 * @param command the command being processed
	 */
	@ClassUtil.InvokedByReflection
	public void update(NoteDispenserDevice device, NoteDispenserNotesDispensedList command) {
		// All entries go to the EGM log manager, while only the latest sorted entry is tracked as
		// the most recent log for this device class.
		updateLogManager(command.getLogSorted());
		updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
	}

	/**
	 * Process NoteDispenserNotesDispensedStatus commands.
	 *
	 * @param device  the NoteDispenser device
	 * @param command the command being processed
	 */
	@ClassUtil.InvokedByReflection
	public void update(NoteDispenserDevice device, NoteDispenserNotesDispensedStatus command) {
		// nothing to do
	}

	/**
	 * Process third party commands - nothing to do.
	 *
	 * @param device  the NoteDispenser device
	 * @param command the command being processed
	 */
	public void update(NoteDispenserDevice device, ThirdPartyCommand command) {
		// nothing to do
	}

	/**
	 * Update the EGM's log manager.
	 *
	 * @param logEntries the log entries to apply
	 */
	private void updateLogManager(final Collection<? extends NoteDispenserDeviceLogEntry> logEntries) {
		// The EGM's shared log manager holds the note dispenser log; this class only forwards
		// entries to it.
		getEgm().getLogManager().updateNoteDispenserLog(logEntries);
	}

}
