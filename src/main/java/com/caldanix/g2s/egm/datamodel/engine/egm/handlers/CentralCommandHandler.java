/*
 * Handles central-class commands from a host. Each request method parses the message into its
 * typed command, validates it, finds the CentralDevice, and stops if the inherited sanityChecks()
 * rejects it. Otherwise it builds a reply tied to the request through a ResponseAdapter and sends
 * it to the destination resolved from the message. centralOutcome and commitOutcomeAck messages
 * are only parsed and checked as responses, with no reply. centralSetCentralState also changes the
 * device and then raises an event, updates the EGM state manager, notifies listeners and may show
 * a message.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.central.CentralCentralLogList;
import com.caldanix.gsa.g2s.commands.central.CentralCentralLogStatus;
import com.caldanix.gsa.g2s.commands.central.CentralCentralOutcome;
import com.caldanix.gsa.g2s.commands.central.CentralCentralProfile;
import com.caldanix.gsa.g2s.commands.central.CentralCentralStatus;
import com.caldanix.gsa.g2s.commands.central.CentralCommitOutcomeAck;
import com.caldanix.gsa.g2s.commands.central.CentralGetCentralLog;
import com.caldanix.gsa.g2s.commands.central.CentralGetCentralLogStatus;
import com.caldanix.gsa.g2s.commands.central.CentralGetCentralProfile;
import com.caldanix.gsa.g2s.commands.central.CentralGetCentralStatus;
import com.caldanix.gsa.g2s.commands.central.CentralSetCentralState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.devices.CentralDevice;

public class CentralCommandHandler extends SmartEgmCommandHandler {

	public CentralCommandHandler(final SmartEgmCommandHandlerSource source) {
		super(source, DeviceClass.CENTRAL);
	}

	public void centralCentralOutcome(final G2sMessage message) {
		// Parsing goes through the overridable parseCentralOutcome() rather than the constructor
		// directly.
		CentralCentralOutcome command = parseCentralOutcome(message);
		command.validateResponse();
	}

	public void centralCommitOutcomeAck(final G2sMessage message) {
		CentralCommitOutcomeAck command = new CentralCommitOutcomeAck(message);
		command.validateResponse();
	}

	public void centralGetCentralLog(final G2sMessage message) {
		CentralGetCentralLog command = new CentralGetCentralLog(message);
		command.validateRequest();
		CentralDevice device;
		// A zero device id in the message selects the first CentralDevice; profile, status and
		// set-state requests below look the device up by id only.
		if (message.getDevice().isZero()) {
			device = getDeviceManager().getFirstDevice(CentralDevice.class);
		} else {
			device = getDeviceManager().getDevice(CentralDevice.class, command.getDeviceId());
		}
		// When the checks fail, nothing further is done or sent from this method.
		if (!sanityChecks(message, command, device)) {
			return;
		}
		infof("The host is asking for our Central Log [device=%s]", device);
		G2sCommandDestinationImpl destination = getDestination(message);
		CentralCentralLogList newCommand = new CentralCentralLogList(
			getSchemaVersion(),
			new ResponseAdapter(command),
			destination,
			device,
			getLogManager().getCentralLog().getLog(command)
		);
		transmitCommand(destination, newCommand);
	}

	public void centralGetCentralLogStatus(final G2sMessage message) {
		CentralGetCentralLogStatus command = new CentralGetCentralLogStatus(message);
		command.validateRequest();
		CentralDevice device;
		if (message.getDevice().isZero()) {
			device = getDeviceManager().getFirstDevice(CentralDevice.class);
		} else {
			device = getDeviceManager().getDevice(CentralDevice.class, command.getDeviceId());
		}
		if (!sanityChecks(message, command, device)) {
			return;
		}
		infof("The host is asking for our Central Log Status [device=%s]", device);
		G2sCommandDestinationImpl destination = getDestination(message);
		CentralCentralLogStatus newCommand = new CentralCentralLogStatus(
			getSchemaVersion(),
			new ResponseAdapter(command),
			destination,
			device,
			getLogManager().getCentralLog()
		);
		transmitCommand(destination, newCommand);
	}

	public void centralGetCentralProfile(final G2sMessage message) {
		CentralGetCentralProfile command = new CentralGetCentralProfile(message);
		command.validateRequest();
		CentralDevice device = getDeviceManager().getDevice(CentralDevice.class, command.getDeviceId());
		if (!sanityChecks(message, command, device)) {
			return;
		}
		infof("The host is asking for our Central Profile [device=%s]", device);
		G2sCommandDestinationImpl destination = getDestination(message);
		CentralCentralProfile newCommand = new CentralCentralProfile(
			getSchemaVersion(),
			new ResponseAdapter(command),
			destination,
			device,
			device.getProfile()
		);
		transmitCommand(destination, newCommand);
	}

	public void centralGetCentralStatus(final G2sMessage message) {
		CentralGetCentralStatus command = new CentralGetCentralStatus(message);
		command.validateRequest();
		CentralDevice device = getDeviceManager().getDevice(CentralDevice.class, command.getDeviceId());
		if (!sanityChecks(message, command, device)) {
			return;
		}
		infof("The host is asking for our Central Status [device=%s]", device);
		G2sCommandDestinationImpl destination = getDestination(message);
		CentralCentralStatus newCommand = new CentralCentralStatus(
			getSchemaVersion(),
			new ResponseAdapter(command),
			destination,
			device,
			device.getStatus()
		);
		transmitCommand(destination, newCommand);
	}

	public void centralSetCentralState(final G2sMessage message) {
		CentralSetCentralState command = new CentralSetCentralState(message);
		command.validateRequest();
		CentralDevice device = getDeviceManager().getDevice(CentralDevice.class, command.getDeviceId());
		if (!sanityChecks(message, command, device)) {
			return;
		}
		infof("The host is setting our Central state [device=%s]", device);
		// Captured before update() so the comparison below sees whether this command changed the
		// host-enabled flag.
		boolean oldHostEnabled = device.getStatus().isHostEnabled();
		device.update(command);
		G2sCommandDestinationImpl destination = getDestination(message);
		CentralCentralStatus newCommand = new CentralCentralStatus(
			getSchemaVersion(),
			new ResponseAdapter(command),
			destination,
			device,
			device.getStatus()
		);
		// The status reply is sent before any event is raised or listeners are told.
		transmitCommand(destination, newCommand);
		// The event is raised only on a change, and its code follows the request: a command that
		// enables gives G2S_CLE004, one that disables gives G2S_CLE003. For example, a device that
		// was enabled and gets a disabling command ends up disabled, the values differ, and
		// G2S_CLE003 is raised; re-sending the same disable raises nothing.
		if (oldHostEnabled != device.isHostEnabled()) {
			generateEvent(device, command.isEnable() ? "G2S_CLE004" : "G2S_CLE003");
		}
		// Called whether or not the flag changed, passing the command's disable text.
		getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());
		notifyStateChange(device);
		// A message is shown only when the command disables and carries non-empty disable text.
		if (!command.isEnable() && !command.getDisableText().isEmpty()) {
			displayEgmMessage(command.getDisableText());
		}
	}

	/**
	 * Protected so a subclass can return its own parse of the outcome message.
	 */
	protected CentralCentralOutcome parseCentralOutcome(final G2sMessage message) {
		return new CentralCentralOutcome(message);
	}

}
