/*
 * Runs a fixed regression pass against one cabinet device: three read-only queries for status,
 * profile and date-time, then a disable followed by an enable through the cabinet state command.
 * Because the enable comes last, the cabinet is left enabled when the pass ends.
 */
package com.caldanix.g2s.smarthost.v1.scriptrunner.regression.testimpls;

import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroBase;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.RegressionScriptConfig;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.RegressionTest;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetCabinetProfile;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetCabinetStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetDateTime;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetCabinetState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class CabinetRegressionTest extends RegressionTest {

	public CabinetRegressionTest(final MacroBase base, final RegressionScriptConfig config) {
		// Binds this test to the cabinet device class given to the base test.
		super(base, config, DeviceClass.CABINET);
	}

	@Override
	protected void testDevice(final AbstractDevice device) {
		
		sendCommand(device, CabinetGetCabinetStatus.class);
		sendCommand(device, CabinetGetCabinetProfile.class);
		sendCommand(device, CabinetGetDateTime.class);
		
		// Disabling first and enabling second covers both state changes. Swapping the two would
		// leave the cabinet disabled after the test.
		AbstractG2SCommand cmd = //
				new CabinetSetCabinetState.Builder(device) //
						.enable(false) //
						.disableText("regression test") //
						.build();
		sendCommand(cmd);

		cmd = //
				new CabinetSetCabinetState.Builder(device) //
						.enable(true) //
						.disableText("regression test") //
						.build();
		sendCommand(cmd);
	}
}
