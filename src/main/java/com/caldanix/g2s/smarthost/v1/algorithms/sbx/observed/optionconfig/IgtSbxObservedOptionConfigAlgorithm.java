/*
 * Option config algorithm for the IGT SBX observed setup, extending OptionConfigAlgorithm and
 * registering its own command handler. Unlike the note acceptor and note dispenser variants, it
 * builds no initializer.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.optionconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.optionconfig.OptionConfigAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxObservedOptionConfigAlgorithm extends OptionConfigAlgorithm {

    public IgtSbxObservedOptionConfigAlgorithm(final IgtSbxObservedOptionConfigAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    /**
     * Reports success at once, so algorithm setup can never fail at this step.
     */
    @Override
    public boolean initAlgorithm() {
        // No initialization is needed
        return true;
    }

    @Override
    public String toString() {
        return "IgtSbxObservedOptionConfigAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        // The handler receives this algorithm, which it accepts through the OptionConfigAlgorithm
        // base type.
        registerCommandHandler(new IgtSbxObservedOptionConfigCommandHandler(this));
    }
}
