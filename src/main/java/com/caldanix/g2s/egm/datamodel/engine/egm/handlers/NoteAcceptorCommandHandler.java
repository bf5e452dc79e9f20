/*
 * Handles note-acceptor work for a simulated EGM in two directions: calls from the game side (note
 * insertion and device event reports) and G2S note-acceptor commands from the host. Game-side
 * calls find the device, change its status flags or meters, emit G2S events through generateEvent,
 * and then ask the EGM state manager to recompute the enabled state. Host commands follow one
 * order: wrap and validate the request, find the device, run sanityChecks, then build a response
 * from the device profile, status or log and transmit it. Note insertion passes through
 * insertNote, which applies device-level checks, and then insertNoteGSA, which checks the cabinet
 * and the credit limit and moves the money. All state lives on the device objects and in the
 * shared log manager; this class declares no fields.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNoteAcceptorProfile;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNoteAcceptorStatus;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNoteAcceptorStatusMulticast;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNotesAccepted;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorGetNotesAcceptedStatus;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorNoteAcceptorProfile;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorNoteAcceptorStatus;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorNotesAcceptedList;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorNotesAcceptedStatus;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorSetNoteAcceptorState;
import com.caldanix.gsa.g2s.commands.noteacceptor.NoteAcceptorSetNoteAcceptorStateMulticast;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.datamodel.AccessDoorType;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.noteacceptor.NoteAcceptorDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.noteacceptor.NoteAcceptorDeviceNoteData;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.devices.NoteDispenserDevice;
import com.caldanix.gsa.g2s.events.EodTriggerMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

/**
 * Command handler for the note-acceptor device class. Methods taking a G2sMessage serve host
 * commands. The other public methods serve game-side calls, and all of them share the device, log
 * and state managers reached through the source.
 */
public class NoteAcceptorCommandHandler extends SmartEgmCommandHandler {
	/**
	 * The source gives access to the device, log and EGM state managers. Passing
	 * DeviceClass.NOTE_ACCEPTOR to the superclass ties this handler to that device class.
	 */
	@ClassUtil.NewInstanceConstructor
	public NoteAcceptorCommandHandler(final SmartEgmCommandHandlerSource source) {
		super(source, DeviceClass.NOTE_ACCEPTOR);
	}

	/**
	 * EGM is signaling that a note has been inserted into the Note Acceptor Device
	 */
	public SmartEgm.InsertNoteResult insertNote(final DeviceId deviceId, final G2sMoney money, final GameApi.NoteAction action) {
		// Check if we have a Note Acceptor Device with that deviceId
		NoteAcceptorDevice device = getDeviceManager().getDevice(NoteAcceptorDevice.class, deviceId);
		// An unknown device id ends the call with a message-only result before any state is read,
		// so nothing is changed or reported.
		if (device == null) {
			return new SmartEgm.InsertNoteResult("There is no Note Acceptor Device with an ID of " + deviceId);
		}

		// Sending a note to the dispenser requires a Note Dispenser device
		if (action == GameApi.NoteAction.DISPENSER && (device.getMaxNotesInStacker() != 0)) {
			// A note sent to the dispenser needs a Note Dispenser device in the EGM. This check
			// runs only when the device's max-notes-in-stacker value is nonzero; with 0, the
			// DISPENSER action continues without looking for a dispenser.
			NoteDispenserDevice noteDispenserDevice = getDeviceManager().getFirstDevice(NoteDispenserDevice.class);
			if (noteDispenserDevice == null) {
				return new SmartEgm.InsertNoteResult("There is no Note Dispenser device.  Cannot insert note with action " + action);
			}
		}

		// Check if the note acceptor device is accepting notes
		if (!device.getProfile().isNoteEnabled()) {
			// noteEnabled comes from the device profile, so the note is refused here even when the
			// host and EGM enable flags are both on. Those two flags are checked later, in
			// insertNoteGSA.
			warnf("The Note Acceptor device has noteEnabled = false right now");
			return new SmartEgm.InsertNoteResult("This Note Acceptor device is not currently accepting notes.");
		}
		// The full and nearly-full flags are captured before the insert so that the code below
		// reacts only to a transition caused by this note. Example: if nearlyFull is false here
		// and the status reads nearly full after a successful insert, G2S_NAE117 is raised once; a
		// later note inserted while still nearly full raises nothing.
		boolean nearlyFull = device.getStatus().isStackerNearlyFull();
		boolean full = device.getStatus().isStackerFull();
		SmartEgm.InsertNoteResult result = insertNoteGSA(device, money, action);

		// Generate some messages if needed
		if (result.isSuccess()) {
			// Were not nearly full, but we are now nearly full.  Generate message
			if (!nearlyFull && device.getStatus().isStackerNearlyFull()) {
				generateEvent(device, "G2S_NAE117");
			}
			// Were not full, but now we are full.
			// Set Note Acceptor as disabled and generate the stacker full message
			if (!full && device.getStatus().isStackerFull()) {
				// Becoming full during this insert turns the EGM-enabled flag off before the
				// stacker-full event G2S_NAE105. No G2S_NAE001 is raised and the EGM state manager
				// is not called on this path, unlike the STACKER_FULL event case.
				device.setEgmEnabled(false);
				generateEvent(device, "G2S_NAE105");
			}
		}
		return result;
	}

