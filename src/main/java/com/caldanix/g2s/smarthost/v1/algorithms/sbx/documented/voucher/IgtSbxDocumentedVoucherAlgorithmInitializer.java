/*
 * Initializes the voucher algorithm by processing a set-voucher-state command for each voucher
 * device in turn. It stops at the first device whose processing fails and returns false; with no
 * voucher devices it returns true.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.voucher;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.voucher.VoucherSetVoucherState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxDocumentedVoucherAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton  {

	public IgtSbxDocumentedVoucherAlgorithmInitializer(final IgtSbxDocumentedVoucherAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	public boolean execute() {
		return voucherSetVoucherState();
	}
	
	private boolean voucherSetVoucherState() {
		for (AbstractDevice device : getTheDevices(DeviceClass.VOUCHER)) {
			// Once one device fails, the devices after it are left unprocessed.
			if (!processDeviceStatus(VoucherSetVoucherState.class, device)) {
				return false;
			}
		}
		return true;
	}

}
