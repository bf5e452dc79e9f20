/*
 * Script verb that inserts a voucher whose data comes from a named database instead of a
 * validation id given in the script. The constructor converts the reader and acceptor device ids,
 * maps the action and keeps the database name; execute passes these with the verb's device id to
 * one engine API call and wraps the result. Display and string forms both show the database name
 * and action.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanInsertVoucherFromDatabaseType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbHumanInsertVoucherFromDatabase extends AbstractCommandVerb {

    private final DeviceId idReaderDeviceId;
    private final DeviceId noteAcceptorDeviceId;

    private final GameApi.VoucherAction voucherAction;

    private final String databaseName;

    @ClassUtil.NewInstanceConstructor
    public VerbHumanInsertVoucherFromDatabase(final Class<?> schemaRoot, final HumanInsertVoucherFromDatabaseType node) {
        super(schemaRoot, node);
        this.idReaderDeviceId = DeviceId.getInstance(node.getIdReaderDeviceId());
        this.noteAcceptorDeviceId = DeviceId.getInstance(node.getNoteAcceptorDeviceId());
        // Name-based mapping into GameApi.VoucherAction; an unmatched name makes valueOf throw,
        // failing construction.
        this.voucherAction = GameApi.VoucherAction.valueOf(node.getAction().name());
        // No validation id is held; the database name takes its place in the API call.
        this.databaseName = node.getDatabaseName();
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // Argument order is device, ID reader, note acceptor, action, database name.
        final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().insertVoucherFromDatabase(
                getDeviceId(), this.idReaderDeviceId, this.noteAcceptorDeviceId, this.voucherAction, this.databaseName
        );
        return new VerbExecuteResult(this, result);
    }

    /**
     * Appends database name and action to the base display text.
     */
    @Override
    public String toDisplayable() {
        return super.toDisplayable() + " ( databaseName=" + this.databaseName + ", action=" + this.voucherAction + " )";
    }

    @Override
    public String toString() {
        return "VerbHumanInsertVoucherFromDatabase( " + super.toString()
                + ", databaseName=" + this.databaseName
                + ", action=" + this.voucherAction
                + " )";
    }

}
