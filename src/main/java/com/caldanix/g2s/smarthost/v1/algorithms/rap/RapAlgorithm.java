/*
 * Host algorithm for the RAP demo. It accepts every event report and registers a single
 * RapCommandHandler that receives them. getBusinessLogicMain returns null.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.rap;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

import uber.prime.utils.ClassUtil;

/**
 * <span style="font-size: 14pt;">Demo</span>
 *
 */
public class RapAlgorithm extends HostAlgorithm<RapAlgorithmConfig> {

    /**
     * Marked as the constructor used to create the algorithm from its config and the EGM it
     * serves.
     */
    @ClassUtil.NewInstanceConstructor
    public RapAlgorithm(final RapAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public BusinessLogic<RapAlgorithmConfig> getBusinessLogicMain() {
        return null;
    }

    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport) {
        return true;
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new RapCommandHandler(this));
    }
}
