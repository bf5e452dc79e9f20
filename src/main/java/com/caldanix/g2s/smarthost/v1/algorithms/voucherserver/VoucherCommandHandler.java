/*
 * Handles voucher commands from EGMs on the host side: it hands out validation IDs, records issued
 * voucher amounts, answers redeem requests with an authorization, and records commits. Each
 * handler is invoked by reflection with the device, the comms manager and the request. It reads or
 * changes the voucher store through the injected api, posts a VoucherTransactionMBEvent for issue,
 * redeem and commit, and sends the EGM a response. In the expected order, an ID is assigned by
 * getValidationData with a zero amount, gets its amount on issue, is authorized on redeem, and is
 * persisted or deleted on commit.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.voucherserver;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSource;
import com.caldanix.g2s.smarthost.v1.algorithms.voucherserver.mbevents.VoucherTransactionMBEvent;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.g2s.smarthost.v1.services.voucherdatabase.VoucherDatabase;
import com.caldanix.g2s.smarthost.v1.services.voucherdatabase.VoucherDatabaseServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.voucher.VoucherAuthorizeVoucher;
import com.caldanix.gsa.g2s.commands.voucher.VoucherCommitVoucher;
import com.caldanix.gsa.g2s.commands.voucher.VoucherCommitVoucherAck;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetValidationData;
import com.caldanix.gsa.g2s.commands.voucher.VoucherIssueVoucher;
import com.caldanix.gsa.g2s.commands.voucher.VoucherIssueVoucherAck;
import com.caldanix.gsa.g2s.commands.voucher.VoucherRedeemVoucher;
import com.caldanix.gsa.g2s.commands.voucher.VoucherValidationData;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherHostException;
import com.caldanix.gsa.g2s.core.enums.HostAction;
import com.caldanix.gsa.g2s.core.enums.VoucherSource;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherAuthorizeVoucherInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherAuthorizeVoucherInfoSkeleton;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.Calendar;
import java.util.Collection;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

/***
 * Voucher Server Algorithm
 *
 */
public class VoucherCommandHandler extends HostAlgorithmCommandHandlerSkeleton<VoucherAlgorithmConfig> {
    /**
     * Voucher store, and the source of the store-level switches read by the handlers: persistent
     * redemption, delete-current and delete-redeemed. The high-performance switch comes from
     * getConfig() instead.
     */
    private final VoucherDatabaseServiceApi api;
    
    /**
     * The api is checked with ValidateUtils.notNull before it is stored, and every handler
     * dereferences it with no further check.
     */
    public VoucherCommandHandler(final HostAlgorithmCommandHandlerSource source, final VoucherDatabaseServiceApi api) {
        super(source);
        ValidateUtils.notNull(api);
        this.api = api;
    }
    
    /**
     * Builds one filter for the VOUCHER device class with all flags set, so the subscription
     * covers every voucher-class event.
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // The filter is created from the set itself and then added back to it; a filter that is
        // created but never added would not be part of the subscription.
        final EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.VOUCHER).allFlags(true));
        return filterSet;
    }
    
    /**
     * Event reports matching the subscription arrive here by reflection, and nothing is done with
     * them.
     */
    @ClassUtil.InvokedByReflection
    @Override
    public void eventHandlerEventReport(final EventHandlerDevice host, final G2sCommsManager commsManager,
            final EventHandlerEventReport request) {
    }
    
