/*
 * Plays the secondary games of a play cycle. It does nothing when a progressive was hit or the
 * device has secondary games disabled. Otherwise it runs a choice step, a start step and an end
 * step once per configured game, and returns the first error result any of them gives.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;
import uber.prime.utils.ValidateUtils;

/**
 * Plays the secondary games, unless a progressive was hit.
 */
public class ProcessSecondaryGame extends PlayGameStepSkeleton {

    public ProcessSecondaryGame(final PlayGameContext context, final ModernLogger logger) {
        super(context, logger);
    }

    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {

        UberCallResult<SmartEgm.PullHandleSimpleResult> result = UberCallResult.newInstance();

        if (this.isProgressiveHit()) {
            return result;
        }

        GamePlayDevice gamePlayDevice = ValidateUtils.notNull(this.getGamePlayDevice());

        //
        // If there is no secondary game, we are done here - have a nice evening.
        //
        if (!gamePlayDevice.isSecondaryGameEnabled()) {
            return result;
        }

        int secondaryGameCount = this.getSecondaryGameCount();
        for (int i=0; i < secondaryGameCount; i++) {

            result = new SecondaryGameChoice(getContext(), this).execute();
            if (result.isError()) {
                return result;
            }
            // The last-game flag is set after the choice step and before the start step, and it is
            // true only on the final pass. With a count of 3 it is false, false, true. A count of
            // 0 skips the loop entirely.
            this.setLastSecondaryGame(i == (secondaryGameCount - 1));

            result = new SecondaryGameStarted(getContext(), this).execute();
            if (result.isError()) {
                return result;
            }

            result = new SecondaryGameEnded(getContext(), this).execute();
            if (result.isError()) {
                return result;
            }
        }

        // Once every pass succeeds, a fresh success result is returned instead of the last end
        // step's result.
        return UberCallResult.newInstance();
    }
}
