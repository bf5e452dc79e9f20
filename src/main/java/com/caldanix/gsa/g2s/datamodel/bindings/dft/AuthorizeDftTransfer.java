package com.caldanix.gsa.g2s.datamodel.bindings.dft;

import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftHostException;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import java.util.Calendar;

/**
 * The G2S AuthorizeDftTransfer data, as its attributes are read and written.
 */
public interface AuthorizeDftTransfer {
    /**
     * DftLogEntry records this as the authorized amount. When it is null, no auth attributes are
     * written.
     */
    G2sAmount getAuthAmt();
    DftDirection getDirection();
    Calendar getExpireDateTime();
    DftHostException getHostException();
    DftPaymentMethod getPayMethod();
    long getRequestId();
    long getTransactionId();
    boolean isExpireCredits();
}
