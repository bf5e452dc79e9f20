package com.caldanix.gsa.g2s.datamodel.bindings.gat;

import com.caldanix.gsa.g2s.core.enums.VerifyState;

/**
 * The result of verifying one component ({@code componentResult}): its state, the result (the hash, in hex) and
 * the GAT executable that computed it.
 */
public class GatComponentResult extends GatComponentStatus {

    /**
     * Volatile, so a result set on one thread is seen by readers on others without a lock.
     */
    private volatile String verifyResult;
    private final String gatExec;

    public GatComponentResult(final String componentId, final VerifyState verifyState, final String verifyResult,
        final String gatExec) {
        super(componentId, verifyState);
        this.verifyResult = verifyResult;
        this.gatExec = gatExec;
    }

    public String getGATExec() {
        return this.gatExec;
    }

    public String getVerifyResult() {
        return this.verifyResult;
    }

    /**
     * Package-private: only code in this package, such as the GAT log, changes the result.
     */
    void setVerifyResult(final String verifyResult) {
        this.verifyResult = verifyResult;
    }
}
