package com.caldanix.gsa.g2s.datamodel.bindings.gat;

import com.caldanix.gsa.g2s.core.enums.VerifyState;

/**
 * One component of a verification in the GAT log ({@code componentLog}).
 */
public class GatComponentLogEntry extends GatComponentResult {

    /**
     * Adds nothing to GatComponentResult; only the type tells log entries apart.
     */
    public GatComponentLogEntry(final String componentId, final VerifyState verifyState, final String verifyResult,
        final String gatExec) {
        super(componentId, verifyState, verifyResult, gatExec);
    }
}
