package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * The G2S WatInitiateTransferInfo data, as its attributes are read and written.
 */
public interface WatInitiateTransferInfo {
    /**
     * WatLogEntry copies every value here except getTransactionId. The entry takes its transaction
     * id from its own constructor argument instead.
     */
    String getAccountId();
    Calendar getExpireDateTime();
    String getIdNumber();
    IdReaderType getIdReaderType();
    WATPaymentMethod getPayMethod();
    String getPlayerId();
    G2sMeterValue getRequestCashableAmount();
    long getRequestId();
    G2sMeterValue getRequestNonCashableAmount();
    G2sMeterValue getRequestPromoAmount();
    long getTransactionId();
    WATDirection getWatDirection();
    boolean isReduceAmounts();
}
