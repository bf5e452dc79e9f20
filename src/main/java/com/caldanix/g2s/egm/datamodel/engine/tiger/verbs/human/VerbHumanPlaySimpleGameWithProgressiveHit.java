/*
 * Turns a HumanPlaySimpleGameWithProgressiveHit script element into a command verb that plays a
 * simple game with one or more progressive hits described in the script. The constructor copies
 * the wager, win and key-off settings and converts each schema ProgressiveHitData into a
 * GameApi.ProgressiveHitData. Each converted entry carries the level index, hit delay, progressive
 * device id and class, and level id. execute rejects three key-off types, then calls
 * pullHandleSimple with progressiveHit forced on and the converted list attached.
 * validateVerbInContext always runs the ProgressiveGamePlayValidator on the total wager and the
 * same list.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanPlaySimpleGameWithProgressiveHitType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.ProgressiveHitData;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/**
 * Create a VerbHumanPlaySimpleGameWithProgressiveHit with a JAXB HumanPlaySimpleGameWithProgressiveHitType element.
 */
public final class VerbHumanPlaySimpleGameWithProgressiveHit extends AbstractCommandVerb {

    private final G2sDenomId denomId;
    private final int creditsToWagerCashable;
    private final int creditsToWagerPromo;
    private final int creditsToWagerNonCashable;
    private final G2sMeterValue primaryWin;
    private final int primaryWinInCredits;
    private final int secondaryGameCount;
    private final boolean winFinalSecondaryGame;
    private final boolean winToHandpay;
    private final KeyOffType keyOffType;
    private final int keyOffTimeout;
    private final int inGameDelay;
    private final int creditsToEgmPaidProgWon;
    /**
     * Filled once in the constructor and shared by execute and validateVerbInContext, so both see
     * identical hit data.
     */
    private final List<GameApi.ProgressiveHitData> progressiveHitData;

    /**
     * Create a new instance of this class.
     *
     * @param schemaRootToUse the schema root to use
     * @param node the JAXB node
     */
    @ClassUtil.NewInstanceConstructor
    public VerbHumanPlaySimpleGameWithProgressiveHit(final Class<?> schemaRootToUse,
                                                     final HumanPlaySimpleGameWithProgressiveHitType node) {
        super(schemaRootToUse, node);
        this.denomId = G2sDenomId.getInstance(node.getDenomId());
        this.creditsToWagerCashable = node.getCreditsToWagerCashable();
        this.creditsToWagerPromo = node.getCreditsToWagerPromo();
        this.creditsToWagerNonCashable = node.getCreditsToWagerNonCashable();
        this.primaryWinInCredits = node.getPrimaryWin();
        // The meter value is credits times the denomination value; 4 credits at a value of 250
        // give 1000.
        this.primaryWin = G2sMeterValue.getInstance(this.primaryWinInCredits * this.denomId.getValue());
        this.secondaryGameCount = node.getPlaySecondaryGameCount();
        this.winFinalSecondaryGame = node.isWinFinalSecondaryGame();
        this.winToHandpay = node.isWinToHandpay();
        // If the handpay action's text names no GameApi.KeyOffAction constant, valueOf throws
        // during construction.
        this.keyOffType = GameApi.KeyOffAction.valueOf(node.getHandpayAction().toString()).getKeyOffType();
        this.keyOffTimeout = node.getKeyOffTimeout();
        this.inGameDelay = node.getInGameDelay();
        this.creditsToEgmPaidProgWon = node.getCreditsToEgmPaidProgWon();

        // The list keeps the node's entry order. A node with no entries leaves it empty.
        this.progressiveHitData = new ArrayList<>();
        for(final ProgressiveHitData phd : node.getProgressiveHitData()) {
            progressiveHitData.add(new GameApi.ProgressiveHitData(
                    phd.getWinLevelIndex(),
                    phd.getProgressiveHitDelay(),
                    DeviceId.getInstance(phd.getProgressiveDeviceId()),
                    DeviceClass.getInstance(phd.getProgressiveDeviceClass().value()),
                    phd.getProgressiveLevelId()));
        }
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // Local voucher, local WAT and REMOTE's key-off type return a true-flag result with a
        // message; the engine is not called.
        if (this.keyOffType.equals(KeyOffType.LOCAL_VOUCHER) || this.keyOffType.equals(KeyOffType.LOCAL_WAT)
                || this.keyOffType.equals(GameApi.KeyOffAction.REMOTE.getKeyOffType())) {
            return new VerbExecuteResult(this, true,
                    "The keyoff type of " + this.keyOffType.getFacet() + " is not supported.");
        }

        // The builder's creditsToIncreaseWager methods are not called here, so no change-wager
        // amounts are sent from this verb.
        final PullHandleParameters.Builder paramBuilder = new PullHandleParameters.Builder()
                .deviceId(this.getDeviceId())
                .denomToBet(this.denomId)
                .creditsToWagerCashable(this.creditsToWagerCashable)
                .creditsToWagerPromo(this.creditsToWagerPromo)
                .creditsToWagerNonCashable(this.creditsToWagerNonCashable)
                .primaryWin(this.primaryWin)
                .secondaryGameCount(this.secondaryGameCount)
                .winFinalSecondaryGame(this.winFinalSecondaryGame)
                .winToHandpay(this.winToHandpay)
                .keyOffType(this.keyOffType)
                .keyOffTimeout(this.keyOffTimeout)
                .progressiveHit(true)
                .winLevelIndex(0)
                .inGameDelay(this.inGameDelay)
                .creditsToEgmPaidProgWon(this.creditsToEgmPaidProgWon)
                .progressiveHitData(this.progressiveHitData);

        // The engine's result is wrapped as is.
        final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().pullHandleSimple(paramBuilder.build());
        return new VerbExecuteResult(this, result);
    }

