package com.caldanix.gsa.g2s.datamodel.bindings.cashout;

import com.caldanix.gsa.g2s.core.enums.CashoutMethod;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * The G2S CashoutInitiateCashoutRequestInfo data, as its attributes are read and written.
 */
public interface CashoutInitiateCashoutRequestInfo {
    /**
     * The requested amount is given in three parts: cashable, non-cashable and promo.
     */
    CashoutMethod getCashoutMethod();
    long getMessageDuration();
    G2sMeterValue getRequestCashableAmount();
    long getRequestId();
    G2sMeterValue getRequestNonCashableAmount();
    G2sMeterValue getRequestPromoAmount();
    String getTextMessage();
    boolean isReduceAmounts();
}
