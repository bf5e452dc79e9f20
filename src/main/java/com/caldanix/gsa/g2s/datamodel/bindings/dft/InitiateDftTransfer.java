package com.caldanix.gsa.g2s.datamodel.bindings.dft;

import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import java.util.Calendar;

/**
 * The G2S InitiateDftTransfer data, as its attributes are read and written.
 */
public interface InitiateDftTransfer {
    DftDirection getDirection();
    Calendar getExpireDateTime();
    String getIdNumber();
    IdReaderType getIdReaderType();
    DftPaymentMethod getPayMethod();
    String getPlayerId();
    /**
     * Copied into DftLogEntry along with direction, payMethod, expiry and requestId. idNumber,
     * idReaderType, playerId and transactionId are not recorded there.
     */
    G2sAmount getReqAmt();
    long getRequestId();
    long getTransactionId();
    boolean isExpireCredits();
}
