/*
 * Initializer that passes a set-voucher-state command class to processDeviceStatus for each
 * voucher device in turn. It reports whether every device succeeded.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.voucher;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.voucher.VoucherSetVoucherState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxObservedVoucherAlgorithmInitializer
	extends IgtSbxObservedAlgorithmInitializerSkeleton
{
	public IgtSbxObservedVoucherAlgorithmInitializer(IgtSbxObservedVoucherAlgorithm hostAlgorithm)
	{
		super(hostAlgorithm);
	}

	
	@Override
	public boolean execute()
	{
		return voucherSetVoucherState();
	}
	
	
	
	// ** Voucher Device **
	private boolean voucherSetVoucherState()
	{
		for(AbstractDevice aDevice : getTheDevices(DeviceClass.VOUCHER))
		{
			// The first device that fails stops the loop and returns false, so later devices are
			// not processed. With no voucher devices the result is true.
			if(!processDeviceStatus(VoucherSetVoucherState.class, aDevice))
			{
				return false;
			}
		}
		return true;
	}
}
