/*
 * Plugs observed-mode printer handling into the generic printer algorithm: initialization is
 * delegated to a printer initializer built around this instance, and one printer command handler
 * is registered.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.printer.PrinterAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.printer.PrinterAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxObservedPrinterAlgorithm extends PrinterAlgorithm {

	/**
	 * Unlike the player variant, no service API is passed; the base class gets only the
	 * configuration and egm.
	 */
	public IgtSbxObservedPrinterAlgorithm(PrinterAlgorithmConfig config, CoreSmartHostEgm egm) {
		super(config, egm);
	}

	@Override
	public BusinessLogic<PrinterAlgorithmConfig> getBusinessLogicMain() {
		return null;
	}

	@Override
	public boolean initAlgorithm() {
		return new IgtSbxObservedPrinterAlgorithmInitializer(this).execute();
	}

	@Override
	public String toString() {
		return "IgtSbxObservedPrinterAlgorithm( " + super.toString() + " )";
	}

	@Override
	protected void registerCommandHandlers() {
		registerCommandHandler( new IgtSbxObservedPrinterCommandHandler(this) );
	}
}