    /**
     * Commit handler. Whether or not the validation ID is known, the EGM receives a commit ack
     * carrying the request's transaction ID. An unknown ID is only logged as an error. No event is
     * posted for it and the store is not touched.
     */
    @ClassUtil.InvokedByReflection
    public void voucherCommitVoucher(
            final VoucherDevice device,
            final G2sCommsManager commsManager,
            final VoucherCommitVoucher request) {
        infof(
                "The EGM is committing a voucher");
        infof(
                "* Validation ID   : %s",
                request.getVoucherCommitRequest().getValidationId());
        infof(
                "* Voucher Amount  : %s",
                request.getVoucherCommitRequest().getVoucherAmount().format());
        infof(
                "* Voucher Sequence: %d",
                request.getVoucherCommitRequest().getVoucherSequence());
        
        // The lookup key is the validation ID from the commit request; a null result means the
        // store has no record for that ID.
        final VoucherDatabase.VoucherValidationIdItemImpl voucher =
                api.getVoucher(request.getVoucherCommitRequest().getValidationId());
        if (voucher == null) {
            errorf(
                    "Unable to commit voucher.  The Validation ID '%s' does not exist.",
                    request.getVoucherCommitRequest().getValidationId());
        } else {
            // Persist the redemption if configured
            if (api.isVoucherRedemptionPersistent()) {
                // The redemption is written to the store only when the store is configured for
                // persistent redemption. Otherwise the commit leaves the record's redeemed state
                // as it was.
                api.redeemVoucher(voucher);
            }
            // Create voucher transaction
            final VoucherTransactionMBEvent event = new VoucherTransactionMBEvent(
                    request.getEgmId(), "Commit",
                    request.getVoucherCommitRequest().getValidationId(),
                    voucher.getVoucherAmount());
            // Post MetaBus event
            postEventToMetaBus(event);
            
            // Remove the Voucher from the Database if configured
            deleteRedeemedVoucher(voucher);
        }
        
        // The ack is built after the store work. On the unknown-ID path, the ack still echoes the
        // transaction ID, so the EGM gets the same acknowledgement there.
        final VoucherCommitVoucherAck response = new VoucherCommitVoucherAck(device,
                request.getVoucherCommitRequest().getTransactionId());
        
        sendResponse(
                request,
                response);
    }
    
    /**
     * Assigns a batch of validation IDs to the requesting EGM and returns them as a new validation
     * list. When high-performance mode is on, all logging in this method is skipped, but the
     * assignment and the response are unchanged.
     */
    @ClassUtil.InvokedByReflection
    public void voucherGetValidationData(
            final VoucherDevice device,
            final G2sCommsManager commsManager,
            final VoucherGetValidationData request) {
        if (!getConfig().isHighPerformance()) {
            infof(
                    "The user is asking for Validation Data");
            infof(
                    "* Validation List ID      : %d",
                    request.getGetValidationDataRequest().getValidationListId());
        }
        
        // By default the batch size is the count the EGM asked for.
        int numValidationIds = request.getGetValidationDataRequest().getNumValidationIds();
        
        // In delete-current mode, the requested count is replaced by the device profile's maximum.
        // For example, a request for 5 IDs with a profile maximum of 20 assigns 20 IDs and logs
        // "20 [5]".
        if (api.isVoucherDeleteCurrent()) {
            numValidationIds =
                    device.getProfile().getMaxValidationIds();
            if (!getConfig().isHighPerformance()) {
                infof(
                        "* Number of Validation IDs: %s [%s]",
                        Integer.toString(numValidationIds),
                        Integer.toString(request.getGetValidationDataRequest().getNumValidationIds()));
            }
        } else {
            if (!getConfig().isHighPerformance()) {
                infof(
                        "* Number of Validation IDs: %d",
                        numValidationIds);
            }
        }
        
        // The store binds the IDs to this EGM's ID; the returned collection is what goes into the
        // response.
        final Collection<VoucherDatabase.VoucherValidationIdItemImpl> validationIds =
                api.assignVoucher(request.getEgmId(), numValidationIds);
        
        if (!getConfig().isHighPerformance()) {
            for (final VoucherDatabase.VoucherValidationIdItemImpl voucher : validationIds) {
                debugf(
                        "Assigned Voucher %s to EGM %s",
                        voucher.getValidationId(),
                        request.getEgmId());
            }
        }
        
        // Each response takes the next number from the shared "validationListId" sequence, so list
        // IDs come from one counter across all EGMs.
        final long validationListId =
                SequenceGenerator.getNextSequenceNumberAsLong("validationListId");
        
        // The delete-current flag sent to the EGM is the same flag that chose the batch size
        // above, so the two stay consistent.
        final VoucherValidationData response = new VoucherValidationData(
                device,
                validationListId,
                validationIds,
                api.isVoucherDeleteCurrent());
        
        sendResponse(
                request,
                response);
    }
    
