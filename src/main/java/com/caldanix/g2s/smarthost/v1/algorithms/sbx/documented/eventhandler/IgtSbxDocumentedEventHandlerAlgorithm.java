/*
 * Event handler algorithm variant that plugs in its own startup initializer and its own command
 * handler, leaving all other behaviour to EventHandlerAlgorithm.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.eventhandler.EventHandlerAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxDocumentedEventHandlerAlgorithm extends EventHandlerAlgorithm {

    public IgtSbxDocumentedEventHandlerAlgorithm(final IgtSbxDocumentedEventHandlerAlgorithmConfig config,
                                                 final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm() {
        // A new initializer is built on each call, so no startup state carries over between calls;
        // its result is returned as the startup outcome.
        return new IgtSbxDocumentedEventHandlerAlgorithmInitializer(this).execute();
    }

    @Override
    public String toString() {
        return ("IgtSbxDocumentedEventHandlerAlgorithm(" + " " + super.toString() + " )");
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new IgtSbxDocumentedEventHandlerCommandHandler(this));
    }
}
