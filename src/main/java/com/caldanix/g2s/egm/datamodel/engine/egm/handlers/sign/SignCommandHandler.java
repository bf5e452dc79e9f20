/*
 * Handles host sign commands: profile and status queries, display text, jackpot hits and sign
 * state, with multicast forms for text and hits. Each handler builds the typed command from the
 * message, validates it, looks up the device or devices, and runs checks. The unicast handlers
 * then answer with a profile or status response or transmit an error, while the multicast handlers
 * only update each device. Display text is applied asynchronously: processSetDisplayText starts a
 * worker thread per device ID, tracked in workers, that shows the text, waits the longest message
 * duration and then resets the sign. A newer command for the same device interrupts and replaces
 * the earlier worker, and stop interrupts them all.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.sign;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.sign.SignGetSignProfile;
import com.caldanix.gsa.g2s.commands.sign.SignGetSignStatus;
import com.caldanix.gsa.g2s.commands.sign.SignSetDisplayText;
import com.caldanix.gsa.g2s.commands.sign.SignSetDisplayTextMulticast;
import com.caldanix.gsa.g2s.commands.sign.SignSetJackpotHits;
import com.caldanix.gsa.g2s.commands.sign.SignSetJackpotHitsMulticast;
import com.caldanix.gsa.g2s.commands.sign.SignSetSignState;
import com.caldanix.gsa.g2s.commands.sign.SignSignProfile;
import com.caldanix.gsa.g2s.commands.sign.SignSignStatus;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.sign.DisplayPositionText;
import com.caldanix.gsa.g2s.devices.SignDevice;

import java.util.Collection;
import java.util.Map;

import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ThreadUtil;

/**
 * A Command Handler for Sign commands.
 */
public class SignCommandHandler extends SmartEgmCommandHandler {

	/**
	 * Maps each device ID to its current display-text worker thread, so processSetDisplayText
	 * tracks one worker per device. clearSetDisplayTextWorker replaces or removes entries, and
	 * stop clears them all.
	 */
	private final Map<DeviceId, Thread> workers = CollectionUtil.newConcurrentMap("workers", DeviceId.class);

	/**
	 * Constructor.
	 *
	 * @param source smart egm command handler source
	 */
	@ClassUtil.NewInstanceConstructor
	public SignCommandHandler(final SmartEgmCommandHandlerSource source) {
		super(source, DeviceClass.SIGN);
	}

	/**
	 * Handles a Sign Get Sign Profile command.
	 */
	public void signGetSignProfile(final G2sMessage message) {
		SignGetSignProfile command = new SignGetSignProfile(message);
		command.validateRequest();

		SignDevice device = getDeviceManager().getDevice(SignDevice.class, command.getDeviceId());

		// sanityChecks decides whether to go on; when it returns false, this handler sends nothing
		// further.
		if (!sanityChecks(message, command, device)) {
			return;
		}

		infof("The host is asking for our Sign Profile [device=%s]", device);

		G2sCommandDestinationImpl destination = getDestination(message);
		SignSignProfile response = new SignSignProfile(
				getSchemaVersion(),
				new ResponseAdapter(command),
				destination,
				device,
				device.getProfile());

		transmitCommand(destination, response);
	}

	/**
	 * Handles a Sign Get Sign Status command.
	 */
	public void signGetSignStatus(final G2sMessage message) {
		SignGetSignStatus command = new SignGetSignStatus(message);
		command.validateRequest();

		SignDevice device = getDeviceManager().getDevice(SignDevice.class, command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			return;
		}

		infof("The host is asking for our Sign Status [device=%s]", device);

		G2sCommandDestinationImpl destination = getDestination(message);
		SignSignStatus response = new SignSignStatus(
				getSchemaVersion(),
				new ResponseAdapter(command),
				destination,
				device,
				device.getStatus());

		transmitCommand(destination, response);
	}