    /**
     * Records the amount of a voucher the EGM has printed. A stored amount of zero means the ID
     * was assigned but not yet issued. Unknown ID: ack with a failure comment, and no event.
     * Stored 0 with request 10.00: the store is updated. Stored 10.00 with request 10.00: treated
     * as a retry, with no store change but an event and a plain ack. Stored 10.00 with request
     * 12.00: rejected.
     */
    @ClassUtil.InvokedByReflection
    public void voucherIssueVoucher(
            final VoucherDevice device,
            final G2sCommsManager commsManager,
            final VoucherIssueVoucher request) {
        final String validationId = request.getVoucherIssueRequest().getValidationId();
        final G2sMeterValue voucherAmount = request.getVoucherIssueRequest().getVoucherAmount();
        infof(
                "The EGM is issuing a voucher");
        infof(
                "* Validation ID   : %s",
                validationId);
        infof(
                "* Voucher Amount  : %s",
                voucherAmount.format());
        infof(
                "* Voucher Sequence: %d",
                request.getVoucherIssueRequest().getVoucherSequence());
        
        // The voucher must already exist, which normally means it was handed out by
        // voucherGetValidationData.
        final VoucherDatabase.VoucherValidationIdItemImpl voucher = api.getVoucher(validationId);
        
        if (voucher == null) {
            errorf(
                    "Unable to issue voucher.  The Validation ID %s does not exist.",
                    validationId);
            sendIssueVoucherAck(
                    device,
                    request,
                    "Unable to issue voucher.");
            // Returning here skips the event and the success ack, so exactly one ack is sent for
            // this request.
            return;
        } else {
            infof(
                    "* Voucher         : %s",
                    voucher);
        }
        
        // A non-zero stored amount that differs from the request means the ID was already issued
        // for another value. The request is refused with a commented ack and no event.
        if (!voucher.getVoucherAmount().isZero() && !voucher.getVoucherAmount().equals(voucherAmount)) {
            errorf(
                    "This voucher %s has been previously issued.",
                    validationId);
            sendIssueVoucherAck(
                    device,
                    request,
                    "Unable to issue voucher.");
            return;
        }
        
        // Only a first issue writes the credit type, amount, sequence and expiry settings from the
        // request into the store.
        if (voucher.getVoucherAmount().isZero()) {
            // Update the amount
            api.update(
                    voucher,
                    request.getVoucherIssueRequest().getCreditType(),
                    voucherAmount,
                    request.getVoucherIssueRequest().getVoucherSequence(),
                    request.getVoucherIssueRequest().isExpireCredits(),
                    request.getVoucherIssueRequest().getExpireDays(),
                    request.getVoucherIssueRequest().getExpireDateTime());
        } else {
            // Reached only when the stored amount is non-zero and equal to the request, which the
            // check above guarantees.
            warnf(
                    "This Issue Voucher (Validation ID %s appears to be a duplicate or retry.  We will ignore changing the database.",
                    validationId);
        }
        
        // The event amount is read from the looked-up record object, not from the request.
        final VoucherTransactionMBEvent event = new VoucherTransactionMBEvent(
                request.getEgmId(), "Issue", validationId,
                voucher.getVoucherAmount());
        postEventToMetaBus(event);
        
        // Success path; the ack carries an empty comment.
        sendIssueVoucherAck(
                device,
                request);
    }
    
