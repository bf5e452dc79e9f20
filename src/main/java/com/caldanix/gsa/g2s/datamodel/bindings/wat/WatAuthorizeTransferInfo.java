package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.core.enums.G2SWatHostException;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * The G2S WatAuthorizeTransferInfo data, as its attributes are read and written.
 */
public interface WatAuthorizeTransferInfo {
    /**
     * WatLogEntry.update copies the three authorized amounts, the host exception, expireCredits
     * and the expiry from this. It takes no account, player or id fields from it.
     */
    String getAccountId();
    G2sMeterValue getAuthorizedCashableAmount();
    G2sMeterValue getAuthorizedNonCashableAmount();
    G2sMeterValue getAuthorizedPromoAmount();
    Calendar getExpireDateTime();
    /**
     * A null host exception is passed on as is and overwrites the log entry's host code.
     */
    G2SWatHostException getHostException();
    String getIdNumber();
    IdReaderType getIdReaderType();
    WATPaymentMethod getPayMethod();
    String getPlayerId();
    long getRequestId();
    long getTransactionId();
    WATDirection getWatDirection();
    boolean isExpireCredits();
}
