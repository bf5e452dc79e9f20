/*
 * Script verb that inserts a voucher. It involves three devices: the verb's own device, an ID
 * reader and a note acceptor. Their ids become DeviceId objects at construction, along with the
 * validation id and voucher action; execute forwards all of them in one engine API call and wraps
 * the result.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanInsertVoucherType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbHumanInsertVoucher extends AbstractCommandVerb {

    private final DeviceId idReaderDeviceId;
    private final String validationId;
    private final DeviceId noteAcceptorDeviceId;

    private final GameApi.VoucherAction voucherAction;

    @ClassUtil.NewInstanceConstructor
    public VerbHumanInsertVoucher(final Class<?> schemaRoot, final HumanInsertVoucherType node) {
        super(schemaRoot, node);

        this.idReaderDeviceId = DeviceId.getInstance(node.getIdReaderDeviceId());
        this.validationId = node.getValidationId();
        this.noteAcceptorDeviceId = DeviceId.getInstance(node.getNoteAcceptorDeviceId());

        // Name-based mapping into GameApi.VoucherAction; Enum.valueOf throws if the schema action
        // has no constant of the same name.
        this.voucherAction = GameApi.VoucherAction.valueOf(node.getAction().name());
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // Argument order differs from field order: the note acceptor id comes before the
        // validation id.
        final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().insertVoucher(getDeviceId(), this.idReaderDeviceId, this.noteAcceptorDeviceId, this.validationId, this.voucherAction);
        return new VerbExecuteResult(this, result);
    }

}
