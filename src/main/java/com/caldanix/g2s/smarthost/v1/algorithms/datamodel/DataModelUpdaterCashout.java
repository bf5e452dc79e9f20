/*
 * Applies cashout-class G2S commands received from an EGM to the host's data model. It adds one
 * update overload per command type to the updater chain it inherits from the cabinet updater.
 * Profile and status commands first pass their configuration ID to checkConfigurationId and are
 * then written into the CashoutDevice. A host cashout log list goes to the EGM's log manager, its
 * latest entry is recorded against the device class, and that entry is also stored on the device.
 * The remaining overloads are empty, so those commands leave the data model unchanged.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCancelCashoutRequestAck;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCashoutProfile;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCashoutRequestPending;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCashoutStatus;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCommitCashoutRequestAck;
import com.caldanix.gsa.g2s.commands.cashout.CashoutHostCashoutLogList;
import com.caldanix.gsa.g2s.commands.cashout.CashoutHostCashoutLogStatus;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutLogEntry;
import com.caldanix.gsa.g2s.devices.CashoutDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

public abstract class DataModelUpdaterCashout extends DataModelUpdaterCabinet
{
    /**
     * Constructor
     */
    protected DataModelUpdaterCashout(final CoreSmartHostEgm egm,
        final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder)
    {
        super(egm, deviceHolder);
    }

    public void update(CashoutDevice device,
        CashoutCancelCashoutRequestAck command)
    {
    }

    /**
     * CashoutGetConfigProfile
     */
    public void update(CashoutDevice device, CashoutCashoutProfile command)
    {
        // The check runs before device.update, so it compares the incoming configuration ID with
        // what the device holds before the new profile replaces it.
        checkConfigurationId(device,
            command.getProfile().getConfigurationId(),
            command);

        device.update(command.getProfile());
    }

    public void update(CashoutDevice device,
        CashoutCashoutRequestPending command)
    {
    }

    /**
     * CashoutCashoutStatus
     */
    public void update(CashoutDevice device, CashoutCashoutStatus command)
    {
        // Configuration ID Status check against device profile
        checkConfigurationId(device, command);

        // For this class of device only check/set the Status
        device.update(command.getStatus());
    }


    public void update(CashoutDevice device,
        CashoutCommitCashoutRequestAck command)
    {
    }

    public void update(CashoutDevice device, CashoutHostCashoutLogList command)
    {
        // The sorted log is read three times: the log manager gets the whole list, while the
        // class-wide record and the device each get only the latest entry chosen by
        // getLatestLogEntry.
        updateLogManager(command.getLogSorted());
        updateLogEntry(device.getDeviceClass(),
            getLatestLogEntry(command.getLogSorted()));
        // The cast narrows the inherited helper's result to the cashout entry type that the
        // device's updateLog takes.
        device.updateLog(
            (CashoutLogEntry)getLatestLogEntry(command.getLogSorted()));
    }


    public void update(CashoutDevice device,
        CashoutHostCashoutLogStatus command)
    {
    }


    public void update(CashoutDevice device,
        G2sErrorCommand command)
    {
    }


    public void update(CashoutDevice device,
        ThirdPartyCommand command)
    {
    }


    private void updateLogManager(
        Collection<? extends CashoutLogEntry> logEntries)
    {
        getEgm().getLogManager().updateCashoutLog(logEntries);
    }

}
