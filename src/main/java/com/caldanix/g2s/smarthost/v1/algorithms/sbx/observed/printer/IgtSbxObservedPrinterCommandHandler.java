/*
 * Specializes the printer command handler for observed mode by supplying a new event subscription
 * filter set with no filters added here; everything else is inherited.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.printer.PrinterCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxObservedPrinterCommandHandler extends PrinterCommandHandler {
	public IgtSbxObservedPrinterCommandHandler(IgtSbxObservedPrinterAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		return new EventSubscriptionFilterSet();
	}
}
