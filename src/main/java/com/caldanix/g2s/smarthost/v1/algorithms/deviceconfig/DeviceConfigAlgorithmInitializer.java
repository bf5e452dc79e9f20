/*
 * Runs startup queries against each Device Config device the algorithm owns. For each device it
 * reads the mode status, then the profile, then the list of device classes, and finally sends the
 * enter-device-config-mode command. Each step sends a request, logs the outcome through logIt, and
 * returns false on error, which ends the device loop and makes execute return false. On success,
 * the status or profile from the response is stored on the device and logged. With no owned
 * devices, execute returns true.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.deviceconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceConfigModeStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceConfigProfile;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceList;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigEnterDeviceConfigMode;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigGetDeviceConfigModeStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigGetDeviceConfigProfile;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigGetDeviceList;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigClassItem;
import com.caldanix.gsa.g2s.devices.DeviceConfigDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

class DeviceConfigAlgorithmInitializer extends AlgorithmInitializerSkeleton {

    /**
     * Tag passed with every request this initializer sends.
     */
    private static final String DC_INITIALIZER = "DC Initializer";

    DeviceConfigAlgorithmInitializer(DeviceConfigAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {

        // Devices are handled one at a time, so a failure on one device leaves every later device
        // untouched.
        for (DeviceConfigDevice device : getAllOwnedDevices(DeviceConfigDevice.class)) {
            if (!sendGetDeviceConfigModeStatus(device)) {
                return false;
            }
            if (!sendGetDeviceConfigProfile(device)) {
                return false;
            }
            if (!sendGetDeviceList(device)) {
                return false;
            }
            if (!sendSetDeviceConfigState(device)) {
                return false;
            }
        }

        return true;
    }

    // ============================================================================================
    // Helper methods.
    // ============================================================================================

    private void logDeviceList(final DeviceConfigDeviceList deviceList) {

        infof("Device List");
        for (DeviceConfigClassItem classItem : deviceList.getClassItems()) {
            // Each line shows a device class followed by its isCanAddRemote flag in parentheses.
            infof("* Device Class: %s (%s)", classItem.getDeviceClass(), classItem.isCanAddRemote());
        }
    }

    private void logProfile(DeviceConfigDevice device) {

        infof("Device Config Profile: %s", device);
        // These values are read from the profile that sendGetDeviceConfigProfile has just stored
        // on the device.
        infof("* Min Log Entries   : %d", device.getProfile().getMinLogEntries());
        infof("* No Response Timer : %d", device.getProfile().getNoResponseTimer());
    }

    private void logStatus(DeviceConfigDevice device) {

        infof("Device Config Device Status: %s", device);
        infof("* EGM Enabled  : %s", device.getDeviceConfigModeStatus().isEgmEnabled());
        infof("* Host Enabled : %s", device.getDeviceConfigModeStatus().isHostEnabled());
    }

    private boolean sendGetDeviceConfigModeStatus(final DeviceConfigDevice device) {

        final DeviceConfigGetDeviceConfigModeStatus request = new DeviceConfigGetDeviceConfigModeStatus(
                device);
        ResponseAPICallResult2<DeviceConfigDeviceConfigModeStatus> result = this.sendRequest(
                request, DeviceConfigDeviceConfigModeStatus.class, DC_INITIALIZER);

        // The result is logged before the error check, so a failure is recorded with this message
        // before false is returned.
        logIt(result, "Failed to deliver the deviceConfig.getDeviceConfigModeStatus");
        if (result.isError()) {
            return false;
        }
        // Only a successful response reaches this point, and its status replaces the device's
        // stored mode status, which logStatus then prints.
        device.update(result.getResponse().getStatus());

        logStatus(device);

        return true;
    }

    private boolean sendGetDeviceConfigProfile(final DeviceConfigDevice device) {

        final DeviceConfigGetDeviceConfigProfile request = new DeviceConfigGetDeviceConfigProfile(
                device);
        ResponseAPICallResult2<DeviceConfigDeviceConfigProfile> result = this.sendRequest(request,
                DeviceConfigDeviceConfigProfile.class, DC_INITIALIZER);

        logIt(result, "Failed to deliver the deviceConfig.getDeviceConfigProfile command");
        if (result.isError()) {
            return false;
        }
        device.update(result.getResponse().getProfile());

        logProfile(device);

        return true;
    }

    private boolean sendGetDeviceList(DeviceConfigDevice deviceConfig) {

        // One request covers all device classes and all device ids.
        final DeviceConfigGetDeviceList request = new DeviceConfigGetDeviceList(deviceConfig,
                DeviceClass.ALL, DeviceId.ALL_DEVICES);
        ResponseAPICallResult2<DeviceConfigDeviceList> result = this.sendRequest(request,
                DeviceConfigDeviceList.class, DC_INITIALIZER);

        logIt(result, "Failed to deliver the deviceConfig.getDeviceList command");
        if (result.isError()) {
            return false;
        }
        // The list is only logged; nothing from it is stored on the device.
        logDeviceList(result.getResponse());

        return true;
    }

    private boolean sendSetDeviceConfigState(DeviceConfigDevice deviceConfig) {

        // The enter-mode command is built with fixed arguments: two false flags, an empty string
        // and an immediate disable condition.
        final DeviceConfigEnterDeviceConfigMode request = new DeviceConfigEnterDeviceConfigMode(
                deviceConfig, false, "", DisableCondition.IMMEDIATE, false);
        ResponseAPICallResult2<DeviceConfigDeviceConfigModeStatus> result = this.sendRequest(
                request, DeviceConfigDeviceConfigModeStatus.class, DC_INITIALIZER);

        logIt(result, "Failed to deliver the deviceConfig.enterDeviceConfigMode command");
        if (result.isError()) {
            return false;
        }
        // The reply is a mode status, as with the earlier query, so the device's stored status is
        // refreshed to the state after the command.
        deviceConfig.update(result.getResponse().getStatus());

        logStatus(deviceConfig);

        return true;
    }
}
