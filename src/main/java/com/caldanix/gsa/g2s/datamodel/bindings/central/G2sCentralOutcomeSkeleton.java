package com.caldanix.gsa.g2s.datamodel.bindings.central;

import com.caldanix.gsa.g2s.core.enums.OutcomeReference;
import com.caldanix.gsa.g2s.core.enums.OutcomeType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * Base for G2sCentralOutcome data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class G2sCentralOutcomeSkeleton implements G2sCentralOutcome {
    /**
     * The fields are private, have no setters and are never assigned here. Each getter returns
     * null, zero or false unless a subclass overrides it.
     */
    private String lookupReference;
    private long outcomeId;
    private OutcomeReference outcomeReference;
    private OutcomeType outcomeType;
    private G2sMeterValue outcomeValue;
    private long subSetId;
    private int winLevelIndex;

    protected G2sCentralOutcomeSkeleton() {
    }

    @Override
    public String getLookupReference() {
        return this.lookupReference;
    }

    @Override
    public long getOutcomeId() {
        return this.outcomeId;
    }

    @Override
    public OutcomeReference getOutcomeReference() {
        return this.outcomeReference;
    }

    @Override
    public OutcomeType getOutcomeType() {
        return this.outcomeType;
    }

    @Override
    public G2sMeterValue getOutcomeValue() {
        return this.outcomeValue;
    }

    @Override
    public long getSubSetId() {
        return this.subSetId;
    }

    @Override
    public int getWinLevelIndex() {
        return this.winLevelIndex;
    }
}