    /**
     * Answers a redeem request with an authorization built from the stored record. Unknown or
     * already-redeemed IDs get a REJECTED action with a matching exception code and a zero amount.
     * This method does not change the store; the redemption is recorded only when the EGM commits.
     */
    @ClassUtil.InvokedByReflection
    public void voucherRedeemVoucher(
            final VoucherDevice device,
            final G2sCommsManager commsManager,
            final VoucherRedeemVoucher request) {
        infof(
                "The EGM is redeeming a voucher");
        infof(
                "* Validation ID   : %s",
                request.getVoucherRedeemRequest().getValidationId());
        final String validationId = request.getVoucherRedeemRequest().getValidationId();
        
        final VoucherDatabase.VoucherValidationIdItemImpl voucher =
                api.getVoucher(request.getVoucherRedeemRequest().getValidationId());
        
        // These are declared final without values, so every branch below must assign all nine
        // before use. A new branch that leaves any of them out will not compile.
        final G2sMeterValue voucherAmount;
        final HostAction hostAction;
        final G2SVoucherHostException hostException;
        final long voucherSequence;
        final CreditType creditType;
        final boolean expireCredits;
        final Calendar expireDateTime;
        final VoucherSource voucherSource;
        final boolean largeWin;
        // For an unknown ID, fixed placeholders fill every field: zero amount, CASHABLE,
        // EGM_ISSUED, no expiry and not a large win.
        if (voucher == null) {
            errorf(
                    "Unable to locate a voucher with a Validation ID of '%s'",
                    request.getVoucherRedeemRequest().getValidationId());
            
            voucherAmount = G2sMeterValue.ZERO;
            hostAction = HostAction.REJECTED;
            hostException = G2SVoucherHostException.VOUCHER_NOT_FOUND;
            voucherSequence = 0;
            creditType = CreditType.CASHABLE;
            expireCredits = false;
            expireDateTime = null;
            voucherSource = VoucherSource.EGM_ISSUED;
            largeWin = false;
        } else if (voucher.isRedeemed()) {
            warnf(
                    "Voucher with Validation ID of %s has already been redeemed.",
                    request.getVoucherRedeemRequest().getValidationId());
            voucherAmount = G2sMeterValue.ZERO;
            hostAction = HostAction.REJECTED;
            hostException = G2SVoucherHostException.VOUCHER_ALREADY_REDEEMED;
            voucherSequence = 0;
            creditType = CreditType.CASHABLE;
            expireCredits = false;
            expireDateTime = null;
            voucherSource = VoucherSource.EGM_ISSUED;
            largeWin = false;
        } else {
            // The hook runs only for a found, unredeemed voucher, and before any field is copied.
            notifyRedeemedVoucher(
                    request,
                    voucher);
            
            voucherAmount = voucher.getVoucherAmount();
            // The host action and exception code come from the stored record, so a found voucher
            // can still be answered with whatever action the store holds.
            hostAction = voucher.getHostAction();
            hostException = voucher.getHostException();
            voucherSequence = voucher.getVoucherSequence();
            creditType = voucher.getCreditType();
            expireCredits = voucher.isExpireCredits();
            expireDateTime = voucher.getExpireDateTime();
            voucherSource = voucher.getVoucherSource();
            largeWin = voucher.isLargeWin();
        }
        
        // The transaction ID always comes from the request, so the EGM can match the authorization
        // even when the voucher is rejected.
        final VoucherAuthorizeVoucherInfo authorizeVoucher =
                createAuthorizeVoucher(
                        request.getVoucherRedeemRequest().getTransactionId(),
                        validationId,
                        voucherSequence,
                        voucherAmount,
                        creditType,
                        expireCredits,
                        expireDateTime,
                        hostAction,
                        hostException,
                        voucherSource,
                        largeWin);
        
        // An event is posted for every outcome; rejected requests report a zero amount.
        final VoucherTransactionMBEvent event = new VoucherTransactionMBEvent(
                request.getEgmId(), "Redeem Request",
                request.getVoucherRedeemRequest().getValidationId(),
                voucherAmount);
        postEventToMetaBus(event);
        
        final VoucherAuthorizeVoucher response = new VoucherAuthorizeVoucher(device,
                authorizeVoucher);
        
        sendResponse(
                request,
                response);
    }
    
    /**
     * Extension point called during redeem with the request and the found record; it does nothing
     * here. Subclasses can override it to act before the authorization is sent.
     */
    protected void notifyRedeemedVoucher(
            final VoucherRedeemVoucher request,
            final VoucherDatabase.VoucherValidationIdItemImpl voucher) {
        // Override me
    }
    
    /**
     * Wraps the eleven values in the inner holder. The argument order must match the holder's
     * constructor exactly, because several parameters share a type (two longs, a String, a boolean
     * pair).
     */
    private VoucherAuthorizeVoucherInfo createAuthorizeVoucher(
            final long transactionId,
            final String validationId,
            final long voucherSequence,
            final G2sMeterValue voucherAmount,
            final CreditType creditType,
            final boolean expireCredits,
            final Calendar expireDateTime,
            final HostAction hostAction,
            final G2SVoucherHostException hostException,
            final VoucherSource voucherSource,
            final boolean largeWin) {
        return new VoucherAuthorizeVoucherInfoImpl(
                transactionId,
                validationId,
                voucherSequence,
                voucherAmount,
                creditType,
                expireCredits,
                expireDateTime,
                hostAction,
                hostException,
                voucherSource,
                largeWin);
    }
    
