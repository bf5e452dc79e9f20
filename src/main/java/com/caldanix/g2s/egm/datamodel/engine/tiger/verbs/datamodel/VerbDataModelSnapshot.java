package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.datamodel;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.EgmTigerScriptVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.DataModelSnapshotType;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.dmv.DmvServiceApi;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepositoryFactoryImpl;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.concurrent.TimeUnit;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

/***************************************************************************************************
 * This class represents an TigerScript verb to capture a data model snapshot.
 */
public class VerbDataModelSnapshot extends EgmTigerScriptVerb {

	// ********************************************************************************************
	// Fields
	// ********************************************************************************************
	/** The base name of the snapshot; a timestamp is appended when it is captured. */
	private final String snapshotName;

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
	public VerbDataModelSnapshot(final Class<?> p_schemaRoot, final DataModelSnapshotType p_node) {
		super(p_schemaRoot, p_node);

		snapshotName = p_node.getName();
	}

	// ********************************************************************************************
	// 'Public' methods
	// ********************************************************************************************

	/***********************************************************************************************
	 * {@inheritDoc} <BR>
	 */
	@Override
	public VerbExecuteResult execute(final TigerEngineContext p_context) {
		// The service is looked up on each execution. get() assumes the DMV service is registered.
		final DmvServiceApi dmvService = PlatformServicesManagerFactoryImpl
				.getServiceApi(DmvServiceApi.class).get();

		// A timestamp in XML date format is appended to the base name. This gives each capture a
		// distinct name, so repeated runs do not reuse one snapshot name.
		dmvService.captureSnapshot(
				ModelRepositoryFactoryImpl.newInstance().getModelRepository(),
				p_context.getConfig().getEGM().getEgmId(),
				snapshotName + DateUtil.formatXML());

		return new VerbExecuteResult(this);
	}

	/***********************************************************************************************
	 * Returns the expected execution time in milliseconds.
	 */
	public long getExpectedExecutionTime() {
		// A fixed 30 seconds, which is 30000 ms, for the snapshot capture.
		return TimeUnit.SECONDS.toMillis(30);
	}

	/***********************************************************************************************
	 * {@inheritDoc}<BR>
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "VerbDataModelSnapshot("
				+ " " + super.toString()
				+ ", "
				+ "snapshotName=" + snapshotName
				+ " "
				+ ")";
	}
}
