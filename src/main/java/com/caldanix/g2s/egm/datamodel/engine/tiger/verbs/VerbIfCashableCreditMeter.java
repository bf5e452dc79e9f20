/*
 * Conditional verb that tests the cabinet's player cashable amount meter against the verb's
 * conditional expression. It finds the first cabinet device, picks the Conditional that matches
 * the expression, applies it to the G2S_playerCashableAmt meter and returns that Conditional's
 * result. A missing cabinet or an unsupported expression gives an error result instead.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.IfCashableCreditMeterType;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.tiger.exceptions.TigerCoreException;
import com.caldanix.tiger.script.AbstractTigerScript;

import uber.prime.utils.ClassUtil;

public final class VerbIfCashableCreditMeter extends ConditionalVerbSkeleton {
	@ClassUtil.NewInstanceConstructor
	public VerbIfCashableCreditMeter(final Class<?> schemaRoot, final AbstractTigerScript script, final IfCashableCreditMeterType node) throws TigerCoreException {
		super(schemaRoot, script, node);
	}

	@Override
	public String toDisplayable() {
		return super.toDisplayable() + " ( conditionalExpression= '" + this.getConditionalExpression() + "' )";
	}

	@Override
	public String toString() {
		return "VerbIfCashableCreditMeter( " + super.toString() + ", conditionalExpression='" + this.getConditionalExpression() + "' )";
	}

	@Override
	protected ConditionalResult executeConditional(final TigerEngineContext context) {

		// Uses the first cabinet found. The cabinet check runs before the expression is matched,
		// so a missing cabinet is reported even when the expression is also unsupported.
		final CabinetDevice cabinetDevice = context.getConfig().getEGM().getDeviceManager().getFirstDevice(CabinetDevice.class);
		if (cabinetDevice == null) {
			return new ConditionalResult("There is no Cabinet device.");
		}

		context.getLogger().debugf("Apply conditional expression: %s", this.getConditionalExpression());
		final Conditional conditional = this.findMatchingConditional(context);
		if (conditional == null) {
			return new ConditionalResult("Conditional expression '" + this.getConditionalExpression() + "' is not supported.");
		}

		context.getLogger().debugf("Execute conditional: %s", conditional);
		// The meter is read only after both checks pass, and it is handed to the conditional as
		// returned, with no null check here.
		final SimpleMeter meter = cabinetDevice.getDeviceMeter("G2S_playerCashableAmt");
		context.getLogger().debugf("Meter: %s", meter);

		final ConditionalResult result = conditional.execute(meter);
		context.getLogger().debugf("result: %s", result);

		return result;
	}
}
