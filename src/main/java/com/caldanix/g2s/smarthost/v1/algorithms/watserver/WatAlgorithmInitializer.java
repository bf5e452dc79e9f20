/*
 * For every WAT device the algorithm owns, asks for its status, then its profile, then sends a
 * set-state command. Each reply updates the device's cached status or profile and is logged. The
 * first failed request stops the whole run and returns false. WatAlgorithm.initAlgorithm runs this
 * only when its config says the initializer should run.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.watserver;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatProfile;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatStatus;
import com.caldanix.gsa.g2s.commands.wat.WatSetWatState;
import com.caldanix.gsa.g2s.commands.wat.WatWatProfile;
import com.caldanix.gsa.g2s.commands.wat.WatWatStatus;
import com.caldanix.gsa.g2s.devices.WATDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

/**
 * sendRequest, logIt, infof and getAllOwnedDevices come from AlgorithmInitializerSkeleton.
 */
class WatAlgorithmInitializer extends AlgorithmInitializerSkeleton {

    /* ****************************************************************************
     * CONSTRUCTORS
     ***************************************************************************/

    WatAlgorithmInitializer(final WatAlgorithm algorithm) {
        super(algorithm);
    }

    /* ****************************************************************************
     * PUBLIC INTERFACE
     ***************************************************************************/

    @Override
    public boolean execute() {

        // Devices are handled one at a time with no rollback. For example, if device A finishes
        // all three steps and device B's status request fails, A stays set while B gets no profile
        // request and no set-state.
        for(WATDevice watDevice : getAllOwnedDevices(WATDevice.class)) {

            // send wat getStatus
            if(!sendGetWatStatus(watDevice)) {
                // Returning here skips this device's later steps and every device after it.
                return false;
            }

            // send wat getProfile
            if(!sendGetWatProfile(watDevice)) {
                return false;
            }

            //send wat setWatState
            if(!sendSetWatState(watDevice)) {
                return false;
            }
        }

        // This is also the result when no WAT devices are owned.
        return true;
    }

    /* ****************************************************************************
     * PRIVATE IMPLEMENTATION
     ***************************************************************************/

    private void logProfile(final WATDevice watDevice) {
        infof("WAT Device Profile: %s", watDevice);
        // Called only after update(), so this logs the profile from the reply just received.
        infof("* Hash Type : %s", watDevice.getProfile().getHashType());
    }

    private void logStatus(final WATDevice watDevice) {
        infof("WAT Status: %s", watDevice);
        infof("* EGM Enabled        : %s", watDevice.getStatus().isEgmEnabled());
        infof("* Host Enabled       : %s", watDevice.getStatus().isHostEnabled());
    }

    private boolean sendGetWatProfile(final WATDevice watDevice) {
        ResponseAPICallResult2<WatWatProfile> result;

        WatGetWatProfile watGetWatProfile = new WatGetWatProfile(watDevice);
        // The reply is parsed as WatWatProfile; "WA Initializer" is the label passed with every
        // request in this class.
        result = sendRequest(watGetWatProfile, WatWatProfile.class, "WA Initializer");
        logIt(result, "Get WAT Profile");

        // logIt runs before this check, so failed calls are still logged, and the device is left
        // unchanged.
        if(result.isError()) {
            return false;
        }

        WatWatProfile watWatProfile = result.getResponse();
        watDevice.update(watWatProfile.getProfile());
        logProfile(watDevice);
        return true;
    }

    private boolean sendGetWatStatus(final WATDevice watDevice) {
        ResponseAPICallResult2<WatWatStatus> result;

        WatGetWatStatus watGetWatStatus = new WatGetWatStatus(watDevice);
        result = sendRequest(watGetWatStatus, WatWatStatus.class, "WA Initializer");
        logIt(result, "Get WAT Status");

        if(result.isError()) {
            return false;
        }

        WatWatStatus watWatStatus = result.getResponse();
        watDevice.update(watWatStatus.getStatus());
        logStatus(watDevice);
        return true;
    }

    private boolean sendSetWatState(final WATDevice watDevice) {
        ResponseAPICallResult2<WatWatStatus> result;

        WatSetWatState watSetWatState = new WatSetWatState(watDevice, true, "");
        // The reply to set-state is parsed as WatWatStatus, the same type as the get-status reply.
        result = sendRequest(watSetWatState, WatWatStatus.class, "WA Initializer");
        logIt(result, "Set WAT State");

        if(result.isError()) {
            return false;
        }

        WatWatStatus watWatStatus = result.getResponse();
        // Overwrites the status stored in the first step with the status after the set, so each
        // device's status is logged twice, before and after.
        watDevice.update(watWatStatus.getStatus());
        logStatus(watDevice);
        return true;
    }
}
