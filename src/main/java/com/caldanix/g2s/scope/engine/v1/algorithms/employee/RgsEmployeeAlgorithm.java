/*
 * Employee algorithm for the smart host that keeps no state of its own. The config and EGM go
 * straight to the base class, and it registers one command handler, the RGS variant, which gets
 * this algorithm plus the base class's key-pair and player service APIs.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.employee;

import com.caldanix.g2s.smarthost.v1.algorithms.employee.EmployeeAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.employee.EmployeeAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsEmployeeAlgorithm extends EmployeeAlgorithm {

	@ClassUtil.NewInstanceConstructor
	public RgsEmployeeAlgorithm(EmployeeAlgorithmConfig config, CoreSmartHostEgm egm) {
		super(config, egm);
	}

	@Override
	public boolean initAlgorithm() {

		return true;
	}

	@Override
	protected void registerCommandHandlers() {
		registerCommandHandler(new RgsEmployeeAlgorithmCommandHandler(
				this,
				getKeyPairServiceApi(),
				getPlayerServiceApi()));
	}
}
