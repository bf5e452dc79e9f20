/*
 * Brings each handpay device the algorithm owns into step with the EGM at startup. For each device
 * in turn it asks for the status, then the profile, then sends a set-state command with true to
 * enable the device. Returned status and profile data are stored on the device object and logged.
 * The first failed exchange ends the run with false, so the remaining steps and devices are
 * skipped. With no owned devices the loop never runs and execute returns true.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.handpay;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.handpay.HandpayGetHandpayProfile;
import com.caldanix.gsa.g2s.commands.handpay.HandpayGetHandpayStatus;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayProfile;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayStatus;
import com.caldanix.gsa.g2s.commands.handpay.HandpaySetHandpayState;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

class HandpayAlgorithmInitializer extends AlgorithmInitializerSkeleton {

	HandpayAlgorithmInitializer(final HandpayAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	public boolean execute() {
		for (HandpayDevice xDevice : getAllOwnedDevices(HandpayDevice.class)) {
			// Get handpay status.
			if (!sendGetHandpayStatus(xDevice)) {
				return false;
			}

			// Get handpay profile
			if (!sendGetHandpayProfile(xDevice)) {
				return false;
			}

			// Tell the EGM to enable the handpay device.
			if (!sendSetHandpayState(xDevice)) {
				return false;
			}
		}

		return true;
	}

	private void logIt(final HandpayDevice xDevice) {
		// Reads the profile that update stored just before, so this must run only after the device
		// has been updated.
		infof("Handpay Profile: %s serial number=%s", xDevice.toDisplayable(), xDevice.getSerialNumber());
		infof("* ID Reader Device : %s", xDevice.getProfile().getIdReaderId());
	}

	private void logStatus(final HandpayDevice xDevice) {
		infof("Handpay Device Status: %s", xDevice);
		infof("* EGM Enabled      : %s", xDevice.getStatus().isEgmEnabled());
		infof("* Host Enabled     : %s", xDevice.getStatus().isHostEnabled());
	}

	private boolean sendGetHandpayProfile(final HandpayDevice xDevice) {
		// Create the request
		final HandpayGetHandpayProfile xRequest = new HandpayGetHandpayProfile(xDevice);

		// Execute the request
		final ResponseAPICallResult2<HandpayHandpayProfile> xResult =
		    sendRequest(xRequest, HandpayHandpayProfile.class, "HP Initializer");
		// The result and a failure message are handed to logIt before the error check, so a failed
		// delivery gets its message passed along before this method returns.
		logIt(xResult, "Failed to deliver the handpay.getHandpayProfile command");
		if (xResult.isError()) {
			// On error no response is read, so the device keeps whatever profile it held before.
			return false;
		}

		// Extract the response
		final HandpayHandpayProfile xResponse = xResult.getResponse();
		// Copies the returned profile into the device, and logIt(xDevice) below reads it from
		// there.
		xDevice.update(xResponse.getProfile());
		logIt(xDevice);

		return true;
	}

	private boolean sendGetHandpayStatus(final HandpayDevice xDevice) {
		// Create the request
		final HandpayGetHandpayStatus xRequest = new HandpayGetHandpayStatus(xDevice);

		// Execute the request
		final ResponseAPICallResult2<HandpayHandpayStatus> xResult =
		    sendRequest(xRequest, HandpayHandpayStatus.class, "HP Initializer");
		logIt(xResult, "Failed to deliver the handpay.getHandpayStatus command");
		if (xResult.isError()) {
			return false;
		}

		// Extract the response
		final HandpayHandpayStatus xResponse = xResult.getResponse();
		// Stores the fresh status on the device so that logStatus shows the values the EGM just
		// reported.
		xDevice.update(xResponse.getStatus());
		logStatus(xDevice);

		return true;
	}

	private boolean sendSetHandpayState(final HandpayDevice xDevice) {
		// Create the request
		final HandpaySetHandpayState xRequest = new HandpaySetHandpayState(xDevice, true, "");

		// Execute the request
		final ResponseAPICallResult2<HandpayHandpayStatus> xResult =
		    sendRequest(xRequest, HandpayHandpayStatus.class, "HP Initializer");
		logIt(xResult, "Failed to deliver the handpay.setHandpayState command");
		if (xResult.isError()) {
			return false;
		}

		// The status logged is the one already held on the device, since this method does not copy
		// anything from the reply.
		logStatus(xDevice);

		return true;
	}
}
