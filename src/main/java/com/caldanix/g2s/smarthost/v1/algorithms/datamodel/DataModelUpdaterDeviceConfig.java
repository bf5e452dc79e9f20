/*
 * Applies device-config commands to the data model as the layer above communications in the
 * updater chain. A change-log list updates the EGM's device-config log, the latest entry per
 * device class and the device's own log. Mode status and profile commands have their configuration
 * ID checked before the device is updated. Change status and device list commands are passed to
 * the device whole, without a check. A change-log status changes nothing.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceChangeLogList;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceChangeLogStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceChangeStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceConfigModeStatus;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceConfigProfile;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigDeviceList;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigChangeLogEntry;
import com.caldanix.gsa.g2s.devices.DeviceConfigDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

public abstract class DataModelUpdaterDeviceConfig
    extends DataModelUpdaterCommunications
{
    /**
     * Constructor
     */
    public DataModelUpdaterDeviceConfig(final CoreSmartHostEgm egm,
        final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder)
    {
        super(egm, deviceHolder);
    }


    /**
     * DeviceConfigGetDeviceChangeLog
     */
    public void update(DeviceConfigDevice device,
        DeviceConfigDeviceChangeLogList command)
    {
        // The three updates run in order: the full log goes to the log manager, the latest entry
        // goes to the class-wide record, and the same latest entry, cast to the device-config
        // type, goes to the device.
        updateLogManager(command.getLogSorted());
        updateLogEntry(device.getDeviceClass(),
            getLatestLogEntry(command.getLogSorted()));
        device
            .updateLog((DeviceConfigChangeLogEntry)getLatestLogEntry(command
                .getLogSorted()));
    }


    /**
     * DeviceConfigGetDeviceChangeLog
     */
    public void update(DeviceConfigDevice device,
        DeviceConfigDeviceChangeLogStatus command)
    {
    }


    /**
     * DeviceConfigSetDeviceList
     */
    public void update(DeviceConfigDevice device,
        DeviceConfigDeviceChangeStatus command)
    {
        // The whole command goes to the device; no configuration check is made first.
        device.update(command);
    }


    /**
     * DeviceConfigDeviceConfigMode
     */
    public void update(DeviceConfigDevice device,
        DeviceConfigDeviceConfigModeStatus command)
    {
        // Configuration ID Status check against device profile
        checkConfigurationId(device, command);

        // For this class of device only check/set the Status
        device.update(command.getStatus());
    }


    /**
     * DeviceConfigGetDeviceConfigProfile
     */
    public void update(DeviceConfigDevice device,
        DeviceConfigDeviceConfigProfile command)
    {
        checkConfigurationId(device,
            command.getProfile().getConfigurationId(),
            command);

        device.update(command.getProfile());
    }


    /**
     * DeviceConfigGetDeviceConfigList
     */
    public void update(DeviceConfigDevice device,
        DeviceConfigDeviceList command)
    {
        // Like the change status, the device list is handed over whole, without a configuration
        // check.
        device.update(command);
    }


    private void updateLogManager(
        Collection<? extends DeviceConfigChangeLogEntry> logEntries)
    {
        getEgm().getLogManager().updateDeviceConfigLog(logEntries);
    }
}
