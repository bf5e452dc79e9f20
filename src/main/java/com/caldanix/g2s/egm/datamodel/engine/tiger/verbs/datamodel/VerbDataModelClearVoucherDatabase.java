package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.datamodel;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.databases.VoucherManager;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.EgmTigerScriptVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.DataModelClearVoucherDatabaseType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.concurrent.TimeUnit;

import uber.prime.utils.ClassUtil;

/***************************************************************************************************
 * This class represents an TigerScript verb to clear all data in the back of machine (voucher)
 * database.
 */
public class VerbDataModelClearVoucherDatabase extends EgmTigerScriptVerb {

	// ********************************************************************************************
	// Fields
	// ********************************************************************************************

	/** The name of the database. */
	private final String databaseName;

	// ********************************************************************************************
	// Constructors
	// ********************************************************************************************

	/***********************************************************************************************
	 * Constructor
	 *
	 *
	 * @param p_node The generated JAXB object that acts as the wrapper for this TigerScript verb.
	 * @param p_schemaRoot The root class of the schema.
	 */
	@ClassUtil.NewInstanceConstructor
	public VerbDataModelClearVoucherDatabase(
			final Class<?> p_schemaRoot, final DataModelClearVoucherDatabaseType p_node)
	{
		super(p_schemaRoot, p_node);

		// The name is captured at construction, so a script must name the database before the verb
		// is built.
		databaseName = p_node.getDatabaseName();
	}

	// ********************************************************************************************
	// 'Public' methods
	// ********************************************************************************************

	/***********************************************************************************************
	 * {@inheritDoc} <BR>
	 *
	 * Clears the named voucher database.
	 */
	@Override
	public VerbExecuteResult execute(final TigerEngineContext p_context) {
		// The whole named database is cleared through the shared VoucherManager instance. This
		// affects every user of that manager, not just this EGM context.
		VoucherManager.getInstance().clearDatabase(databaseName);
		return new VerbExecuteResult(this);
	}

	/***********************************************************************************************
	 * Returns the expected execution time in milliseconds.
	 */
	public long getExpectedExecutionTime() {
		// A fixed 30 seconds, which is 30000 ms, regardless of how large the database is.
		return TimeUnit.SECONDS.toMillis(30);
	}

	/***********************************************************************************************
	 * {@inheritDoc}<BR>
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "VerbDataModelClearVoucherDatabase("
				+ " " + super.toString()
				+ ", "
				+ "databaseName="	+ databaseName
				+ " "
				+ ")";
	}
}
