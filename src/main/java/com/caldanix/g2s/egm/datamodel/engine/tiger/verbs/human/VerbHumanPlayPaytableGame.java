/*
 * Turns a HumanPlayPaytableGame script element into a command verb that plays one paytable game on
 * the EGM through the Tiger engine API. The constructor reads every setting from the JAXB node
 * once into final fields. Along the way it converts the denomination to a G2sDenomId, the handpay
 * action to a KeyOffType and the outcome element to a VerbOutcomeRecord. When run, execute first
 * rejects three key-off types. It then copies the fields into a PullHandleParameters builder,
 * calls playPaytableGame and wraps the returned APICallResult in a VerbExecuteResult.
 * getExpectedExecutionTime and toDisplayable reuse the same stored fields.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanPlayPaytableGameType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/**
 * Create a VerbHumanPlayPaytable game with a HumanPlayPaytableGameType Jaxb element.
 */
public final class VerbHumanPlayPaytableGame extends AbstractCommandVerb {

    /**
     * All of these are fixed at construction, so running the same verb instance again sends an
     * identical request to the engine.
     */
    private final G2sDenomId denomId;
    private final int creditsToWagerCashable;
    private final int creditsToWagerNonCashable;
    private final int creditsToWagerPromo;
    private final int secondaryGameCount;
    private final boolean winFinalSecondaryGame;
    private final boolean winToHandpay;
    private final KeyOffType keyOffType;
    private final int keyOffTimeout;
    private final int inGameDelay;
    private final long seed;
    private final int finalHandCount;
    private final VerbOutcomeRecord outcomeRecord;
    /**
     * These come from the schema's change-wager values but are handed to the builder's
     * creditsToIncreaseWager methods, so the naming differs between the two sides.
     */
    private final int creditsToIncreaseCashable;
    private final int creditsToIncreasePromo;
    private final int creditsToIncreaseNonCashable;

    /**
     * Create a new instance of this class.
     *
     * @param schemaRootToUse the schema root to use
     * @param node the JAXB node
     */
    @ClassUtil.NewInstanceConstructor
    public VerbHumanPlayPaytableGame(final Class<?> schemaRootToUse, final HumanPlayPaytableGameType node) {
        super(schemaRootToUse, node);
        this.denomId = G2sDenomId.getInstance(node.getDenomId());
        this.creditsToWagerCashable = node.getCreditsToWagerCashable();
        this.creditsToWagerPromo = node.getCreditsToWagerPromo();
        this.creditsToWagerNonCashable = node.getCreditsToWagerNonCashable();
        this.secondaryGameCount = node.getPlaySecondaryGameCount();
        this.winFinalSecondaryGame = node.isWinFinalSecondaryGame();
        this.winToHandpay = node.isWinToHandpay();
        // The handpay action's string form must equal a GameApi.KeyOffAction constant name,
        // because Enum.valueOf throws IllegalArgumentException otherwise; a mismatch therefore
        // fails when the verb is built, not when it runs.
        this.keyOffType = GameApi.KeyOffAction.valueOf(node.getHandpayAction().toString()).getKeyOffType();
        this.keyOffTimeout = node.getKeyOffTimeout();
        this.inGameDelay = node.getInGameDelay();
        this.seed = node.getSeed();
        this.finalHandCount = node.getFinalHandCount();
        this.outcomeRecord = new VerbOutcomeRecord(node.getOutcome());
        this.creditsToIncreaseCashable = node.getCreditsToChangeWagerCashable();
        this.creditsToIncreasePromo = node.getCreditsToChangeWagerPromo();
        this.creditsToIncreaseNonCashable = node.getCreditsToChangeWagerNonCashable();
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // Local voucher, local WAT and whatever key-off type REMOTE maps to are turned away before
        // any engine call. The result is built with a true flag and a message naming the type's
        // facet.
        if (keyOffType.equals(KeyOffType.LOCAL_VOUCHER) || keyOffType.equals(KeyOffType.LOCAL_WAT)
                || keyOffType.equals(GameApi.KeyOffAction.REMOTE.getKeyOffType())) {
            return new VerbExecuteResult(this, true,
                    "The keyoff type of " + keyOffType.getFacet() + " is not supported.");
        }

        final PullHandleParameters.Builder paramBuilder = new PullHandleParameters.Builder()
                .deviceId(this.getDeviceId())
                .denomToBet(this.denomId)
                .creditsToWagerCashable(this.creditsToWagerCashable)
                .creditsToWagerPromo(this.creditsToWagerPromo)
                .creditsToWagerNonCashable(this.creditsToWagerNonCashable)
                .secondaryGameCount(this.secondaryGameCount)
                .winFinalSecondaryGame(this.winFinalSecondaryGame)
                .winToHandpay(this.winToHandpay)
                .keyOffType(this.keyOffType)
                .keyOffTimeout(this.keyOffTimeout)
                .inGameDelay(this.inGameDelay)
                .seed(this.seed)
                .finalHandCount(this.finalHandCount)
                .outcomeRecord(this.outcomeRecord)
                .creditsToIncreaseWagerCashable(this.creditsToIncreaseCashable)
                .creditsToIncreaseWagerPromo(this.creditsToIncreasePromo)
                .creditsToIncreaseWagerNonCashable(this.creditsToIncreaseNonCashable);

        // The engine is reached through the context's config, then the EGM, then its Tiger engine
        // API; whatever status comes back is wrapped unchanged.
        final APICallResult result = context.getConfig()
                .getEGM()
                .getTigerEngineAPI()
                .playPaytableGame(paramBuilder.build());
        return new VerbExecuteResult(this, result);
    }

    @Override
    public long getExpectedExecutionTime() {
        // Adds a fixed 2000 to the configured in-game delay, so a delay of 500 gives 2500. The sum
        // is computed in int and only then widened to long.
        return this.inGameDelay + 2 * 1000;
    }

    @Override
    public String toDisplayable() {
        return super.toDisplayable() + " ( denomId=" + this.denomId.format() + " )";
    }

    @Override
    public String toString() {
        return "VerbHumanPlayPaytableGame( "
                + super.toString()
                + " )";
    }
}
