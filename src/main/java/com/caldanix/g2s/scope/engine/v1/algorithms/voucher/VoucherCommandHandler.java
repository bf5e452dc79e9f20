package com.caldanix.g2s.scope.engine.v1.algorithms.voucher;

import com.caldanix.g2s.smarthost.v1.services.voucherdatabase.VoucherDatabaseServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

/**
 * Implements the RGS voucher command handler for G2S
 *
 */
public class VoucherCommandHandler extends com.caldanix.g2s.smarthost.v1.algorithms.voucherserver.VoucherCommandHandler {
    //--------------------------------------------------------------------------------------------//
    // Constructors                                                                               //
    //--------------------------------------------------------------------------------------------//

    /**
     * Constructor
     *
     * @param voucherAlgorithm the algorithm that created this object and uses to answer the command
     * @param voucherDatabaseServiceApi the service to provide access to the vouchers
     */
    public VoucherCommandHandler(
        final com.caldanix.g2s.smarthost.v1.algorithms.voucherserver.VoucherAlgorithm voucherAlgorithm,
        final VoucherDatabaseServiceApi voucherDatabaseServiceApi) {

        // The parameter type is the parent VoucherAlgorithm, so any voucher server algorithm is
        // accepted, not only this package's subclass. The database service may be null when the
        // algorithm was built reflectively.
        super(voucherAlgorithm, voucherDatabaseServiceApi);
    }

    //--------------------------------------------------------------------------------------------//
    // Protected abstract methods                                                                 //
    //--------------------------------------------------------------------------------------------//

    /**
     * {@inheritDoc}
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {

        // An empty filter set means this handler adds no subscriptions of its own.
        return new EventSubscriptionFilterSet();
    }
}
