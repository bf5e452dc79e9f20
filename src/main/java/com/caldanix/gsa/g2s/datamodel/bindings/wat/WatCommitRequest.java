package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.core.enums.G2SWatEgmException;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;

import java.util.List;

/**
 * The G2S WatCommitRequest data: what an EGM commits of a WAT transfer (commitTransfer), the amounts moved and the
 * EGM's exception code.
 */
public abstract class WatCommitRequest {

    public abstract long getTransactionId();

    public abstract long getRequestId();

    public abstract IdReaderType getIdReaderType();

    public abstract String getIdNumber();

    public abstract String getPlayerId();

    public abstract String getAccountId();

    public abstract WATDirection getWatDirection();

    public abstract WATPaymentMethod getPayMethod();

    /**
     * WatLogEntry.update copies these three amounts as given, null included. A null EGM exception
     * there leaves the entry's earlier code in place.
     */
    public abstract G2sMeterValue getTransferredCashableAmount();

    public abstract G2sMeterValue getTransferredPromoAmount();

    public abstract G2sMeterValue getTransferredNonCashableAmount();

    /** Why the transfer did not (fully) go through; 0 when it did. */
    public abstract G2SWatEgmException getEgmException();

    /** The sources the transferred credits came from. */
    public abstract List<G2sSourceReference> getWATSourceReferences();
}
