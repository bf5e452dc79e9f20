/*
 * Wires the observed communications algorithm to its own command handler. Construction,
 * initialization and everything else come from the inherited communications algorithm, since
 * unlike the comm-config and download variants it keeps the parent's initAlgorithm.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.communications;

import com.caldanix.g2s.smarthost.v1.algorithms.communications.CommunicationsAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxObservedCommunicationsAlgorithm extends CommunicationsAlgorithm {
    public IgtSbxObservedCommunicationsAlgorithm(final IgtSbxObservedCommunicationsAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public String toString() {
        return "IgtSbxObservedCommunicationsAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new IgtSbxObservedCommunicationsCommandHandler(this));
    }
}
