package com.caldanix.gsa.g2s.datamodel.bindings.dft;

import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import java.util.Calendar;

/**
 * The G2S RequestDftTransfer data, as its attributes are read and written.
 */
public interface RequestDftTransfer {
    DftDirection getDirection();
    Calendar getExpireDateTime();
    int getMsgDuration();
    DftPaymentMethod getPayMethod();
    String getReason();
    /**
     * Copied into DftLogEntry when the request is received. The reason, text message, message
     * duration and systemWin are not recorded there.
     */
    G2sAmount getReqAmt();
    long getRequestId();
    String getTextMessage();
    boolean isExpireCredits();
    boolean isSystemWin();
}
