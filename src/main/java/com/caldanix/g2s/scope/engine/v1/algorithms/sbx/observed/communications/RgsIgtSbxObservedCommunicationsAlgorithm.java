/*
 * Observed communications algorithm that registers its own command handler. That handler is an
 * inner subclass of the parent's handler, and its only change is how it builds its event
 * subscription filter set.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.communications;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.communications.IgtSbxObservedCommunicationsAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.communications.IgtSbxObservedCommunicationsCommandHandler;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedCommunicationsAlgorithm extends IgtSbxObservedCommunicationsAlgorithm {
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedCommunicationsAlgorithm(final RgsIgtSbxObservedCommunicationsAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public String toString() {
        return "RgsIgtSbxObservedCommunicationsAlgorithm( " + super.toString() + " )";
    }

    /**
     * Registers exactly one handler. It is tied to this algorithm both through the constructor
     * argument and as the inner class's enclosing instance.
     */
    protected void registerCommandHandlers() {
        registerCommandHandler(new CommunicationsCommandHandler(this));
    }

    public class CommunicationsCommandHandler extends IgtSbxObservedCommunicationsCommandHandler {
        public CommunicationsCommandHandler(final RgsIgtSbxObservedCommunicationsAlgorithm algorithm) {
            super(algorithm);
        }

        /**
         * Built with the no-argument constructor, giving a new set on every call, so no filter set
         * is shared between calls.
         */
        protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
            return new EventSubscriptionFilterSet();
        }
    }
}
