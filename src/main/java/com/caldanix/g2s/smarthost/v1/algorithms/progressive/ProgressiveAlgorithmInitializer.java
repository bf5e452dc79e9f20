/*
 * At start-up, brings each owned progressive device into a known state. For each device it sends a
 * status query, a profile query and a set-state request, and applies each reply to the device. The
 * first failure stops the run and returns false. Once every device succeeds, it asks this host's
 * meters device for meter info. If a progressive service is registered with the platform, it hands
 * the EGM and that reply to the service. The meters step is best-effort: a missing or failed step
 * does not change the true result.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterInfo;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveGetProgressiveProfile;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveGetProgressiveStatus;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveProfile;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveStatus;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveState;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import uber.prime.utils.UberOptional;

class ProgressiveAlgorithmInitializer extends AlgorithmInitializerSkeleton {

    /**
     * Tag passed to sendRequest with each progressive device request.
     */
    private static final String PO_INITIALIZER = "PO Initializer";

    ProgressiveAlgorithmInitializer(final ProgressiveAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {
        // If this host owns no progressive devices, the loop is skipped and the meters step still
        // runs.
        for (ProgressiveDevice device : getAllOwnedDevices(ProgressiveDevice.class)) {
            if (!sendGetProgressiveStatus(device)) return false;
            if (!sendGetProgressiveProfile(device)) return false;
            // The state is set last, after the device's status and profile have been read.
            if (!sendSetProgressiveState(device)) return false;
        }
        MetersDevice metersDevice = getDeviceByHostId(MetersDevice.class);
        // getDeviceByHostId may return null when no meters device matches; the meter step is then
        // skipped.
        if (metersDevice != null) {
            ResponseAPICallResult2<MetersMeterInfo> response = sendRequest(new MetersGetMeterInfo(metersDevice), MetersMeterInfo.class, "PO Initializer");
            // A failed meter-info request is not logged here and does not count as a failure.
            if (!response.isError()) {
                // The service is looked up again here rather than taken from the algorithm, so a
                // missing service only skips the update.
                final UberOptional<ProgressiveServiceApi> platformServiceApi = PlatformServicesManagerFactoryImpl
                        .newInstance().getInstance().getServiceApi(ProgressiveServiceApi.class);
                if (platformServiceApi.isPresent()) {
                    platformServiceApi.get().update(getEgm(), response.getResponse());
                }
            }
        }
        return true;
    }

    private void logProfile(final ProgressiveDevice device) {
        infof("Progressive Profile: %s", device);
    }

    private void logStatus(final ProgressiveDevice device) {
        infof("Progressive Device Status: %s", device);
        // These values come from the status just applied, so the log shows the latest reply.
        infof("* EGM Enabled  : %s", device.getStatus().isEgmEnabled());
        infof("* Host Enabled : %s", device.getStatus().isHostEnabled());
    }

    private boolean sendGetProgressiveProfile(final ProgressiveDevice device) {
        ProgressiveGetProgressiveProfile request = new ProgressiveGetProgressiveProfile(device);
        ResponseAPICallResult2<ProgressiveProgressiveProfile> result2 = sendRequest(request, ProgressiveProgressiveProfile.class, PO_INITIALIZER);
        // The result goes to logIt before the error check, so logIt sees failed results too.
        logIt(result2, "Failed to deliver the progressive.getProgressiveProfile command");
        if (result2.isError()) return false;
        // The profile is applied only on success. It supplies the progressive id that
        // ProgressiveAlgorithm then registers with the service.
        device.update(result2.getResponse().getProfile());
        logProfile(device);
        return true;
    }

    private boolean sendGetProgressiveStatus(final ProgressiveDevice device) {
        ProgressiveGetProgressiveStatus request = new ProgressiveGetProgressiveStatus(device);
        ResponseAPICallResult2<ProgressiveProgressiveStatus> result = sendRequest(request, ProgressiveProgressiveStatus.class, PO_INITIALIZER);
        logIt(result, "Failed to deliver the progressive.getProgressiveStatus command");
        if (result.isError()) return false;
        device.update(result.getResponse().getStatus());
        logStatus(device);
        return true;
    }

    private boolean sendSetProgressiveState(final ProgressiveDevice device) {
        ProgressiveSetProgressiveState request = new ProgressiveSetProgressiveState(device, true, "");
        // The setProgressiveState reply is read as a ProgressiveProgressiveStatus and is applied
        // like the getProgressiveStatus reply.
        ResponseAPICallResult2<ProgressiveProgressiveStatus> result = sendRequest(request, ProgressiveProgressiveStatus.class, PO_INITIALIZER);
        logIt(result, "Failed to deliver the progressive.setProgressiveState command");
        if (result.isError()) return false;
        device.update(result.getResponse().getStatus());
        logStatus(device);
        return true;
    }

}
