/*
 * Handles central-class commands for the data model as the next layer of the updater chain, above
 * the cashout layer. Profile and status commands go through checkConfigurationId before they are
 * written into the CentralDevice. A central log list is handed to the EGM's log manager, and its
 * latest entry is recorded by device class. In this layer the log is not also stored on the device
 * itself. Other central commands are accepted without effect.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.central.CentralCentralLogList;
import com.caldanix.gsa.g2s.commands.central.CentralCentralLogStatus;
import com.caldanix.gsa.g2s.commands.central.CentralCentralProfile;
import com.caldanix.gsa.g2s.commands.central.CentralCentralStatus;
import com.caldanix.gsa.g2s.commands.central.CentralCommitOutcome;
import com.caldanix.gsa.g2s.commands.central.CentralGetCentralOutcome;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.central.CentralLogEntry;
import com.caldanix.gsa.g2s.devices.CentralDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

public abstract class DataModelUpdaterCentral extends DataModelUpdaterCashout
{
    /**
     * Constructor
     */
    protected DataModelUpdaterCentral(final CoreSmartHostEgm egm,
        final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder)
    {
        super(egm, deviceHolder);
    }


    public void update(CentralDevice device,
        CentralCentralLogList command)
    {
        // This call resolves to this class's private updateLogManager. Private methods are not
        // inherited, so the same-named helpers in the other layers never clash with or override
        // one another.
        updateLogManager(command.getLogSorted());
        updateLogEntry(device.getDeviceClass(),
            getLatestLogEntry(command.getLogSorted()));
    }


    public void update(CentralDevice device,
        CentralCentralLogStatus command)
    {
    }


    public void update(CentralDevice device, CentralCentralProfile command)
    {
        checkConfigurationId(device,
            command.getProfile().getConfigurationId(),
            command);

        device.update(command.getProfile());
    }


    public void update(CentralDevice device, CentralCentralStatus command)
    {
        // Configuration ID Status check against device profile
        checkConfigurationId(device, command);
        // Status is written after the configuration check, in the same order the profile handler
        // uses.
        device.update(command.getStatus());
    }


    public void update(CentralDevice device,
        CentralCommitOutcome command)
    {
    }


    public void update(CentralDevice device,
        CentralGetCentralOutcome command)
    {
    }


    public void update(CentralDevice device,
        G2sErrorCommand command)
    {
    }


    public void update(CentralDevice device,
        ThirdPartyCommand command)
    {
    }


    private void updateLogManager(
        Collection<? extends CentralLogEntry> logEntries)
    {
        getEgm().getLogManager().updateCentralLog(logEntries);
    }
}
