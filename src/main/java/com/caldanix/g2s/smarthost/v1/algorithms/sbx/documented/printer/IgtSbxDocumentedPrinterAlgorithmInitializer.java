/*
 * Start-up step for the printer algorithm: execute visits each PRINTER-class device from
 * getTheDevices and calls processDeviceStatus with PrinterSetPrinterState, returning true only
 * when every call succeeds.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.printer.PrinterSetPrinterState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxDocumentedPrinterAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton
{
	public IgtSbxDocumentedPrinterAlgorithmInitializer(final IgtSbxDocumentedPrinterAlgorithm algorithm)
	{
		super(algorithm);
	}

	@Override
	public boolean execute()
	{
		return printerSetPrinterState();
	}

	private boolean printerSetPrinterState() {

		for(AbstractDevice device : getTheDevices(DeviceClass.PRINTER))
		{
			// A false result ends the loop at once and leaves later printers unprocessed; with no
			// printer devices the method returns true.
			if(!processDeviceStatus(PrinterSetPrinterState.class,device)) return false;
		}

		return true;
	}

}
