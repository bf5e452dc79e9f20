package com.caldanix.gsa.g2s.datamodel.bindings.voucher;

import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.EGMAction;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherEgmException;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.VoucherSource;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import java.util.Calendar;
import java.util.Collection;

/**
 * The G2S VoucherIssueRequest data, as its attributes are read and written.
 */
public interface VoucherIssueRequest {
    CreditType getCreditType();
    EGMAction getEGMAction();
    G2SVoucherEgmException getEGMException();
    Calendar getExpireDateTime();
    int getExpireDays();
    String getIdNumber();
    IdReaderType getIdReaderType();
    String getPlayerId();
    /**
     * VoucherLogEntry takes its transaction id from this.
     */
    long getTransactionId();
    G2sMeterValue getTransferAmount();
    Calendar getTransferDateTime();
    String getValidationId();
    G2sMeterValue getVoucherAmount();
    long getVoucherSequence();
    VoucherSource getVoucherSource();
    /**
     * A log entry built from the request copies these into its own list and treats null as none;
     * the elements are shared, not copied.
     */
    Collection<G2sSourceReference> getVoucherSourceReferences();
    /** True when the credits of the voucher expire (at {@code expireDateTime}). */
    boolean isExpireCredits();
    boolean isLargeWin();
}
