/*
 * If-verb that looks up a smart card device by its numeric id. It takes the then-clause when the
 * device reports the configured balance and the else-clause otherwise.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.IfSmartCardBalanceType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;
import com.caldanix.tiger.exceptions.TigerCoreException;
import com.caldanix.tiger.script.AbstractTigerScript;

import uber.prime.utils.ClassUtil;

public class VerbIfSmartCardBalance extends IfThenVerbSkeleton {
	private final G2sMeterValue balance;
	private final int deviceId;

	@ClassUtil.NewInstanceConstructor
	public VerbIfSmartCardBalance(final Class<?> schemaRoot, final AbstractTigerScript script, final IfSmartCardBalanceType node) throws TigerCoreException {
		super(schemaRoot, script, node);

		this.deviceId = node.getDeviceId();
		// The balance is converted to a meter value once here and reused on every run.
		this.balance = G2sMeterValue.getInstance(node.getBalance());
	}

	@Override
	public String toDisplayable() {
		return super.toDisplayable() + " ( device-id=" + this.deviceId + ", balance=" + this.balance + " )";
	}

	@Override
	public String toString() {
		return "VerbIfSmartCardBalance( " + super.toString() + ", device-id=" + this.deviceId + ", balance=" + this.balance + " )";
	}

	@Override
	protected ConditionalResult executeConditional(final TigerEngineContext context) {
		// First try to obtain the smart card device we are meant to check.
		final SmartCardDevice device = context.getConfig().getEGM().getDeviceManager().getDevice(SmartCardDevice.class, DeviceId.getInstance(this.deviceId));
		// A missing device gives ELSE, not an error, so a script cannot tell a missing device from
		// a balance that does not match. For example, if no device has id 3, the else-clause runs.
		return device != null && device.isSmartCardBalance(this.balance) ? ConditionalResult.THEN : ConditionalResult.ELSE;
	}
}