	/**
	 * Handles multicast Sign Set Display Text messages when at least one takes care of multiple devices.
	 */
	public void signMulticastSetDisplayText(final G2sMessage message) {
		SignSetDisplayTextMulticast command = new SignSetDisplayTextMulticast(message);
		command.validateRequest();

		// Every sign device bound to the multicast ID receives the same command, and this method
		// transmits no response, only per-device updates.
		Collection<SignDevice> devices = getDeviceManager().getAllDevices(SignDevice.class, command.getMulticastId());
		if (devices.isEmpty()) {
			warnf("There are no Sign devices associated with Multicast ID %s", command.getMulticastId());
			return;
		}

		for (SignDevice device : devices) {
			// A device that fails the checks or is disabled is skipped with a warning, while the
			// remaining devices are still updated.
			if (!sanityChecks(message, command, device)) {
				continue;
			}

			if (!device.isEnabled()) {
				warnf("The host is trying to set display text to a disabled Sign device [%s].",
						device.toDisplayable());
				continue;
			}

			infof("The host is setting the display text [device=%s]", device);
			device.update(command);
		}
	}

	/**
	 * Handles multicast Sign Set Jackpot Hits messages when at least one takes care of multiple devices.
	 */
	public void signMulticastSetJackpotHits(final G2sMessage message) {
		SignSetJackpotHitsMulticast command = new SignSetJackpotHitsMulticast(message);
		command.validateRequest();

		Collection<SignDevice> devices = getDeviceManager().getAllDevices(SignDevice.class, command.getMulticastId());
		if (devices.isEmpty()) {
			warnf("There are no Sign devices associated with Multicast ID %s", command.getMulticastId());
			return;
		}

		for (SignDevice device : devices) {
			// Disabled devices, and devices whose profile has displayRecentHits=false, are skipped
			// with a warning before sanityChecks is consulted.
			if (!device.isEnabled()) {
				warnf("The host is trying to set jackpot hits to a disabled Sign device [%s].",
						device.toDisplayable());
				continue;
			}

			if (!device.getProfile().isDisplayRecentHits()) {
				warnf("Command not supported error.  Device %s has signProfile.displayRecentHits=false for %s.",
						device.toDisplayable(),
						message.getCommandName());
				continue;
			}

			if (!sanityChecks(message, command, device)) {
				continue;
			}

			infof("The host is setting the jackpot hits [device=%s]", device);
			device.update(command);
		}
	}

	/**
	 * Handles a Sign Set Display Text command.
	 */
	public void signSetDisplayText(final G2sMessage message) {
		SignSetDisplayText command = new SignSetDisplayText(message);
		command.validateRequest();

		SignDevice device = getDeviceManager().getDevice(SignDevice.class, command.getDeviceId());

		// Unlike the other unicast handlers, this one checks the enabled state before sanityChecks
		// and answers a disabled device with G2S_APX016.
		if (!device.isEnabled()) {
			warnf("The host is trying to set display text to a disabled Sign device [%s].", device.toDisplayable());
			transmitError(command, device, "G2S_APX016", "Command Not Processed, Device Disabled");
			return;
		}

		infof("The host is setting the display text [device=%s]", device);

		if (!sanityChecks(message, command, device)) {
			return;
		}

		G2sCommandDestinationImpl destination = getDestination(message);
		SignSignStatus response = new SignSignStatus(
				getSchemaVersion(),
				new ResponseAdapter(command),
				destination,
				device,
				device.getStatus());

		// The status response goes out before the text is applied, because the worker started next
		// performs the update. The reported status therefore reflects the sign before the new
		// text.
		transmitCommand(destination, response);

		processSetDisplayText(device, command);
	}

	/**
	 * Handles a Sign Set Jackpot Hits command.
	 */
	public void signSetJackpotHits(final G2sMessage message) {
		SignSetJackpotHits command = new SignSetJackpotHits(message);
		command.validateRequest();

		SignDevice device = getDeviceManager().getDevice(SignDevice.class, command.getDeviceId());

		// Support is checked before the enabled state, so a device that has
		// displayRecentHits=false and is also disabled gets G2S_APX008, not G2S_APX016.
		if (!device.getProfile().isDisplayRecentHits()) {
			errorf("APX008: Command not supported error.  Device %s has signProfile.displayRecentHits=false for %s.",
					device.toDisplayable(),
					message.getCommandName());
			transmitError(command, device, "G2S_APX008",
					"Command Not Support [" + message.getCommandName() + " " + "signProfile.displayRecentHits=false]");
			return;
		}

		if (!device.isEnabled()) {
			warnf("The host is trying to set jackpot hits to a disabled Sign device [%s].", device.toDisplayable());
			transmitError(command, device, "G2S_APX016", "Command Not Processed, Device Disabled");
			return;
		}

		infof("The host is setting the display text [device=%s]", device);

		if (!sanityChecks(message, command, device)) {
			return;
		}

		// Here the update happens before the response, so the returned status already includes the
		// new hits.
		device.update(command);

		G2sCommandDestinationImpl destination = getDestination(message);
		SignSignStatus response = new SignSignStatus(
				getSchemaVersion(),
				new ResponseAdapter(command),
				destination,
				device,
				device.getStatus());

		transmitCommand(destination, response);
	}

