package com.caldanix.g2s.smarthost.v1.algorithms.voucherserver;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetVoucherProfile;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetVoucherStatus;
import com.caldanix.gsa.g2s.commands.voucher.VoucherSetVoucherState;
import com.caldanix.gsa.g2s.commands.voucher.VoucherVoucherProfile;
import com.caldanix.gsa.g2s.commands.voucher.VoucherVoucherStatus;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

/**
 * This initializer runs on start up to exchange the device configuration information with the EGMs, covering the status and profile information.
 */
class VoucherAlgorithmInitializer extends AlgorithmInitializerSkeleton {

    /**
     * Constructs the initializer.
     *
     * @param algorithm The algorithm that the device is associated with.
     */
    VoucherAlgorithmInitializer(final VoucherAlgorithm algorithm) {
        super(algorithm);
    } /* VoucherAlgorithmInitializer */

    /**
     * Runs the status, profile and state exchange with each owned voucher device.
     */
    @Override
    public boolean execute() {
        // Do the initial start up exchange with each of the devices.
        for (final VoucherDevice device : getAllOwnedDevices(VoucherDevice.class)) {
            // Status comes first so the device model is up to date before the profile and the
            // state change; any failure stops all remaining devices.
            if (!sendGetVoucherStatus(device)) {
                return false;
            }

            if (!sendGetVoucherProfile(device)) {
                return false;
            }

            // This can be used to put the device into the desired state.
            if (!sendSetVoucherState(device)) {
                return false;
            }
        }

        return true;
    } /* execute */

    /**
     * Logs the information about configuration profile for the Voucher Device.
     *
     * @param device The device the profile came from.
     */
    private void logProfile(final VoucherDevice device) {
        infof("Voucher Device Profile: %s", device);
        infof("* Property Name   : %s", device.getProfile().getPropertyName());
        infof("* Property Line 1 : %s", device.getProfile().getPropertyLine1());
        infof("* Property Line 2 : %s", device.getProfile().getPropertyLine2());
    }  /* logProfile */

    /**
     * Logs the information about the current status of the Voucher Device.
     *
     * @param device the device the status came from.
     */
    private void logStatus(final VoucherDevice device) {
        infof("Voucher Status: %s", device);
        infof("* EGM Enabled        : %s", device.getStatus().isEgmEnabled());
        infof("* Host Enabled       : %s", device.getStatus().isHostEnabled());
        infof("* Validation List ID : %s", device.getStatus().getValidationListId());
    } /* logStatus */

    /**
     * Handles sending the get profile command to the device and processing the results.
     */
    private boolean sendGetVoucherProfile(final VoucherDevice device) {

        final VoucherGetVoucherProfile request =
            new VoucherGetVoucherProfile(device);

        final ResponseAPICallResult2<VoucherVoucherProfile> result =
            sendRequest(request, VoucherVoucherProfile.class, "VO Initializer");
        logIt(result, "Get Voucher Profile");
        if (result.isError()) {
            return false;
        }

        // The device model is updated only after a successful response, so logProfile reads the
        // newly received values.
        device.update(result.getResponse().getProfile());
        logProfile(device);

        return true;
    } /* sendGetVoucherProfile */

    /**
     * Handles sending the get status command to the device.
     */
    private boolean sendGetVoucherStatus(final VoucherDevice device) {

        final VoucherGetVoucherStatus request = new VoucherGetVoucherStatus(device);

        final ResponseAPICallResult2<VoucherVoucherStatus> result =
                sendRequest(request, VoucherVoucherStatus.class, "VO Initializer");
        logIt(result, "Get Voucher Status");
        if (result.isError()) {
            return false;
        }

        // Logging after the update shows the status that was just received rather than the
        // previous one.
        device.update(result.getResponse().getStatus());
        logStatus(device);

        return true;
    } /* sendGetVoucherStatus */

    /**
     * Handles sending the set voucher state command to the device.
     *
     * @param device The device to update the state of.
     * @return whether there was a problem or not
     */
    private boolean sendSetVoucherState(final VoucherDevice device) {
        final VoucherSetVoucherState request = new VoucherSetVoucherState(device, true, "");

        final ResponseAPICallResult2<VoucherVoucherStatus> result =
            sendRequest(request, VoucherVoucherStatus.class, "VO Initializer");
        logIt(result, "Set Voucher State");
        if (result.isError()) {
            return false;
        }

        device.update(result.getResponse().getStatus());
        logStatus(device);

        return true;
    }  /* sendSetVoucherState */
} /* VoucherAlgorithmInitializer */
