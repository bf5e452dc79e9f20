/*
 * Script verb that dispenses coins from this verb's device through the engine API. The constructor
 * copies currency, denomination, credit type, count and the all flag from the schema node. execute
 * combines currency and denomination into a money value and passes it, with the rest, to
 * dispenseCoins.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanDispenseCoinsType;
import com.caldanix.gsa.g2s.core.types.CurrencyId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMoneyImpl;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/**
 * Human dispense coins.
 * <br/>Dispense coins from the associated hopper.
 */
public class VerbHumanDispenseCoins extends AbstractCommandVerb {

	/**
	 * Sent to dispenseCoins alongside coinCount; how the engine weighs the two is decided on its
	 * side.
	 */
	private final boolean all;

	private final int coinCount;

	private final GameApi.CreditType creditType;

    private final CurrencyId currencyId;

	private final G2sDenomId denomId;

    @ClassUtil.NewInstanceConstructor
    public VerbHumanDispenseCoins(final Class<?> schemaRoot, final HumanDispenseCoinsType node) {
        super(schemaRoot, node);

        this.currencyId = CurrencyId.getInstance(node.getCurrencyId());
        this.denomId = G2sDenomId.getInstance(node.getDenomId());
	    // valueOf matches by constant name and throws IllegalArgumentException if the schema name
	    // has no GameApi.CreditType counterpart.
	    this.creditType = GameApi.CreditType.valueOf(node.getCreditType().name());
	    this.coinCount = node.getCount();
	    this.all = node.isAll();
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // Built fresh on each run from the stored currency and denomination IDs.
        G2sMoneyImpl money = new G2sMoneyImpl(this.currencyId, this.denomId);
        APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().dispenseCoins(getDeviceId(), money, this.creditType, this.coinCount, this.all);

        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toString() {
        // Leaves out the currency and the all flag.
        return "VerbHumanDispenseCoins( " + super.toString() + ", creditType=" + this.creditType + ", denomId=" + this.denomId.toDisplayable() + ", count=" + this.coinCount + " )";
    }

}
