package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;

import java.util.Collection;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;
import uber.prime.utils.MathUtil;
import uber.prime.utils.ThreadUtil;

/**
 * Handle the delay after the game has ended.
 *
 * The gameDelay is used as a timer.
 */
public class ProcessGameEndedDelay extends PlayGameStepSkeleton {

    /**
     * Sleeps once after the game ends, for the longer of the informed player delay and the largest
     * active bonus delay.
     */
    public ProcessGameEndedDelay(final PlayGameContext context, final ModernLogger logger) {
        super(context, logger);
    }

    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {

        long ipGameDelay = this.getIPDeviceGameDelay();
        long bonusDelay = this.getBonusGameDelay();

        // use the larger of the informed player and bonus delays
        long gameDelay = MathUtil.max(ipGameDelay, bonusDelay);

        infof("\tDelay Period Active.  Sleep %d milliseconds", gameDelay);
        ThreadUtil.sleep(gameDelay);

        return UberCallResult.newInstance();
    }

    /**
     * Return the largest delay initiated by an enabled Bonus Device.
     */
    protected long getBonusGameDelay() {

        long bonusDelay = 0;

        Collection<BonusDevice> bonusDevices = getSource().getDeviceManager().getAllDevices(BonusDevice.class);

        if (bonusDevices.isEmpty()) {
            return bonusDelay;
        }

        for (AbstractDevice dev : bonusDevices) {
            BonusDevice bonusDevice = (BonusDevice) dev;
            // A bonus device counts only when the EGM, the host and the bonus status all enable
            // it.
            if ((bonusDevice.isEgmEnabled() == true) && (bonusDevice.isHostEnabled() == true) && (bonusDevice.getStatus().isBonusEnabled() == true)) {
                bonusDelay = java.lang.Math.max(bonusDelay, bonusDevice.getStatus().getDelayValue());
            } // else ignore device
        }
        return bonusDelay;
    }

    /**
     * Gets any delay established in an InformedPlayer device.  This method also decrements the delay count
     * each time it is used until it has been used the appropriate number of times.
     */
    protected long getIPDeviceGameDelay() {

        InformedPlayerDevice ipDevice = getSource().getDeviceManager().getFirstDevice(InformedPlayerDevice.class);
        // There is no delay when there is no device, no remaining delay games, or a delay value
        // below 1.
        if ((ipDevice == null) ||
            (ipDevice.getStatus().getDelayGames() < 1) ||
            (ipDevice.getStatus().getDelayValue() < 1)
            ) {
            return 0L;
        }

        int delayGames = ipDevice.getStatus().getDelayGames();
        long delayValue = ipDevice.getStatus().getDelayValue();

        // Each call uses up one delay game. For example, 3 delay games give three delays in a row.
        delayGames = delayGames - 1;
        ipDevice.updateGameDelay(delayGames, delayValue);

        // When the last delay game is used, the delay is cleared and the event is raised once. The
        // delay for this game is still returned.
        if (delayGames < 1) {
            // update the game delay to now be zero
            ipDevice.updateGameDelay(0, 0L);
            this.getSource().generateEvent(ipDevice, "G2S_IPE109");

        }

        return delayValue;
    }

}
