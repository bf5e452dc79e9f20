/*
 * Answers DFT requests sent by the EGM. An initiate-transfer request is logged and answered with
 * an authorization for the full requested amount. A commit-transfer request is logged and
 * acknowledged with its own transaction and request IDs. Each handler sends its reply with
 * sendResponse, paired with the original request. The event subscription filter set covers DFT
 * device class events.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.dft;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.commands.dft.DftAuthorizeDftTransfer;
import com.caldanix.gsa.g2s.commands.dft.DftCommitDftTransfer;
import com.caldanix.gsa.g2s.commands.dft.DftCommitDftTransferAck;
import com.caldanix.gsa.g2s.commands.dft.DftInitiateDftTransfer;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftHostException;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.AuthorizeDftTransfer;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.AuthorizeDftTransferSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.InitiateDftTransfer;
import com.caldanix.gsa.g2s.devices.DftDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.Calendar;

/**
 * Request handlers are plain public methods that take the device, comms manager and typed request.
 * Both reply through the base class's sendResponse.
 */
public class DftAlgorithmCommandHandler
    extends HostAlgorithmCommandHandlerSkeleton<DftAlgorithmConfig>
{

    public DftAlgorithmCommandHandler( final HostAlgorithm<? extends HostAlgorithmConfig> algorithm )
    {
        super( algorithm );
    }

    /**
     * Logs the committed transfer's two IDs and its cashable, promo and non-cashable amounts, then
     * acknowledges it. No check is made against the earlier authorization.
     */
    public void dftCommitDftTransfer( final DftDevice device,
                                      final G2sCommsManager commsManager,
                                      final DftCommitDftTransfer request )
    {
        this.infof( "The EGM sent a DFT Commit Transfer Request" );
        this.infof( "* Transaction ID       : %d", request.getTransfer().getTransactionId() );
        this.infof( "* Request ID           : %d", request.getTransfer().getRequestId() );
        this.infof( "* Request Cashable     : %s", request.getTransfer().getTransAmt().getCashableAmount().format() );
        this.infof( "* Request Promo        : %s", request.getTransfer().getTransAmt().getPromoAmount().format() );
        this.infof( "* Request Non-Cashable : %s", request.getTransfer().getTransAmt().getNonCashAmount().format() );

        // The ack copies the transaction and request IDs from request.getTransfer(). A commit for
        // transaction 7 and request 3 is acknowledged as 7 and 3.
        final DftCommitDftTransferAck response = new DftCommitDftTransferAck( device,
            request.getTransfer().getTransactionId(),
            request.getTransfer().getRequestId() );
        this.sendResponse( request, response );
    }

    /**
     * Every initiate request gets an authorization. This handler applies no limits or checks, so
     * the reply always authorizes what was requested.
     */
    public void dftInitiateDftTransfer( final DftDevice device,
                                        final G2sCommsManager commsManager,
                                        final DftInitiateDftTransfer request )
    {
        this.infof( "The EGM sent a DFT Initiate Transfer Request" );
        this.infof( "* Transaction ID       : %d", request.getDftTransferRequest().getTransactionId() );
        this.infof( "* Request ID           : %d", request.getDftTransferRequest().getRequestId() );
        this.infof( "* Request Cashable     : %s", request.getDftTransferRequest().getReqAmt().getCashableAmount().format() );
        this.infof( "* Request Promo        : %s", request.getDftTransferRequest().getReqAmt().getPromoAmount().format() );
        this.infof( "* Request Non-Cashable : %s", request.getDftTransferRequest().getReqAmt().getNonCashAmount().format() );
        this.infof( "* ID Number            : %s", request.getDftTransferRequest().getIdNumber() );
        this.infof( "* Player ID Number     : %s", request.getDftTransferRequest().getPlayerId() );

        // The authorization's getters call into request.getDftTransferRequest() each time they are
        // read. Its values therefore track that object rather than a copy made here.
        final AuthorizeDftTransfer authorization = this.createAuthorization( request.getDftTransferRequest() );

        final DftAuthorizeDftTransfer response = new DftAuthorizeDftTransfer( device, authorization );
        this.sendResponse( request, response );
    }

    /**
     * A single filter covers the whole DFT device class, with allFlags(true) set on it.
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        final EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();

        // The filter is created by the set itself and then added back to it. Creating it alone
        // would not subscribe to anything.
        filterSet.add( filterSet.createFilter()
                                .deviceClass( DeviceClass.DFT )
                                .allFlags( true ) );

        return filterSet;
    }

    // Authorizes the full requested amount, echoing the request's fields
    private AuthorizeDftTransfer createAuthorization( final InitiateDftTransfer request )
    {
        // The anonymous skeleton forwards most getters to the initiate request at call time. Only
        // the host exception and the payment method are fixed values chosen here.
        return new AuthorizeDftTransferSkeleton()
        {

            @Override
            public G2sAmount getAuthAmt()
            {
                // The authorized amount is whatever request.getReqAmt() returns. For example, a
                // request for 20.00 cashable, 5.00 promo and 0 non-cashable is authorized for
                // exactly those three parts.
                return request.getReqAmt();
            }

            @Override
            public DftDirection getDirection()
            {
                return request.getDirection();
            }

            @Override
            public Calendar getExpireDateTime()
            {
                return request.getExpireDateTime();
            }

            @Override
            public DftHostException getHostException()
            {
                // The outcome is fixed, so no path through this handler produces a denial code.
                return DftHostException.TRANSFER_AUTHORIZED;
            }

            @Override
            public DftPaymentMethod getPayMethod()
            {
                // The payment method is not taken from the request. PAY_ANY is returned for every
                // transfer.
                return DftPaymentMethod.PAY_ANY;
            }

            @Override
            public long getRequestId()
            {
                // Echoes the request ID so the authorization pairs with the initiate request it
                // answers.
                return request.getRequestId();
            }

            @Override
            public long getTransactionId()
            {
                // Echoes the transaction ID from the same initiate request.
                return request.getTransactionId();
            }

            @Override
            public boolean isExpireCredits()
            {
                return request.isExpireCredits();
            }
        };
    }
}
