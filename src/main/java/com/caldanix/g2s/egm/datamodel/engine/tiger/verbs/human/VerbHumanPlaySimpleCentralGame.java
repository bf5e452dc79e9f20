/*
 * Turns a HumanPlaySimpleCentralGame script element into a command verb that pulls the handle for
 * a simple central game. The constructor copies the denomination, the three wager parts, the
 * handpay flag and the key-off settings from the JAXB node into final fields. execute rejects the
 * same three key-off types as the other play verbs. It then passes the fields straight to
 * pullHandleSimpleCentral as positional arguments instead of using a parameter builder. The
 * resulting APICallResult is returned inside a VerbExecuteResult.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanPlaySimpleCentralGameType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/**
 * Create a VerbHumanPlaySimpleCentralGame with a JAXB HumanPlaySimpleCentralGameType element.
 */
public class VerbHumanPlaySimpleCentralGame extends AbstractCommandVerb {

    private final G2sDenomId denomId;
    private final int creditsToWagerCashable;
    private final int creditsToWagerPromo;
    private final int creditsToWagerNonCashable;
    private final boolean winToHandpay;
    private final KeyOffType keyOffType;
    private final int keyOffTimeout;
    private final int inGameDelay;

    /**
     * Create a new instance of this class.
     *
     * @param schemaRootToUse the schema root to use
     * @param node the JAXB node
     */
    @ClassUtil.NewInstanceConstructor
    public VerbHumanPlaySimpleCentralGame(final Class<?> schemaRootToUse, final HumanPlaySimpleCentralGameType node) {
        super(schemaRootToUse, node);
        this.denomId = G2sDenomId.getInstance(node.getDenomId());
        this.creditsToWagerCashable = node.getCreditsToWagerCashable();
        this.creditsToWagerPromo = node.getCreditsToWagerPromo();
        this.creditsToWagerNonCashable = node.getCreditsToWagerNonCashable();
        this.winToHandpay = node.isWinToHandpay();
        // The handpay action's text must name a GameApi.KeyOffAction constant, or valueOf throws
        // while the verb is being constructed.
        this.keyOffType = GameApi.KeyOffAction.valueOf(node.getHandpayAction().toString()).getKeyOffType();
        this.keyOffTimeout = node.getKeyOffTimeout();
        this.inGameDelay = node.getInGameDelay();
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // Local voucher, local WAT and REMOTE's key-off type end the verb with a true-flag result
        // and a message; the engine is not called.
        if (this.keyOffType.equals(KeyOffType.LOCAL_VOUCHER) || this.keyOffType.equals(KeyOffType.LOCAL_WAT)
                || this.keyOffType.equals(GameApi.KeyOffAction.REMOTE.getKeyOffType())) {
            return new VerbExecuteResult(this, true,
                    "The keyoff type of " + this.keyOffType.getFacet() + " is not supported.");
        }

        // Because there is no builder here, the argument order (cashable, promo, non-cashable,
        // then the handpay flag, key-off type, timeout and delay) is bound to the API method's
        // parameter order.
        final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().pullHandleSimpleCentral(
                this.getDeviceId(),
                this.denomId,
                this.creditsToWagerCashable,
                this.creditsToWagerPromo,
                this.creditsToWagerNonCashable,
                this.winToHandpay,
                this.keyOffType,
                this.keyOffTimeout,
                this.inGameDelay);
        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toString() {
        // Only the denomination and the cashable wager are printed; the promo and non-cashable
        // parts and the key-off settings are left out.
        return "VerbHumanPlaySimpleCentralGame( "
                + super.toString()
                + ", denomId=" + this.denomId.toDisplayable()
                + ", creditsToWagerCashable=" + this.creditsToWagerCashable
                + " )";
    }
}
