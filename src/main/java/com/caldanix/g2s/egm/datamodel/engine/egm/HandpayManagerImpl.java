package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.SmartEgmCallResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.HandpayCommandHandler;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.HandpayState;
import com.caldanix.gsa.g2s.core.enums.HandpayType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReferenceSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpaySourceRef;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.devices.WATDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import uber.prime.logger.LoggerProvider;
import uber.prime.utils.CollectionUtil;

/**
 * Utility class for helping EGMs with handpays.
 */
public class HandpayManagerImpl extends LoggerProvider implements HandpayManager {

    /**
     * Written on each successful handpay request and never read or removed by the code shown.
     */
    private final Map<Long, G2sAmount> escrow; // amounts recorded per handpay transaction id.
    private final SmartEgm egm;

    /**
     * Create a HandpayManager for a given Egm.
     *
     * @param egm Egm.
     */
    public HandpayManagerImpl(final SmartEgm egm) {
        super(egm);

        this.egm = egm;

        this.escrow = CollectionUtil.newMap("escrow", Long.class);
    }

    /**
     * Keys off the outstanding handpays as cancelled.
     *
     * @return SmartEgmCallResult Indicating success, or an error.
     * @see com.caldanix.g2s.egm.datamodel.engine.egm.HandpayManager#cancelCancelCreditHandpay()
     */
    @Override
    public SmartEgmCallResult cancelCancelCreditHandpay() {
        infof("Cancel Cancel-Credit Handpay");

        return this.keyedOff(KeyOffType.CANCELLED);
    }

    /**
     * Convenience method to call when the EGM needs to conduct a cancel-credit handpay.
     *
     * @param amount the amount to handpay
     *
     * @return SmartEgmCallResult Indicating success, or an error.
     * @see com.caldanix.g2s.egm.datamodel.engine.egm.HandpayManager#createCancelCreditHandpay(com.caldanix.gsa.g2s.core.types.G2sAmount)
     * @see #createHandpay(G2sAmount, HandpayType, HandpaySourceRef)
     */
    @Override
    public SmartEgmCallResult createCancelCreditHandpay(final G2sAmount amount) {
        infof("Create Cancel-Credit Handpay");

        return this.createHandpay(amount, HandpayType.CANCEL_CREDIT, null);
    }

    /**
     * Instruct the EGM to perform a generic handpay.
     *
     * @param amount the amount
     * @param type Type of handpay
     * @param sourceRef Information used for reconciling the handpay to a gambling transaction.
     *
     * @return SmartEgmCallResult Indicating success, or an error.
     */
    @Override
    public SmartEgmCallResult createHandpay(final G2sAmount amount, final HandpayType type, final HandpaySourceRef sourceRef) {
        infof("Create Handpay");

        // The first configured HandpayDevice is used; any further handpay devices are ignored.
        final HandpayDevice handpayDevice = egm.getDeviceManager().getFirstDevice(HandpayDevice.class);

        // Only one outstanding handpay may exist at a time; any REQUEST or PENDING log entry
        // blocks a new one.
        if (isHandpayOutstanding()) {
            return new SmartEgmCallResult("Existing handpay transaction already exists.  Please key off previous handpay.");
        }

        if (null == handpayDevice) {
            return new SmartEgmCallResult("A Handpay device is not configured for this EGM.");
        }

        // The check is on the total amount; splitHandpays then drops the zero parts individually.
        if (amount.isZero()) {
            return new SmartEgmCallResult("You cannot cash out to handpay with no credits on the credit meters.");
        }

        // Up to two requests are issued, cashable plus promo first and then non-cashable. If the
        // second request fails, the first request has already been made.
        final Collection<G2sAmount> amounts = splitHandpays(amount);
        HandpayCommandHandler.HandpayApiCallResult result = null;

        for (final G2sAmount requestAmt : amounts) {
            result = egm.getMasterCommandHandler()
                        .getHandpayCommandHandler()
                        .handpayHandpayRequest(handpayDevice, type, requestAmt, G2sAmount.ZERO, sourceRef);

            if (result.getCallResult().isError()) {
                // stop immediately and return;
                return result.getCallResult();
            }

            // result was successful.
            this.depositToEscrow(result.getTransactionId(), amount);
        }

        // Only possible when the split produced no parts, for example when the components are not
        // positive even though the amount is not zero.
        if (result == null) {
            return new SmartEgmCallResult();
        }

        return result.getCallResult();
    }

