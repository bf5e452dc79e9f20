package com.caldanix.g2s.scope.engine.v1.algorithms.voucher;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.voucherdatabase.VoucherDatabaseServiceApi;

import uber.prime.utils.ClassUtil;

/**
 * Algorithm for implementing the G2S API RGS Voucher class
 *
 */
public final class VoucherAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.voucherserver.VoucherAlgorithm {
    //--------------------------------------------------------------------------------------------//
    // Constructor                                                                                //
    //--------------------------------------------------------------------------------------------//

    /**
     * Construct a new voucher algorithm without a voucher database service
     *
     * @param voucherAlgorithmConfig the config for this algorithm
     */
    @ClassUtil.NewInstanceConstructor
    public VoucherAlgorithm(final VoucherAlgorithmConfig voucherAlgorithmConfig, final CoreSmartHostEgm egm) {

        // This is the reflective entry point. It passes null for the voucher database service, so
        // the algorithm runs without a database unless the three-argument constructor is used. The
        // handler created in registerCommandHandlers then receives that same null.
        this(voucherAlgorithmConfig, egm, null);
    }

    /**
     * Construct a new voucher algorithm
     *
     * @param voucherAlgorithmConfig the config for this algorithm
     * @param voucherDatabaseServiceApi the service to provide access to the vouchers
     */
    public VoucherAlgorithm(final VoucherAlgorithmConfig voucherAlgorithmConfig, final CoreSmartHostEgm egm,
        final VoucherDatabaseServiceApi voucherDatabaseServiceApi) {

        // A null voucherDatabaseServiceApi is passed through unchanged. Whether it is allowed is
        // decided by the parent.
        super(voucherAlgorithmConfig, egm, voucherDatabaseServiceApi);
    }

    //--------------------------------------------------------------------------------------------//
    // Algorithm methods                                                                          //
    //--------------------------------------------------------------------------------------------//

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean initAlgorithm() {

        // This always reports success, and the parent's initialization is not invoked.
        return true;
    }

    //--------------------------------------------------------------------------------------------//
    // Public methods (Java)                                                                      //
    //--------------------------------------------------------------------------------------------//

    public String toString() {
        return "VoucherAlgorithm( " + super.toString() + " )";
    }

    //--------------------------------------------------------------------------------------------//
    // Protected methods                                                                          //
    //--------------------------------------------------------------------------------------------//

    /**
     * {@inheritDoc}
     */
    @Override
    protected void registerCommandHandlers() {

        // getVoucherDatabaseApi() returns the service given at construction, which may be null.
        // Registration must therefore happen after the super constructor has stored it.
        registerCommandHandler(new VoucherCommandHandler(this, getVoucherDatabaseApi()));
    }
}
