/*
 * Queries the state of every download device this algorithm owns, logs what comes back, and
 * finishes by sending each device a set-download-state command. execute walks the owned devices
 * and runs processDevice on each one. processDevice calls the send methods in a fixed order:
 * status, profile, module list, the package group, the script group, and set-download-state. Each
 * send method builds one command, sends it with sendRequest, and returns false if the result is an
 * error. On success it either copies the status or profile into the device or logs the returned
 * items. The first false ends the whole run.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.download;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.download.DownloadDownloadProfile;
import com.caldanix.gsa.g2s.commands.download.DownloadDownloadStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadGetDownloadProfile;
import com.caldanix.gsa.g2s.commands.download.DownloadGetDownloadStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadGetModuleList;
import com.caldanix.gsa.g2s.commands.download.DownloadGetPackageList;
import com.caldanix.gsa.g2s.commands.download.DownloadGetPackageLog;
import com.caldanix.gsa.g2s.commands.download.DownloadGetPackageLogStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadGetScriptList;
import com.caldanix.gsa.g2s.commands.download.DownloadGetScriptLog;
import com.caldanix.gsa.g2s.commands.download.DownloadGetScriptLogStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadModuleList;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageList;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageLogList;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageLogStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptList;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptLogList;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptLogStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadSetDownloadState;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadPackageLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModule;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;
import com.caldanix.gsa.g2s.devices.DownloadDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Collection;

/**
 * The Download Algorithm Initializer
 *
 */
public class DownloadAlgorithmInitializer extends AlgorithmInitializerSkeleton {

    /**
     * Passed as the last argument to every sendRequest call in this class.
     */
    private static final String DO_INITIALIZER = "DO Initializer";

    public DownloadAlgorithmInitializer(final DownloadAlgorithm algorithm) {
        super(algorithm);
    }