    /**
     * Returns a collection of all outstanding transactions from the handpay log.
     *
     * @return {@link Collection} of {@link HandpayLogEntry} records.
     */
    @Override
    public Collection<HandpayLogEntry> getOutstandingTransactions() {

        final Collection<HandpayLogEntry> entries = new ArrayList<HandpayLogEntry>();

        for (final HandpayLogEntry entry : this.egm.getLogManager().getHandpayLog().getLog()) {
            if (this.isOutstandingTransaction(entry.getHandpayState())) {
                entries.add(entry);
            }
        }

        return entries;
    }

    /**
     * True if there is an outstanding payout waiting to occur.
     *
     * @return True a payout is pending.
     */
    @Override
    public boolean isHandpayOutstanding() {
        return !this.getOutstandingTransactions().isEmpty();
    }

    /**
     * Keys off all outstanding handpays, stopping at the first error.
     *
     * @param keyOffType where is the handpay being keyed from
     *
     * @return SmartEgmCallResult Indicating success, or an error.
     */
    @Override
    public SmartEgmCallResult keyedOff(final KeyOffType keyOffType) {
        // Having nothing to key off counts as success, not failure.
        if (!this.isHandpayOutstanding()) {
            return new SmartEgmCallResult(true, "No handpay transactions outstanding.");
        }

        SmartEgmCallResult result = new SmartEgmCallResult();

        // Entries are keyed off in log order, and each one looks up the log again by its
        // transaction id.
        for (final HandpayLogEntry entry : this.getOutstandingTransactions()) {
            result = this.keyedOff(entry.getTransactionId(), keyOffType);

            if (result.isError()) {
                break;
            }
        }

        return result;
    }

