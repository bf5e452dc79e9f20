/*
 * Device config layer of the updater chain, stacked on the comm config layer. A change log list is
 * handled in three steps. The EGM's log manager gets every sorted entry. The latest entry is then
 * recorded under the device class. Finally that same latest entry is stored on the device. Change
 * status and device list go to the device as whole commands, mode status and profile as their
 * payloads, and change log status is ignored.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceChangeLogList;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceChangeLogStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceChangeStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceConfigModeStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceConfigProfile;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceList;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigChangeLogEntry;
import com.caldanix.gsa.g2s.devices.host.RgsDeviceConfigDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

public abstract class RgsDataModelUpdaterDeviceConfig extends RgsDataModelUpdaterCommConfig
{
    public RgsDataModelUpdaterDeviceConfig(final CoreSmartHostEgm egm,
        final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder)
    {
        super(egm, deviceHolder);
    }

    public void update(final RgsDeviceConfigDevice device, final DeviceConfigDeviceChangeLogList command)
    {
        // The log manager gets the full sorted list, while the next two lines use only its latest
        // entry.
        this.updateLogManager(command.getLogSorted());
        this.updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
        // The cast goes through Object because getLatestLogEntry's declared return type cannot be
        // cast directly. The check happens at run time, and an entry of another type throws
        // ClassCastException here after the first two updates have already been applied.
        device.updateLog((DeviceConfigChangeLogEntry) (Object) getLatestLogEntry(command.getLogSorted()));
    }

    @SuppressWarnings("UnusedParameters")
    public void update(final RgsDeviceConfigDevice device, final DeviceConfigDeviceChangeLogStatus command)
    {
        // DeviceConfig device does not store this information.
    }

    public void update(final RgsDeviceConfigDevice device, final DeviceConfigDeviceChangeStatus command)
    {
        device.update(command);
    }

    public void update(final RgsDeviceConfigDevice device, final DeviceConfigDeviceConfigModeStatus command)
    {
        device.update(command.getStatus());
    }

    public void update(final RgsDeviceConfigDevice device, final DeviceConfigDeviceConfigProfile command)
    {
        device.update(command.getProfile());
    }

    public void update(final RgsDeviceConfigDevice device, final DeviceConfigDeviceList command)
    {
        // The whole device list command is passed, so the device reads whatever parts of the list
        // it needs.
        device.update(command);
    }

    private void updateLogManager(final Collection<? extends DeviceConfigChangeLogEntry> logEntries)
    {
        // The log manager is reached through the EGM, not the device, so this log is kept outside
        // the device model.
        this.getEgm().getLogManager().updateDeviceConfigLog(logEntries);
    }
}