    /**
     * Deletes by validation ID only when the store is configured to delete redeemed vouchers. It
     * is called after the event is posted, so the record's amount has already been read.
     */
    private void deleteRedeemedVoucher(final VoucherDatabase.VoucherValidationIdItemImpl voucher) {
        if (api.isVoucherDeleteRedeemedVouchers()) {
            api.delete(voucher.getValidationId());
        }
    }
    
    /**
     * Success form: sends the ack with an empty comment.
     */
    private void sendIssueVoucherAck(
            final VoucherDevice device,
            final VoucherIssueVoucher request) {
        sendIssueVoucherAck(
                device,
                request,
                "");
    }
    
    /**
     * Every issue ack echoes the request's transaction ID. A non-empty comment marks the failure
     * paths.
     */
    private void sendIssueVoucherAck(
            final VoucherDevice device,
            final VoucherIssueVoucher request,
            final String comment) {
        final VoucherIssueVoucherAck response = new VoucherIssueVoucherAck(device,
                request.getVoucherIssueRequest().getTransactionId());
        response.setComment(comment);
        
        sendResponse(
                request,
                response);
    }
    
    /**
     * Immutable carrier for the authorization payload; each getter returns the value given at
     * construction, except the expiry date.
     */
    private class VoucherAuthorizeVoucherInfoImpl extends VoucherAuthorizeVoucherInfoSkeleton {
        private final CreditType creditType;
        private final boolean expireCredits;
        private final Calendar expireDateTime;
        private final HostAction hostAction;
        private final G2SVoucherHostException hostException;
        private final boolean largeWin;
        private final long transactionId;
        private final String validationId;
        private final G2sMeterValue voucherAmount;
        private final long voucherSequence;
        private final VoucherSource voucherSource;
        
        VoucherAuthorizeVoucherInfoImpl(
                final long transactionId,
                final String validationId,
                final long voucherSequence,
                final G2sMeterValue voucherAmount,
                final CreditType creditType,
                final boolean expireCredits,
                final Calendar expireDateTime,
                final HostAction hostAction,
                final G2SVoucherHostException hostException,
                final VoucherSource voucherSource,
                final boolean largeWin) {
            this.transactionId = transactionId;
            this.validationId = validationId;
            this.voucherSequence = voucherSequence;
            this.voucherAmount = voucherAmount;
            this.creditType = creditType;
            this.expireCredits = expireCredits;
            this.expireDateTime = expireDateTime;
            this.hostAction = hostAction;
            this.hostException = hostException;
            this.voucherSource = voucherSource;
            this.largeWin = largeWin;
        }
        
        @Override
        public CreditType getCreditType() {
            return this.creditType;
        }
        
        /**
         * Both a null date and one equal to DateUtil.ZERO_CALENDAR come back as null, so consumers
         * only need to test for null.
         */
        @Override
        public Calendar getExpireDateTime() {
            // The null check comes first so that equals is never called on a null reference.
            if (this.expireDateTime == null) {
                return null;
            } else {
                // A zero calendar is treated as no expire date
                return this.expireDateTime.equals(DateUtil.ZERO_CALENDAR) ? null : this.expireDateTime;
            }
        }
        
        @Override
        public HostAction getHostAction() {
            return this.hostAction;
        }
        
        @Override
        public G2SVoucherHostException getHostException() {
            return this.hostException;
        }
        
        @Override
        public long getTransactionId() {
            return this.transactionId;
        }
        
        @Override
        public String getValidationId() {
            return this.validationId;
        }
        
        @Override
        public G2sMeterValue getVoucherAmount() {
            return this.voucherAmount;
        }
        
        @Override
        public long getVoucherSequence() {
            return this.voucherSequence;
        }
        
        @Override
        public VoucherSource getVoucherSource() {
            return this.voucherSource;
        }
        
        @Override
        public boolean isExpireCredits() {
            return this.expireCredits;
        }
        
        @Override
        public boolean isLargeWin() {
            return this.largeWin;
        }
        
    }
}
