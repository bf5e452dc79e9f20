/*
 * Base class for game-play steps. It keeps the shared PlayGameContext and gives subclasses plain
 * getters and setters that read and write it directly. It also looks up devices and command
 * handlers through the context's source, and does so again on every call. Values a step sets here
 * are what later steps and the final pull-handle result see, so the order in which steps write
 * fields matters.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameOutcome;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.mystery.MysteryCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.spc.SpcCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.voucher.VoucherCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.ThemeType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;

import java.util.List;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.UberOptional;

public abstract class PlayGameStepSkeleton extends LoggerProvider implements PlayGameStepExecutable
{
    /**
     * The same context object passed to every step of one play; the fields held here are never
     * copied.
     */
    private final PlayGameContext context;

    protected PlayGameStepSkeleton(final PlayGameContext context, final ModernLogger logger)
    {
        // The logger given here is where this step's log output goes; the skeleton passes itself.
        super(logger);

        this.context = context;
    }

    /**
     * Adds to the shared list, so operations from earlier steps stay and later steps see all of
     * them through getProgressiveOperations.
     */
    protected void addProgressiveOperation(final PlayGameContext.ProgressiveOperation operation)
    {
        this.context.addProgressiveOperation(operation);
    }

    /**
     * Takes the first cabinet device the device manager returns, with no id involved.
     */
    protected CabinetDevice getCabinetDevice()
    {
        SmartEgmCommandHandlerSource source = getSource();

        return source.getDeviceManager().getFirstDevice(CabinetDevice.class);
    }

    protected PlayGameContext getContext()
    {
        return context;
    }

    /**
     * The three credit-change getters mirror the three wager buckets (cashable, non-cashable,
     * promo) that updatePrimaryWin adds up.
     */
    protected int getCreditsToChangeWagerCashable()
    {
        return this.context.getCreditsToChangeWagerCashable();
    }

    protected int getCreditsToChangeWagerNonCashable()
    {
        return this.context.getCreditsToChangeWagerNonCashable();
    }

    protected int getCreditsToChangeWagerPromo()
    {
        return this.context.getCreditsToChangeWagerPromo();
    }

    protected int getCreditsToEgmPaidProgWon()
    {
        return this.context.getCreditsToEgmPaidProgWon();
    }

    protected int getCreditsToWagerCashable()
    {
        return this.context.getCreditsToWagerCashable();
    }

    protected int getCreditsToWagerNonCashable()
    {
        return this.context.getCreditsToWagerNonCashable();
    }

    protected int getCreditsToWagerPromo()
    {
        return this.context.getCreditsToWagerPromo();
    }

    protected G2sDenomId getDenomToWager()
    {
        return this.context.getDenomToWager();
    }

    protected G2sMeterValue getEgmPaidGameWon()
    {
        return this.context.getEgmPaidGameWon();
    }

    protected G2sMeterValue getEgmPaidProgWon()
    {
        return this.context.getEgmPaidProgWon();
    }

    protected int getFinalHandCount()
    {
        return this.context.getFinalHandCount();
    }

    protected G2sMeterValue getFinalWin()
    {
        return this.context.getFinalWin();
    }

    /**
     * Looks up the device by the context's game-play id on each call, so the device is never
     * cached in the step.
     */
    protected GamePlayDevice getGamePlayDevice()
    {
        SmartEgmCommandHandlerSource source = getSource();
        DeviceId gamePlayDeviceId = getGamePlayDeviceId();

        return source.getDeviceManager().getDevice(GamePlayDevice.class, gamePlayDeviceId);
    }

    protected DeviceId getGamePlayDeviceId()
    {
        return this.context.getGamePlayDeviceId();
    }

    protected G2sMeterValue getHandPaidGameWon()
    {
        return this.context.getHandPaidGameWon();
    }

    protected G2sMeterValue getHandPaidProgWon()
    {
        return this.context.getHandPaidProgWon();
    }

    protected int getInGameDelay()
    {
        return this.context.getInGameDelay();
    }

    protected int getInitialCreditsWagered()
    {
        return this.context.getInitialCreditsWagered();
    }

    protected G2sMeterValue getInitialWageredAmount()
    {
        return this.context.getInitialWageredAmount();
    }

    /**
     * Forwards to the context's getKeyOffTimeOut; only the letter case of the name differs.
     */
    protected int getKeyOffTimeout()
    {
        return this.context.getKeyOffTimeOut();
    }

    protected KeyOffType getKeyOffType()
    {
        return this.context.getKeyOffType();
    }

    /**
     * Log entry and recall log entry are the same object in the context; setLogEntry replaces it
     * for all later steps.
     */
    protected GamePlayRecallLogEntry getLogEntry()
    {
        return this.context.getGamePlayLogEntry();
    }

    /**
     * The handler getters go through the source's master command handler on each call.
     */
    protected MysteryCommandHandler getMysteryCommandHandler()
    {
        return getSource().getMasterCommandHandler().getMysteryCommandHandler();
    }

    protected PaytableGameOutcome getOutcome()
    {
        return this.context.getOutcome();
    }

    /**
     * Gives the theme type to the context, which picks the record.
     */
    protected OutcomeRecord getOutcomeRecord(final ThemeType themeType)
    {
        return this.context.getOutcomeRecord(themeType);
    }

    /**
     * Gives steps the running skeleton, for example to reach its protected helpers.
     */
    protected PlayGameSkeletonV2 getPlayGame()
    {
        return this.context.getPlayGame();
    }

    /**
     * The primary win is the value the skeleton later returns in its successful result.
     */
    protected G2sMeterValue getPrimaryWin()
    {
        return this.context.getPrimaryWin();
    }

    protected List<ProgressiveHitResult> getProgressiveHitResults()
    {
        return this.context.getProgressiveHitResults();
    }

    protected List<PlayGameContext.ProgressiveOperation> getProgressiveOperations()
    {
        return this.context.getProgressiveOperations();
    }

    protected G2sMeterValue getProgressiveWin()
    {
        return this.context.getProgressiveWin();
    }

    protected int getSecondaryGameCount()
    {
        return this.context.getSecondaryGameCount();
    }

    protected G2sMeterValue getSecondaryWin()
    {
        return this.context.getSecondaryWin();
    }

    protected long getSeed()
    {
        return this.context.getSeed();
    }

    protected SmartEgmCommandHandlerSource getSource()
    {
        return this.context.getSource();
    }

    protected SpcCommandHandler getSpcCommandHandler()
    {
        return getSource().getMasterCommandHandler().getSpcCommandHandler();
    }

    protected List<SpcProgressiveHitResult> getSpcProgressiveHitResults()
    {
        return this.context.getSpcProgressiveHitResults();
    }

    protected int getTotalCreditsWagered()
    {
        return this.context.getTotalCreditsWagered();
    }

    protected VerbOutcomeRecord getVerbOutcomeRecord()
    {
        return this.context.getVerbOutcomeRecord();
    }

    protected VoucherCommandHandler getVoucherCommandHandler()
    {
        return getSource().getMasterCommandHandler().getVoucherCommandHandler();
    }

    /**
     * Wraps the lookup in an optional, so a machine with no voucher device gives an empty result
     * instead of null.
     */
    protected UberOptional<VoucherDevice> getVoucherDevice()
    {
        return UberOptional.ofNullable(getSource().getDeviceManager().getFirstDevice(VoucherDevice.class));
    }

    protected G2sMeterValue getWageredAmount()
    {
        return this.context.getWageredAmount();
    }

    protected boolean isActivePlayerSession()
    {
        return this.context.isActivePlayerSession();
    }

    protected boolean isLastSecondaryGame()
    {
        return this.context.isLastSecondaryGame();
    }

    protected boolean isProgressiveHit()
    {
        return this.context.isProgressiveHit();
    }

    /**
     * Read from a property on each call, not from the context, and false when the property is not
     * set.
     */
    protected boolean isRlt()
    {
        return PropertiesUtil.getProperty("com.caldanix.engine.isrlt", false);
    }

    protected boolean isTraditionalProgressiveHit()
    {
        return this.context.isTraditionalProgressiveHit();
    }

    protected boolean isWinFinalSecondaryGame()
    {
        return this.context.isWinFinalSecondaryGame();
    }

    /**
     * Read from the context; steps that pay or hand-pay a win can branch on it.
     */
    protected boolean isWinToHandpay()
    {
        return this.context.isWinToHandpay();
    }

    /**
     * The paid-amount setters split each win into game and progressive parts, with EGM-paid and
     * hand-paid kept apart.
     */
    protected void setEgmPaidGameWon(final G2sMeterValue egmPaidGameWon)
    {
        this.context.setEgmPaidGameWon(egmPaidGameWon);
    }

    protected void setEgmPaidProgWon(final G2sMeterValue egmPaidProgWon)
    {
        this.context.setEgmPaidProgWon(egmPaidProgWon);
    }

    protected void setFinalWin(final G2sMeterValue finalWin)
    {
        this.context.setFinalWin(finalWin);
    }

    protected void setHandPaidGameWon(final G2sMeterValue handPaidGameWon)
    {
        this.context.setHandPaidGameWon(handPaidGameWon);
    }

    protected void setHandPaidProgWon(final G2sMeterValue handPaidProgWon)
    {
        this.context.setHandPaidProgWon(handPaidProgWon);
    }

    protected void setKeyOffType(final KeyOffType keyOffType)
    {
        this.context.setKeyOffType(keyOffType);
    }

    /**
     * Shared with later steps; it marks which secondary game is the last one.
     */
    protected void setLastSecondaryGame(final boolean lastSecondaryGame)
    {
        this.context.setLastSecondaryGame(lastSecondaryGame);
    }

    protected void setLogEntry(final GamePlayRecallLogEntry logEntry)
    {
        this.context.setGamePlayLogEntry(logEntry);
    }

    /**
     * Replaces the outcome that later steps, and updatePrimaryWin in the skeleton, read.
     */
    protected void setOutcome(final PaytableGameOutcome outcome)
    {
        this.context.setOutcome(outcome);
    }

    /**
     * Writes the same context field as the skeleton's public setPrimaryWin, so the last writer
     * wins whichever path it used.
     */
    protected void setPrimaryWin(final G2sMeterValue primaryWin)
    {
        this.context.setPrimaryWin(primaryWin);
    }

    protected void setProgressiveWin(final G2sMeterValue progressiveWin)
    {
        this.context.setProgressiveWin(progressiveWin);
    }

    protected void setSecondaryWin(final G2sMeterValue secondaryWin)
    {
        this.context.setSecondaryWin(secondaryWin);
    }
}
