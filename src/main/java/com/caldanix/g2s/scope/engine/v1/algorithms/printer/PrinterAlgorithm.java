/*
 * Printer algorithm for this engine. It forwards config and EGM to the base class and reports
 * successful setup unconditionally. It registers a nested command handler whose only change is the
 * event subscription filter set.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.printer;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

import uber.prime.utils.ClassUtil;

public final class PrinterAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.printer.PrinterAlgorithm
{
    @ClassUtil.NewInstanceConstructor
    public PrinterAlgorithm(final PrinterAlgorithmConfig config, final CoreSmartHostEgm egm)
    {
        super(config, egm);

    }

    @Override
    public boolean initAlgorithm() {
        //
        // Any custom initialisation goes here ...
        //

        return true;        // Should return false if any initialisation failed.
    }

    @Override
    protected void registerCommandHandlers()
    {
        // This works only in an instance context, because PrinterCommandHandler is a non-static
        // inner class and needs an enclosing PrinterAlgorithm.
        registerCommandHandler(new PrinterCommandHandler(this));
    }


    /**
     * Being non-static, each handler also keeps a reference to the enclosing algorithm instance.
     */
    public class PrinterCommandHandler extends com.caldanix.g2s.smarthost.v1.algorithms.printer.PrinterCommandHandler
    {
        public PrinterCommandHandler(final PrinterAlgorithm algorithm)
        {
            super(algorithm);
        }

        @Override
        protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
        {
            return new EventSubscriptionFilterSet();
        }
    }


}
