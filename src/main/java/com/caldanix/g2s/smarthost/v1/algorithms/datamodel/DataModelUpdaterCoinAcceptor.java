/*
 * Adds the coin acceptor layer to the updater chain. Profile and status commands are checked
 * against the device's configuration ID and then stored on the CoinAcceptorDevice, while error and
 * third-party commands are accepted and ignored. The profile and status handlers are marked as
 * invoked by reflection.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorCoinAcceptorProfile;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorCoinAcceptorStatus;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.devices.CoinAcceptorDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import uber.prime.utils.ClassUtil;

public abstract class DataModelUpdaterCoinAcceptor
    extends DataModelUpdaterCentral
{
    /**
     * Constructor
     */
    protected DataModelUpdaterCoinAcceptor(final CoreSmartHostEgm egm,
        final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder)
    {
        super(egm, deviceHolder);
    }


    @ClassUtil.InvokedByReflection
    public void update(CoinAcceptorDevice device,
        CoinAcceptorCoinAcceptorProfile command)
    {
        // Checking before the update means the ID is compared with the device state from before
        // this profile arrived.
        checkConfigurationId(device,
            command.getProfile().getConfigurationId(),
            command);

        device.update(command.getProfile());
    }


    @ClassUtil.InvokedByReflection
    public void update(CoinAcceptorDevice device,
        CoinAcceptorCoinAcceptorStatus command)
    {
        // Configuration ID Status check against device profile
        checkConfigurationId(device, command);

        // For this class of device only check/set the Status
        device.update(command.getStatus());
    }


    /**
     * An error command leaves the coin acceptor data unchanged.
     */
    public void update(CoinAcceptorDevice device,
        G2sErrorCommand command)
    {
    }


    public void update(CoinAcceptorDevice device,
        ThirdPartyCommand command)
    {
    }

}
