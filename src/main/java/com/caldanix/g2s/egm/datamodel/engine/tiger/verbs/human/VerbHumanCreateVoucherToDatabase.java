/*
 * Script verb that asks the engine API to create a voucher on this verb's device for a named
 * database. The credit type and the ID reader device ID are fixed at construction.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanCreateVoucherToDatabaseType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/**
 * Human create voucher to database.
 * <br/>Create a voucher on the associated printer for the named database.
 */
public class VerbHumanCreateVoucherToDatabase extends AbstractCommandVerb {

    private final GameApi.CreditType creditType;

	/**
	 * Copied from the node as is and passed straight to createVoucherToDatabase.
	 */
	private final String databaseName;

    private final DeviceId idReaderDeviceId;

    @ClassUtil.NewInstanceConstructor
    public VerbHumanCreateVoucherToDatabase(final Class<?> schemaRoot, final HumanCreateVoucherToDatabaseType node) {
        super(schemaRoot, node);

        this.databaseName = node.getDatabaseName();
        this.idReaderDeviceId = DeviceId.getInstance(node.getIdReaderDeviceId());
	    // Name-based enum conversion: a schema credit type whose name has no GameApi.CreditType
	    // constant makes valueOf throw IllegalArgumentException while the verb is being built.
	    this.creditType = GameApi.CreditType.valueOf(node.getCreditType().name());
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().createVoucherToDatabase(getDeviceId(), this.idReaderDeviceId, this.databaseName, this.creditType);

        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toDisplayable() {
        // Appends the credit type and the database name to the base display text; the ID reader
        // device is not included.
        return super.toDisplayable() + " ( creditType=" + this.creditType + ", databaseName="+ this.databaseName + " )";
    }

    @Override
    public String toString() {
        // Debug form of the verb; like toDisplayable, it leaves out the ID reader device.
        return "VerbHumanCreateVoucherToDatabase( " + super.toString() + ", creditType=" + this.creditType + ", databaseName="+ this.databaseName + " )";
    }

}
