/*
 * Blocks the current thread for the in-game delay taken from the shared play context, then reports
 * success without doing anything else.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;
import uber.prime.utils.ThreadUtil;

/**
 * Sleeps for the configured in-game delay.
 */
public class ProcessInGameDelay extends PlayGameStepSkeleton {

    public ProcessInGameDelay(PlayGameContext context, ModernLogger logger) {
        super(context, logger);
    }

    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {

        ThreadUtil.sleep(this.getInGameDelay());
        return UberCallResult.newInstance();
    }
}
