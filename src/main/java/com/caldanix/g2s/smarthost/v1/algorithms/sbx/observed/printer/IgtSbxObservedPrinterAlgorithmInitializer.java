/*
 * Sends a printer state command through the shared skeleton to each printer device in turn,
 * reporting success only if every device is processed.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.printer.PrinterSetPrinterState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxObservedPrinterAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton {

	public IgtSbxObservedPrinterAlgorithmInitializer(IgtSbxObservedPrinterAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	public boolean execute() {
		return printerSetPrinterState();
	}

	private boolean printerSetPrinterState() {
		for (AbstractDevice printer : getTheDevices(DeviceClass.PRINTER)) {
			// The first failure ends the loop and the method, leaving later printers unprocessed;
			// an empty device list yields true.
			if (!processDeviceStatus(PrinterSetPrinterState.class, printer)) return false;
		}
		return true;
	}
}