	/**
	 * Applies one game-side device event even when the flag it sets already holds, so repeating an
	 * event repeats its G2S events; noteAcceptorEvents is the batch form that skips conditions
	 * already in the status. It returns an error result for an unknown device or a missing
	 * cabinet, and otherwise a default result.
	 */
	public SmartEgm.SmartEgmCallResult noteAcceptorEvent(final DeviceId deviceId, final GameApi.NoteAcceptorEvent event) {
		// Check if we have a Note Acceptor Device with that deviceId
		NoteAcceptorDevice noteAcceptorDevice = getDeviceManager().getDevice(NoteAcceptorDevice.class, deviceId);
		if (noteAcceptorDevice == null) {
			// deviceId must be non-null, because toDisplayable is called on it to build the
			// message.
			return new SmartEgm.SmartEgmCallResult(true, "There is no Note Acceptor Device with ID " + deviceId.toDisplayable());
		}

		// Get the Cabinet Device
		CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
		// The cabinet only has to exist; this method reads nothing else from it.
		if (cabinetDevice == null) {
			return new SmartEgm.SmartEgmCallResult(true, "There is no Cabinet Device in this EGM.  The Note Acceptor device cannot be changed.");
		}

		infof("Note Acceptor Event [device=%s]", noteAcceptorDevice);
		// Captured once, before the switch. Fault cases compare it with the flag after their
		// setter runs and raise G2S_NAE001 only on an on-to-off change; recovery cases (connected,
		// door closed, stacker inserted) raise G2S_NAE002 only on off-to-on. Example: enabled
		// before, and the jam setter leaves the device not EGM-enabled: G2S_NAE101 then
		// G2S_NAE001; if it was already disabled, only G2S_NAE101.
		boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
		switch (event) {
			case ACCEPTOR_FAULT:
				warnf("The Note Acceptor has an Acceptor fault");
				noteAcceptorDevice.setAcceptorFault(true);
				generateEvent(noteAcceptorDevice, "G2S_NAE102");
				if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE001");
				}
				// The EGM state manager recomputes the overall enabled state after the device
				// events are generated. Every case except the operator config change ends with
				// this call and passes a reason text.
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Fault");
				break;

			case ACCEPTOR_JAMMED:
				warnf("The Note Acceptor is Jammed");
				noteAcceptorDevice.setAcceptorJam(true);
				generateEvent(noteAcceptorDevice, "G2S_NAE101");
				if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE001");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Jammed");
				break;

			case CLEAR_ALL_FAULTS:
				infof("Clear all Note Acceptor faults.");

				// clearAllFaults resets the fault flags in one call. G2S_NAE002 is raised whenever
				// the device ends up EGM-enabled, with no comparison to the earlier value, so
				// clearing a device that was already enabled still reports it.
				noteAcceptorDevice.clearAllFaults();
				generateEvent(noteAcceptorDevice, "G2S_NAE099");
				if (noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE002");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Cleared");
				break;

