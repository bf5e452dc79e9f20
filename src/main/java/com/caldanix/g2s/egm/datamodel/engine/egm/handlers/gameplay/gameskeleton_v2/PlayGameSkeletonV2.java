/*
 * Runs one game play as a fixed, ordered list of step classes that all share one PlayGameContext.
 * execute creates each step by reflection, runs it and stops at the first error. When every step
 * succeeds, it builds the pull-handle result from the denom, wager and win values the steps left
 * in the context. Subclasses can swap a step with replaceStep, and can use updatePrimaryWin to
 * turn a paytable outcome into the primary win and winning level. The public setters write into
 * the same context, so later steps read what earlier steps or outside callers stored.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameOutcome;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.PlayGame;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.GameOutcomeData;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.Paytable;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;

public abstract class PlayGameSkeletonV2 extends LoggerProvider implements PlayGame
{
    /**
     * Shared mutable state for one play; every step gets this same instance, so values a step
     * writes are visible to all later steps and to the final result.
     */
    private final PlayGameContext gameContext;
    /**
     * Step classes in run order; each one needs a public (PlayGameContext, ModernLogger)
     * constructor, and the list may be changed through replaceStep.
     */
    private final List<Class<?>> steps;

    public PlayGameSkeletonV2(final SmartEgmCommandHandlerSource source, final PullHandleParameters parameters)
    {
        super(source);

        // The context is given this skeleton, so steps can reach back to it through getPlayGame.
        this.gameContext = new PlayGameContext(this, source, parameters);
        this.steps = new ArrayList<>();

        // The order matters: validation runs before anything is reported, game logic sets the
        // outcome before wins are paid, and the delays and idle state come last.
        this.steps.add(UpdateGamePlayStatus.class);
        this.steps.add(ValidatePlayGame.class);
        this.steps.add(PrimaryGameStarted.class);
        this.steps.add(GameComboSelected.class);
        this.steps.add(ReportMoneyWagered.class);
        this.steps.add(ExecuteGameLogic.class);
        this.steps.add(WagerChanged.class);
        this.steps.add(ProcessInGameDelay.class);
        this.steps.add(ProgressivePending.class);
        this.steps.add(SpcPending.class);
        this.steps.add(PrimaryGameEnded.class);
        this.steps.add(ProcessSecondaryGame.class);
        this.steps.add(GameResult.class);
        this.steps.add(PayGameResults.class);
        this.steps.add(ProcessGameResultDelay.class);
        this.steps.add(GameEnded.class);
        this.steps.add(ProcessGameEndedDelay.class);
        this.steps.add(GameIdle.class);
    }

    /**
     * Stops at the first failure, either an error result or a successful call whose carried
     * PullHandleSimpleResult is itself an error, and returns that error. A step that returns an
     * empty success lets the loop go on to the next step.
     */
    @Override
    public SmartEgm.PullHandleSimpleResult execute()
    {
        for (Class<?> step : this.steps)
        {
            infof("Executing %s", step.getSimpleName());
            try
            {
                UberCallResult<SmartEgm.PullHandleSimpleResult> result = executeStep(step);

                if (result.isError())
                    return new SmartEgm.PullHandleSimpleResult(result.getErrorMessage());

                if (result.getResult().isPresent())
                {
                    SmartEgm.PullHandleSimpleResult pullHandleSimpleResult = result.getResult().get();
                    if (pullHandleSimpleResult.isError())
                        return pullHandleSimpleResult;
                }
            }
            catch (Exception e)
            {
                // Catches anything thrown while running a step, so the failure becomes an error
                // result instead of leaving the handle pull unhandled.
                errorf(e, "Error handling game step.");
                return new SmartEgm.PullHandleSimpleResult("Unexpected exception : " + e.getMessage());
            }
        }

        // Reached only after every step passed; these values are read from the context as the
        // steps left them.
        G2sDenomId denomId = this.gameContext.getDenomToWager();
        G2sMeterValue wageredAmount = this.gameContext.getWageredAmount();
        int totalCreditsWagered = this.gameContext.getTotalCreditsWagered();
        G2sMeterValue primaryWin = this.gameContext.getPrimaryWin();
        boolean progressiveHit = this.gameContext.isProgressiveHit();

        return new SmartEgm.PullHandleSimpleResult(denomId, wageredAmount, totalCreditsWagered, primaryWin, progressiveHit);
    }

    @Override
    public DeviceId getDeviceId()
    {
        return this.gameContext.getGamePlayDeviceId();
    }

    @Override
    public void setPrimaryWin(final G2sMeterValue primaryWin)
    {
        this.gameContext.setPrimaryWin(primaryWin);
    }

    @Override
    public void setSecondaryGameCount(final int secondaryGameCount)
    {
        this.gameContext.setSecondaryGameCount(secondaryGameCount);
    }

    @Override
    public void setWinFinalSecondaryGame(final boolean winFinalSecondaryGame)
    {
        this.gameContext.setWinFinalSecondaryGame(winFinalSecondaryGame);
    }

    /**
     * Returns null when the primary win is zero or more, so callers test for null, and returns an
     * error result when the win is negative.
     */
    protected SmartEgm.PullHandleSimpleResult checkPrimaryWin()
    {
        G2sMeterValue primaryWin = this.gameContext.getPrimaryWin();

        if (primaryWin.lessThan(0L))
        {
            return new SmartEgm.PullHandleSimpleResult("You cannot win less than zero credits.  Please try again.");
        }

        return null;
    }

    /**
     * The existing class must already be in the list; if it is not, indexOf gives -1 and remove
     * throws. The new class takes the same index, so the run order stays the same.
     */
    protected void replaceStep(final Class<?> existing, final Class<?> newClass)
    {
        int index = this.steps.indexOf(existing);
        this.steps.remove(index);
        this.steps.add(index, newClass);
    }

    /**
     * Sums the win of every winning outcome and records the level with the highest odds. Example:
     * 10 wagered credits over 3 hands gives 3 credits per outcome by integer division; with a
     * multiplier of 10, each winning outcome adds denom × 3 × 10. With no winning outcomes, the
     * win stays ZERO and the level index stays 0.
     */
    protected void updatePrimaryWin(final PaytableGameOutcome outcome,
                                    final GamePlayDevice gamePlayDevice,
                                    final G2sGameDenom gameDenom)
    {
        G2sMeterValue win = G2sMeterValue.ZERO;
        int bestWinLevelIndex = 0;
        int bestOdds = 0;

        // The final hand count must not be zero, or the division throws. Any remainder is dropped.
        int creditsPerOutcome = (this.gameContext.getCreditsToWagerCashable() +
                this.gameContext.getCreditsToWagerNonCashable() +
                this.gameContext.getCreditsToWagerPromo()) / this.gameContext.getFinalHandCount();

        for (GameOutcomeData outcomeData : outcome.getOutcomeData())
        {
            if (outcomeData.isWinningOutcome())
            {
                int index = outcomeData.getWinLevelIndex();
                GamePlayWinLevel winLevel = gamePlayDevice.getWinLevel(index);

                // Strict greater-than, so on equal odds the first winning level found is kept.
                if (winLevel.getWinLevelOdds() > bestOdds)
                {
                    bestWinLevelIndex = index;
                    bestOdds = winLevel.getWinLevelOdds();
                }

                // The wager category is chosen by credits per outcome, not by the total wager.
                WagerCategoryEntry wagerCategoryEntry = gamePlayDevice.getWagerCategory(creditsPerOutcome);

                if (wagerCategoryEntry == null)
                {
                    getLogger().warnf("Could not find a wager category for %s.", creditsPerOutcome);

                    for (WagerCategoryEntry entry : gamePlayDevice.getWagerCategories())
                    {
                        getLogger().warnf("%s %d/%d min/max", entry.getWagerCategoryName(),
                                entry.getMinWagerCredits(), entry.getMaxWagerCredits());
                    }

                    // Returns early without calling setPrimaryWin or setWinLevelIndex, so the
                    // context keeps its earlier primary win and level index, and wins already
                    // summed here are dropped.
                    return;
                }

                Paytable.PaytableWinLevel paytableWinLevel = gamePlayDevice.getPaytable().getWinLevel(outcomeData.getWinLevelIndex());
                Paytable.PaytableWinLevel.PaytableWagerCategory paytableWagerCategory = paytableWinLevel.getPaytableWagerCategory(wagerCategoryEntry.getWagerCategoryName());

                G2sMeterValue outcomeWin = G2sMeterValue.getInstance(gameDenom.getDenomId());
                outcomeWin = outcomeWin.multiplyBy(creditsPerOutcome);
                outcomeWin = outcomeWin.multiplyBy(paytableWagerCategory.getWagerMultiplier());

                // Adds onto a running total, so multi-hand games sum every winning hand.
                win = win.addTo(outcomeWin);
            }
        }

        setPrimaryWin(win);
        this.gameContext.setWinLevelIndex(bestWinLevelIndex);
    }

    /**
     * Builds a new step instance for every call, so steps hold no state between plays except what
     * they put in the context. The skeleton itself is passed as the logger argument.
     */
    private UberCallResult<SmartEgm.PullHandleSimpleResult> executeStep(final Class<?> step)
    {
        Class<?>[] params = {PlayGameContext.class, ModernLogger.class};

        try
        {
            Constructor<?> constructor = step.getConstructor(params);
            Object object = constructor.newInstance(this.gameContext, this);

            // A class that builds but is not a PlayGameStepExecutable falls through to the error
            // below.
            if (object instanceof PlayGameStepExecutable)
            {
                return ((PlayGameStepExecutable) object).execute();
            }
        }
        catch (Exception e)
        {
            // A missing constructor or a failure inside the constructor or inside execute becomes
            // an error result carrying the exception's message.
            return UberCallResult.newError(e.getMessage());
        }

        return UberCallResult.newError("Execution step failed to execute %s", step.getSimpleName());
    }
}
