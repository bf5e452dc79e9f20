/*
 * Applies comm-config commands to the data model as the layer between the coin acceptor and
 * communications updaters. A change-log list feeds, in this order, the EGM's log manager, the
 * per-class latest-entry record and the device's own log. Mode status and profile commands pass
 * the configuration check before the device is updated. A comm change status is handed to the
 * device whole, with no check. Host lists, log status, error and third-party commands have no
 * effect.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommChangeLogList;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommChangeLogStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommChangeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommConfigModeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommConfigProfile;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommHostList;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommChangeLogEntry;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

public abstract class DataModelUpdaterCommConfig
    extends DataModelUpdaterCoinAcceptor
{
    /**
     * Constructor
     */
    protected DataModelUpdaterCommConfig(final CoreSmartHostEgm egm,
        final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder)
    {
        super(egm, deviceHolder);
    }

    public void update(CommConfigDevice device,
        CommConfigCommChangeLogList command)
    {
        updateLogManager(command.getLogSorted());
        updateLogEntry(device.getDeviceClass(),
            getLatestLogEntry(command.getLogSorted()));
        // getLatestLogEntry is called twice on the same sorted list, once for the class-wide
        // record and once for the device. The cast gives the device the comm-config entry type it
        // takes.
        device.updateLog(
            (CommConfigDeviceCommChangeLogEntry)getLatestLogEntry(command
                .getLogSorted()));
    }


    public void update(CommConfigDevice device,
        CommConfigCommChangeLogStatus command)
    {
    }


    /**
     * Declared final, so subclasses further down the chain cannot replace how a comm change status
     * reaches the device. The whole command, not only a status part, is passed on.
     */
    public final void update(CommConfigDevice device,
        CommConfigCommChangeStatus command)
    {
        device.update(command);
    }


    /**
     * CommConfigCommConfigMode
     */
    public void update(CommConfigDevice device,
        CommConfigCommConfigModeStatus command)
    {
        // Configuration ID Status check against device profile
        checkConfigurationId(device, command);

        // For this class of device only check/set the Status
        device.update(command.getStatus());
    }

    /**
     * CommConfigGetCommConfigProfile
     */
    public void update(CommConfigDevice device,
        CommConfigCommConfigProfile command)
    {
        checkConfigurationId(device,
            command.getProfile().getConfigurationId(),
            command);

        device.update(command.getProfile());
    }


    public void update(CommConfigDevice device,
        CommConfigCommHostList command)
    {
    }


    public void update(CommConfigDevice device,
        G2sErrorCommand command)
    {
    }


    public void update(CommConfigDevice device,
        ThirdPartyCommand command)
    {
    }


    private void updateLogManager(
        Collection<? extends CommConfigDeviceCommChangeLogEntry> logEntries)
    {
        // Forwards to the comm-config log of the EGM's log manager; each of the other layers'
        // helpers writes to its own log.
        getEgm().getLogManager().updateCommConfigLog(logEntries);
    }

}
