/*
 * Applies progressive-class G2S commands for a ProgressiveDevice to the data model on top of the
 * printer updater. Status and profile are written into the device after the inherited
 * configuration-ID check, and the progressive log goes to the EGM's log manager and to
 * updateLogEntry. A profile also starts a short-lived background thread that looks up the
 * ProgressiveServiceApi and, if it is found, registers the EGM, device ID and progressive ID with
 * it. The profile handler returns without waiting for that thread, and the remaining overloads
 * accept their commands and change nothing.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveGetProgressiveHostInfo;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveCommit;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveHit;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveLogList;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveLogStatus;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveProfile;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveStatus;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveValueAck;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;

public abstract class DataModelUpdaterProgressive extends DataModelUpdaterPrinter {

    protected DataModelUpdaterProgressive(final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }

    @ClassUtil.InvokedByReflection
    public void update(final ProgressiveDevice device, final G2sErrorCommand command) {

    }

    @ClassUtil.InvokedByReflection
    public void update(final ProgressiveDevice device, final ProgressiveGetProgressiveHostInfo command) {

    }

    @ClassUtil.InvokedByReflection
    public void update(final ProgressiveDevice device, final ProgressiveProgressiveCommit command) {

    }

    @ClassUtil.InvokedByReflection
    public void update(final ProgressiveDevice device, final ProgressiveProgressiveHit command) {

    }

    @ClassUtil.InvokedByReflection
    public void update(final ProgressiveDevice device, final ProgressiveProgressiveLogList command) {
        updateLogManager(command.getLogSorted());
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    @ClassUtil.InvokedByReflection
    public void update(final ProgressiveDevice device, final ProgressiveProgressiveLogStatus command) {
    }

    @ClassUtil.InvokedByReflection
    public void update(final ProgressiveDevice device, final ProgressiveProgressiveProfile command) {
        checkConfigurationId(device, command.getProfile().getConfigurationId(), command);

        device.update(command.getProfile());
        // Runs last, after device.update, so the device already holds the new profile when the
        // registration thread starts; a missing service surfaces only as a log warning, never to
        // this caller.
        updateProgressiveService(command);
    }

    @ClassUtil.InvokedByReflection
    public void update(final ProgressiveDevice device, final ProgressiveProgressiveStatus command) {
        checkConfigurationId(device, command);

        device.update(command.getStatus());
    }

    @ClassUtil.InvokedByReflection
    public void update(final ProgressiveDevice device, final ProgressiveProgressiveValueAck command) {
    }

    @ClassUtil.InvokedByReflection
    public void update(final ProgressiveDevice device, final ThirdPartyCommand command) {

    }

    private void updateLogManager(final Collection<? extends ProgressiveLogEntry> logEntries) {
        getEgm().getLogManager().updateProgressiveLog(logEntries);
    }

    private void updateProgressiveService(final ProgressiveProgressiveProfile command) {
        // The anonymous ShortRunningThread captures the command, so the profile it reads is the
        // one this handler received; the thread name is the EGM's displayable ID in brackets
        // followed by "Progressive Registration".
        Thread thread = ThreadManagerUtil.newInstance(new ShortRunningThread() {
            @Override
            public void execute() {
                // Looked up again for every profile, inside the new thread, so the calling thread
                // never waits on the lookup.
                UberOptional<ProgressiveServiceApi> progServApi = PlatformServicesManagerFactoryImpl
                        .getServiceApi(ProgressiveServiceApi.class, true);

                if (progServApi.isPresent()) {
                    DataModelUpdaterProgressive.this.debugf("Update Progressive Service with Device ID: %s, Prog ID: %d",
                            command.getDevice().toDisplayable(), command.getProfile().getProgId());
                    // Passes this updater's EGM, the command's device ID and the profile's
                    // progressive ID.
                    progServApi.get().update(DataModelUpdaterProgressive.this.getEgm(), command.getDeviceId(), command.getProfile().getProgId());
                } else {
                    DataModelUpdaterProgressive.this.warnf("Unable to update Progressive service with Progressive Profile.  The Progressive Service API is missing.");
                }
            }
        }, "[" + getEgmId().toDisplayable() + "] Progressive Registration");

        // start() rather than run(), so the work happens off the calling thread and this method
        // returns at once.
        thread.start();
    }
}
