/*
 * Script verb that asks the engine API to create a voucher on this verb's device. It carries a
 * credit type and an ID reader device ID, both read from the schema node when the verb is built.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanCreateVoucherType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/**
 * Human create voucher.
 * <br/>Create a voucher on the associated printer.
 */
public class VerbHumanCreateVoucher extends AbstractCommandVerb {

	/**
	 * Converted by enum constant name, so the schema credit type and GameApi.CreditType must share
	 * constant names; valueOf throws IllegalArgumentException for a name with no match.
	 */
	private final GameApi.CreditType creditType;

    private final DeviceId idReaderDeviceId;

    @ClassUtil.NewInstanceConstructor
    public VerbHumanCreateVoucher(final Class<?> schemaRoot, final HumanCreateVoucherType node) {
        super(schemaRoot, node);
	    this.creditType = GameApi.CreditType.valueOf(node.getCreditType().name());
        this.idReaderDeviceId = DeviceId.getInstance(node.getIdReaderDeviceId());
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().createVoucher(getDeviceId(), this.idReaderDeviceId, this.creditType);

        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toString() {
        // Shows the ID reader through toDisplayable rather than through its plain toString.
        return "VerbHumanCreateVoucher( " + super.toString() + ", creditType=" + this.creditType + ", idReaderDevice=" + this.idReaderDeviceId.toDisplayable() + " )";
    }

}
