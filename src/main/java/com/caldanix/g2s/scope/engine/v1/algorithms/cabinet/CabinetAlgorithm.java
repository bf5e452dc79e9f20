/*
 * Engine-side cabinet algorithm built on the smarthost cabinet algorithm. It always allows
 * initialisation, also accepts events coded G2S_GPE112, and registers this package's
 * CabinetCommandHandler, which accepts the same extra code.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.cabinet;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

import uber.prime.utils.ClassUtil;

/**
 * This algorithm does not do much.
 * 
 */
public final class CabinetAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.cabinet.CabinetAlgorithm {
    
    /**
     * Constructs this algorithm from a config
     * 
     * @param config
     * @param egm
     */
    @ClassUtil.NewInstanceConstructor
    public CabinetAlgorithm(final CabinetAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
        
    }
    
    /**
     * Always true, so initialisation cannot be refused by this class.
     */
    @Override
    public boolean initAlgorithm() {
        // allow the algorithm to be initialised
        return true;
    }
    
    /**
     * @see com.caldanix.g2s.smarthost.v1.algorithms.cabinet.CabinetAlgorithm#wantsEvent(com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport)
     */
    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport) {
        // Exact, case-sensitive match on the code; any other event falls through to the inherited
        // filter, so every code the parent accepts stays accepted.
        if (eventReport.getEventCode().equals("G2S_GPE112")) {
            return true;
        }
        return super.wantsEvent(eventReport);
    }
    
    @Override
    protected void registerCommandHandlers() {
        
        registerCommandHandler(new CabinetCommandHandler(this));
    }
}
