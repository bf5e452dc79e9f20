/*
 * Ties the IGT SBX observed-mode voucher algorithm to the RGS voucher config type and labels its
 * string form. All behaviour is inherited.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.voucher;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.voucher.IgtSbxObservedVoucherAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * RGS IGT SBX Observed Mode Voucher Algorithm
 */
public final class RgsIgtSbxObservedVoucherAlgorithm extends IgtSbxObservedVoucherAlgorithm
{
    /**
     * Accepts only the RGS voucher config and hands it and the EGM unchanged to the superclass.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedVoucherAlgorithm( final RgsIgtSbxObservedVoucherAlgorithmConfig config,
                                              final CoreSmartHostEgm egm )
    {
        super( config, egm );
    }

    @Override
    public String toString()
    {
        // A parent string "V" becomes "RgsIgtSbxObservedVoucherAlgorithm( V )".
        return "RgsIgtSbxObservedVoucherAlgorithm( "
               + super.toString()
               + " )";
    }
}
