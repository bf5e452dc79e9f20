package com.caldanix.gsa.g2s.datamodel.bindings.central;

import com.caldanix.gsa.g2s.core.enums.OutcomeReference;
import com.caldanix.gsa.g2s.core.enums.OutcomeType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * The G2S G2sCentralOutcome data, as its attributes are read and written.
 */
public interface G2sCentralOutcome {
    /**
     * A read-only view of one outcome the host gives for a central request.
     */
    String getLookupReference();
    long getOutcomeId();
    OutcomeReference getOutcomeReference();
    OutcomeType getOutcomeType();
    G2sMeterValue getOutcomeValue();
    long getSubSetId();
    int getWinLevelIndex();
}
