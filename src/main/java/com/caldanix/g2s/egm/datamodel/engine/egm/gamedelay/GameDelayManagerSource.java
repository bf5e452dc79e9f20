/*
 * Gives the game delay manager an EGM id for naming its logger and an executor for running its
 * workers.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay;

import com.caldanix.gsa.g2s.core.types.EgmId;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.logger.ModernLogger;

public interface GameDelayManagerSource extends ModernLogger {

    EgmId getEgmId();

    ExecutorUtil.UberExecutorService getExecutorService();
}
