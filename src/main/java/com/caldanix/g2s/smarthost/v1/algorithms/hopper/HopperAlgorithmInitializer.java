/*
 * Brings each hopper device the algorithm owns into step with the EGM at startup. For each device
 * it fetches the status, then the profile, then sends a set-state command with true to enable the
 * device. Every reply, the set-state reply included, is copied onto the device object and logged.
 * The first failed exchange returns false at once and skips the devices that follow. With no owned
 * devices the result is true.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.hopper;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.hopper.HopperGetHopperProfile;
import com.caldanix.gsa.g2s.commands.hopper.HopperGetHopperStatus;
import com.caldanix.gsa.g2s.commands.hopper.HopperHopperProfile;
import com.caldanix.gsa.g2s.commands.hopper.HopperHopperStatus;
import com.caldanix.gsa.g2s.commands.hopper.HopperSetHopperState;
import com.caldanix.gsa.g2s.devices.HopperDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

class HopperAlgorithmInitializer extends AlgorithmInitializerSkeleton {

	HopperAlgorithmInitializer(final HopperAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	public boolean execute() {
		for (HopperDevice xDevice : getAllOwnedDevices(HopperDevice.class)) {
			// Get Hopper status.
			if (!sendGetHopperStatus(xDevice)) {
				return false;
			}

			// Get the Hopper profile
			if (!sendSetHopperProfile(xDevice)) {
				return false;
			}

			// Tell the EGM to enable the Hopper device.
			if (!sendSetHopperState(xDevice)) {
				return false;
			}
		}

		return true;
	}

	private void logProfile(final HopperDevice xDevice) {
		infof("Hopper Profile: %s", xDevice);
		infof("* Money                 : %s", xDevice.getProfile().getMoney());
		// The base cashable amount is read from the stored profile, so this runs only after the
		// profile update.
		infof("* Base Cashable Amount : %s", xDevice.getProfile().getBaseCashableAmount().format());
	}

	private void logStatus(final HopperDevice xDevice) {
		infof("Hopper Device Status: %s", xDevice);
		infof("* EGM Enabled  : %s", xDevice.getStatus().isEgmEnabled());
		infof("* Host Enabled : %s", xDevice.getStatus().isHostEnabled());
	}

	private boolean sendGetHopperStatus(final HopperDevice xDevice) {
		// Create the request
		final HopperGetHopperStatus xRequest = new HopperGetHopperStatus(xDevice);

		// Execute the request
		final ResponseAPICallResult2<HopperHopperStatus> xResult =
		    sendRequest(xRequest, HopperHopperStatus.class, "HO Initializer");
		logIt(xResult, "Failed to deliver the hopper.getHopperStatus command");
		// When the result is an error, the method returns before getResponse is called, and the
		// device keeps its earlier status.
		if (xResult.isError()) {
			return false;
		}

		// Extract the response
		final HopperHopperStatus xResponse = xResult.getResponse();
		// Stores the fresh status so that logStatus shows what the EGM just reported.
		xDevice.update(xResponse.getStatus());
		logStatus(xDevice);

		return true;
	}

	private boolean sendSetHopperProfile(final HopperDevice xDevice) {
		// Create the request
        final HopperGetHopperProfile xRequest = new HopperGetHopperProfile(xDevice);

		// Execute the request
        final ResponseAPICallResult2<HopperHopperProfile> xResult = 
        		sendRequest(xRequest, HopperHopperProfile.class, "HO Initializer");
		logIt(xResult, "Failed to deliver the hopper.getHopperProfile command");
		if (xResult.isError()) {
		    return false;
		}

        // Extract the response
        final HopperHopperProfile xResponse = xResult.getResponse();
        // Copies the profile into the device, and logProfile reads it from there.
        xDevice.update(xResponse.getProfile());
        logProfile(xDevice);

		return true;
	}

	private boolean sendSetHopperState(final HopperDevice xDevice) {
		// Create the request
		final HopperSetHopperState xRequest = new HopperSetHopperState(xDevice, true, "");

		// Execute the request
		final ResponseAPICallResult2<HopperHopperStatus> xResult =
		    sendRequest(xRequest, HopperHopperStatus.class, "HO Initializer");
		logIt(xResult, "Failed to deliver the hopper.setHopperState command");
		if (xResult.isError()) {
			return false;
		}

		// Extract the response
		final HopperHopperStatus xResponse = xResult.getResponse();
		// The set-state reply is a status, so it refreshes the device's status before it is
		// logged.
		xDevice.update(xResponse.getStatus());
		logStatus(xDevice);

		return true;
	}
}
