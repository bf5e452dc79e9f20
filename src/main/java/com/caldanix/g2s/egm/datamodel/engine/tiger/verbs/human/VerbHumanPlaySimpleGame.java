/*
 * Turns a HumanPlaySimpleGame script element into a command verb that pulls the handle for a
 * simple game, with an optional single progressive hit. The constructor copies the node's values
 * and derives the primary win as a meter value from the credit count and the denomination. execute
 * rejects three key-off types and, when progressiveHit is set, builds a one-entry progressive hit
 * list. It then sends everything through a PullHandleParameters builder to pullHandleSimple.
 * validateVerbInContext runs a ProgressiveGamePlayValidator on the total wager and the same hit
 * entry, but only for progressive plays. The getters expose the denomination and both forms of the
 * primary win.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanPlaySimpleGameType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/**
 * Create a VerbHumanPlaySimpleGame with a JAXB HumanPlaySimpleGameType element.
 */
public class VerbHumanPlaySimpleGame extends AbstractCommandVerb {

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
    private final boolean progressiveHit;
    private final int winLevelIndex;
    private final int inGameDelay;
    private final int creditsToEgmPaidProgWon;

    /**
     * These change-wager amounts are forwarded through the builder's creditsToIncreaseWager
     * methods.
     */
    private final int creditsToChangeWagerCashable;
    private final int creditsToChangeWagerPromo;
    private final int creditsToChangeWagerNonCashable;

    /**
     * Create a new instance of this class.
     *
     * @param schemaRootToUse the schema root to use
     * @param node the JAXB node
     */
    @ClassUtil.NewInstanceConstructor
    public VerbHumanPlaySimpleGame(final Class<?> schemaRootToUse, final HumanPlaySimpleGameType node) {
        super(schemaRootToUse, node);
        this.denomId = G2sDenomId.getInstance(node.getDenomId());
        this.creditsToWagerCashable = node.getCreditsToWagerCashable();
        this.creditsToWagerPromo = node.getCreditsToWagerPromo();
        this.creditsToWagerNonCashable = node.getCreditsToWagerNonCashable();
        this.primaryWinInCredits = node.getPrimaryWin();
        // The win is stored both in credits and as credits times the denomination value. For
        // example, 10 credits at a denomination value of 1000 give a meter value of 10000.
        this.primaryWin = G2sMeterValue.getInstance(this.primaryWinInCredits * this.denomId.getValue());
        this.secondaryGameCount = node.getPlaySecondaryGameCount();
        this.winFinalSecondaryGame = node.isWinFinalSecondaryGame();
        this.winToHandpay = node.isWinToHandpay();
        // The handpay action's text must match a GameApi.KeyOffAction constant name, or valueOf
        // throws and the verb is never created.
        this.keyOffType = GameApi.KeyOffAction.valueOf(node.getHandpayAction().toString()).getKeyOffType();
        this.keyOffTimeout = node.getKeyOffTimeout();
        this.progressiveHit = node.isProgressiveHit();
        this.winLevelIndex = node.getWinLevelIndex();
        this.inGameDelay = node.getInGameDelay();
        this.creditsToEgmPaidProgWon = node.getCreditsToEgmPaidProgWon();

        this.creditsToChangeWagerCashable = node.getCreditsToChangeWagerCashable();
        this.creditsToChangeWagerPromo = node.getCreditsToChangeWagerPromo();
        this.creditsToChangeWagerNonCashable = node.getCreditsToChangeWagerNonCashable();
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        if (this.keyOffType.equals(KeyOffType.LOCAL_VOUCHER) || this.keyOffType.equals(KeyOffType.LOCAL_WAT)
                || this.keyOffType.equals(GameApi.KeyOffAction.REMOTE.getKeyOffType())) {
            return new VerbExecuteResult(this, true,
                    "The keyoff type of " + this.keyOffType.getFacet() + " is not supported.");
        }

        // Without progressiveHit the list stays empty. With it, the list holds one entry: the
        // configured level index, 0L and DeviceId.ZERO, which is the same entry that
        // validateVerbInContext checks.
        final List<GameApi.ProgressiveHitData> progressiveHitData = new ArrayList<>();
        if (this.progressiveHit) {
            progressiveHitData.add(new GameApi.ProgressiveHitData(
                    this.winLevelIndex,
                    0L,
                    DeviceId.ZERO));
        }

        // The builder gets both the progressiveHit flag with winLevelIndex and the hit list built
        // above, so both describe the same level.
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
                .progressiveHit(this.progressiveHit)
                .winLevelIndex(this.winLevelIndex)
                .inGameDelay(this.inGameDelay)
                .creditsToEgmPaidProgWon(this.creditsToEgmPaidProgWon)
                .progressiveHitData(progressiveHitData)
                .creditsToIncreaseWagerCashable(this.creditsToChangeWagerCashable)
                .creditsToIncreaseWagerPromo(this.creditsToChangeWagerPromo)
                .creditsToIncreaseWagerNonCashable(this.creditsToChangeWagerNonCashable);

        // Whatever result the engine call returns is wrapped unchanged in the verb result.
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
        // Allows 2000 on top of the in-game delay; a delay of 1000 gives 3000, computed in int
        // before widening to long.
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
        // The denomination is formatted and the primary win is shown through formatAsCount.
        return super.toDisplayable()
                + " ( denomId=" + this.denomId.format()
                + ", primaryWin=" + this.primaryWin.formatAsCount()
                + " )";
    }

    @Override
    public String toString() {
        return "VerbHumanPlaySimpleGame( "
                + super.toString()
                + ", denomId=" + this.denomId.format()
                + ", primaryWin=" + this.primaryWin.formatAsCount()
                + " )";
    }

    @Override
    public APICallResult validateVerbInContext(final TigerEngineContext context) {
        // Non-progressive plays skip validation and return a freshly constructed APICallResult.
        if (this.progressiveHit) {
            // The validator gets the full wager across all three parts; for example, 5 cashable, 0
            // non-cashable and 2 promo gives 7 credits.
            final int numberOfCredits = this.creditsToWagerCashable + this.creditsToWagerNonCashable + this.creditsToWagerPromo;

            // The hit entry is rebuilt here rather than shared with execute, so its arguments must
            // be kept matching the entry created there.
            final ProgressiveGamePlayValidator validator = new ProgressiveGamePlayValidator(
                    context.getConfig().getEGM().getDeviceManager(),
                    this.getDeviceId(),
                    this.denomId,
                    numberOfCredits,
                    Collections.singletonList(new GameApi.ProgressiveHitData(
                            this.winLevelIndex,
                            0L,
                            DeviceId.ZERO)));

            return validator.execute();
        } else {
            return new APICallResult();
        }
    }
}
