/*
 * Sends a mystery message to each owned mystery device on a timer. Each execute call first sleeps
 * for the configured interval (30000 ms unless the config sets another value). It then returns
 * without sending anything if the sleep is interrupted or if the communications channel is down.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.mystery;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryMessage;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryMessageAck;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.MysteryDevice;

/**
 * Mystery algorithm business logic. Send the setMysteryMessage message at the configured interval.
 */
public class MysteryBusinessLogic extends BusinessLogic<MysteryAlgorithmConfig> {

    /**
     * Shared by all devices and all runs. The prefix increment makes the first text #1, so two
     * devices on the first pass get #1 and #2.
     */
    private int count;

    /**
     * Constructor.
     *
     * @param algorithm the smart host algorithm that owns this business logic
     */
    public MysteryBusinessLogic(final HostAlgorithm<MysteryAlgorithmConfig> algorithm) {
        super("mystery-business-logic", algorithm);
    }

    @Override
    public void execute() throws BusinessLogicException {

        try {
            Thread.sleep(getConfig().getInterval());
        } catch (InterruptedException e) {
            return;
        }

        CommunicationsDevice commsDevice = getCommsDevice();
        if (!commsDevice.isChannelUp()) {
            return;
        }

        for (MysteryDevice mysteryDevice : getAllOwnedDevices(MysteryDevice.class)) {
            infof("Process Mystery Device %s", mysteryDevice);
            sendSetMysteryMessage(mysteryDevice);
        }
    }

    private void sendSetMysteryMessage(final MysteryDevice myseryDevice) {
        infof("Send setMysteryMessage");
        MysterySetMysteryMessage request = new MysterySetMysteryMessage(myseryDevice, "", IdReaderType.NONE, IDRestriction.NONE, 3000, "",
                "The Mystery Message #" + ++count);
        // The ack reply is not inspected here, so a failed send is not reported back to execute.
        sendRequest(request, MysterySetMysteryMessageAck.class);
    }

}
