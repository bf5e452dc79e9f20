/*
 * Runs the media display setup requests for the algorithm and reports success as a boolean, so
 * initialization can stop at the first failure. execute only walks the media display devices from
 * getTheDevices and hands each one to processDeviceStatus with the set-state command class.
 * execute2 runs a longer sequence over each owned device: a status query, a profile query, then
 * set-state. Each step sends a request and passes the result to logIt, and on success copies the
 * response into the device and logs its fields. Every step returns false on an error result, so
 * later steps and devices are skipped.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.mediadisplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetMediaDisplayProfile;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetMediaDisplayStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayProfile;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplaySetMediaDisplayState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

class IgtSbxDocumentedMediaDisplayAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton {
    public IgtSbxDocumentedMediaDisplayAlgorithmInitializer(final HostAlgorithm<? extends HostAlgorithmConfig> algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {
        // Returns false as soon as any device fails the set-state step; with no media display
        // devices the loop never fails and the result is true.
        if (!mediaDisplaySetMediaDisplayState()) return false;
        return true;
    }

    public boolean execute2() {
        // Order per device is status, then profile, then set-state; if the first device fails any
        // step, the second device is never queried.
        for (MediaDisplayDevice device : getAllOwnedDevices(MediaDisplayDevice.class)) {
            if (!sendGetMediaDisplayStatus(device)) return false;
            if (!sendGetMediaDisplayProfile(device)) return false;
            if (!sendSetOptionConfigState(device)) return false;
        }
        return true;
    }

    /**
     * Reads the profile already stored in the device, so it must run after device.update has
     * applied the profile response.
     */
    private void logProfile(final MediaDisplayDevice device) {
        infof("Media Display Device Profile: %s", device);
        infof("* Media Display Description : %s", device.getProfile().getMediaDisplayDescription());
        infof("* Content Height            : %d", device.getProfile().getContentHeight());
        infof("* Content Width             : %d", device.getProfile().getContentWidth());
        infof("* Media Display Height      : %d", device.getProfile().getMediaDisplayHeight());
        infof("* Media Display Width       : %d", device.getProfile().getMediaDisplayWidth());
        infof("* Media Display Priority    : %d", device.getProfile().getMediaDisplayPriority());
        infof("* Media Display Position    : %s", device.getProfile().getMediaDisplayPosition());
        infof("* Media Display Type        : %s", device.getProfile().getMediaDisplayType());
        infof("* Local Connection Port     : %d", device.getProfile().getLocalConnectionPort());
        infof("* Min Log Entries           : %d", device.getProfile().getMinLogEntries());
    }

    /**
     * Shows the EGM-side and host-side enabled flags from the cached status; it is called after
     * both the status query and the set-state reply.
     */
    private void logStatus(final MediaDisplayDevice device) {
        infof("Media Display Device Status: %s", device);
        infof("* EGM Enabled  : %s", device.getStatus().isEgmEnabled());
        infof("* Host Enabled : %s", device.getStatus().isHostEnabled());
    }

    private boolean mediaDisplaySetMediaDisplayState() {
        for (AbstractDevice device : getTheDevices(DeviceClass.MEDIA_DISPLAY)) {
            if (!processDeviceStatus(MediaDisplaySetMediaDisplayState.class, device)) return false;
        }
        return true;
    }

    private boolean sendGetMediaDisplayProfile(final MediaDisplayDevice device) {
        MediaDisplayGetMediaDisplayProfile request = new MediaDisplayGetMediaDisplayProfile(device);
        ResponseAPICallResult2<MediaDisplayMediaDisplayProfile> result = sendRequest(request, MediaDisplayMediaDisplayProfile.class);
        logIt(result, "Failed to deliver the mediaDisplay.getMediaDisplayProfile command");
        // Checked before update, so an error result never touches the device's cached profile.
        if (result.isError()) return false;
        device.update(result.getResponse().getProfile());
        logProfile(device);
        return true;
    }

    private boolean sendGetMediaDisplayStatus(final MediaDisplayDevice device) {
        MediaDisplayGetMediaDisplayStatus request = new MediaDisplayGetMediaDisplayStatus(device);
        ResponseAPICallResult2<MediaDisplayMediaDisplayStatus> result = sendRequest(request, MediaDisplayMediaDisplayStatus.class);
        logIt(result, "Failed to deliver the mediaDisplay.getMediaDisplayStatus");
        if (result.isError()) return false;
        device.update(result.getResponse().getStatus());
        logStatus(device);
        return true;
    }

    /**
     * The reply is a status message and is handled exactly like the status query: it replaces the
     * device's cached status, which is then logged.
     */
    private boolean sendSetOptionConfigState(final MediaDisplayDevice device) {
        MediaDisplaySetMediaDisplayState request = new MediaDisplaySetMediaDisplayState(device, true, "");
        ResponseAPICallResult2<MediaDisplayMediaDisplayStatus> result = sendRequest(request, MediaDisplayMediaDisplayStatus.class);
        logIt(result, "Failed to deliver the mediaDisplay.setMediaDisplayState");
        if (result.isError()) return false;
        device.update(result.getResponse().getStatus());
        logStatus(device);
        return true;
    }

}
