/*
 * Runs the periodic bonus activity cycle. Each execute call sleeps for the source's update
 * interval. Then, if any EGMs are registered and activity sending is on, it builds a fresh
 * BonusUpdateSender and runs it. The source interface is what BonusService exposes to this loop,
 * so the logic keeps no EGM state of its own.
 */
package com.caldanix.g2s.smarthost.v1.services.bonus;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.BonusDevice;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.ModernLogger;

public class BonusServiceBusinessLogic extends PlatformService.PlatformServiceBusinessLogic {

    public static interface BonusServiceBusinessLogicSource extends ModernLogger {

        Collection<CoreSmartHostEgm> getEgms();

        HostId getHostId();

        MulticastId getMulticastId();

        long getUpdateInterval();

        boolean isSendActivity();

        boolean isUseMulticast();

        void sendBonusActivity(CoreSmartHostEgm egm, BonusDevice bonusDevice);

        void sendBonusActivityMulticast();

        void setSendActivity(boolean sendActivity);

    }

    public BonusServiceBusinessLogic(final BonusServiceBusinessLogicSource source) {
        super(BonusServiceBusinessLogic.class, "bonus-platform-service");
        this.source = source;
    }

    @Override
    public void execute() throws Exception {
        // Wait until the next check.
        if (source.getUpdateInterval() == 0) {
            Thread.sleep(SLEEP_INTERVAL);
            return;
        }
        Thread.sleep(source.getUpdateInterval());
        // If there are no EGMs, we exit and wait for the next check.
        if (source.getEgms().isEmpty()) {
            return;
        }
        // Send the Bonus Activity messages.
        if (source.isSendActivity()) {
            sendUpdates();
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Private Methods.
    // ///////////////////////////////////////////////////////////////////////////

    private void sendUpdates() {
        // A new sender is chosen on every cycle, so a multicast flag changed over the message bus
        // takes effect on the next send.
        BonusUpdateSender sender = BonusUpdateSender.newInstance(source);
        sender.execute();
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Private Members.
    // ///////////////////////////////////////////////////////////////////////////

    private static final long SLEEP_INTERVAL = TimeUnit.SECONDS.toMillis(5);

    private final BonusServiceBusinessLogicSource source;

}
