/*
 * Script verb that dispenses notes from this verb's device through the engine API. The constructor
 * copies currency, denomination, credit type, note count and the all flag from the schema node.
 * execute joins currency and denomination into a money value and passes it, with the other values,
 * to dispenseNotes.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanDispenseNotesType;
import com.caldanix.gsa.g2s.core.types.CurrencyId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMoneyImpl;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/**
 * Human dispense notes.
 * <br/>Dispense notes from the associated note dispenser.
 */
public class VerbHumanDispenseNotes extends AbstractCommandVerb {

	/**
	 * Sent to dispenseNotes alongside noteCount; the engine decides how the two combine.
	 */
	private final boolean all;

	private final GameApi.CreditType creditType;

    private final CurrencyId currencyId;

	private final G2sDenomId denomId;

	private final int noteCount;

    @ClassUtil.NewInstanceConstructor
    public VerbHumanDispenseNotes(final Class<?> schemaRoot, final HumanDispenseNotesType node) {
        super(schemaRoot, node);

        this.currencyId = CurrencyId.getInstance(node.getCurrencyId());
        this.denomId = G2sDenomId.getInstance(node.getDenomId());
	    // Converted by constant name; a schema credit type with no matching GameApi.CreditType
	    // name makes valueOf throw IllegalArgumentException at construction.
	    this.creditType = GameApi.CreditType.valueOf(node.getCreditType().name());
	    this.noteCount = node.getCount();
	    this.all = node.isAll();
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // Created anew on each execute from the stored currency and denomination IDs.
        G2sMoneyImpl money = new G2sMoneyImpl(this.currencyId, this.denomId);
        APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().dispenseNotes(getDeviceId(), money, this.creditType, this.noteCount, this.all);

        return new VerbExecuteResult(this, result);
    }

}