			case COMPONENT_FAULT:
				warnf("The Note Acceptor Component has failed");
				noteAcceptorDevice.setComponentFault(true);
				generateEvent(noteAcceptorDevice, "G2S_NAE906");
				if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE001");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Component Fault");
				break;

			case FIRMWARE_FAULT:
				warnf("The Note Acceptor has a Firmware fault");
				noteAcceptorDevice.setFirmwareFault(true);
				generateEvent(noteAcceptorDevice, "G2S_NAE903");
				if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE001");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Firmware Fault");
				break;

			case ILLEGAL_ACTIVITY_DETECTED:
				warnf("The Note Acceptor has an Illegal Activity Fault");
				noteAcceptorDevice.setIllegalActivity(true);
				generateEvent(noteAcceptorDevice, "G2S_NAE908");
				if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE001");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Illegal Activity");
				break;

			case MECHANICAL_FAULT:
				warnf("The Note Acceptor has a Mechanical fault");
				noteAcceptorDevice.setMechanicalFault(true);
				generateEvent(noteAcceptorDevice, "G2S_NAE904");
				if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE001");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Mechanical Fault");
				break;

			case NON_VOLATILE_MEMORY_FAULT:
				warnf("The Note Acceptor has a Non-Volatile Memory fault");
				noteAcceptorDevice.setNvMemoryFault(true);
				generateEvent(noteAcceptorDevice, "G2S_NAE907");
				if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE001");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Non-Volatile Memory");
				break;

			case NOTE_ACCEPTOR_CONNECTED:
				warnf("The Note Acceptor has become connected");
				// A recovery path: G2S_NAE002 depends on the reverse transition, from not enabled
				// to enabled.
				noteAcceptorDevice.setNoteAcceptorConnected();
				generateEvent(noteAcceptorDevice, "G2S_NAE902");
				if (!oldEgmEnabled && noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE002");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Connected");
				break;

			case NOTE_ACCEPTOR_DISCONNECTED:
				warnf("The Note Acceptor has become disconnected");
				noteAcceptorDevice.setNoteAcceptorDisconnected();
				generateEvent(noteAcceptorDevice, "G2S_NAE901");
				if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE001");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Disconnected");
				break;

			case OPTICAL_FAULT:
				warnf("The Note Acceptor has an Optical fault");
				noteAcceptorDevice.setOpticalFault(true);
				generateEvent(noteAcceptorDevice, "G2S_NAE905");
				if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE001");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Optical Fault");
				break;

			case STACKER_DOOR_CLOSED:
				warnf("The Note Acceptor Stacker Door is closed");
				// Closing clears both the door flag and the illegal-door flag, so an earlier
				// illegal opening is forgotten once the door shuts.
				noteAcceptorDevice.setDoorOpen(false);
				noteAcceptorDevice.setIllegalDoorOpen(false);
				generateEvent(noteAcceptorDevice, "G2S_NAE113");
				if (!oldEgmEnabled && noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE002");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Stacker Door Closed");
				break;

			case STACKER_DOOR_OPEN:
				warnf("The Stacker Door is open");
				noteAcceptorDevice.setStackerDoorOpen(true);
				// checkForIllegalAccess for the note-acceptor door decides whether this opening is
				// illegal. If it is, the illegal-door flag and G2S_NAE121 come before the ordinary
				// door-open event G2S_NAE112.
				if (checkForIllegalAccess(AccessDoorType.NOTE_ACCEPTOR)) {
					noteAcceptorDevice.setIllegalDoorOpen(true);
					generateEvent(noteAcceptorDevice, "G2S_NAE121");
				}
				generateEvent(noteAcceptorDevice, "G2S_NAE112");
				if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE001");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Stacker Door Opened");
				break;

			case STACKER_FAULT:
				warnf("The Note Acceptor has a Stacker Fault");
				noteAcceptorDevice.setStackerFault(true);
				generateEvent(noteAcceptorDevice, "G2S_NAE107");
				if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE001");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Stacker Fault");
				break;

			case STACKER_FULL:
				warnf("The Note Acceptor Stacker is full");
				noteAcceptorDevice.setStackerFull(true);
				generateEvent(noteAcceptorDevice, "G2S_NAE105");
				if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE001");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Stacker Full");
				break;

			case STACKER_INSERTED:
				warnf("The Note Acceptor Stacker has been reinserted");
				// Reinsertion clears the nearly-full flag together with the removed flag, so the
				// reinserted stacker starts as not nearly full.
				noteAcceptorDevice.setStackerRemoved(false);
				noteAcceptorDevice.setStackerNearlyFull(false);
				generateEvent(noteAcceptorDevice, "G2S_NAE104");
				if (!oldEgmEnabled && noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE002");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Stacker Inserted");
				break;

			case STACKER_JAMMED:
				warnf("The Note Acceptor Stacker is jammed");
				noteAcceptorDevice.setStackerJammed(true);
				generateEvent(noteAcceptorDevice, "G2S_NAE106");
				if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE001");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Stacker Jammed");
				break;

			case STACKER_NEARLY_FULL:
				// Nearly full is a warning only: there is no enable-transition check, but the
				// state manager is still updated.
				noteAcceptorDevice.setStackerNearlyFull(true);
				generateEvent(noteAcceptorDevice, "G2S_NAE117");
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Stacker Nearly Full");
				break;

			case STACKER_REMOVED:
				warnf("The Note Acceptor Stacker has been removed");
				noteAcceptorDevice.setStackerRemoved(true);
				generateEvent(noteAcceptorDevice, "G2S_NAE103");
				// Besides the G2S event, stacker removal posts an end-of-day trigger on the
				// message bus with the same event code.
				generateNoteDropTriggerMBEvent("G2S_NAE103");

				if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
					generateEvent(noteAcceptorDevice, "G2S_NAE001");
				}
				getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Stacker Removed");
				break;

			case OPERATOR_CHANGED_NOTE_ACCEPTOR_CONFIG:
				// A configuration change only raises G2S_NAE006. No flag changes and the state
				// manager is not called.
				generateEvent(noteAcceptorDevice, "G2S_NAE006");
				break;

			// Events with no case here, such as NOTE_ACCEPTOR_ENABLED_BY_EGM or
			// VALIDATOR_TOTALS_RESET, are ignored by this single-event form.
			default:
				break;

		}
		return new SmartEgm.SmartEgmCallResult();
	}

	/**
	 * Batch form: trueEvents lists conditions that now hold and falseEvents lists conditions that
	 * have ended. Each case acts only when the device status differs from the reported condition,
	 * so resending the same sets produces G2S events only for real changes. All true events are
	 * handled before any false event, each collection in its own iteration order.
	 */
	public SmartEgm.SmartEgmCallResult noteAcceptorEvents(final DeviceId deviceId, final Collection<GameApi.NoteAcceptorEvent> trueEvents, final Collection<GameApi.NoteAcceptorEvent> falseEvents) {
		// Check if we have a Note Acceptor Device with that deviceId
		NoteAcceptorDevice noteAcceptorDevice = getDeviceManager().getDevice(NoteAcceptorDevice.class, deviceId);
		if (noteAcceptorDevice == null) {
			return new SmartEgm.SmartEgmCallResult(true, "There is no Note Acceptor Device with ID " + deviceId.toDisplayable());
		}

		// Get the Cabinet Device
		CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
		if (cabinetDevice == null) {
			return new SmartEgm.SmartEgmCallResult(true, "There is no Cabinet Device in this EGM.  The Note Acceptor device cannot be changed.");
		}

		infof("Note Acceptor Events");
		infof("* Note Acceptor Device: %s", noteAcceptorDevice);
		infof("* True Events:");
		// Both collections are logged as received, before the CLEAR_ALL_FAULTS pruning below
		// changes them.
		for (GameApi.NoteAcceptorEvent event : trueEvents) {
			infof("  %s", event);
		}
		infof("* False Events:");
		for (GameApi.NoteAcceptorEvent event : falseEvents) {
			infof("  %s", event);
		}

		// Handle some special events first
		if (trueEvents.contains(GameApi.NoteAcceptorEvent.CLEAR_ALL_FAULTS)) {
			// When clearing all faults, ignore the fault sub-events and the EGM enable events
			trueEvents.remove(GameApi.NoteAcceptorEvent.NOTE_ACCEPTOR_ENABLED_BY_EGM);
			// These removals change the caller's collections in place, so both must be modifiable;
			// an unmodifiable collection throws UnsupportedOperationException. When a clear is
			// present, fault reports in the same batch are dropped and the clear wins. Example:
			// {CLEAR_ALL_FAULTS, ACCEPTOR_JAMMED, STACKER_DOOR_OPEN} becomes {CLEAR_ALL_FAULTS,
			// STACKER_DOOR_OPEN}.
			trueEvents.remove(GameApi.NoteAcceptorEvent.ACCEPTOR_JAMMED);
			trueEvents.remove(GameApi.NoteAcceptorEvent.ACCEPTOR_FAULT);
			trueEvents.remove(GameApi.NoteAcceptorEvent.COMPONENT_FAULT);
			trueEvents.remove(GameApi.NoteAcceptorEvent.FIRMWARE_FAULT);
			trueEvents.remove(GameApi.NoteAcceptorEvent.ILLEGAL_ACTIVITY_DETECTED);
			trueEvents.remove(GameApi.NoteAcceptorEvent.MECHANICAL_FAULT);
			trueEvents.remove(GameApi.NoteAcceptorEvent.OPTICAL_FAULT);
			trueEvents.remove(GameApi.NoteAcceptorEvent.NON_VOLATILE_MEMORY_FAULT);
			trueEvents.remove(GameApi.NoteAcceptorEvent.STACKER_FAULT);
			trueEvents.remove(GameApi.NoteAcceptorEvent.STACKER_FULL);
			trueEvents.remove(GameApi.NoteAcceptorEvent.STACKER_JAMMED);

			// The EGM-enabled report is also dropped from the false list, so a batch that clears
			// faults cannot disable the device through NOTE_ACCEPTOR_ENABLED_BY_EGM in the same
			// call.
			falseEvents.remove(GameApi.NoteAcceptorEvent.NOTE_ACCEPTOR_ENABLED_BY_EGM);
		}
		for (GameApi.NoteAcceptorEvent noteAcceptorEvent : trueEvents) {
			switch (noteAcceptorEvent) {
				case ACCEPTOR_FAULT:
					// The guard on the current status flag makes the event idempotent: if the
					// acceptor fault is already set, nothing is logged, set or reported.
					// oldEgmEnabled is read inside each case, just before its own setter, so the
					// transition test sees changes made by earlier events in the same batch.
					if (!noteAcceptorDevice.getStatus().isAcceptorFault()) {
						warnf("The Note Acceptor has an Acceptor fault");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setAcceptorFault(true);
						generateEvent(noteAcceptorDevice, "G2S_NAE102");
						if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE001");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Fault");
					}
					break;

				case ACCEPTOR_JAMMED:
					if (!noteAcceptorDevice.getStatus().isAcceptorJam()) {
						warnf("The Note Acceptor is Jammed");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setAcceptorJam(true);
						generateEvent(noteAcceptorDevice, "G2S_NAE101");
						if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE001");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Jammed");
					}
					break;

				case CLEAR_ALL_FAULTS:
					infof("Clear all Note Acceptor faults.");
					// No status guard here: a clear always runs clearAllFaults and raises
					// G2S_NAE099, plus G2S_NAE002 if the device is enabled afterwards.
					noteAcceptorDevice.clearAllFaults();
					generateEvent(noteAcceptorDevice, "G2S_NAE099");
					if (noteAcceptorDevice.isEgmEnabled()) {
						generateEvent(noteAcceptorDevice, "G2S_NAE002");
					}
					getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Cleared");
					break;

				case COMPONENT_FAULT:
					if (!noteAcceptorDevice.getStatus().isComponentFault()) {
						warnf("The Note Acceptor Component has failed");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setComponentFault(true);
						generateEvent(noteAcceptorDevice, "G2S_NAE906");
						if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE001");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Component Fault");
					}
					break;

				case FIRMWARE_FAULT:
					if (!noteAcceptorDevice.getStatus().isFirmwareFault()) {
						warnf("The Note Acceptor has a Firmware fault");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setFirmwareFault(true);
						generateEvent(noteAcceptorDevice, "G2S_NAE903");
						if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE001");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Firmware Fault");
					}
					break;

				case ILLEGAL_ACTIVITY_DETECTED:
					if (!noteAcceptorDevice.getStatus().isIllegalActivity()) {
						warnf("The Note Acceptor has an Illegal Activity Fault");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setIllegalActivity(true);
						generateEvent(noteAcceptorDevice, "G2S_NAE908");
						if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE001");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Illegal Activity");
					}
					break;

				case MECHANICAL_FAULT:
					if (!noteAcceptorDevice.getStatus().isMechanicalFault()) {
						warnf("The Note Acceptor has a Mechanical fault");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setMechanicalFault(true);
						generateEvent(noteAcceptorDevice, "G2S_NAE904");
						if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE001");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Mechanical Fault");
					}
					break;

				case NON_VOLATILE_MEMORY_FAULT:
					if (!noteAcceptorDevice.getStatus().isNvMemoryFault()) {
						warnf("The Note Acceptor has a Non-Volatile Memory fault");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setNvMemoryFault(true);
						generateEvent(noteAcceptorDevice, "G2S_NAE907");
						if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE001");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Non-Volatile Memory Fault");
					}
					break;

				case NOTE_ACCEPTOR_CONNECTED:
					// This true event is guarded in the opposite sense: it acts only while the
					// status says disconnected.
					if (noteAcceptorDevice.getStatus().isDisconnected()) {
						warnf("The Note Acceptor has become connected");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setNoteAcceptorConnected();
						generateEvent(noteAcceptorDevice, "G2S_NAE902");
						if (!oldEgmEnabled && noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE002");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Connected");
					}
					break;

				case NOTE_ACCEPTOR_ENABLED_BY_EGM:
					// The EGM enable report sets the flag directly and raises G2S_NAE002 itself,
					// so no transition comparison is needed. If the device is already enabled,
					// nothing happens.
					if (!noteAcceptorDevice.isEgmEnabled()) {
						noteAcceptorDevice.setEgmEnabled(true);
						generateEvent(noteAcceptorDevice, "G2S_NAE002");
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Enabled by EGM");
					}
					break;

				case OPTICAL_FAULT:
					if (!noteAcceptorDevice.getStatus().isOpticalFault()) {
						warnf("The Note Acceptor has an Optical fault");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setOpticalFault(true);
						generateEvent(noteAcceptorDevice, "G2S_NAE905");
						if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE001");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Optical Fault");
					}
					break;

				case STACKER_DOOR_OPEN:
					// Acts only when the door is not already recorded as open, so the
					// illegal-access check and G2S_NAE121 run once per opening.
					if (!noteAcceptorDevice.getStatus().isDoorOpen()) {
						warnf("The Stacker Door is open");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setStackerDoorOpen(true);
						if (checkForIllegalAccess(AccessDoorType.NOTE_ACCEPTOR)) {
							noteAcceptorDevice.setIllegalDoorOpen(true);
							generateEvent(noteAcceptorDevice, "G2S_NAE121");
						}
						generateEvent(noteAcceptorDevice, "G2S_NAE112");
						if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE001");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Stacker Door Opened");
					}
					break;

				case STACKER_FAULT:
					if (!noteAcceptorDevice.getStatus().isStackerFault()) {
						warnf("The Note Acceptor has a Stacker Fault");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setStackerFault(true);
						generateEvent(noteAcceptorDevice, "G2S_NAE107");
						if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE001");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Stacker Fault");
					}
					break;

				case STACKER_FULL:
					if (!noteAcceptorDevice.getStatus().isStackerFull()) {
						warnf("The Note Acceptor Stacker is full");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setStackerFull(true);
						generateEvent(noteAcceptorDevice, "G2S_NAE105");
						if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE001");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Stacker Full");
					}
					break;

				case STACKER_JAMMED:
					if (!noteAcceptorDevice.getStatus().isStackerJam()) {
						warnf("The Note Acceptor Stacker is jammed");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setStackerJammed(true);
						generateEvent(noteAcceptorDevice, "G2S_NAE106");
						if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE001");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Stacker Jammed");
					}
					break;

				case STACKER_NEARLY_FULL:
					// Nearly full is reported once until something clears the flag, for example a
					// stacker reinsertion.
					if (!noteAcceptorDevice.getStatus().isStackerNearlyFull()) {
						noteAcceptorDevice.setStackerNearlyFull(true);
						generateEvent(noteAcceptorDevice, "G2S_NAE117");
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Nearly Full");
					}
					break;

				case STACKER_REMOVED:
					if (!noteAcceptorDevice.getStatus().isStackerRemoved()) {
						warnf("The Note Acceptor Stacker has been removed");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setStackerRemoved(true);
						generateEvent(noteAcceptorDevice, "G2S_NAE103");
						// Posts the same message-bus end-of-day trigger as the single-event form.
						generateNoteDropTriggerMBEvent("G2S_NAE103");

						if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE001");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Stacker Removed");
					}
					break;

				case VALIDATOR_TOTALS_RESET:
					// Totals reset has no status flag, so G2S_NAE111 is raised every time this
					// event appears in the true list.
					generateEvent(noteAcceptorDevice, "G2S_NAE111");
					break;

				// True-list events without a case, such as STACKER_DOOR_CLOSED or
				// STACKER_INSERTED, do nothing. In this form those conditions arrive as
				// STACKER_DOOR_OPEN or STACKER_REMOVED in the false list.
				default:
					break;

			}
		}

		// Handle false events next
		for (GameApi.NoteAcceptorEvent noteAcceptorEvent : falseEvents) {
			// A false entry means the named condition has ended, so each case does the inverse
			// action: NOTE_ACCEPTOR_CONNECTED disconnects, STACKER_DOOR_OPEN closes the door, and
			// STACKER_REMOVED reinserts the stacker. Faults are not cleared here; only
			// CLEAR_ALL_FAULTS in the true list clears them.
			switch (noteAcceptorEvent) {
				case NOTE_ACCEPTOR_CONNECTED:
					// Acts only while the status still shows connected, so repeated false reports
					// are ignored.
					if (!noteAcceptorDevice.getStatus().isDisconnected()) {
						warnf("The Note Acceptor has become disconnected");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setNoteAcceptorDisconnected();
						generateEvent(noteAcceptorDevice, "G2S_NAE901");
						if (oldEgmEnabled && !noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE001");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Connected");
					}
					break;

				case NOTE_ACCEPTOR_ENABLED_BY_EGM:
					// Reads the enabled flag through getStatus(), sets it false and raises
					// G2S_NAE001 directly, with no transition comparison.
					if (noteAcceptorDevice.getStatus().isEgmEnabled()) {
						noteAcceptorDevice.setEgmEnabled(false);
						generateEvent(noteAcceptorDevice, "G2S_NAE001");
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Enabled by Egm");
					}
					break;

				case STACKER_DOOR_OPEN:
					if (noteAcceptorDevice.getStatus().isDoorOpen()) {
						warnf("The Note Acceptor Stacker Door is closed");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setDoorOpen(false);
						noteAcceptorDevice.setIllegalDoorOpen(false);
						generateEvent(noteAcceptorDevice, "G2S_NAE113");
						if (!oldEgmEnabled && noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE002");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Stacker Door Closed");
					}
					break;

				case STACKER_REMOVED:
					// Reinsertion also clears nearly-full, as STACKER_INSERTED does in the
					// single-event form.
					if (noteAcceptorDevice.getStatus().isStackerRemoved()) {
						warnf("The Note Acceptor Stacker has been reinserted");
						boolean oldEgmEnabled = noteAcceptorDevice.isEgmEnabled();
						noteAcceptorDevice.setStackerRemoved(false);
						noteAcceptorDevice.setStackerNearlyFull(false);
						generateEvent(noteAcceptorDevice, "G2S_NAE104");
						if (!oldEgmEnabled && noteAcceptorDevice.isEgmEnabled()) {
							generateEvent(noteAcceptorDevice, "G2S_NAE002");
						}
						getSource().getEgmStateManager().updateEgmEnabled(noteAcceptorDevice, "Note Acceptor Stacker Re-inserted");
					}
					break;

				default:
					break;

			}
		}
		return new SmartEgm.SmartEgmCallResult();
	}

	/**
	 * The NoteAcceptorGetNoteAcceptorProfile command is used to retrieve the profile
	 * information of a Note Acceptor Device from the EGM.
	 */
	public void noteAcceptorGetNoteAcceptorProfile(final G2sMessage g2sMessage) {
		NoteAcceptorGetNoteAcceptorProfile request = new NoteAcceptorGetNoteAcceptorProfile(g2sMessage);
		// Nothing here catches an exception from validateRequest, so any exception it throws
		// leaves this method before the device lookup.
		request.validateRequest();

		// The device is null for an unknown id. sanityChecks receives it, and a false result ends
		// the handler before any response is built here.
		NoteAcceptorDevice device = getDeviceManager().getDevice(NoteAcceptorDevice.class, request.getDeviceId());

		if (!sanityChecks(g2sMessage, request, device)) {
			return;
		}

		infof("The host is asking for our note acceptor profile [device=%s]", device);

		G2sCommandDestinationImpl destination = getDestination(g2sMessage);
		// The response carries the device's current profile. The destination built from the
		// incoming message is used both inside the response and for transmission.
		NoteAcceptorNoteAcceptorProfile response = new NoteAcceptorNoteAcceptorProfile(getSchemaVersion(), new ResponseAdapter(request), destination, device, device.getProfile());
		transmitResponse(destination, request, response);
	}

	/**
	 * The NoteAcceptorGetNoteAcceptorStatus command is used to retrieve the status information of a
	 * Note Acceptor Device from the EGM.
	 */
	public void noteAcceptorGetNoteAcceptorStatus(final G2sMessage g2sMessage) {
		NoteAcceptorGetNoteAcceptorStatus request = new NoteAcceptorGetNoteAcceptorStatus(g2sMessage);
		request.validateRequest();

		NoteAcceptorDevice device = getDeviceManager().getDevice(NoteAcceptorDevice.class, request.getDeviceId());

		if (!sanityChecks(g2sMessage, request, device)) {
			return;
		}

		infof("The host is asking for our note acceptor status [device=%s]", device);

		G2sCommandDestinationImpl destination = getDestination(g2sMessage);
		// Same flow as the profile command, but the response carries the device status object.
		NoteAcceptorNoteAcceptorStatus response = new NoteAcceptorNoteAcceptorStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device, device.getStatus());
		transmitResponse(destination, request, response);
	}

	/**
	 * The NoteAcceptorGetNoteAcceptorStatusMulticast command is used to retrieve the status
	 * information of any Note Acceptor Devices that belong to a multicast group from the EGM.
	 */
	public void noteAcceptorGetNoteAcceptorStatusMulticast(final G2sMessage g2sMessage) {
		NoteAcceptorGetNoteAcceptorStatusMulticast request = new NoteAcceptorGetNoteAcceptorStatusMulticast(g2sMessage);
		request.validateRequest();

		// Devices are selected by the request's multicast id rather than by a device id.
		Collection<NoteAcceptorDevice> noteAcceptorDevices = getDeviceManager().getAllDevices(NoteAcceptorDevice.class, request.getMulticastId());

		for (NoteAcceptorDevice device : noteAcceptorDevices) {
			infof("The host is asking for our note acceptor status via MULTICAST [device=%s]", device);
		}

	}

	/**
	 * The NoteAcceptorGetNotesAccepted command is used to retrieve a list of notes that have been
	 * accepted by the Note Acceptor Device.  If the device of the G2sMessage is zero, then the
	 * first NoteAcceptor in the EGM will be looked up.
	 */
	public void noteAcceptorGetNotesAccepted(final G2sMessage g2sMessage) {
		NoteAcceptorGetNotesAccepted request = new NoteAcceptorGetNotesAccepted(g2sMessage);
		request.validateRequest();

		NoteAcceptorDevice device;
		// When the message header names device zero, the first note acceptor found by the device
		// manager is used; any other value uses the request's device id. Example: header device 0
		// in an EGM with two acceptors picks whichever one getFirstDevice returns.
		if (g2sMessage.getDevice().isZero()) {
			device = getDeviceManager().getFirstDevice(NoteAcceptorDevice.class);
		} else {
			device = getDeviceManager().getDevice(NoteAcceptorDevice.class, request.getDeviceId());
		}

		if (!sanityChecks(g2sMessage, request, device)) {
			return;
		}

		infof("The host is asking for our notes accepted [device=%s]", device);

		G2sCommandDestinationImpl destination = getDestination(g2sMessage);
		// getLog receives the whole request, so any selection the request carries is applied
		// inside the log, not here.
		NoteAcceptorNotesAcceptedList response = new NoteAcceptorNotesAcceptedList(getSchemaVersion(), new ResponseAdapter(request), destination, device, getLogManager().getNoteAcceptorLog().getLog(request));
		transmitResponse(destination, request, response);
	}

	/**
	 * The NoteAcceptorGetNotesAcceptedStatus command is used to retrieve the status of the notes
	 * accepted log of a Note Acceptor Device from the EGM.  If the device of the G2sMessage is zero,
	 * then the first NoteAcceptor in the EGM will be looked up.
	 */
	public void noteAcceptorGetNotesAcceptedStatus(final G2sMessage g2sMessage) {
		NoteAcceptorGetNotesAcceptedStatus request = new NoteAcceptorGetNotesAcceptedStatus(g2sMessage);
		request.validateRequest();

		NoteAcceptorDevice device;
		if (g2sMessage.getDevice().isZero()) {
			device = getDeviceManager().getFirstDevice(NoteAcceptorDevice.class);
		} else {
			device = getDeviceManager().getDevice(NoteAcceptorDevice.class, request.getDeviceId());
		}

		if (!sanityChecks(g2sMessage, request, device)) {
			return;
		}

		infof("The host is asking for our notes accepted status [device=%s]", device);

		G2sCommandDestinationImpl destination = getDestination(g2sMessage);
		// The status response is built from the whole note-acceptor log rather than from a
		// filtered list.
		NoteAcceptorNotesAcceptedStatus response = new NoteAcceptorNotesAcceptedStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device, getLogManager().getNoteAcceptorLog());
		transmitResponse(destination, request, response);
	}

	/**
	 * The NoteAcceptorSetNoteAcceptorState command is used to set the state of a Note Acceptor
	 * Device in the EGM.
	 */
	public void noteAcceptorSetNoteAcceptorState(final G2sMessage g2sMessage) {
		NoteAcceptorSetNoteAcceptorState request = new NoteAcceptorSetNoteAcceptorState(g2sMessage);
		request.validateRequest();

		NoteAcceptorDevice device = getDeviceManager().getDevice(NoteAcceptorDevice.class, request.getDeviceId());

		if (!sanityChecks(g2sMessage, request, device)) {
			return;
		}

		infof("The host is setting our note acceptor state [device=%s]", device);
		// The host-enabled value is read before update(request) and compared afterwards to decide
		// whether G2S_NAE004 or G2S_NAE003 is due. Example: host-enabled true and a request with
		// enable=false gives a change and G2S_NAE003. If it is already false and enable=false, no
		// event is raised, but the state manager update and the state-change notification still
		// run.
		boolean oldHostEnabled = device.isHostEnabled();
		device.update(request);

		G2sCommandDestinationImpl destination = getDestination(g2sMessage);
		NoteAcceptorNoteAcceptorStatus response = new NoteAcceptorNoteAcceptorStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device, device.getStatus());
		// The status response, built from the already updated device, is transmitted before the
		// enable event, the state-manager update and the notification.
		transmitResponse(destination, request, response);

		// Generate events if hostEnable changed
		if (oldHostEnabled != device.isHostEnabled()) {
			generateEvent(device, (request.isEnable()) ? "G2S_NAE004" : "G2S_NAE003");
		}
		getSource().getEgmStateManager().updateHostEnabled(device, request.getDisableText());
		notifyStateChange(device);

		// The disable text is shown on the EGM only for a disable request with non-empty text. The
		// isEmpty call needs getDisableText to return a non-null value.
		if (!request.isEnable() && !request.getDisableText().isEmpty()) {
			displayEgmMessage(request.getDisableText());
		}
	}

	/**
	 * The NoteAcceptorSetNoteAcceptorStateMulticast command is used to set a specific state of all
	 * Note Acceptor Devices in the EGM that belong to a multicast group.
	 */
	public void noteAcceptorSetNoteAcceptorStateMulticast(final G2sMessage g2sMessage) {
		// No response is transmitted. Each device in the multicast group gets the same update,
		// event check, state-manager update and notification as in the single-device command.
		NoteAcceptorSetNoteAcceptorStateMulticast command = new NoteAcceptorSetNoteAcceptorStateMulticast(g2sMessage);
		command.validateRequest();

		Collection<NoteAcceptorDevice> noteAcceptorDevices = getDeviceManager().getAllDevices(NoteAcceptorDevice.class, command.getMulticastId());

		for (NoteAcceptorDevice device : noteAcceptorDevices) {
			infof("The host is setting our note acceptor state via MULTICAST [device=%s]", device);
			boolean oldHostEnabled = device.isHostEnabled();
			device.update(command);

			// Generate events if hostEnable changed
			if (oldHostEnabled != device.isHostEnabled()) {
				generateEvent(device, (command.isEnable()) ? "G2S_NAE004" : "G2S_NAE003");
			}
			getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());

			notifyStateChange(device);

			if (!command.isEnable() && !command.getDisableText().isEmpty()) {
				// The text is displayed once per device in the loop, so a group of three acceptors
				// being disabled displays it three times.
				displayEgmMessage(command.getDisableText());
			}
		}
	}

	/**
	 * Returns null when the cabinet can take a note, and otherwise an ApiResult saying why not.
	 * Only the ENABLED and DEMO_MODE states pass; a cabinet in any other state fails before the
	 * source's money-in switch is checked.
	 */
	protected GameApi.ApiResult checkCabinetDeviceReady(final CabinetDevice cabinetDevice) {
		EgmState egmState = cabinetDevice.getEgmState();
		if (egmState != EgmState.ENABLED && egmState != EgmState.DEMO_MODE) {
			return new GameApi.ApiResult("The EGM is not ready to accept notes. [" + egmState.getLabel() + "]");
		}

		if (!getSource().isMoneyInEnabled()) {
			return new GameApi.ApiResult("Money In has been disabled.  Therefore you cannot insert a note.");
		}
		return null;
	}

	/**
	 * Posts an EodTriggerMBEvent built from this EGM's id, the trigger name
	 * meters.eodTrigger.onNoteDrop and the G2S event code that caused it; both stacker-removed
	 * paths call it.
	 */
	private void generateNoteDropTriggerMBEvent(final String eventCode) {
		EodTriggerMBEvent event = new EodTriggerMBEvent(getSource().getEgmId(), "meters.eodTrigger.onNoteDrop", eventCode);
		sendMBEvent(event);
	}

	/**
	 * Here is where we will actually insert the note into the G2S datamodel
	 */
	private SmartEgm.InsertNoteResult insertNoteGSA(final NoteAcceptorDevice noteAcceptorDevice, final G2sMoney money, final GameApi.NoteAction action) {

		// Sanity check some things.
		if (!noteAcceptorDevice.isHostEnabled() || !noteAcceptorDevice.isEgmEnabled()) {
			// Checks run in a fixed order: host and EGM enable, note validity, cabinet presence,
			// then cabinet readiness. The method returns at the first failure, before any event is
			// raised, and both enable flags must be on to get past this point.
			return new SmartEgm.InsertNoteResult("The Note Acceptor Device with an ID of " + noteAcceptorDevice.getDeviceId().toDisplayable() + " is not enabled.");
		}

		// Check that the note is a valid note
		if (!noteAcceptorDevice.isValidNote(money)) {
			// isValidNote judges the money against this device, and the message reports the
			// denomination and currency ids.
			return new SmartEgm.InsertNoteResult("The given note " + money.getDenomId().format() + " [" + money.getCurrencyId().toDisplayable() + "] is not valid for the Note Acceptor Device with an ID of " + noteAcceptorDevice.getDeviceId().toDisplayable());
		}

		// Check that the cabinet is ready to accept notes
		CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
		if (cabinetDevice == null) {
			return new SmartEgm.InsertNoteResult("You do not have a Cabinet device configured for this EGM.  Therefore you cannot insert a note.");
		}
		GameApi.ApiResult apiResult = checkCabinetDeviceReady(cabinetDevice);
		if (apiResult != null) {
			return new SmartEgm.InsertNoteResult(apiResult);
		}

		// We got a note rejected event
		if (action == GameApi.NoteAction.REJECT) {
			// A REJECT action stops after the readiness checks with only G2S_NAE110; escrow,
			// meters and the log are not touched.
			generateEvent(noteAcceptorDevice, "G2S_NAE110");
			return new SmartEgm.InsertNoteResult();
		}

		// Set - NoteValueInEscrow
		noteAcceptorDevice.getStatus().setNoteValueInEscrow(money.getDenomId());
		// The denomination is put in escrow and G2S_NAE116 is raised before the note's active flag
		// and the credit limit are checked. The DROP, DISPENSER and RETURN paths below reset
		// escrow to null.
		generateEvent(noteAcceptorDevice, "G2S_NAE116");

		// The note data from the device supplies the active flag and the base cashable amount used
		// for the credit check and the meters.
		NoteAcceptorDeviceNoteData note = noteAcceptorDevice.getNote(money);

		if (!note.isNoteActive()) {
			warnf("The Note is inactive.  It will be returned to the player.");
			generateEvent(noteAcceptorDevice, "G2S_NAE108");
			return new SmartEgm.InsertNoteResult("The Note is inactive.  It will be returned to the player.");
		}

		// Refuses a note that would take the credit meter strictly above the profile maximum.
		// Example: meter 95.00 plus note 10.00 gives 105.00, which is above a 100.00 maximum, so
		// the note is returned with G2S_NAE108. With a meter of 90.00 the sum equals the maximum
		// and the note is accepted.
		if (cabinetDevice.getCreditMeter().addTo(note.getBaseCashableAmount()).greaterThan(cabinetDevice.getProfile().getMaxCreditMeter())) {
			warnf("The Note would cause the credit meter to exceed the maximum credit limit.  It will be returned to player.  [credit-meter=%s, maxCreditMeter=%s, note=%s]", cabinetDevice.getCreditMeter(), cabinetDevice.getProfile().getMaxCreditMeter().toDisplayable(), note.getBaseCashableAmount().toDisplayable());
			generateEvent(noteAcceptorDevice, "G2S_NAE108");
			return new SmartEgm.InsertNoteResult("The Note would cause the credit meter to exceed the maximum credit limit.  It will be returned to player.");
		}

		// Where does this thing go?
		switch (action) {
			case DROP:
			case DISPENSER:

				// DROP and DISPENSER share every step except the log line and the device update
				// that routes the note.
				if (action == GameApi.NoteAction.DISPENSER) {
					infof("Insert note %s, send to Dispenser", note);
				} else {
					infof("Insert note %s, send to Drop", note);
				}

				if (action == GameApi.NoteAction.DISPENSER) {
					noteAcceptorDevice.updateNoteToDispenser(note, note.getBaseCashableAmount());
				} else {
					noteAcceptorDevice.updateNoteToDrop(note, note.getBaseCashableAmount());
				}

				// The log entry is added after the device update and before the cabinet meter
				// change. Its transaction id ties the G2S_NAE114 event below to this entry.
				NoteAcceptorDeviceLogEntry logEntry = getLogManager().add(noteAcceptorDevice, note);

				// The note amount is added to the cabinet's G2S_playerCashableAmt meter, and the
				// meter returned here becomes the result. moneyTransferred and
				// reportMeterTransactionDone follow the meter update.
				SimpleMeter updatedMeter = cabinetDevice.updateMeter("G2S_playerCashableAmt", note.getBaseCashableAmount());
				cabinetDevice.moneyTransferred();
				cabinetDevice.reportMeterTransactionDone();

				noteAcceptorDevice.getStatus().setNoteValueInEscrow(null);
				// Escrow is cleared before G2S_NAE114, which names the cabinet as an affected
				// device and carries the log transaction id.
				generateEvent(noteAcceptorDevice, "G2S_NAE114", new AbstractDevice[]{cabinetDevice}, logEntry.getTransactionId());

				return new SmartEgm.InsertNoteResult(updatedMeter);

			case RETURN:
				// RETURN clears escrow and raises G2S_NAE108 without touching meters or the log.
				infof("Return note %s to player", note);
				noteAcceptorDevice.getStatus().setNoteValueInEscrow(null);
				generateEvent(noteAcceptorDevice, "G2S_NAE108");
				return new SmartEgm.InsertNoteResult();

			default:
				return new SmartEgm.InsertNoteResult("If you can read this then we had a massive problem in insertNote()");
		}
	}

	private void sendMBEvent(final EodTriggerMBEvent eodTriggerMBEvent) {
		// Gets the message bus instance for this EGM id and posts the event asynchronously,
		// without waiting for delivery.
		MessageBusFactoryImpl.getInstance().getInstance(getSource().getEgmId()).postAsync(eodTriggerMBEvent);
	}
}
