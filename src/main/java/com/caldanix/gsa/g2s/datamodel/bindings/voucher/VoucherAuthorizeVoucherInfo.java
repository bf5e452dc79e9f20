package com.caldanix.gsa.g2s.datamodel.bindings.voucher;

import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherHostException;
import com.caldanix.gsa.g2s.core.enums.HostAction;
import com.caldanix.gsa.g2s.core.enums.VoucherSource;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * The G2S VoucherAuthorizeVoucherInfo data, as its attributes are read and written.
 */
public interface VoucherAuthorizeVoucherInfo {
    CreditType getCreditType();
    Calendar getExpireDateTime();
    HostAction getHostAction();
    G2SVoucherHostException getHostException();
    /**
     * VoucherLogEntry.update copies the other values here onto the entry, but not this one; the
     * entry keeps its own transaction.
     */
    long getTransactionId();
    String getValidationId();
    G2sMeterValue getVoucherAmount();
    long getVoucherSequence();
    VoucherSource getVoucherSource();
    boolean isExpireCredits();
    boolean isLargeWin();
}
