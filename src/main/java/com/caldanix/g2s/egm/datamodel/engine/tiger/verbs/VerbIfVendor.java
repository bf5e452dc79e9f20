package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.IfVendorType;
import com.caldanix.tiger.exceptions.TigerCoreException;
import com.caldanix.tiger.script.AbstractTigerScript;

import uber.prime.utils.ClassUtil;

/**
 * <p>Defines the implementation of a TigerScript verb that extends the {@link IfThenVerbSkeleton} which implements the {@code if-then} framework.
 * However, it concentrates on the logic to evaluate the condition based on the "vendor".</p>
 *
 */
public class VerbIfVendor extends IfThenVerbSkeleton {

	private final String vendor;

	@ClassUtil.NewInstanceConstructor
	public VerbIfVendor( final Class<?> schemaRoot, final AbstractTigerScript script, final IfVendorType node ) throws TigerCoreException {
		super( schemaRoot, script, node );

		// The vendor string is stored as given and shown unchanged by toDisplayable and toString.
		this.vendor = node.getVendor();
	}

	
	@Override
	public String toDisplayable() {
		return super.toDisplayable() + " ( vendor=" + vendor + " )";
	}
	
	@Override
	public String toString() {
		return "VerbIfVendor( " + super.toString() + ", vendor=" + vendor + " )";
	}


	@Override
	protected ConditionalResult executeConditional( TigerEngineContext context ) {
		// The vendor check is delegated entirely to the EGM; a false answer selects the else
		// branch.
		return !context.getConfig().getEGM().isVendor( vendor ) ? ConditionalResult.ELSE : ConditionalResult.THEN;
	}

}
