/*
 * Defines the communications algorithm, adding to its parent a fixed initialization result, a
 * labelled string form and one command handler. registerCommandHandlers installs a
 * CommunicationsCommandHandler tied to this algorithm, and that handler supplies its own event
 * subscription filter set.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.communications;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.communications.IgtSbxDocumentedCommunicationsAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.communications.IgtSbxDocumentedCommunicationsCommandHandler;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

import uber.prime.utils.ClassUtil;

public class RgsIgtSbxDocumentedCommunicationsAlgorithm
        extends IgtSbxDocumentedCommunicationsAlgorithm {

    /**
     * Constructor. Only called via new instance.
     *
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedCommunicationsAlgorithm(final RgsIgtSbxDocumentedCommunicationsAlgorithmConfig config,
                                                      final CoreSmartHostEgm egm) {
        super(config, egm);
    }


    /**
     * Does no setup, so initialization always succeeds.
     */
    public boolean initAlgorithm() {
        return true;
    }

    @Override
    public String toString() {
        return "RgsIgtSbxDocumentedCommunicationsAlgorithm( " + super.toString() + " )";
    }

    protected void registerCommandHandlers() {
        registerCommandHandler(new CommunicationsCommandHandler(this));
    }

    /**
     * This is a non-static inner class, so each handler also holds its enclosing algorithm. The
     * constructor is package-private, so instances come from registerCommandHandlers or from other
     * code in this package.
     */
    public class CommunicationsCommandHandler extends IgtSbxDocumentedCommunicationsCommandHandler {

        CommunicationsCommandHandler(final RgsIgtSbxDocumentedCommunicationsAlgorithm algorithm) {
            super(algorithm);
        }

        /**
         * Builds a fresh set with the no-argument constructor on every call and adds no filters to
         * it.
         */
        protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
            return new EventSubscriptionFilterSet();
        }
    }

}
