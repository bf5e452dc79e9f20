/*
 * Base for paytable game plays that adds a seed, a final hand count and an optional stored outcome
 * record to the generic play skeleton. checkDevice screens the game play device before play: it
 * must be a regular game with a non-empty paytable and a wager category for the per-hand credit
 * amount. Subclasses look up a stored outcome through getOutcomeRecord, build a
 * PaytableGameOutcome, and hand it to updatePrimaryWin. That method prices each winning outcome
 * from the paytable, then stores the total win and the best-odds win level. checkPrimaryWin
 * rejects a negative win, and escrow does nothing here.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameOutcome;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecordManager;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.PlayGame;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.PlayGameSkeleton;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.ThemeType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.GameOutcomeData;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.Paytable;

import java.util.Collection;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

@Deprecated
public abstract class PlayPaytableGameSkeleton extends PlayGameSkeleton {

    /**
     * Number of outcomes per play. The total wager is split across them by integer division, so a
     * value of 0 makes checkDevice and updatePrimaryWin throw ArithmeticException.
     */
    private final int finalHandCount;
    /**
     * Selects a stored outcome by name or at random; both constructors reject null, so
     * getOutcomeRecord can call it without a null check.
     */
    private final VerbOutcomeRecord outcomeRecord;

    private final long seed;

    @Deprecated
    protected PlayPaytableGameSkeleton(final SmartEgmCommandHandlerSource source, final DeviceId deviceId, final G2sDenomId denomToWager, final int creditsToWagerCashable, final int creditsToWagerNonCashable, final int creditsToWagerPromo, final boolean winToHandpay, final KeyOffType keyOffType, final int keyOffTimeout, final boolean progressiveHit, final int winLevelIndex, final int inGameDelay, final long seed, final int finalHandCount, final VerbOutcomeRecord outcomeRecord, final Collection<GameApi.ProgressiveHitData> progressiveHitData) {
        // Maps the legacy arguments into PullHandleParameters, passing a zero meter value and 0 or
        // false for the fields this path never sets.
        super(source, PlayGame.toPullHandleParameters(deviceId, denomToWager, creditsToWagerCashable, creditsToWagerNonCashable, creditsToWagerPromo, G2sMeterValue.ZERO, 0, false, winToHandpay, keyOffType, keyOffTimeout, progressiveHit, winLevelIndex, inGameDelay, 0, progressiveHitData));
        this.seed = seed;
        this.finalHandCount = finalHandCount;
        ValidateUtils.notNull(outcomeRecord, "Outcome name cannot be null.  It may be empty.");
        this.outcomeRecord = outcomeRecord;
    }

    protected PlayPaytableGameSkeleton(final SmartEgmCommandHandlerSource source, final PullHandleParameters parameters) {
        super(source, parameters);
        // A seed of -1 means none was given, so the current time in milliseconds is used; any
        // other value, including 0, is kept as is.
        this.seed = (parameters.getSeed() == -1) ? DateUtil.getCurrentTimeMillis() : parameters.getSeed();
        this.finalHandCount = parameters.getFinalHandCount();
        ValidateUtils.notNull(parameters.getOutcomeRecord(), "Outcome name cannot be null.  It may be empty.");
        this.outcomeRecord = parameters.getOutcomeRecord();
    }

    @Override
    public SmartEgm.PullHandleSimpleResult checkDevice(final GamePlayDevice device) {

        //  Ensure this is a regular game.
        if (!device.isRegularGame()) {
            return new SmartEgm.PullHandleSimpleResult("The Game Play Device with ID of " + this.getDeviceId() + " is not a Regular game.");
        }

        //  Ensure the game play device has a paytable.
        if ((device.getPaytable() == null) || (device.getPaytable().isEmpty())) {
            return new SmartEgm.PullHandleSimpleResult("The Game Play Device with ID of " + this.getDeviceId() + " does not have a Paytable.");
        }

        //  Ensure the game play device has a wager category.
        final int creditsToWager = getCreditsToWagerCashable() + getCreditsToWagerNonCashable() + getCreditsToWagerPromo();
        // Integer division drops the remainder. For example, 10 credits over 3 hands gives 3
        // credits per outcome, and the wager category must exist for that per-hand figure rather
        // than the total.
        final int creditsPerOutcome = creditsToWager / finalHandCount;

        if (device.getWagerCategory(creditsPerOutcome) == null) {
            return new SmartEgm.PullHandleSimpleResult("The Game Play Device does not have a wager category for " + creditsPerOutcome);
        }

        // Null signals the device passed every check; a non-null result carries the reason for
        // rejecting it.
        return null;
    }

    @Override
    protected SmartEgm.PullHandleSimpleResult checkPrimaryWin() {

        final G2sMeterValue primaryWin = getPrimaryWin();

        // A null win passes; only a present, negative value is rejected.
        if ((primaryWin != null) && (primaryWin.lessThan(0L))) {
            return new SmartEgm.PullHandleSimpleResult("You cannot win less than zero credits.  Please try again.");
        }

        return null;
    }

    @Override
    protected SmartEgm.PullHandleSimpleResult escrowPrimaryGame(final GamePlayDevice gamePlayDevice, final G2sGameDenom gameDenom, final WagerCategoryEntry wagerCategory, final CabinetDevice cabinetDevice) {
        // Returning null reports success without escrowing anything.
        return null;
    }

    protected int getFinalHandCount() {
        return finalHandCount;
    }

    protected OutcomeRecord getOutcomeRecord(final ThemeType themeType) {

        OutcomeRecord record = null;

        // The name takes priority over the random flag, and if neither applies the result stays
        // null. Any lookup exception is logged and swallowed, so the caller also gets null and
        // must handle that.
        if (outcomeRecord.exists()) {
            try {
                OutcomeRecordManager mgr = getSource().getOutcomeRecordFactory().getOutcomeRecordManager();

                if (!outcomeRecord.getOutcomeName().isEmpty()) {
                    record = mgr.getOutcomeRecord(themeType, outcomeRecord.getOutcomeName());
                }
                else if (outcomeRecord.isRandomOutcome()) {
                    record = mgr.getOutcomeRandomRecord(themeType);
                }
            }
            catch (Exception e) {
                LoggerFacade.warnf("The specified outcome record could not be found.");
            }
        }

        return record;
    }

    protected long getSeed() {
        return seed;
    }

    @Override
    protected void reportWager(final GamePlayDevice device, final G2sGameDenom gameDenom) {

        // The money wagered is the denomination multiplied by the total credits wagered, which is
        // formatted for the log line.
        infof("Play game with wager of %s and a win of %s on game combo [%s, %s, %s]",
              getDenomToWager().multiplyBy(getTotalCreditsWagered()).format(),
              getPrimaryWin().format(),
              device.getThemeId().toDisplayable(),
              device.getPaytableId().toDisplayable(),
              gameDenom.getDenomId().format());
    }

    protected void updatePrimaryWin(final PaytableGameOutcome outcome, final GamePlayDevice gamePlayDevice, final G2sGameDenom gameDenom) {

        G2sMeterValue win = G2sMeterValue.ZERO;
        int bestWinLevelIndex = 0;
        // Starting at 0 means that with no winning outcome, or only win levels with odds of 0 or
        // less, the win level index stays 0 while the win may still be non-zero.
        int bestOdds = 0;
        int creditsPerOutcome = (getCreditsToWagerCashable() + getCreditsToWagerNonCashable() + getCreditsToWagerPromo()) / finalHandCount;

        for (GameOutcomeData outcomeData : outcome.getOutcomeData()) {

            if (outcomeData.isWinningOutcome()) {

                //  Get the win level index of the winning outcome with the best odds.
                int index = outcomeData.getWinLevelIndex();
                GamePlayWinLevel winLevel = gamePlayDevice.getWinLevel(index);

                // A strict comparison keeps the first win level seen when two share the same odds.
                if (winLevel.getWinLevelOdds() > bestOdds) {
                    bestWinLevelIndex = index;
                    bestOdds = winLevel.getWinLevelOdds();
                }

                //  Find the wager category entry object for the number of credits to wager (the creditsPerOutcome).
                WagerCategoryEntry wagerCategoryEntry = gamePlayDevice.getWagerCategory(creditsPerOutcome);

                // Returning here skips setPrimaryWin and setWinLevelIndex, so the wins summed so
                // far in this loop are dropped and the earlier primary win and win level index
                // stay in place.
                if (wagerCategoryEntry == null) {

                    LoggerFacade.warnf("Could not find a wager category for %s.", creditsPerOutcome);

                    for (WagerCategoryEntry entry : gamePlayDevice.getWagerCategories()) {
                        LoggerFacade.warnf("%s %d/%d min/max", entry.getWagerCategoryName(), entry.getMinWagerCredits(), entry.getMaxWagerCredits());
                    }

                    //  Return here because we cannot lookup the relevant data structures to calculate the total amount won.
                    return;
                }

                //  Get the paytable win level and then find the paytable wager category that matches the wager category entry object.
                Paytable.PaytableWinLevel paytableWinLevel = gamePlayDevice.getPaytable().getWinLevel(outcomeData.getWinLevelIndex());
                // The per-win-level multiplier is chosen by the wager category's name, tying the
                // payout to the per-hand bet size.
                Paytable.PaytableWinLevel.PaytableWagerCategory paytableWagerCategory = paytableWinLevel.getPaytableWagerCategory(wagerCategoryEntry.getWagerCategoryName());

                //  Calculate the total amount won for this win level
                G2sMeterValue outcomeWin = G2sMeterValue.getInstance(gameDenom.getDenomId());
                // Each winning outcome pays one denomination times creditsPerOutcome times the
                // multiplier. For example, 2 credits per outcome and a multiplier of 50 pay 100
                // denominations, and the loop adds that to win.
                outcomeWin = outcomeWin.multiplyBy(creditsPerOutcome);
                outcomeWin = outcomeWin.multiplyBy(paytableWagerCategory.getWagerMultiplier());
                win = win.addTo(outcomeWin);
            }
        }

        //  Update the state of the game.
        setPrimaryWin(win);
        // The stored index is the win level with the highest odds, not necessarily the one that
        // paid the most.
        setWinLevelIndex(bestWinLevelIndex);
    }
}
