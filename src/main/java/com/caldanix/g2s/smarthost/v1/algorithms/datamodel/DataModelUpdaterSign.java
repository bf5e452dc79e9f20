/*
 * Applies sign-class G2S commands to a SignDevice, writing profiles and status after the inherited
 * configuration-ID check. It also routes sign statuses that arrive through the event-handler
 * device-report path to the sign device.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.sign.SignSignProfile;
import com.caldanix.gsa.g2s.commands.sign.SignSignStatus;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.SignDevice;
import com.caldanix.gsa.g2s.devices.SpcDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import uber.prime.utils.ClassUtil;

public abstract class DataModelUpdaterSign extends DataModelUpdaterStorage {

    protected DataModelUpdaterSign(final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }

    @ClassUtil.InvokedByReflection
    public void update(final SignDevice device, final G2sErrorCommand command) {

    }

    @ClassUtil.InvokedByReflection
    public void update(final SignDevice device, final SignSignProfile command) {
        checkConfigurationId(device, command.getProfile().getConfigurationId(), command);

        device.update(command.getProfile());
    }

    @ClassUtil.InvokedByReflection
    public void update(final SignDevice device, final SignSignStatus command) {
        checkConfigurationId(device, command);

        device.update(command.getStatus());
    }

    /**
     * Overrides the inherited SPC third-party handler with an empty body, so such commands for an
     * SPC device change nothing at this level.
     */
    @Override
    @ClassUtil.InvokedByReflection
    public void update(final SpcDevice device, final ThirdPartyCommand command) {

    }

    @Override
    protected boolean processEventHandlerReportDevice(final AbstractDevice dev, final G2sDeviceStatus deviceStatus) {
        // A SignDeviceStatusImpl status is applied to the device and reported as handled by
        // returning true; any other status type goes to the superclass. The cast relies on dev
        // being a SignDevice whenever this status type arrives; otherwise it throws
        // ClassCastException.
        if (deviceStatus instanceof SignSignStatus.SignDeviceStatusImpl status) {
            ((SignDevice)dev).update(status);
            return true;
        } else {
            return super.processEventHandlerReportDevice(dev, deviceStatus);
        }
    }
}
