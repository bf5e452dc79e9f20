/*
 * Brings each owned mystery device up to date with the EGM before the algorithm starts. execute
 * walks the devices in turn and, for each one, asks for its status, then its profile, then sends a
 * set-state command. Each reply that carries data is stored into the device and logged. The first
 * failed command ends the walk with false, and MysteryAlgorithm.initAlgorithm then skips
 * registering the EGM with the mystery service.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.mystery;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.mystery.MysteryGetMysteryProfile;
import com.caldanix.gsa.g2s.commands.mystery.MysteryGetMysteryStatus;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryProfile;
import com.caldanix.gsa.g2s.commands.mystery.MysteryMysteryStatus;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryState;
import com.caldanix.gsa.g2s.devices.MysteryDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

/**
 * Mystery algorithm initializer.
 */
class MysteryAlgorithmInitializer extends AlgorithmInitializerSkeleton {

    MysteryAlgorithmInitializer(final MysteryAlgorithm algorithm) {
        super(algorithm);
    }

    /**
     * Execute the algorithm initializer.
     * 
     * @return TRUE is returned if the algorithm initializer was successful, FALSE otherwise.
     */
    @Override
    public boolean execute() {
        for (MysteryDevice device : getAllOwnedDevices(MysteryDevice.class)) {
            // The || chain short-circuits, so a failed status request skips the profile and state
            // requests. Devices handled before a failure keep their updated data. With no owned
            // devices the loop is skipped and true is returned.
            if (!sendGetMysteryStatus(device) || !sendGetMysteryProfile(device) || !sendSetMysteryState(device)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads only what sendGetMysteryProfile has just stored, so it must run after device.update.
     */
    private void logIt(final MysteryDevice device) {
        infof("Mystery Profile: %s [serial number=%s]", device.toDisplayable(), device.getSerialNumber());
        infof("* Min Log Entries      : %d", device.getProfile().getMinLogEntries());
        infof("* No Message Timer     : %d", device.getProfile().getNoMessageTimer());
        infof("* No Host Text         : %s", device.getProfile().getNoHostText());
        infof("* Max Pending Awards   : %d", device.getProfile().getMaxPendingAwards());
    }

    private void logStatus(final MysteryDevice device) {
        infof("Mystery Device Status: %s", device);
        infof("* EGM Enabled      : %s", device.getStatus().isEgmEnabled());
        infof("* Host Enabled     : %s", device.getStatus().isHostEnabled());
        infof("* Delay Later      : %s", device.getStatus().isDelayLater());
    }

    private boolean sendGetMysteryProfile(final MysteryDevice device) {
        MysteryGetMysteryProfile request = new MysteryGetMysteryProfile(device);
        ResponseAPICallResult2<MysteryMysteryProfile> result = sendRequest(request, MysteryMysteryProfile.class, "Mystery Initializer");

        // The result goes to the inherited logIt before the error check, so failed deliveries are
        // passed to it with this message too.
        logIt(result, "Failed to deliver the mystery.getMysteryProfile command");
        if (result.isError()) {
            return false;
        }

        MysteryMysteryProfile profile = result.getResponse();
        device.update(profile.getProfile());

        logIt(device);
        return true;
    }

    private boolean sendGetMysteryStatus(final MysteryDevice device) {
        MysteryGetMysteryStatus request = new MysteryGetMysteryStatus(device);
        ResponseAPICallResult2<MysteryMysteryStatus> result = sendRequest(request, MysteryMysteryStatus.class, "Mystery Initializer");

        logIt(result, "Failed to deliver the mystery.getMysteryStatus command");
        if (result.isError()) {
            return false;
        }

        MysteryMysteryStatus status = result.getResponse();
        device.update(status.getStatus());

        logStatus(device);
        return true;
    }

    private boolean sendSetMysteryState(final MysteryDevice device) {
        MysterySetMysteryState request = new MysterySetMysteryState(device);
        // The reply is typed as a status, but unlike in sendGetMysteryStatus it is not applied to
        // the device, so logStatus below prints the status stored by the earlier status request.
        ResponseAPICallResult2<MysteryMysteryStatus> result = sendRequest(request, MysteryMysteryStatus.class, "Mystery Initializer");

        logIt(result, "Failed to deliver the mystery.setMysteryState command");
        if (result.isError()) {
            return false;
        }

        logStatus(device);
        return true;
    }
}
