package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.SmartEgmCallResult;
import com.caldanix.gsa.g2s.core.enums.HandpayType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpaySourceRef;

import java.util.Collection;

import uber.core.types.ManagerOfService;

/**
 * Utility class for helping EGMs with handpays.
 */
public interface HandpayManager extends ManagerOfService {

    /**
     * Keys off the outstanding handpays as cancelled.
     *
     * @return SmartEgmCallResult Indicating success, or an error.
     */
    SmartEgmCallResult cancelCancelCreditHandpay();

    /**
     * Convenience method to call when the EGM needs to conduct a cancel-credit handpay.
     *
     * @param amount the amount to handpay
     *
     * @return SmartEgmCallResult Indicating success, or an error.
     */
    SmartEgmCallResult createCancelCreditHandpay(G2sAmount amount);

    /**
     * Instruct the EGM to perform a generic handpay.
     *
     * @param amount the amount
     * @param type Type of handpay
     * @param sourceRef Information used for reconciling the handpay to a gambling transaction.
     *
     * @return SmartEgmCallResult Indicating success, or an error.
     */
    SmartEgmCallResult createHandpay(G2sAmount amount, HandpayType type, HandpaySourceRef sourceRef);

    /**
     * Returns a collection of all outstanding transactions from the handpay log.
     *
     * @return {@link Collection} of {@link HandpayLogEntry} records.
     */
    Collection<HandpayLogEntry> getOutstandingTransactions();

    /**
     * True if there is an outstanding payout waiting to occur.
     *
     * @return True a payout is pending.
     */
    boolean isHandpayOutstanding();

    /**
     * Keys off all outstanding handpays.
     *
     * @param keyOffType where is the handpay being keyed from
     *
     * @return SmartEgmCallResult Indicating success, or an error.
     */
    SmartEgmCallResult keyedOff(KeyOffType keyOffType);

    /**
     * Keys off the handpay with the given transaction id.
     *
     * @param transactionId TransactionID of the handpay that is being keyed off.
     * @param keyOffType where is the handpay being keyed from
     *
     * @return SmartEgmCallResult Indicating success, or an error.
     */
    SmartEgmCallResult keyedOff(long transactionId, KeyOffType keyOffType);

    /**
     * Determines whether the device can be unlocked, i.e. no handpay in the log is in the REQUEST or
     * PENDING state.
     *
     * @return True to unlock the device, False to lock the device.
     */
    boolean shouldDeviceBeUnlocked();
}
