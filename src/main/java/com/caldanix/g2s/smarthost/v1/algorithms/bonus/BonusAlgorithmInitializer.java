/*
 * Brings each owned bonus device to a known state at startup. For each device in turn it sends
 * getBonusStatus, then getBonusProfile, then setBonusState, and copies the EGM's status and
 * profile replies into the device object. The first failed request stops the loop and makes
 * execute return false, so later devices are not contacted; with no owned devices execute returns
 * true. After each request the delivery result is logged, then the device's cached fields.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusProfile;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusProfile;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusState;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

class BonusAlgorithmInitializer extends AlgorithmInitializerSkeleton {

	BonusAlgorithmInitializer(final BonusAlgorithm algorithm) {
		super(algorithm);
	}

    @Override
    public boolean execute() {
        // A device must pass all three steps, in this order, before the next device is tried.
        for (BonusDevice device : getAllOwnedDevices(BonusDevice.class)) {
        	if (!sendGetBonusStatus(device)) {
        		return false;
        	}

        	if (!sendGetBonusProfile(device)) {
        		return false;
        	}

        	if (!sendSetBonusState(device)) {
        		return false;
        	}
        }
        return true;
    }

	/**
	 * This overload reads only the profile cached on the device, so it shows received values only
	 * after device.update(profile).
	 */
	private void logIt(final BonusDevice device) {
		infof("Bonus Profile: %s [serial number=%s]", device.toDisplayable(), device.getSerialNumber());
		infof("* ID Reader Device ID : %s", device.getProfile().getIdReaderDeviceId());
		infof("* Min Log Entries     : %d", device.getProfile().getMinLogEntries());
		infof("* No Message Timer    : %d", device.getProfile().getNoMessageTimer());
		infof("* No Host Text        : %s", device.getProfile().getNoHostText());
		infof("* Max Pending Bonus   : %d", device.getProfile().getMaxPendingBonus());
	}

	private void logStatus(final BonusDevice device) {
    	infof("Bonus Device Status: %s", device);
    	infof("* EGM Enabled      : %s", device.getStatus().isEgmEnabled());
    	infof("* Host Enabled     : %s", device.getStatus().isHostEnabled());
    	infof("* Delay Later      : %s", device.getStatus().isDelayLater());
	}

	private boolean sendGetBonusProfile(final BonusDevice device) {
    	// Getting the bonus profile is a required initialization step

    	BonusGetBonusProfile request = new BonusGetBonusProfile(device);
        ResponseAPICallResult2<BonusBonusProfile> result = sendRequest(request, BonusBonusProfile.class, "BO Initializer");
        logIt(result, "Failed to deliver the bonus.getBonusProfile command");
        // An error result returns before the update, leaving the device's cached profile as it
        // was.
        if (result.isError()) {
            return false;
        }

        // Update the device with the profile received
        BonusBonusProfile profile = result.getResponse();
        device.update(profile.getProfile());
        logIt(device);
        return true;
	}

	private boolean sendGetBonusStatus(final BonusDevice device) {
    	// Getting the bonus status is a required initialization step

    	BonusGetBonusStatus request = new BonusGetBonusStatus(device);
        ResponseAPICallResult2<BonusBonusStatus> result = sendRequest(request, BonusBonusStatus.class, "BO Initializer");
        logIt(result, "Failed to deliver the bonus.getBonusStatus command");
        if (result.isError()) {
            return false;
        }

        // Update the device with the status received
        BonusBonusStatus status = result.getResponse();
        // The status is stored before logStatus so that the log shows the values the EGM reported.
        device.update(status.getStatus());
        logStatus(device);
        return true;
	}

	private boolean sendSetBonusState(final BonusDevice device) {
    	// Setting the bonus state is a required initialization step

    	BonusSetBonusState request = new BonusSetBonusState(device);
        // The setBonusState reply is typed as a bonusStatus but is not applied to the device, so
        // logStatus prints the status cached by sendGetBonusStatus.
        ResponseAPICallResult2<BonusBonusStatus> result = sendRequest(request, BonusBonusStatus.class, "BO Initializer");
        logIt(result, "Failed to deliver the bonus.setBonusState command");
        if (result.isError()) {
            return false;
        }
        logStatus(device);
        return true;
	}

}