    /**
     * Keys off the handpay with the given transaction id. For voucher and WAT key offs the
     * requested amounts are transferred to the matching device first.
     *
     * @param transactionId TransactionID of the handpay that is being keyed off.
     * @param keyOffType where is the handpay being keyed from
     *
     * @return SmartEgmCallResult Indicating success, or an error.
     */
    @Override
    public SmartEgmCallResult keyedOff(final long transactionId, final KeyOffType keyOffType) {
        SmartEgmCallResult result = null;

        final HandpayDevice handpayDevice = this.egm.getDeviceManager().getFirstDevice(HandpayDevice.class);

        if (handpayDevice == null) {
            return new SmartEgmCallResult("There is no Handpay device configured for this EGM.");
        }

        final CabinetDevice cabinetDevice = this.egm.getDeviceManager().getFirstDevice(CabinetDevice.class);

        if (cabinetDevice == null) {
            return new SmartEgmCallResult("There is no cabinet device configured for this EGM.");
        }

        // This check makes a finished transaction report "not outstanding" success whenever no
        // other handpay is outstanding; the "no longer pending" error is reached only when some
        // other handpay is still outstanding.
        if (!this.isHandpayOutstanding()) {
            return new SmartEgmCallResult(true, "No handpay transactions outstanding.");
        }

        for (final HandpayLogEntry entry : this.egm.getLogManager().getHandpayLog().getLog()) {

            // Only the first log entry with a matching transaction id is handled; the break below
            // ends the loop after it.
            if (entry.getTransactionId() != transactionId) {
                continue;
            }

            if (this.isOutstandingTransaction(entry.getHandpayState())) {
                // A non-null result means this key-off type is not permitted; one error from
                // checkPermissions still counts as success.
                result = this.checkPermissions(entry, keyOffType);

                if (result != null) {
                    // we are NOT ready yet - report it.
                    this.errorf("Key Off could not be completed: %s", result.getMessage());
                    return result;
                }
                // else
                IdReaderDevice idReaderDevice = null;

                // Attaches the cashable voucher or WAT transfer to this handpay log entry.
                final G2sSourceReference sourceRef = new G2sSourceReferenceSkeleton() {
                    public G2sMeterValue getCashableAmount() {
                        return entry.getRequestAmount().getCashableAmount();
                    }

                    @Override
                    public G2sDeviceIdentifier getDevice() {
                        return handpayDevice;
                    }

                    public long getLogSequence() {
                        return entry.getSequenceNumber();
                    }

                    public G2sMeterValue getNonCashableAmount() {
                        return entry.getRequestAmount().getNonCashAmount();
                    }

                    public G2sMeterValue getPromoAmount() {
                        return entry.getRequestAmount().getPromoAmount();
                    }

                    @Override
                    public long getTransactionId() {
                        return entry.getTransactionId();
                    }
                };

                if (keyOffType.equals(KeyOffType.LOCAL_VOUCHER) || keyOffType.equals(KeyOffType.REMOTE_VOUCHER)) {
                    this.infof("Handpay keyed off to voucher.");

                    // The player meters are set to the requested amounts before the voucher device
                    // is confirmed, so they stay changed even if the method returns early because
                    // no voucher device exists.
                    cabinetDevice.updateMeter("G2S_playerCashableAmt", entry.getRequestAmount().getCashableAmount());
                    cabinetDevice.updateMeter("G2S_playerPromoAmt", entry.getRequestAmount().getPromoAmount());
                    cabinetDevice.updateMeter("G2S_playerNonCashAmt", entry.getRequestAmount().getNonCashAmount());

                    final VoucherDevice voucherDevice = this.egm.getDeviceManager().getFirstDevice(VoucherDevice.class);

                    if (voucherDevice == null) {
                        return new SmartEgmCallResult("Cannot transfer to Voucher since there are no voucher devices.");
                    }

                    // else
                    idReaderDevice =
                        this.egm.getDeviceManager()
                                .getDevice(IdReaderDevice.class, voucherDevice.getProfile().getIdReaderId());

                    // One voucher is created per non-zero credit type, cashable then promo then
                    // non-cashable. Only the cashable voucher carries the source reference, and a
                    // failure leaves earlier vouchers in place.
                    if (!entry.getRequestAmount().getCashableAmount().isZero()) {
                        result = this.egm.getMasterCommandHandler().getVoucherCommandHandler().createVoucher(voucherDevice,
                            idReaderDevice, CreditType.CASHABLE, entry.getRequestAmount().getCashableAmount(), sourceRef);

                        if (result.isError()) {
                            return result;
                        }
                    }

                    if (!entry.getRequestAmount().getPromoAmount().isZero()) {
                        result = this.egm.getMasterCommandHandler().getVoucherCommandHandler().createVoucher(voucherDevice,
                            idReaderDevice, CreditType.PROMO, entry.getRequestAmount().getPromoAmount());

                        if (result.isError()) {
                            return result;
                        }
                    }

                    if (!entry.getRequestAmount().getNonCashAmount().isZero()) {
                        result = this.egm.getMasterCommandHandler().getVoucherCommandHandler().createVoucher(voucherDevice,
                            idReaderDevice, CreditType.NON_CASHABLE, entry.getRequestAmount().getNonCashAmount());

                        if (result.isError()) {
                            return result;
                        }
                    }
                } else if (keyOffType.equals(KeyOffType.LOCAL_WAT) || keyOffType.equals(KeyOffType.REMOTE_WAT)) {
                    this.infof("Handpay keyed off to WAT.");

                    final WATDevice watDevice = this.findCashOutToWatDevice();

                    if (watDevice == null) {
                        return new SmartEgmCallResult(
                            "Cannot transfer to WAT since there are no WAT devices that have a status of cashOutToWat.");
                    }

                    // else
                    idReaderDevice =
                        this.egm.getDeviceManager().getDevice(IdReaderDevice.class, watDevice.getProfile().getIdReaderId());

                    result = this.egm.getMasterCommandHandler()
                                     .getWATCommandHandler()
                                     .watToHost(watDevice, idReaderDevice, idReaderDevice.getStatus().getIdNumber(),
                        entry.getRequestAmount().getCashableAmount(), entry.getRequestAmount().getPromoAmount(),
                        entry.getRequestAmount().getNonCashAmount(), sourceRef);

                    if (result.isError()) {
                        return result;
                    }
                }

                // The handpay is recorded as keyed off only after any voucher or WAT transfer has
                // succeeded.
                result = this.egm.getMasterCommandHandler().getHandpayCommandHandler().handpayKeyedOff(handpayDevice,
                    entry.getTransactionId(), keyOffType, entry.getRequestAmount());
            } else {
                // The matching entry exists but is already in COMMIT, ACK or another
                // non-outstanding state.
                result = new SmartEgmCallResult("Handpay transaction " + transactionId + " is no longer pending.");
            }

            // If we get here, then exit immediately.
            break;
        }

        if (result == null) {
            return new SmartEgmCallResult("Handpay transaction " + transactionId + " does not exist.");
        }

        return result;
    }

