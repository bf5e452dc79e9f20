/*
 * Fits the printer behaviour inherited from IgtSbxObservedPrinterAlgorithm to its own config type
 * and labels its toString. It also holds an inner command handler that swaps the inherited event
 * subscription filter set for a newly created one.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.printer.IgtSbxObservedPrinterAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.printer.IgtSbxObservedPrinterCommandHandler;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedPrinterAlgorithm extends IgtSbxObservedPrinterAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedPrinterAlgorithm(final RgsIgtSbxObservedPrinterAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    /**
     * Wraps the inherited description as RgsIgtSbxObservedPrinterAlgorithm( ... ).
     */
    @Override
    public String toString() {
        return "RgsIgtSbxObservedPrinterAlgorithm( " + super.toString() + " )";
    }

    /**
     * As a non-static inner class it can only be built with an enclosing algorithm, as in
     * algorithm.new PrinterCommandHandler(algorithm); the enclosing instance and the argument need
     * not be the same object.
     */
    public class PrinterCommandHandler extends IgtSbxObservedPrinterCommandHandler {

        public PrinterCommandHandler(final RgsIgtSbxObservedPrinterAlgorithm algorithm) {
            super(algorithm);
        }

        /**
         * Returns a newly created EventSubscriptionFilterSet with nothing added here, in place of
         * the superclass's set.
         */
        @Override
        protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {

            return new EventSubscriptionFilterSet();
        }

    }

}
