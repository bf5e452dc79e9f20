/*
 * Host algorithm for SPC devices. It registers an SpcAlgorithmCommandHandler for incoming commands
 * and, during initialization, runs the device initializer only when the config asks for it.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.spc;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class SpcAlgorithm extends HostAlgorithm<SpcAlgorithmConfig> {

    @ClassUtil.NewInstanceConstructor
    public SpcAlgorithm(SpcAlgorithmConfig config, CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public BusinessLogic<SpcAlgorithmConfig> getBusinessLogicMain() {
        return null;
    }

    @Override
    public boolean initAlgorithm() {
        // Base initialization must succeed first; if it fails, the initializer never runs and
        // false is returned.
        if (!super.initAlgorithm()) {
            return false;
        }

        if (getConfig().runInitializer()) {
            return new SpcAlgorithmInitializer(this).execute();
        }

        return true;
    }

    @Override
    public String toString() {
        return "SpcAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new SpcAlgorithmCommandHandler(this));
    }
}
