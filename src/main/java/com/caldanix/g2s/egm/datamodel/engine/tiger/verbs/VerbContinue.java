/*
 * Script verb that does no work itself and only marks its result with the continue flag. Acting on
 * that flag is left to the code that runs the verb sequence.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs;

import com.caldanix.g2s.egm_data_model.schemas.v1_0.ContinueType;
import com.caldanix.tiger.engine.TigerEngineContextSkeleton;
import com.caldanix.tiger.script.verbs.TigerScriptVerb;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbContinue extends TigerScriptVerb {
	@ClassUtil.NewInstanceConstructor
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public VerbContinue(final Class<?> schemaRoot, final ContinueType node) {
		super((Class) schemaRoot, node);
	}

	@SuppressWarnings("rawtypes")
	public VerbExecuteResult execute(final TigerEngineContextSkeleton context) {
		// Wraps a fresh default APICallResult, so the continue flag is the only signal this verb
		// gives.
		final VerbExecuteResult result = new VerbExecuteResult(this, new APICallResult());
		result.setContinue(true);
		return result;
	}

	@Override
	public String toString() {
		return "VerbContinue( " + super.toString() + " )";
	}
}
