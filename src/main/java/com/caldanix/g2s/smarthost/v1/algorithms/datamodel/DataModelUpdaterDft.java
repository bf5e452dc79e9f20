/*
 * Applies DFT-class commands to the data model, as a layer that extends the progressive updater
 * rather than the cashout-to-device-config chain. Profile and status commands are checked against
 * the device's configuration ID and then stored on the DftDevice. A DFT log list only records its
 * latest entry for the device class; it is not sent to a log manager or stored on the device.
 * Request, cancel, log status, error and third-party commands have no effect.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.dft.DftCancelDftRequestAck;
import com.caldanix.gsa.g2s.commands.dft.DftDftLogList;
import com.caldanix.gsa.g2s.commands.dft.DftDftLogStatus;
import com.caldanix.gsa.g2s.commands.dft.DftDftProfile;
import com.caldanix.gsa.g2s.commands.dft.DftDftRequestPending;
import com.caldanix.gsa.g2s.commands.dft.DftDftStatus;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.devices.DftDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import uber.prime.utils.ClassUtil;

public abstract class DataModelUpdaterDft
    extends DataModelUpdaterProgressive
{
    /**
     * Constructor
     */
    protected DataModelUpdaterDft(final CoreSmartHostEgm egm,
        final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder)
    {
        super(egm, deviceHolder);
    }


    /**
     * DftCancelDftRequestAck
     */
    public void update(DftDevice device,
        DftCancelDftRequestAck command)
    {
    }


    /**
     * DftDftLogList
     */
    @ClassUtil.InvokedByReflection
    public void update(DftDevice device,
        DftDftLogList command)
    {
        // Only the newest entry of the sorted log is kept, through the inherited per-class record.
        updateLogEntry(device.getDeviceClass(),
            getLatestLogEntry(command.getLogSorted()));
    }


    /**
     * DftDftLogStatus
     */
    @ClassUtil.InvokedByReflection
    public void update(DftDevice device,
        DftDftLogStatus command)
    {
    }


    /**
     * DftDftProfile
     */
    @ClassUtil.InvokedByReflection
    public void update(DftDevice device, DftDftProfile command)
    {
        // The check runs before the new profile replaces the stored one, so it sees the device's
        // earlier state.
        checkConfigurationId(device,
            command.getProfile().getConfigurationId(),
            command);

        device.update(command.getProfile());
    }


    public void update(DftDevice device,
        DftDftRequestPending command)
    {
    }


    /**
     * DftDftStatus
     */
    @ClassUtil.InvokedByReflection
    public void update(DftDevice device, DftDftStatus command)
    {
        // Configuration ID Status check against device profile
        checkConfigurationId(device, command);

        // Status is stored after its configuration check, as for the other device classes.
        device.update(command.getStatus());
    }


    /**
     * G2sError
     */
    @ClassUtil.InvokedByReflection
    public void update(DftDevice device,
        G2sErrorCommand command)
    {
    }


    /**
     * ThirdParty
     */
    public void update(DftDevice device,
        ThirdPartyCommand command)
    {
    }
}
