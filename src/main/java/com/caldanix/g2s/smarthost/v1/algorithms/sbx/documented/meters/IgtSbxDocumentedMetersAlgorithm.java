/*
 * Meters algorithm variant that reuses MetersAlgorithm and adds two pieces: a business logic
 * object that waits a minute and then requests meter information, and a command handler with an
 * empty event subscription filter set. The constructor takes the variant's own config type, which
 * is a MetersAlgorithmConfig.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedMetersAlgorithm extends MetersAlgorithm {
    @ClassUtil.NewInstanceConstructor
    public IgtSbxDocumentedMetersAlgorithm(final IgtSbxDocumentedMetersAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public BusinessLogic<MetersAlgorithmConfig> getBusinessLogicMain() {
        // A new logic object is created on every call.
        return new IgtSbxDocumentedMetersBusinessLogic(this);
    }

    @Override
    public String toString() {
        return "IgtSbxDocumentedMetersAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new IgtSbxDocumentedMetersCommandHandler(this));
    }
}
