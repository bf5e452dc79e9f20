package com.caldanix.gsa.g2s.datamodel.bindings.smartcard;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.enums.ScException;
import com.caldanix.gsa.g2s.core.enums.ScState;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import java.util.Calendar;
import java.util.List;

/**
 * The G2S ScTransactionReport data, as its attributes are read and written.
 */
public interface ScTransactionReport {
    String getAccountId();
    String getCardSerialNumber();
    ScDirection getDirection();
    Calendar getExpireDateTime();
    String getIdNumber();
    IdReaderType getIdReaderType();
    String getPlayerId();
    /**
     * This is what was asked for; getTranAmt gives what was moved. Both are G2sAmount values, so
     * each splits into cashable, promo and non-cash parts.
     */
    G2sAmount getReqAmt();
    long getRequestId();
    ScState getScState();
    ScException getSmartCardException();
    List<SmartCardSourceRef> getSmartCardSourceRefs();
    G2sAmount getTranAmt();
    long getTransactionId();
    Calendar getTransferDateTime();
    boolean isExpireCredits();

    /**
     * The G2S SmartCardSourceRef data: its attributes, as carried in G2S XML.
     */
    public static class SmartCardSourceRef {
    }
}
