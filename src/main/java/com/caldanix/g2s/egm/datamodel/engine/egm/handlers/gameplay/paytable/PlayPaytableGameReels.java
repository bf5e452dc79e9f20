/*
 * Plays one reel paytable game. executeGameLogic builds a ReelPaytableGame from the device's win
 * level definitions and the skeleton's seed, then fills a fresh ReelPaytableGameOutcome with one
 * matched pay line per final hand and passes it to updatePrimaryWin. The first pay line comes from
 * a stored reel outcome record when one resolves; otherwise it is random, and every later line is
 * random. The outcome field is shared state, so executeGameLogic must run before
 * createRecallLogEntry, which logs that outcome's reel pay lines. reportPrimaryGameHasEnded raises
 * a game event before the base end-of-game reporting.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.reels.ReelPaytableGame;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.reels.ReelPaytableGameOutcome;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.reels.ReelsPaytableGameRuleData;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.ThemeType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.ReelPayLine;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.ArrayList;

import uber.prime.utils.DateUtil;

@Deprecated
public final class PlayPaytableGameReels extends PlayPaytableGameSkeleton {

    /**
     * Replaced on every executeGameLogic call and read by createRecallLogEntry; it is null until
     * game logic has run once.
     */
    private ReelPaytableGameOutcome outcome;

    @Deprecated
    public PlayPaytableGameReels(final SmartEgmCommandHandlerSource source, final DeviceId deviceId, final G2sDenomId denomToWager, final int creditsToWagerCashable, final int creditsToWagerNonCashable, final int creditsToWagerPromo, final boolean winToHandpay, final KeyOffType keyOffType, final int keyOffTimeout, final int inGameDelay) {
        // Legacy path with no progressive hit (false, win level index 0), a seed from the current
        // time, a single final hand, a new default VerbOutcomeRecord and no progressive hit data.
        super(source, deviceId, denomToWager, creditsToWagerCashable, creditsToWagerNonCashable, creditsToWagerPromo, winToHandpay, keyOffType, keyOffTimeout, false, 0, inGameDelay, DateUtil.getCurrentTimeMillis(), 1, new VerbOutcomeRecord(), new ArrayList());
    }

    @Deprecated
    public PlayPaytableGameReels(final SmartEgmCommandHandlerSource source, final DeviceId deviceId, final G2sDenomId denomToWager, final int creditsToWagerCashable, final int creditsToWagerNonCashable, final int creditsToWagerPromo, final boolean winToHandpay, final KeyOffType keyOffType, final int keyOffTimeout, final int inGameDelay, final long seed, final int finalHandCount, final VerbOutcomeRecord outcomeRecord) {
        // Same as the shorter legacy constructor, except the caller supplies the seed, the final
        // hand count and the outcome record, which the skeleton rejects if null.
        super(source, deviceId, denomToWager, creditsToWagerCashable, creditsToWagerNonCashable, creditsToWagerPromo, winToHandpay, keyOffType, keyOffTimeout, false, 0, inGameDelay, seed, finalHandCount, outcomeRecord, new ArrayList());
    }


    public PlayPaytableGameReels(final SmartEgmCommandHandlerSource source, final PullHandleParameters parameters) {
        super(source, parameters);
    }

    @Override
    public String toString() {
        return "PlayPaytableGameReels( " + super.toString() + " )";
    }

    @Override
    protected void createRecallLogEntry(final GamePlayDevice gamePlayDevice, final G2sGameDenom theGameDenom, final int numberOfLines, final int betPerLine) {

        super.createRecallLogEntry(gamePlayDevice, theGameDenom, numberOfLines, betPerLine);

        // The super call writes the recall entry, and the newest entry is then read back so the
        // pay lines are logged under its transaction id; nothing extra is logged when the recall
        // log is empty.
        GamePlayRecallLogEntry recallLogEntry = getLogManager().getGamePlayRecallLog().getLatest();

        if (recallLogEntry != null) {
            getLogManager().add(gamePlayDevice, recallLogEntry.getTransactionId(), outcome.getReelPayLines());
        }
    }

    @Override
    protected void executeGameLogic(final CabinetDevice cabinetDevice, final GamePlayDevice gamePlayDevice, final G2sGameDenom gameDenom) {

        // The cast relies on the manager returning a ReelOutcomeRecord for REELS; record is null
        // when none is requested, none matches or the lookup failed.
        OutcomeRecord.ReelOutcomeRecord record = (OutcomeRecord.ReelOutcomeRecord) getOutcomeRecord(ThemeType.REELS);

        ReelPaytableGame game = new ReelPaytableGame(gamePlayDevice.getWinLevelDefinitions(), getSeed());

        // A new outcome per play keeps pay lines from an earlier play out of this play's recall
        // entry.
        this.outcome = new ReelPaytableGameOutcome();

        // A stored record only fixes the first pay line; the remaining hands are always random.
        ReelPayLine initialPayLine = (record != null) ? record.getPayLine() : game.createRandomPayLine();

        ReelPayLine result = game.match(new ReelsPaytableGameRuleData(initialPayLine));

        outcome.addPayLine(result);

        // Starts at 1 because the first hand was added above. For example, finalHandCount 3 adds 2
        // random lines for 3 in total, and a count of 0 or 1 leaves just the first line.
        for (int i = 1; i < getFinalHandCount(); i++) {
            result = game.match(new ReelsPaytableGameRuleData(game.createRandomPayLine()));
            outcome.addPayLine(result);
        }

        updatePrimaryWin(outcome, gamePlayDevice, gameDenom);
    }

    @Override
    protected void reportPrimaryGameHasEnded(final GamePlayDevice gamePlayDevice, final CabinetDevice cabinetDevice) {

        // Raised before the super call so this event comes ahead of the base end-of-game reports.
        generateEvent(gamePlayDevice, "IGT_GPE103");

        super.reportPrimaryGameHasEnded(gamePlayDevice, cabinetDevice);
    }
}
