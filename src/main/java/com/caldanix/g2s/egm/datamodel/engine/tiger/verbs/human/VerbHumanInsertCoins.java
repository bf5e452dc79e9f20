/*
 * Script verb that inserts coins into a device. The constructor converts the node once into a
 * money value, a coin action, a count and an acceptance flag; execute passes them all to a single
 * engine API call and wraps the result.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanInsertCoinsType;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.core.types.G2sMoneyImpl;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbHumanInsertCoins extends AbstractCommandVerb {

    private final G2sMoney money;
    private final GameApi.CoinAction coinAction;
    private final int count;
    private final boolean acceptInappropriateCoin;

    @ClassUtil.NewInstanceConstructor
    public VerbHumanInsertCoins(final Class<?> schemaRoot, final HumanInsertCoinsType node) {
        super(schemaRoot, node);
        // The money value carries only currency and denomination ids; the number of coins is kept
        // separately in count.
        this.money = new G2sMoneyImpl(node.getCurrencyId(), node.getDenomId());
        // Passed to the API unchanged, with no lower bound applied, unlike VerbHumanInsertNote.
        this.count = node.getCount();
        // Maps the schema enum to GameApi.CoinAction by constant name; Enum.valueOf throws
        // IllegalArgumentException if no GameApi constant has that name, so construction fails.
        this.coinAction = GameApi.CoinAction.valueOf(node.getCoinAction().name());
        this.acceptInappropriateCoin = node.isAcceptInappropriateCoin();
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().insertCoins(getDeviceId(), this.money, this.coinAction, this.count, this.acceptInappropriateCoin);
        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toString() {
        return "VerbHumanInsertCoins( " + super.toString()
                + ", money=" + this.money.toDisplayable()
                + ", coinAction=" + this.coinAction
                + ", count=" + this.count
                + " )";
    }

}
