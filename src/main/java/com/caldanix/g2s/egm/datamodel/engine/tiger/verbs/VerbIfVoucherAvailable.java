package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.databases.VoucherManager;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.IfVoucherAvailableType;
import com.caldanix.tiger.exceptions.TigerCoreException;
import com.caldanix.tiger.script.AbstractTigerScript;

import uber.prime.utils.ClassUtil;

/**
 * <p>Defines the implementation of a TigerScript verb that extends the {@link IfThenVerbSkeleton} which implements the {@code if-then} framework.
 * However, it concentrates on the logic to evaluate the condition based on whether any Voucher is available in a {@link VoucherManager}.</p>
 *
 */
public class VerbIfVoucherAvailable extends IfThenVerbSkeleton {
	private final String databaseName;

	@ClassUtil.NewInstanceConstructor
	public VerbIfVoucherAvailable( final Class<?> schemaRoot, final AbstractTigerScript script, final IfVoucherAvailableType node ) throws TigerCoreException {
		super( schemaRoot, script, node );

		// The database is named, not resolved, here; the lookup in VoucherManager happens each
		// time the condition runs.
		this.databaseName = node.getDatabaseName();
	}


	@Override
	public String toDisplayable() {
		return super.toDisplayable() + " ( databaseName=" + databaseName + " )";
	}
	
	@Override
	public String toString() {
		return "VerbIfVoucherAvailable( " + super.toString() + ", databaseName=" + databaseName + " )";
	}


	@Override
	protected ConditionalResult executeConditional( TigerEngineContext context ) {
		// Only a size of exactly zero selects the else branch; any other size, including a
		// negative one, counts as available.
		return VoucherManager.getInstance().getSize( databaseName ) == 0 ? ConditionalResult.ELSE : ConditionalResult.THEN;
	}
}