    /**
     * Get the denomId.
     * @return the G2sDenomId
     */
    public G2sDenomId getDenomId() {
        return this.denomId;
    }

    @Override
    public long getExpectedExecutionTime() {
        // Adds 2000 to the in-game delay in int arithmetic, so 300 gives 2300.
        return this.inGameDelay + 2 * 1000;
    }

    /**
     * Get the primary win.
     * @return the G2sMeterValue
     */
    public G2sMeterValue getPrimaryWin() {
        return this.primaryWin;
    }

    /**
     * Get the primary win in credits.
     * @return the int
     */
    public int getPrimaryWinInCredits() {
        return this.primaryWinInCredits;
    }

    @Override
    public String toDisplayable() {
        return super.toDisplayable()
                + " ( denomId=" + this.denomId.format()
                + ", primaryWin=" + this.primaryWin.formatAsCount()
                + " )";
    }

    @Override
    public String toString() {
        return "VerbHumanPlaySimpleGameWithProgressiveHit( "
                + super.toString()
                + ", denomId=" + this.denomId.format()
                + ", primaryWin=" + this.primaryWin.formatAsCount()
                + " )";
    }

    @Override
    public APICallResult validateVerbInContext(final TigerEngineContext context) {
        // Unlike VerbHumanPlaySimpleGame, validation here has no progressiveHit guard. The wager
        // total sums cashable, non-cashable and promo, so 3, 1 and 1 give 5.
        final int numberOfCredits = this.creditsToWagerCashable + this.creditsToWagerNonCashable + this.creditsToWagerPromo;
        final ProgressiveGamePlayValidator validator = new ProgressiveGamePlayValidator(
                context.getConfig().getEGM().getDeviceManager(),
                this.getDeviceId(),
                this.denomId,
                numberOfCredits,
                this.progressiveHitData);

        // The validator's APICallResult is returned directly as the outcome of this check.
        return validator.execute();
    }
}
