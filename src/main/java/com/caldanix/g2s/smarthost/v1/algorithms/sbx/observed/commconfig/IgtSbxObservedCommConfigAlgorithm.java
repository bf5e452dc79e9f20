/*
 * Ties the observed SBX comm-config setup to its own command handler and otherwise defers to the
 * inherited comm-config algorithm, which receives the config and device at construction.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.commconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.commconfig.CommConfigAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxObservedCommConfigAlgorithm extends CommConfigAlgorithm {
    public IgtSbxObservedCommConfigAlgorithm(final IgtSbxObservedCommConfigAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm() {
        return true;
    }

    @Override
    public String toString() {
        return "IgtSbxObservedCommConfigAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new IgtSbxObservedCommConfigCommandHandler(this));
    }
}
