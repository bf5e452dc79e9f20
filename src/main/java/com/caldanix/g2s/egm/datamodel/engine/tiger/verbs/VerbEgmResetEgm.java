/*
 * Script verb that asks the EGM's Tiger engine API to reset the EGM and reports that call's result
 * as its own.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.EgmResetEgmType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbEgmResetEgm extends EgmTigerScriptVerb {

	@ClassUtil.NewInstanceConstructor
	public VerbEgmResetEgm(final Class<?> schemaRoot, final EgmResetEgmType node) {
		super(schemaRoot, node);
	}

	@Override
	public VerbExecuteResult execute(final TigerEngineContext context) {
		// No checks are made here, so any error from resetEgm passes straight through in the
		// returned result.
		final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().resetEgm();
		return new VerbExecuteResult(this, result);
	}
}
