/*
 * Runs a read-only regression pass against one voucher device by sending four query commands, each
 * by class: status, profile, voucher log status and the voucher log. None of them changes device
 * state.
 */
package com.caldanix.g2s.smarthost.v1.scriptrunner.regression.testimpls;

import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroBase;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.RegressionScriptConfig;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.RegressionTest;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetVoucherLog;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetVoucherLogStatus;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetVoucherProfile;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetVoucherStatus;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class VoucherAcceptorRegressionTest extends RegressionTest {

	public VoucherAcceptorRegressionTest(final MacroBase base, final RegressionScriptConfig config) {
		// Binds this test to the voucher device class handed to the base test.
		super(base, config, DeviceClass.VOUCHER);
	}

	@Override
	protected void testDevice(AbstractDevice device) {
		sendCommand(device, VoucherGetVoucherStatus.class);
		sendCommand(device, VoucherGetVoucherProfile.class);
		sendCommand(device, VoucherGetVoucherLogStatus.class);
		sendCommand(device, VoucherGetVoucherLog.class);
	}
}
