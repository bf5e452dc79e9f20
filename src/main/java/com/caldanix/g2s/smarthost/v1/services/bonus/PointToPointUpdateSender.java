/*
 * Point-to-point sender: one cycle walks all registered EGMs and sends a bonus activity command to
 * each of their bonus devices. It skips EGMs whose link to this host is not up.
 */
package com.caldanix.g2s.smarthost.v1.services.bonus;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

public class PointToPointUpdateSender extends BonusUpdateSender {

    public PointToPointUpdateSender(final BonusServiceBusinessLogic.BonusServiceBusinessLogicSource source) {
        super(source);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Package Methods.
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    void execute() {
        HostId hostId = getHostId();
        for (CoreSmartHostEgm egm : getEgms()) {
            // The comms device is looked up by an id built from this host's id; a missing device
            // or a channel that is down skips the EGM.
            CommunicationsDevice commsDevice = egm.getDevice(CommunicationsDevice.class,
                    DeviceId.getInstance(hostId));
            if (commsDevice == null) {
                continue;
            }
            if (!commsDevice.isChannelUp()) {
                continue;
            }
            // Sends to every bonus device the EGM reports, with no ownership check, unlike the
            // single owned device used for multicast.
            for (BonusDevice bonusDevice : egm.getAllDevices(BonusDevice.class)) {
                sendBonusActivity(egm, bonusDevice);
            }
        }
    }

}
