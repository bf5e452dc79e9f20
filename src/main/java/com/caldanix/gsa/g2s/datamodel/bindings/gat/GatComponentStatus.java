package com.caldanix.gsa.g2s.datamodel.bindings.gat;

import com.caldanix.gsa.g2s.core.enums.VerifyState;

/**
 * How far the verification of one component has got ({@code componentStatus}).
 */
public class GatComponentStatus implements G2sGatComponentInfo {

    private final String componentId;
    /**
     * Volatile, so a state set on one thread is seen by others without a lock.
     */
    private volatile VerifyState verifyState;

    public GatComponentStatus(final String componentId, final VerifyState verifyState) {
        this.componentId = componentId;
        this.verifyState = verifyState;
    }

    @Override
    public String getComponentId() {
        return this.componentId;
    }

    public VerifyState getVerifyState() {
        return this.verifyState;
    }

    public void setVerifyState(final VerifyState verifyState) {
        this.verifyState = verifyState;
    }
}
