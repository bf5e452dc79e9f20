/*
 * Applies SPC commands to the SPC device in the data model, one layer above the smart card updater
 * in the reflective handler chain. Log lists go to the log manager and the newest entry is
 * announced, and profiles and statuses are written to the device after a configuration ID check
 * that only warns. Other commands are accepted with no change.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.spc.SpcSpcLevelReset;
import com.caldanix.gsa.g2s.commands.spc.SpcSpcLogList;
import com.caldanix.gsa.g2s.commands.spc.SpcSpcLogStatus;
import com.caldanix.gsa.g2s.commands.spc.SpcSpcProfile;
import com.caldanix.gsa.g2s.commands.spc.SpcSpcStatus;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.SpcDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

public abstract class DataModelUpdaterSpc extends DataModelUpdaterSmartCard {

    protected DataModelUpdaterSpc(final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }

    /**
     * Declaring the empty handler keeps this command from being logged and counted as a miss.
     */
    @ClassUtil.InvokedByReflection
    public void update(final SpcDevice device, final G2sErrorCommand command) {
    }

    @ClassUtil.InvokedByReflection
    public void update(final SpcDevice device, final SpcSpcLevelReset command) {
    }

    @ClassUtil.InvokedByReflection
    public void update(final SpcDevice device, final SpcSpcLogList command) {
        // The whole list goes to the log manager, then getLatestLogEntry picks the highest
        // sequence number; with no entries nothing is announced.
        updateLogManager(command.getLogSorted());
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    @ClassUtil.InvokedByReflection
    public void update(final SpcDevice device, final SpcSpcLogStatus command) {
    }

    @ClassUtil.InvokedByReflection
    public void update(final SpcDevice device, final SpcSpcProfile command) {
        checkConfigurationId(device, command.getProfile().getConfigurationId(), command);
        device.update(command.getProfile());
    }

    @ClassUtil.InvokedByReflection
    public void update(final SpcDevice device, final SpcSpcStatus command) {
        checkConfigurationId(device, command); //TODO how should we handle errors?
        device.update(command.getStatus());
    }

    @ClassUtil.InvokedByReflection
    public void update(final SpcDevice device, final ThirdPartyCommand command) {
    }

    /**
     * Returns true once an SPC status from an event report is applied; anything else is passed to
     * the smart card layer and its parents.
     */
    @Override
    protected boolean processEventHandlerReportDevice(final AbstractDevice dev, final G2sDeviceStatus deviceStatus) {
        if (deviceStatus instanceof SpcSpcStatus.SpcDeviceStatusImpl) {
            ((SpcDevice )dev).update((SpcSpcStatus.SpcDeviceStatusImpl )deviceStatus);
            return true;
        }
        return super.processEventHandlerReportDevice(dev, deviceStatus);
    }

    /**
     * Private, so it does not override the smart card layer's helper of the same name.
     */
    private void updateLogManager(final Collection<? extends SpcLogEntry> logEntries) {
        // redirect to RoutingManager?
        getEgm().getLogManager().updateSpcLog(logEntries);
    }
}
