/*
 * Bonus algorithm variant that is created by reflection through its annotated constructor.
 * Initialization runs an IgtSbxDocumentedBonusAlgorithmInitializer over this algorithm and returns
 * its result. Command handling is registered as one IgtSbxDocumentedBonusCommandHandler.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedBonusAlgorithm extends BonusAlgorithm {
    /**
     * This constructor is how this algorithm is instanced by reflection.
     *
     * @param config the configuration object
     * @param egm    the egm
     */
    @ClassUtil.NewInstanceConstructor
    public IgtSbxDocumentedBonusAlgorithm(final BonusAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public synchronized BusinessLogic<BonusAlgorithmConfig> getBusinessLogicMain() {
        return null;
    }

    @Override
    public boolean initAlgorithm() {
        // A new initializer is built on each call; the result is false as soon as any bonus device
        // fails to reach host enabled.
        return new IgtSbxDocumentedBonusAlgorithmInitializer(this).execute();
    }

    @Override
    public String toString() {
        // Wraps the parent's text so the variant can be told apart in logs.
        return "IgtSbxDocumentedBonusAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new IgtSbxDocumentedBonusCommandHandler(this));
    }
}
