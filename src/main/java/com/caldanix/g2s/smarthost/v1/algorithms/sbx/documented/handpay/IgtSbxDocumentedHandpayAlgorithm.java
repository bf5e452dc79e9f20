/*
 * Binds the SBX documented handpay variant to its own initializer and command handler.
 * initAlgorithm builds a new initializer on each call and returns its result.
 * registerCommandHandlers registers exactly one handler, created with this algorithm.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.handpay;

import com.caldanix.g2s.smarthost.v1.algorithms.handpay.HandpayAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedHandpayAlgorithm extends HandpayAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public IgtSbxDocumentedHandpayAlgorithm(final IgtSbxDocumentedHandpayAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm() {
        // A false result means some handpay device failed state processing; see the initializer.
        return new IgtSbxDocumentedHandpayAlgorithmInitializer(this).execute();
    }

    @Override
    public String toString() {
        return "IgtSbxDocumentedHandpayAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new IgtSbxDocumentedHandpayCommandHandler(this));
    }
}