    /**
     * Determines whether the device can be unlocked, i.e. no handpay in the log is in the REQUEST or
     * PENDING state.
     *
     * @return True to unlock the device, False to lock the device.
     */
    @Override
    public boolean shouldDeviceBeUnlocked() {
        for (final HandpayLogEntry entry : this.egm.getLogManager().getHandpayLog().getLog()) {
            // Mirrors isOutstandingTransaction: the device should stay locked while any entry is
            // in REQUEST or PENDING.
            if ((entry.getHandpayState() == HandpayState.REQUEST) || (entry.getHandpayState() == HandpayState.PENDING)) {
                // one item in the log is trying to get keyed off, lock it.
                return false;
            }
        }

        return true;
    }

    @Override
    public void shutdown() {
        this.shutdown(30_000L);
    }

    public void shutdown(final long timeout) {
    }

    /**
     * Ensure the transaction log entry is able to be keyed off with the given key off type.
     *
     * @param entry the entry that is about to be keyed off.
     * @param type the type of handpay that we are keying off from
     * @return null if all is well, a SmartEgmCallResult to return immediately if the host is wrong.
     */
    private SmartEgmCallResult checkPermissions(final HandpayLogEntry entry, final KeyOffType type) {
        SmartEgmCallResult result = null;

        // CANCELLED is allowed only for CANCEL_CREDIT handpays, and refusing it is returned as a
        // success result carrying a message.
        if (type.equals(KeyOffType.CANCELLED)) {
            if (entry.getHandpayType() != HandpayType.CANCEL_CREDIT) {
                result = new SmartEgmCallResult(true, "Cannot cancel a handpay of type : " + entry.getHandpayType());
            }
        } else if (type.equals(KeyOffType.LOCAL_CREDIT)) {
            if (!entry.isLocalCredit()) {
                result = new SmartEgmCallResult("Local handpay to credit meter is not allowed for this handpay.");
            }

            // Checked after the permission flag, so this message replaces the earlier one when
            // both apply.
            if (entry.getHandpayType() == HandpayType.CANCEL_CREDIT) {
                result = new SmartEgmCallResult("Cannot pay a CANCEL CREDIT handpay to the credit meter.");
            }
        } else if (type.equals(KeyOffType.REMOTE_CREDIT)) {
            if (!entry.isRemoteCredit()) {
                result = new SmartEgmCallResult("Remote handpay to credit meter is not allowed for this handpay.");
            }

            if (entry.getHandpayType() == HandpayType.CANCEL_CREDIT) {
                result = new SmartEgmCallResult("Cannot pay a CANCEL CREDIT handpay to the credit meter.");
            }
        }

        // This is a separate if-chain from the one above, so a type matched there is checked again
        // here but matches none of these branches.
        if (type.equals(KeyOffType.LOCAL_HANDPAY)) {
            if (!entry.isLocalHandpay()) {
                result = new SmartEgmCallResult("Local handpay is not allowed for this handpay.");
            }
        } else if (type.equals(KeyOffType.REMOTE_HANDPAY)) {
            if (!entry.isRemoteHandpay()) {
                result = new SmartEgmCallResult("Remote handpay is not allowed for this handpay.");
            }
        } else if (type.equals(KeyOffType.LOCAL_VOUCHER)) {
            if (!entry.isLocalVoucher()) {
                result = new SmartEgmCallResult("Local voucher is not allowed for this handpay.");
            }
        } else if (type.equals(KeyOffType.REMOTE_VOUCHER)) {
            if (!entry.isRemoteVoucher()) {
                result = new SmartEgmCallResult("Remote voucher is not allowed for this handpay.");
            }
        } else if (type.equals(KeyOffType.LOCAL_WAT)) {
            if (!entry.isLocalWat()) {
                result = new SmartEgmCallResult("Local WAT is not allowed for this handpay.");
            }
        } else if (type.equals(KeyOffType.REMOTE_WAT)) {
            if (!entry.isRemoteWat()) {
                result = new SmartEgmCallResult("Remote WAT is not allowed for this handpay.");
            }
        } else if (type.equals(KeyOffType.UNKNOWN)) {
            result = new SmartEgmCallResult("An unknown handpay is not allowed for this handpay.");
        }

        return result;
    }

