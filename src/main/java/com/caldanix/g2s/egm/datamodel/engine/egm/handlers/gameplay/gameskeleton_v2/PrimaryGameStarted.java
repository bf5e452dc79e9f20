/*
 * Records the start of a primary game. It first checks that the cabinet, game-play device, current
 * denomination and wager category are present. Only for a regular game does it set the cabinet's
 * in-game-cycle flag, log the wager and create a recall log entry. For every game it then debits
 * the player balance meters, adds the wager to the wagered meters, and recomputes the theoretical
 * payback totals and averages on the device and denomination. The wager figures come from the
 * shared step context. It ends by raising the game-started event, which carries the step's log
 * entry transaction id.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;
import uber.prime.utils.ValidateUtils;

public class PrimaryGameStarted extends PlayGameStepSkeleton {
    public PrimaryGameStarted(final PlayGameContext context, final ModernLogger logger) {
        super(context, logger);
    }

    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
        CabinetDevice cabinetDevice = ValidateUtils.notNull(getCabinetDevice());
        GamePlayDevice gamePlayDevice = ValidateUtils.notNull(getGamePlayDevice());
        G2sGameDenom gameDenom = ValidateUtils.notNull(gamePlayDevice.getCurrentGameDenom());
        WagerCategoryEntry wagerCategory = ValidateUtils.notNull(gamePlayDevice.getCurrentWagerCategory());

        // Central games skip the in-game-cycle flag, the wager log line and the recall log entry,
        // but every meter update below runs for both kinds of game.
        if (gamePlayDevice.isRegularGame()) {
            debugf("Start Primary Game");
            cabinetDevice.setInGameCycle(true);
            reportWager(gamePlayDevice, gameDenom);
        }
        else {
            debugf("Start Primary Central Game");
        }

        int initialCreditsWagered = this.getInitialCreditsWagered();
        G2sDenomId denomToWager = this.getDenomToWager();
        int creditsToWagerCashable    = this.getCreditsToWagerCashable();
        int creditsToWagerNonCashable = this.getCreditsToWagerNonCashable();
        int creditsToWagerPromo       = this.getCreditsToWagerPromo();
        G2sMeterValue wageredAmount   = this.getWageredAmount();

        // create the recall log entry for a regular game
        if (gamePlayDevice.isRegularGame()) {
            int numberOfLines = gamePlayDevice.getProfile().getMaxNumberOfLines();
            // Bet per line is the initial credits wagered split across the profile's maximum line
            // count, using integer division. A zero line count gives 0. For example, 40 credits
            // over 20 lines gives 2, and 10 credits over 20 lines gives 0.
            int betPerLine  = (gamePlayDevice.getProfile().getMaxNumberOfLines() != 0) ? (initialCreditsWagered / gamePlayDevice.getProfile().getMaxNumberOfLines()) : 0;
            // A zero from either case is raised to 1, so 10 credits over 20 lines is recorded as a
            // bet of 1 per line.
            if (betPerLine == 0) { betPerLine = 1; }
            createRecallLogEntry(gamePlayDevice, gameDenom, numberOfLines, betPerLine);
        }

        // second update the meters, assume the credits have been debited from the cabinet
        cabinetDevice.updateMeter("G2S_playerCashableAmt",    denomToWager.multiplyBy(creditsToWagerCashable).negate().toMeterValue());
        cabinetDevice.updateMeter("G2S_playerPromoAmt",       denomToWager.multiplyBy(creditsToWagerPromo).negate().toMeterValue());
        cabinetDevice.updateMeter("G2S_playerNonCashAmt",     denomToWager.multiplyBy(creditsToWagerNonCashable).negate().toMeterValue());

        // add the amount bet to the gamePlay device totals
        SimpleMeter totalWagered = gamePlayDevice.updateMeter("G2S_wageredAmt", wageredAmount);
        cabinetDevice.updateMeter("G2S_wageredCashableAmt",    denomToWager.multiplyBy(creditsToWagerCashable));
        cabinetDevice.updateMeter("G2S_wageredPromoAmt",       denomToWager.multiplyBy(creditsToWagerPromo));
        cabinetDevice.updateMeter("G2S_wageredNonCashAmt",     denomToWager.multiplyBy(creditsToWagerNonCashable));

        //
        // There are items on the cabinet device that are just for carded players.
        //
        if (isActivePlayerSession()) {
            cabinetDevice.updateMeter("G2S_cardedWageredCashableAmt",    denomToWager.multiplyBy(creditsToWagerCashable));
            cabinetDevice.updateMeter("G2S_cardedWageredNonCashAmt",     denomToWager.multiplyBy(creditsToWagerNonCashable));
            cabinetDevice.updateMeter("G2S_cardedWageredPromoAmt",       denomToWager.multiplyBy(creditsToWagerPromo));
        }

        // calculate the amount to credit to theoretical meter for this bet
        G2sMeterValue theoPaybackAmt = wageredAmount.multiplyByMeter(wagerCategory.getTheoreticalPaybackPercentage()).divideBy(10000L);
        // update the theoretical values for the gamePlay device
        SimpleMeter totalTheoPayback = gamePlayDevice.updateMeter("G2S_theoPaybackAmt", theoPaybackAmt);
        // The average comes from running totals, not from this game alone, and uses the same 10000
        // scale. Totals of 370 theoretical over 400 wagered give 9250.
        G2sMeterValue avgTheoPaybackPct = totalTheoPayback.getMeterValue().multiplyBy(10000L).divideBy(totalWagered.getMeterValue());
        gamePlayDevice.overwrite("G2S_avgPaybackPct", avgTheoPaybackPct);

        // update the total meters for the current G2sGameDenom
        SimpleMeter gdTotalWagered       = gameDenom.update("G2S_wageredAmt", wageredAmount);
        SimpleMeter gdTotalTheoWagered   = gameDenom.update("G2S_theoPaybackAmt", theoPaybackAmt);
        // The same calculation is repeated on the denomination's own totals, so each denomination
        // keeps its own average apart from the device's.
        avgTheoPaybackPct = gdTotalTheoWagered.getMeterValue().multiplyBy(10000L).divideBy(gdTotalWagered.getMeterValue());
        gameDenom.overwrite("G2S_avgPaybackPct", avgTheoPaybackPct);

        // update the meters for the curent wager category
        wagerCategory.update("G2S_wageredAmt", wageredAmount);

        this.reportPrimaryGameStarted(gamePlayDevice, cabinetDevice);

        return UberCallResult.newInstance();
    }

    //--------------------------------------------------------
    // Methods
    //========================================================

    protected void createRecallLogEntry(final GamePlayDevice gamePlayDevice, final G2sGameDenom gameDenom, final int numberOfLines, final int betsPerLine) {
        // The entry uses the initial wagered amount, not the wageredAmount used for the meters. It
        // is stored on the step so that reportPrimaryGameStarted can read its transaction id.
        GamePlayRecallLogEntry logEntry = getSource().getLogManager().add(gamePlayDevice, this.getInitialWageredAmount(), gameDenom.getDenomId(), numberOfLines, betsPerLine);
        this.setLogEntry(logEntry);
    }

    protected void reportPrimaryGameStarted(final GamePlayDevice gamePlayDevice, final CabinetDevice cabinetDevice) {
        GamePlayRecallLogEntry logEntry = this.getLogEntry();
        // The cabinet is attached to the event as a related device. The transaction id links the
        // event to the step's recall log entry, which for a regular game is the one created in
        // execute.
        getSource().generateEvent(gamePlayDevice, "G2S_GPE103", new AbstractDevice[] {cabinetDevice}, logEntry.getTransactionId());
        cabinetDevice.reportMeterTransactionDone();
    }

    protected void reportWager(final GamePlayDevice gamePlayDevice, final G2sGameDenom gameDenom) {
        // Without a verb outcome record, the log line includes the primary win. Otherwise it shows
        // only the wager and the game combination.
        if (this.getVerbOutcomeRecord() == null) {
            infof("\tPlay game with wager of %s and a win of %s on game combo [%s, %s, %s]",
                    //
                    getDenomToWager().multiplyBy(this.getTotalCreditsWagered()).format(),
                    this.getPrimaryWin().format(),
                    //
                    gamePlayDevice.getThemeId().toDisplayable(),
                    gamePlayDevice.getPaytableId().toDisplayable(),
                    gameDenom.getDenomId().format());
        }
        else {
            infof("\tPlay game with wager of %s on game combo [%s, %s, %s]",
                    //
                    getDenomToWager().multiplyBy(this.getTotalCreditsWagered()).format(),
                    //
                    gamePlayDevice.getThemeId().toDisplayable(),
                    gamePlayDevice.getPaytableId().toDisplayable(),
                    gameDenom.getDenomId().format());
        }
    }
}
