/*
 * Script verb that asks the engine API for a key pair for one device and wraps the API result. The
 * device id is handled by the AbstractCommandVerb base class.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.wat;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.WATGetKeyPairType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;

public class VerbWATGetKeyPair extends AbstractCommandVerb {

	public VerbWATGetKeyPair( final Class<?> schemaRoot, final WATGetKeyPairType node ) {
		super( schemaRoot, node );
	}

	@Override
	public VerbExecuteResult execute( final TigerEngineContext context ) {
		// getDeviceId comes from the base class, which reads it from the schema node given to the
		// constructor.
		final APICallResult result = context.getConfig().getEGM().
				getTigerEngineAPI().getKeyPair( getDeviceId() );
		return new VerbExecuteResult( this, result );
	}
	
}