    /**
     * Escrow money.
     *
     * @param transactionId The transaction id.
     * @param amount hold this amount
     */
    private synchronized void depositToEscrow(final long transactionId, final G2sAmount amount) {
        escrow.put(transactionId, amount);
    }

    /**
     * Find the WAT device that is set to cashoutToWat.
     *
     * @return The watDevice that is set to cashOutToWat.
     */
    private WATDevice findCashOutToWatDevice() {
        WATDevice watDevice = null;
        // Returns the first device whose status has cashOutToWat set, in the order getAllDevices
        // yields them, or null if there is none.
        final Collection<WATDevice> devices = this.egm.getDeviceManager().getAllDevices(WATDevice.class);

        for (final AbstractDevice device : devices) {
            if (((WATDevice)device).getStatus().isCashOutToWat()) {
                watDevice = (WATDevice)device;
                break;
            }
        }

        return watDevice;
    }

    /**
     * @param state The state of the handpay object.
     * @return True if the state is outstanding.
     */
    private boolean isOutstandingTransaction(final HandpayState state) {

        boolean outstanding = false;
        // COMMIT and ACK are settled, while PENDING and REQUEST still await key-off. Any other
        // state counts as not outstanding, and a null state throws NullPointerException.
        switch (state) {
        case COMMIT :
            // Intentional Fall Through
        case ACK :
            outstanding = false;
            break;
        case PENDING :
            // Intentional Fall Through
        case REQUEST :
            outstanding = true;
            break;
        default :
        }

        return outstanding;
    }

    /**
     * Splits the amount into a cashable/promo handpay and a non-cashable handpay. Amounts that are
     * zero are left out.
     *
     * @param amount The amount.
     * @return A {@link Collection} of amounts.
     */
    private Collection<G2sAmount> splitHandpays(final G2sAmount amount) {
        final long cashableAmt = amount.getCashableAmount().getValue();
        final long promoAmt = amount.getPromoAmount().getValue();
        final long nonCashAmt = amount.getNonCashAmount().getValue();
        final List<G2sAmount> amounts = new ArrayList<G2sAmount>();

        // Cashable and promo go into one request and non-cashable into its own. For example,
        // 500/200/300 yields (500,200,0) and (0,0,300), while 0/0/300 yields only (0,0,300).
        if ((cashableAmt > 0L) || (promoAmt > 0L)) {
            amounts.add(G2sAmount.getInstance(cashableAmt, promoAmt, 0L));
        }

        if (nonCashAmt > 0L) {
            amounts.add(G2sAmount.getInstance(0L, 0L, nonCashAmt));
        }

        return amounts;
    }

}
