/*
 * Host algorithm for the media display device class whose setup work happens in initAlgorithm: the
 * base initialization runs first, then a new initializer object sends the device requests, and a
 * false from either one reports failure. It supplies no business logic object and registers one
 * command handler, whose event subscription filter set is empty.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.mediadisplay;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedMediaDisplayAlgorithm extends HostAlgorithm<IgtSbxDocumentedMediaDisplayAlgorithmConfig> {
    @ClassUtil.NewInstanceConstructor
    public IgtSbxDocumentedMediaDisplayAlgorithm(final IgtSbxDocumentedMediaDisplayAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public BusinessLogic<IgtSbxDocumentedMediaDisplayAlgorithmConfig> getBusinessLogicMain() {
        return null;
    }

    @Override
    public boolean initAlgorithm() {
        // Base setup must succeed first; if it fails, the initializer is never created and no
        // device requests are sent.
        if (!super.initAlgorithm()) return false;
        return new IgtSbxDocumentedMediaDisplayAlgorithmInitializer(this).execute();
    }

    @Override
    public String toString() {
        return "IgtSbxDocumentedMediaDisplayAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new IgtSbxDocumentedMediaDisplayCommandHandler(this));
    }
}
