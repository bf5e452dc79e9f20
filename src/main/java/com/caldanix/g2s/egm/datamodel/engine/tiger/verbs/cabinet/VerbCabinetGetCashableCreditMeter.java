package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.cabinet;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.CabinetGetCashableCreditMeterType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/***************************************************************************************************
 * This class represents a TigerScript verb to request the cashable credit meter of the cabinet.
 */
public class VerbCabinetGetCashableCreditMeter extends AbstractCommandVerb {

	// ********************************************************************************************
	// Constructors
	// ********************************************************************************************

	/***********************************************************************************************
	 * Constructor
	 *
	 * @param p_schemaRoot The root class of the schema.
	 * @param p_node The generated JAXB object that acts as the wrapper for this TigerScript verb.
	 */
	@ClassUtil.NewInstanceConstructor
	public VerbCabinetGetCashableCreditMeter(
			final Class<?> p_schemaRoot, final CabinetGetCashableCreditMeterType p_node)
	{
		// Only the schema root and node are passed on; the device this verb targets is read later
		// through getDeviceId().
		super(p_schemaRoot, p_node);
	}

	// ********************************************************************************************
	// 'Public' methods
	// ********************************************************************************************

	/***********************************************************************************************
	 *
	 * {@inheritDoc} <BR>
	 */
	@Override
	public VerbExecuteResult execute(final TigerEngineContext p_context) {
		// The request goes through the EGM's Tiger engine API for this verb's own cabinet device.
		// No reply is awaited here beyond the call result.
		final APICallResult result = p_context.getConfig().getEGM().getTigerEngineAPI()
				.cabinetGetCashableCreditMeter(getDeviceId());

		// The API call result is wrapped as-is, so any failure the API reports becomes this verb's
		// outcome.
		return new VerbExecuteResult(this, result);
	}
}
