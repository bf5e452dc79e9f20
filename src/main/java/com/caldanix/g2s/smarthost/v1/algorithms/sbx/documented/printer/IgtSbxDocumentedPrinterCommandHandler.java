/*
 * Command handler for the printer algorithm; it is built from the algorithm alone and only
 * replaces the event-subscription filter set.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.printer.PrinterCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedPrinterCommandHandler extends PrinterCommandHandler
{

	public IgtSbxDocumentedPrinterCommandHandler(final IgtSbxDocumentedPrinterAlgorithm algorithm)
	{
		super(algorithm);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
	{
		// A fresh, default-constructed set per call, with no filters added.
		return new EventSubscriptionFilterSet();
	}

}
