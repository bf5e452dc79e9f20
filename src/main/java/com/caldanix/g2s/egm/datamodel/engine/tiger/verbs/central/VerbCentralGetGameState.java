package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.central;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.CentralGetGameStateType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;

/***************************************************************************************************
 * This class represents a TigerScript verb to request the central game state of a game play
 * device.
 */
public class VerbCentralGetGameState extends AbstractCommandVerb {

	// ********************************************************************************************
	// Fields
	// ********************************************************************************************
	private final DeviceId gamePlayDeviceId;

	// ********************************************************************************************
	// Constructors
	// ********************************************************************************************

	/***********************************************************************************************
	 * Constructor
	 *
	 * @param p_schemaRoot The root class of the schema.
	 * @param p_node The generated JAXB object that acts as the wrapper for this TigerScript verb.
	 */
	public VerbCentralGetGameState(final Class<?> p_schemaRoot, final CentralGetGameStateType p_node)
	{
		super(p_schemaRoot, p_node);
		// The game play device is resolved once, when the verb is built, so every execution
		// queries the same device.
		gamePlayDeviceId = toDeviceId(p_node.getDeviceId());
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
		// The first argument is the central device that owns the request. The second is the game
		// play device whose state is asked for.
		final APICallResult result = p_context.getConfig().getEGM().getTigerEngineAPI()
				.centralGetGameState(getDeviceId(), gamePlayDeviceId);

		return new VerbExecuteResult(this, result);
	}
}
