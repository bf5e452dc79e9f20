/*
 * Runs the observed download startup. For each download-class device it processes the device
 * status with the set-download-state command type, then fetches and logs the device's script list.
 * The first failing step stops the run and makes execute return false, and having no download
 * devices means immediate success.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.download;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.download.DownloadGetScriptList;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptList;
import com.caldanix.gsa.g2s.commands.download.DownloadSetDownloadState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Collection;

public class IgtSbxObservedDownloadAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton {
    public IgtSbxObservedDownloadAlgorithmInitializer(final IgtSbxObservedDownloadAlgorithm algorithm) {
        super(algorithm);
    }



    @Override
    public boolean execute() {
        if (!downloadSetDownloadStatus()) return false;


        return true;
    }


    private boolean downloadSetDownloadStatus() {
        // For each device, status is processed before the script list is fetched, and either
        // failure returns false at once, skipping the remaining devices.
        for (final AbstractDevice device : getTheDevices(DeviceClass.DOWNLOAD)) {
            if (!processDeviceStatus(DownloadSetDownloadState.class, device)) return false;

            if (!sendGetScriptList(device)) return false;
        }

        return true;
    }

    private void logScriptList(final Collection<? extends DownloadScriptLogEntry> scripts) {
        infof("Download Script List:");
        for (final DownloadScriptLogEntry script : scripts) {
            infof("* %s", script);
        }
    }

    /**
     * Sends one request with a fixed comment, and an error result yields false.
     */
    private boolean sendGetScriptList(final AbstractDevice device) {
        final DownloadGetScriptList request = new DownloadGetScriptList(device);
        request.setComment("YYY");

        final ResponseAPICallResult2<DownloadScriptList> result = sendRequest(request, DownloadScriptList.class);
        // Logged before the error check, so failed requests are recorded too.
        logIt(result, request);

        if (result.isError()) return false;

        // Reached only on success, and each script is logged through its own string form.
        logScriptList(result.getResponse().getScripts());
        return true;
    }
}
