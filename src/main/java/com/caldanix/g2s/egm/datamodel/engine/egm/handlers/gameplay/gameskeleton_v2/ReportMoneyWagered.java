/*
 * Records the current wager with every wagering listener of the game play device: standard
 * progressive devices first, then the SPC handler, then the mystery handler. Each progressive
 * device's wagered amount meter is updated with the wager and its played count with 1, and PGE101
 * is raised only for host-owned devices. The SPC and mystery handlers are skipped when the source
 * has none.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.mystery.MysteryCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.spc.SpcCommandHandler;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;

import java.util.Collection;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;

/**
 * This step reports the money wagered to the standard progressives, SPC and mystery.
 * The progressive wager event is only generated for progressives that are not EGM owned.
 */
public class ReportMoneyWagered extends PlayGameStepSkeleton {
    public ReportMoneyWagered(final PlayGameContext context, final ModernLogger logger) {
        super(context, logger);
    }

    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
        GamePlayDevice gamePlayDevice = getGamePlayDevice();
        reportStandardProgressiveMoneyWagered(gamePlayDevice);
        reportSpcProgressiveMoneyWagered(gamePlayDevice);
        reportMysteryMoneyWagered(gamePlayDevice);

        return UberCallResult.newInstance();
    }

    /**
     * Mystery is reported last, and only when a mystery handler exists.
     */
    protected void reportMysteryMoneyWagered(final GamePlayDevice gamePlayDevice) {
        // 3.  MYSTERY
        MysteryCommandHandler mysteryCommandHandler = getMysteryCommandHandler();
        if (mysteryCommandHandler != null) {
            mysteryCommandHandler.reportMoneyWagered(gamePlayDevice.getDeviceId(), this.getWageredAmount());
        }
    }

    /**
     * An absent SPC handler is not an error; the SPC report is simply skipped.
     */
    protected void reportSpcProgressiveMoneyWagered(final GamePlayDevice gamePlayDevice) {
        // 2.  SPC PROGRESSIVE
        SpcCommandHandler spcCommandHandler = getSpcCommandHandler();
        if (spcCommandHandler != null) {
            spcCommandHandler.reportMoneyWagered(gamePlayDevice.getDeviceId(), this.getWageredAmount());
        }
    }

    protected void reportStandardProgressiveMoneyWagered(final GamePlayDevice device) {
        Collection<ProgressiveDevice> progDevices = getSource().getDeviceManager().getProgressiveDevices(device);
        for (ProgressiveDevice progDevice : progDevices) {
            // Each progressive device linked to this game play device receives the same full
            // wager; the amount is not split between them.
            progDevice.updateMeter("G2S_wageredAmt", this.getWageredAmount());
            progDevice.updateMeter("G2S_playedCnt", 1L);
            if (!progDevice.isEgmOwned()) {
                getSource().generateEvent(progDevice, "G2S_PGE101");
            }
        }
    }
}
