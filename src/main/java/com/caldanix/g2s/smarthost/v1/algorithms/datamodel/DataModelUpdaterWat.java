/*
 * Applies the content of WAT-class commands received for a device to the host's data model, with
 * one overloaded update method per command type. Most overloads ignore their command. The log-list
 * overload passes the sorted log to the EGM's log manager and then records the latest entry
 * against the device's class. The profile and status overloads run a configuration id check first
 * and then copy the profile or status into the device. The helpers checkConfigurationId,
 * updateLogEntry and getLatestLogEntry are not declared here, so they come from the superclass
 * chain.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.commands.wat.WatCancelRequestAck;
import com.caldanix.gsa.g2s.commands.wat.WatCommitTransfer;
import com.caldanix.gsa.g2s.commands.wat.WatGetKeyPair;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatAccounts;
import com.caldanix.gsa.g2s.commands.wat.WatGetWatBalance;
import com.caldanix.gsa.g2s.commands.wat.WatInitiateTransfer;
import com.caldanix.gsa.g2s.commands.wat.WatRequestPending;
import com.caldanix.gsa.g2s.commands.wat.WatWatLogList;
import com.caldanix.gsa.g2s.commands.wat.WatWatLogStatus;
import com.caldanix.gsa.g2s.commands.wat.WatWatProfile;
import com.caldanix.gsa.g2s.commands.wat.WatWatStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatLogEntry;
import com.caldanix.gsa.g2s.devices.WATDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

/**
 * The data model updater for the Wagering Account Transfer Device Class.
 */
public abstract class DataModelUpdaterWat extends DataModelUpdaterSpc {

    protected DataModelUpdaterWat(final CoreSmartHostEgm egm,
            final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        // The EGM and device source are passed up unchanged, and this class keeps no fields of its
        // own.
        super(egm, deviceHolder);
    }

    // ============================================================================================
    // Automatic update methods.
    // ============================================================================================

    @ClassUtil.InvokedByReflection
    public void update(final WATDevice device, final G2sErrorCommand command) {
        // Do nothing.
    }

    public void update(final WATDevice device, final ThirdPartyCommand command) {
        // Do nothing.
    }
    
    public void update(final WATDevice device, final WatCancelRequestAck command) {
        // Do nothing.
    }
    
    public void update(final WATDevice device, final WatCommitTransfer command) {
        // Do nothing.
    }
    
    @ClassUtil.InvokedByReflection
    public void update(final WATDevice device, final WatGetKeyPair command) {
        // Do nothing.
    }

    public void update(final WATDevice device, final WatGetWatAccounts command) {
        // Do nothing.
    }
    
    public void update(final WATDevice device, final WatGetWatBalance command) {
        // Do nothing.
    }

    public void update(final WATDevice device, final WatInitiateTransfer command) {
        // Do nothing.
    }

    public void update(final WATDevice device, final WatRequestPending command) {
        // Do nothing.
    }

    @ClassUtil.InvokedByReflection
    public void update(final WATDevice device, final WatWatLogList command) {

        // The full sorted list goes to the EGM-wide log manager first; only then is the single
        // latest entry from the same sorted list recorded under the device's class.
        updateLogManager(command.getLogSorted());
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    @ClassUtil.InvokedByReflection
    public void update(final WATDevice device, final WatWatLogStatus command) {
        // Do nothing.
    }

    @ClassUtil.InvokedByReflection
    public void update(final WATDevice device, final WatWatProfile command) {

        // The configuration id comes from the profile inside the command, and the check runs
        // before device.update replaces the stored profile.
        checkConfigurationId(device, command.getProfile().getConfigurationId(), command);

        device.update(command.getProfile());
    }

    @ClassUtil.InvokedByReflection
    public void update(final WATDevice device, final WatWatStatus command) {

        // Unlike the profile case, this form of the check takes only the device and command, and
        // it runs before the status is stored on the device.
        checkConfigurationId(device, command);

        device.update(command.getStatus());
    }

    // ============================================================================================
    // Helper methods.
    // ============================================================================================

    private void updateLogManager(final Collection<? extends WatLogEntry> watLogEntries) {
        // The whole collection is handed to the log manager reached through the EGM; in this class
        // the only caller passes the sorted list from a log-list command.
        getEgm().getLogManager().updateWatLog(watLogEntries);
    }
}
