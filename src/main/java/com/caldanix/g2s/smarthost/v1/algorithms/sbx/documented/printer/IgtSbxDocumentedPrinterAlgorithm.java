/*
 * Printer-device algorithm built on PrinterAlgorithm. initAlgorithm hands start-up to
 * IgtSbxDocumentedPrinterAlgorithmInitializer, and registerCommandHandlers installs an
 * IgtSbxDocumentedPrinterCommandHandler bound to this instance. Unlike the player variant, no
 * service API is passed to the handler.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.printer.PrinterAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.printer.PrinterAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedPrinterAlgorithm extends PrinterAlgorithm
{
	@ClassUtil.NewInstanceConstructor
	public IgtSbxDocumentedPrinterAlgorithm(final PrinterAlgorithmConfig config,final CoreSmartHostEgm egm)
	{
		super(config,egm);
	}

	@Override
	public BusinessLogic<PrinterAlgorithmConfig> getBusinessLogicMain()
	{
		// Returns null rather than a BusinessLogic instance; the device-state work runs from
		// initAlgorithm.
		return null;
	}

	@Override
	public boolean initAlgorithm()
	{
		// sbx initalgo
		return new IgtSbxDocumentedPrinterAlgorithmInitializer(this).execute();
	}

	@Override
	public String toString()
	{
		return "IgtSbxDocumentedPrinterAlgorithm( " + super.toString() + " )";
	}

	@Override
	protected void registerCommandHandlers()
	{
		registerCommandHandler(new IgtSbxDocumentedPrinterCommandHandler(this));
	}
}