	/**
	 * Handles a Sign Set Sign State command.
	 */
	public void signSetSignState(final G2sMessage message) {
		SignSetSignState command = new SignSetSignState(message);
		command.validateRequest();

		SignDevice device = getDeviceManager().getDevice(SignDevice.class, command.getDeviceId());

		if (!sanityChecks(message, command, device)) {
			return;
		}

		infof("The host is setting our Sign State [device=%s]", device);

		// Captured before the update so that the event below fires only when the host-enabled flag
		// actually flips. For example, enabling a sign that is already enabled raises neither
		// G2S_SGE004 nor G2S_SGE003.
		boolean oldHostEnabled = device.getStatus().isHostEnabled();

		device.update(command);

		// Send back Sign Status command
		G2sCommandDestinationImpl destination = getDestination(message);
		SignSignStatus newCommand = new SignSignStatus(
				getSchemaVersion(),
				new ResponseAdapter(command),
				destination,
				device,
				device.getStatus());
		transmitCommand(destination, newCommand);

		if (oldHostEnabled != device.getStatus().isHostEnabled()) {
			generateEvent(device, command.isEnable() ? "G2S_SGE004" : "G2S_SGE003");
		}

		// The state manager and notifyStateChange are called on every set-state command, whether
		// or not the flag changed.
		getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());

		notifyStateChange(device);

		// Disable text is shown on the EGM only for a disable command with non-empty text; an
		// enable command never displays it.
		if (!command.isEnable() && !command.getDisableText().isEmpty()) {
			displayEgmMessage(command.getDisableText());
		}
	}

	/**
	 * Kills all active workers
	 */
	@Override
	public void stop() {
		// Each worker is interrupted and then the map is emptied, so later commands start with no
		// tracked workers.
		workers.values().forEach(Thread::interrupt);
		workers.clear();
	}

	/**
	 * Removes the device's worker from the map and interrupts it; when the device has no entry,
	 * nothing happens.
	 */
	synchronized void clearSetDisplayTextWorker(final DeviceId deviceId) {
		Thread t = workers.remove(deviceId);
		if (t != null) {
			t.interrupt();
		}
	}

	synchronized void processSetDisplayText(final SignDevice device, final SignSetDisplayText command) {
		// Any earlier worker for the same device is removed and interrupted before the new one is
		// started and registered under that device ID. The method is synchronized, so two commands
		// for one device cannot interleave these steps.
		clearSetDisplayTextWorker(command.getDeviceId());

		SetDisplayTextWorker worker = new SetDisplayTextWorker(device, command);
		Thread t = getSource().createThread(worker, "set-sign-text-" + command.getDeviceId().toDisplayable());
		t.start();
		workers.put(command.getDeviceId(), t);

	}

	/**
	 * Runs on its own thread: it applies the text and raises G2S_SGE100, waits, then resets the
	 * sign and raises G2S_SGE100 again.
	 */
	private class SetDisplayTextWorker extends ShortRunningThread {
		final SignDevice device;
		private final SignSetDisplayText command;

		public SetDisplayTextWorker(final SignDevice device, final SignSetDisplayText command) {
			this.device = device;
			this.command = command;
		}

		@Override
		protected void execute() throws Exception {
			// #1.  Update display text
			this.device.update(this.command);
			SignCommandHandler.this.generateEvent(this.device, "G2S_SGE100");

			// #2.  Wait until message duration expires (pretend customer can read it)
			// We allow multiple text so this is the max of them including a default of 0.
			int duration = this.command.getValues()
					.stream()
					.mapToInt(DisplayPositionText::getMsgDuration)
					.max()
					.orElse(0);
			// Waits for the largest msgDuration among the command's values; for example, durations
			// 3000 and 5000 give 5000. With no values the max is empty and the wait is 0, so the
			// reset follows at once.
			ThreadUtil.sleepWithException(duration);

			// #3.  Reset the sign
			this.device.resetDisplayText();
			// The second G2S_SGE100 reports the sign after its text has been reset.
			SignCommandHandler.this.generateEvent(this.device, "G2S_SGE100");
		}
	}
}
