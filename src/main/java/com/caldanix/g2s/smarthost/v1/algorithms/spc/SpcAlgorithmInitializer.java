/*
 * Brings every SPC device owned by the algorithm into a known state. For each device it queries
 * status, then profile, then sends a set-state command, updating the device from each response and
 * logging the result. The first failed request makes execute return false at once, so the
 * remaining steps for that device and all later devices are skipped.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.spc;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.spc.SpcGetSpcProfile;
import com.caldanix.gsa.g2s.commands.spc.SpcGetSpcStatus;
import com.caldanix.gsa.g2s.commands.spc.SpcSetSpcState;
import com.caldanix.gsa.g2s.commands.spc.SpcSpcProfile;
import com.caldanix.gsa.g2s.commands.spc.SpcSpcStatus;
import com.caldanix.gsa.g2s.devices.SpcDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

class SpcAlgorithmInitializer extends AlgorithmInitializerSkeleton {

    SpcAlgorithmInitializer(final SpcAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {
        for (SpcDevice device : getAllOwnedDevices(SpcDevice.class)) {
            if (!sendGetSpcStatus(device)) {
                return false;
            }
            if (!sendGetSpcProfile(device)) {
                return false;
            }
            if (!sendSetSpcState(device)) {
                return false;
            }
        }
        return true;
    }

    private void logProfile(final SpcDevice device) {
        infof("SPC Profile: %s", device);

        // Reads the controller type from the profile just stored by device.update, so logProfile
        // only runs after a successful profile response.
        infof("* Controller Type      : %s", device.getProfile().getControllerType());
    }

    private void logStatus(final SpcDevice device) {
        infof("SPC Device Status: %s", device);
        infof("* EGM Enabled  : %s", device.getStatus().isEgmEnabled());
        infof("* Host Enabled : %s", device.getStatus().isHostEnabled());
    }

    private boolean sendGetSpcProfile(final SpcDevice device) {
        SpcGetSpcProfile request = new SpcGetSpcProfile(device);

        // Every request in this initializer is sent under the "SP Initializer" label, written
        // inline in each sender.
        ResponseAPICallResult2<SpcSpcProfile> result = this.sendRequest(request, SpcSpcProfile.class, "SP Initializer");
        logIt(result, "Failed to deliver the spc.getSpcProfile command");
        // Returning false here aborts execute for all remaining devices.
        if (result.isError()) {
            return false;
        }

        device.update(result.getResponse().getProfile());
        logProfile(device);
        return true;
    }

    private boolean sendGetSpcStatus(final SpcDevice device) {
        SpcGetSpcStatus request = new SpcGetSpcStatus(device);

        ResponseAPICallResult2<SpcSpcStatus> result = this.sendRequest(request, SpcSpcStatus.class, "SP Initializer");
        logIt(result, "Failed to deliver the spc.getSpcStatus command");
        if (result.isError()) {
            return false;
        }

        device.update(result.getResponse().getStatus());
        logStatus(device);
        return true;
    }

    private boolean sendSetSpcState(final SpcDevice device) {
        // The set-state reply comes back as an SpcSpcStatus, so it goes through the same update
        // and status logging as the status query.
        SpcSetSpcState request = new SpcSetSpcState(device, true, "");
        ResponseAPICallResult2<SpcSpcStatus> result = this.sendRequest(request, SpcSpcStatus.class, "SP Initializer");
        logIt(result, "Failed to deliver the spc.setSpcState command");
        if (result.isError()) {
            return false;
        }

        device.update(result.getResponse().getStatus());
        logStatus(device);
        return true;
    }
}
