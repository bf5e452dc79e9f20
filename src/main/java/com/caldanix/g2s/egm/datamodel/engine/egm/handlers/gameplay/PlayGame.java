/*
 * Describes one game play that execute carries out for a device, returning a
 * SmartEgm.PullHandleSimpleResult. The two static helpers turn loose wager and outcome values into
 * a PullHandleParameters through its Builder. The shorter helper fills the win, secondary-game and
 * progressive fields with zero, false or an empty list, and it adds a seed, final hand count and
 * outcome record. The longer helper takes those outcome fields from the caller and sets no seed,
 * hand count or outcome record. The setters let a caller change the primary win and secondary-game
 * values.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.util.ArrayList;
import java.util.Collection;

public interface PlayGame {

    static PullHandleParameters toPullHandleParameters(
            final DeviceId deviceId,
            final G2sDenomId denomToWager,
            final int creditsToWagerCashable,
            final int creditsToWagerNonCashable,
            final int creditsToWagerPromo,
            final boolean winToHandpay,
            final KeyOffType keyOffType,
            final int keyOffTimeOut,
            final int inGameDelay,
            final long seed,
            final int finalHandCount,
            final VerbOutcomeRecord outcomeRecord) {

        PullHandleParameters.Builder builder = new PullHandleParameters.Builder();
        builder.deviceId(deviceId);
        builder.denomToBet(denomToWager);
        builder.creditsToWagerCashable(creditsToWagerCashable);
        builder.creditsToWagerNonCashable(creditsToWagerNonCashable);
        builder.creditsToWagerPromo(creditsToWagerPromo);
        // Outcome fields are fixed to no win, no secondary games and no progressive hit; only the
        // wager, key-off, delay, seed, hand count and outcome record come from the caller.
        builder.primaryWin(G2sMeterValue.ZERO);
        builder.secondaryGameCount(0);
        builder.winFinalSecondaryGame(false);
        builder.winToHandpay(winToHandpay);
        builder.keyOffType(keyOffType);
        builder.keyOffTimeout(keyOffTimeOut);
        builder.progressiveHit(false);
        builder.winLevelIndex(0);
        builder.inGameDelay(inGameDelay);
        builder.creditsToEgmPaidProgWon(0);
        // A new empty list is passed on each call rather than one shared across calls.
        builder.progressiveHitData(new ArrayList<>());
        builder.seed(seed);
        builder.finalHandCount(finalHandCount);
        builder.outcomeRecord(outcomeRecord);

        return builder.build();
    }

    /**
     * The outcome fields come from the caller here; seed, final hand count and outcome record are
     * never set, so they keep whatever the Builder starts with.
     */
    static PullHandleParameters toPullHandleParameters(
            final DeviceId deviceId,
            final G2sDenomId denomToWager,
            final int creditsToWagerCashable,
            final int creditsToWagerNonCashable,
            final int creditsToWagerPromo,
            final G2sMeterValue primaryWin,
            final int secondaryGameCount,
            final boolean winFinalSecondaryGame,
            final boolean winToHandpay,
            final KeyOffType keyOffType,
            final int keyOffTimeout,
            final boolean progressiveHit,
            final int winLevelIndex,
            final int inGameDelay,
            final int creditsToEgmPaidProgWon,
            final Collection<GameApi.ProgressiveHitData> progressiveHitData) {

        PullHandleParameters.Builder builder = new PullHandleParameters.Builder();
        builder.deviceId(deviceId);
        builder.denomToBet(denomToWager);
        builder.creditsToWagerCashable(creditsToWagerCashable);
        builder.creditsToWagerNonCashable(creditsToWagerNonCashable);
        builder.creditsToWagerPromo(creditsToWagerPromo);
        builder.primaryWin(primaryWin);
        builder.secondaryGameCount(secondaryGameCount);
        builder.winFinalSecondaryGame(winFinalSecondaryGame);
        builder.winToHandpay(winToHandpay);
        builder.keyOffType(keyOffType);
        builder.keyOffTimeout(keyOffTimeout);
        builder.progressiveHit(progressiveHit);
        builder.winLevelIndex(winLevelIndex);
        builder.inGameDelay(inGameDelay);
        builder.creditsToEgmPaidProgWon(creditsToEgmPaidProgWon);
        builder.progressiveHitData(progressiveHitData);

        return builder.build();
    }

    SmartEgm.PullHandleSimpleResult execute();

    DeviceId getDeviceId();

    /**
     * These setters cover outcome values that the longer toPullHandleParameters takes as
     * arguments.
     */
    void setPrimaryWin(final G2sMeterValue primaryWin);

    void setSecondaryGameCount(final int secondaryGameCount);

    void setWinFinalSecondaryGame(final boolean winFinalSecondaryGame);
}
