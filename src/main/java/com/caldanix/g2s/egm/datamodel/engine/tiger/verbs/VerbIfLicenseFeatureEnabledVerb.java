/*
 * If-verb that takes the then-clause when the named license feature is enabled in the engine
 * context, and the else-clause otherwise. The feature name is read from the node once, when the
 * verb is built.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.IfLicenseFeatureEnabledVerbType;
import com.caldanix.tiger.exceptions.TigerCoreException;
import com.caldanix.tiger.script.AbstractTigerScript;

import uber.prime.utils.ClassUtil;

public class VerbIfLicenseFeatureEnabledVerb extends IfThenVerbSkeleton {
	private final String licenseFeature;

	@ClassUtil.NewInstanceConstructor
	public VerbIfLicenseFeatureEnabledVerb(final Class<?> schemaRoot, final AbstractTigerScript script, final IfLicenseFeatureEnabledVerbType node) throws TigerCoreException {
		super(schemaRoot, script, node);

		this.licenseFeature = node.getLicenseFeature();
	}

	@Override
	public String toDisplayable() {
		return super.toDisplayable() + " ( licenseFeature=" + this.licenseFeature + " )";
	}

	@Override
	public String toString() {
		return "VerbIfLicenseFeatureEnabledVerb( " + super.toString() + ", licenseFeature=" + this.licenseFeature + " )";
	}

	@Override
	protected ConditionalResult executeConditional(final TigerEngineContext context) {
		// This check cannot fail, so it returns the shared THEN or ELSE instance and never an
		// error result.
		return context.isLicenseFeatureEnabled(this.licenseFeature) ? ConditionalResult.THEN : ConditionalResult.ELSE;
	}
}
