/*
 * Voucher algorithm that keeps the inherited IGT/SBX documented voucher behaviour and changes only
 * initialization and its text form. It is built from its matching config and an EGM, and both go
 * straight to the parent constructor.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.voucher;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.voucher.IgtSbxDocumentedVoucherAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class RgsIgtSbxDocumentedVoucherAlgorithm extends IgtSbxDocumentedVoucherAlgorithm {

    /**
     * Any HostAlgorithmConfigException thrown by the parent constructor is passed on to the
     * caller, and this class stores nothing of its own.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedVoucherAlgorithm(final RgsIgtSbxDocumentedVoucherAlgorithmConfig config, final CoreSmartHostEgm egm) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config, egm);
    }

    /*
     * Nothing extra to set up; initialization always succeeds.
     */
    @Override
    public boolean initAlgorithm() {
        return true;
    }

    @Override
    public String toString() {
        // Wraps the parent's text, so parent text X becomes "RgsIgtSbxDocumentedVoucherAlgorithm(
        // X )".
        return "RgsIgtSbxDocumentedVoucherAlgorithm( " + super.toString() + " )";
    }

}
