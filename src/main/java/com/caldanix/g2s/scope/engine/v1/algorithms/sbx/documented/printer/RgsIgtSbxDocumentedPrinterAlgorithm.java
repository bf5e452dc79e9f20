package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.printer.IgtSbxDocumentedPrinterAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.printer.IgtSbxDocumentedPrinterCommandHandler;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

import uber.prime.utils.ClassUtil;

/**
 * This class implements an IGT SBX Documented Printer Algorithm that is RGS specific.
 * It utilizes IGT SBX Documented Printer as the base functionality. The
 * PrinterCommandHandler extends the IgtSbxDocumentedPrinterCommandHandler to provide
 * RGS specific behavior.
 *
 */
public class RgsIgtSbxDocumentedPrinterAlgorithm extends IgtSbxDocumentedPrinterAlgorithm
{
    /**
     * Marks the constructor used for reflective creation, so its parameter list must stay as the
     * config and EGM pair that the creator supplies.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedPrinterAlgorithm( RgsIgtSbxDocumentedPrinterAlgorithmConfig algoConfig, CoreSmartHostEgm smartHostEgm )
    {
        super( algoConfig, smartHostEgm );
    }

    /**
     * Always reports success without calling the base initAlgorithm, so any base initialisation
     * done there is skipped.
     */
    public boolean initAlgorithm()
    {
        return ( true );
    }

    public String toString()
    {
        return ( "RgsIgtSbxDocumentedPrinterAlgorithm( " + super.toString() + " )" );
    }

    /**
     * Registers only the RGS PrinterCommandHandler; nothing here registers the base handler as
     * well.
     */
    protected void registerCommandHandlers()
    {
        registerCommandHandler( new PrinterCommandHandler( this ) );
    }

    /**
     * Inner class, so each handler also holds a reference to its enclosing algorithm instance.
     */
    public class PrinterCommandHandler extends IgtSbxDocumentedPrinterCommandHandler
    {
        public PrinterCommandHandler( RgsIgtSbxDocumentedPrinterAlgorithm algorithm )
        {
            super( algorithm );
        }

        protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
        {
            // Uses a fresh, empty filter set in place of the base class's one.
            return new EventSubscriptionFilterSet();
        }
    }
}