    /**
     * Returns true only if every device gets through the full command sequence. With no owned
     * devices the loop never runs, so the result is true. If one device fails, the devices after
     * it are never queried.
     */
    @Override
    public boolean execute() {
        for (DownloadDevice device : getAllOwnedDevices(DownloadDevice.class)) {
            if (!processDevice(device)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The status is written into the device before logStatus runs, because logStatus reads the
     * flags back from device.getStatus() and not from the response. On an error the device is left
     * unchanged.
     */
    protected boolean sendGetDownloadStatus(final DownloadDevice device) {
        DownloadGetDownloadStatus request = new DownloadGetDownloadStatus(device);
        ResponseAPICallResult2<DownloadDownloadStatus> result = sendRequest(request, DownloadDownloadStatus.class,
                DO_INITIALIZER);
        logIt(result, "Failed to deliver the download.getDownloadStatus");
        if (result.isError()) {
            return false;
        }
        device.update(result.getResponse().getStatus());
        logStatus(device);
        return true;
    }

    /**
     * Only logs the modules. The device is not updated, so a successful call changes nothing
     * except the log.
     */
    protected boolean sendGetModuleList(final DownloadDevice device) {
        DownloadGetModuleList request = new DownloadGetModuleList(device);
        ResponseAPICallResult2<DownloadModuleList> result = sendRequest(request, DownloadModuleList.class,
                DO_INITIALIZER);
        logIt(result, "Failed to deliver the download.getModuleList command");
        if (result.isError()) {
            return false;
        }
        logModuleList(result.getResponse());
        return true;
    }

    /**
     * Like sendGetModuleList, this logs each package and leaves the device untouched.
     */
    protected boolean sendGetPackageList(final DownloadDevice device) {
        DownloadGetPackageList request = new DownloadGetPackageList(device);
        ResponseAPICallResult2<DownloadPackageList> result = sendRequest(request, DownloadPackageList.class,
                DO_INITIALIZER);
        logIt(result, "Failed to deliver the download.getPackageList command");
        if (result.isError()) {
            return false;
        }
        logPackageList(result.getResponse());
        return true;
    }

    /**
     * Unlike the calls before it, failures here are logged by passing the request object to logIt
     * instead of a fixed message.
     */
    protected boolean sendGetPackageLogList(final DownloadDevice device) {
        DownloadGetPackageLog request = new DownloadGetPackageLog(device);
        ResponseAPICallResult2<DownloadPackageLogList> result = sendRequest(request, DownloadPackageLogList.class,
                DO_INITIALIZER);
        logIt(result, request);
        if (result.isError()) {
            return false;
        }
        // The entries are logged in the order getLogSorted returns them.
        logPackageLog(result.getResponse().getLogSorted());
        return true;
    }

    /**
     * Only the log status is logged. It is not stored on the device.
     */
    protected boolean sendGetPackageLogStatus(final DownloadDevice device) {
        DownloadGetPackageLogStatus request = new DownloadGetPackageLogStatus(device);
        ResponseAPICallResult2<DownloadPackageLogStatus> result = sendRequest(request, DownloadPackageLogStatus.class,
                DO_INITIALIZER);
        logIt(result, request);
        if (result.isError()) {
            return false;
        }
        logLogStatus(device, "Package Log Status", result.getResponse().getLogStatus());
        return true;
    }

    /**
     * The response's getScripts() yields script log entries, so logScriptList prints them as
     * DownloadScriptLogEntry items.
     */
    protected boolean sendGetScriptList(final DownloadDevice device) {
        DownloadGetScriptList request = new DownloadGetScriptList(device);

        ResponseAPICallResult2<DownloadScriptList> result = sendRequest(request, DownloadScriptList.class,
                DO_INITIALIZER);
        logIt(result, request);
        if (result.isError()) {
            return false;
        }
        logScriptList(result.getResponse().getScripts());
        return true;
    }

    /**
     * The same logging path as sendGetPackageLogList, but for the script log. getLog() is used
     * here rather than a sorted view.
     */
    protected boolean sendGetScriptLog(final DownloadDevice device) {
        DownloadGetScriptLog request = new DownloadGetScriptLog(device);

        ResponseAPICallResult2<DownloadScriptLogList> result = sendRequest(request, DownloadScriptLogList.class,
                DO_INITIALIZER);
        logIt(result, request);
        if (result.isError()) {
            return false;
        }
        logScriptLog(result.getResponse().getLog());
        return true;
    }

    /**
     * Shares logLogStatus with the package variant. Only the label distinguishes the two in the
     * log.
     */
    protected boolean sendGetScriptLogStatus(final DownloadDevice device) {
        DownloadGetScriptLogStatus request = new DownloadGetScriptLogStatus(device);
        ResponseAPICallResult2<DownloadScriptLogStatus> result = sendRequest(request, DownloadScriptLogStatus.class,
                DO_INITIALIZER);
        logIt(result, request);
        if (result.isError()) {
            return false;
        }
        logLogStatus(device, "Script Log Status", result.getResponse().getLogStatus());
        return true;
    }

    /**
     * This expects a DownloadDownloadStatus in reply, the same type as getDownloadStatus. The
     * device's status is therefore refreshed from this command's response as well.
     */
    protected boolean sendSetDownloadState(final DownloadDevice device) {
        DownloadSetDownloadState request = new DownloadSetDownloadState(device);
        ResponseAPICallResult2<DownloadDownloadStatus> result = sendRequest(request, DownloadDownloadStatus.class,
                DO_INITIALIZER);
        logIt(result, "Failed to deliver the download.setDownloadState command");
        if (result.isError()) {
            return false;
        }
        // This overwrites the status stored by sendGetDownloadStatus, so the status logged
        // afterwards reflects the state after the set command.
        device.update(result.getResponse().getStatus());
        logStatus(device);
        return true;
    }

    /**
     * A private one-argument overload that prints a single item with a "* " bullet. It is separate
     * from the two-argument logIt used after each send to report failures.
     */
    private void logIt(final Object obj) {
        infof("* %s", obj);
    }

    private void logModuleList(final DownloadModuleList response) {
        infof("Download Module List:");
        for (G2sDownloadModule module : response.getModules()) {
            logIt(module);
        }
    }

    private void logPackageList(final DownloadPackageList response) {
        infof("Download Package List:");
        for (G2sDownloadPackage packagee : response.getPackages()) {
            logIt(packagee);
        }
    }

    private void logPackageLog(final Collection<? extends DownloadPackageLogEntry> log) {
        infof("Download Package Log:");
        for (DownloadPackageLogEntry logEntry : log) {
            logIt(logEntry);
        }
    }

    /**
     * Reads the values from device.getProfile(). It must run after device.update(profile) in
     * sendGetDownloadProfile, or it logs the device's previous profile.
     */
    private void logProfile(final DownloadDevice device) {
        infof("Download Profile: %s", device);
        infof("* Authorization Wait Retry : %d", device.getProfile().getAuthorizationWaitRetry());
        infof("* No Response Timer        : %d", device.getProfile().getNoResponseTimer());
    }

    private void logScriptList(final Collection<? extends DownloadScriptLogEntry> scripts) {
        infof("Download Script List:");
        for (DownloadScriptLogEntry script : scripts) {
            logIt(script);
        }
    }

    private void logScriptLog(final Collection<? extends DownloadScriptLogEntry> log) {
        infof("Download Script Log:");
        for (DownloadScriptLogEntry logEntry : log) {
            logIt(logEntry);
        }
    }

    /**
     * Prints the enabled flags that the caller has just copied into the device.
     */
    private void logStatus(final DownloadDevice device) {
        infof("Download Device Status: %s", device);
        infof("* EGM Enabled  : %s", device.getStatus().isEgmEnabled());
        infof("* Host Enabled : %s", device.getStatus().isHostEnabled());
    }

    /**
     * Each step is skipped once an earlier one fails, so set-download-state is only sent after all
     * the query commands for this device have succeeded.
     */
    private boolean processDevice(final DownloadDevice device) {
        if (!sendGetDownloadStatus(device)) {
            return false;
        }
        if (!sendGetDownloadProfile(device)) {
            return false;
        }
        if (!sendGetModuleList(device)) {
            return false;
        }
        if (!sendPackageCommands(device)) {
            return false;
        }
        if (!sendScriptCommands(device)) {
            return false;
        }
        if (!sendSetDownloadState(device)) {
            return false;
        }
        return true;
    }

    /**
     * This is private, unlike the other send methods. The profile goes into the device first so
     * logProfile can read it back.
     */
    private boolean sendGetDownloadProfile(final DownloadDevice device) {
        DownloadGetDownloadProfile request = new DownloadGetDownloadProfile(device);
        ResponseAPICallResult2<DownloadDownloadProfile> result = sendRequest(request, DownloadDownloadProfile.class,
                DO_INITIALIZER);
        logIt(result, "Failed to deliver the download.getDownloadProfile command");
        if (result.isError()) {
            return false;
        }
        device.update(result.getResponse().getProfile());
        logProfile(device);
        return true;
    }

    /**
     * The order is package list, then package log status, then the package log. Any failure stops
     * the remaining two.
     */
    private boolean sendPackageCommands(final DownloadDevice device) {
        if (!sendGetPackageList(device)) {
            return false;
        }
        if (!sendGetPackageLogStatus(device)) {
            return false;
        }
        if (!sendGetPackageLogList(device)) {
            return false;
        }
        return true;
    }

    /**
     * This mirrors sendPackageCommands for scripts: list, log status, then log, stopping at the
     * first failure.
     */
    private boolean sendScriptCommands(final DownloadDevice device) {
        if (!sendGetScriptList(device)) {
            return false;
        }
        if (!sendGetScriptLogStatus(device)) {
            return false;
        }
        if (!sendGetScriptLog(device)) {
            return false;
        }
        return true;
    }

}
