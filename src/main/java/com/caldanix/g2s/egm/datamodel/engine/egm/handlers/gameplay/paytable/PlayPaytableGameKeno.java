/*
 * Plays a keno paytable round for a game-play device by overriding hooks of
 * PlayPaytableGameSkeleton. executeGameLogic takes the picks and the first draws from a supplied
 * keno outcome record, or from a KenoPaytableGame seeded with the round's seed. It matches them
 * against the device's win levels, collects every hand in the outcome field, and passes that
 * outcome to updatePrimaryWin. createRecallLogEntry later reads the same field to attach the
 * outcome to the newest recall-log transaction, so it needs executeGameLogic to have run first. At
 * game end one extra event is generated before the skeleton's own end reporting.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.keno.KenoPaytableGame;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.keno.KenoPaytableGameOutcome;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.keno.KenoPaytableGameRuleInput;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.PlayGame;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.ThemeType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoOutcome;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoPick;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.Collection;

import uber.prime.utils.DateUtil;

@Deprecated
public final class PlayPaytableGameKeno extends PlayPaytableGameSkeleton {
  /**
   * Outcome of the round last played by this instance. executeGameLogic sets it and
   * createRecallLogEntry reads it.
   */
  private KenoPaytableGameOutcome outcome;

  public PlayPaytableGameKeno(
      SmartEgmCommandHandlerSource source,
      DeviceId deviceId,
      G2sDenomId denom,
      int numberOfCashableCreditsToWager,
      int numberOfNonCashableCreditsToWager,
      int numberOfPromoCreditsToWager,
      boolean winToHandpay,
      KeyOffType keyOffType,
      int keyOffTimeOut,
      int inGameDelay) {
    // Delegates with the current time in milliseconds as the seed, a final hand count of 1 and a
    // new VerbOutcomeRecord.
    this(
        source,
        deviceId,
        denom,
        numberOfCashableCreditsToWager,
        numberOfNonCashableCreditsToWager,
        numberOfPromoCreditsToWager,
        winToHandpay,
        keyOffType,
        keyOffTimeOut,
        inGameDelay,
        DateUtil.getCurrentTimeMillis(),
        1,
        new VerbOutcomeRecord());
  }

  @Deprecated
  public PlayPaytableGameKeno(
      SmartEgmCommandHandlerSource source,
      DeviceId deviceId,
      G2sDenomId denom,
      int numberOfCashableCreditsToWager,
      int numberOfNonCashableCreditsToWager,
      int numberOfPromoCreditsToWager,
      boolean winToHandpay,
      KeyOffType keyOffType,
      int keyOffTimeOut,
      int inGameDelay,
      long seed,
      int finalHandCount,
      VerbOutcomeRecord outcomeRecord) {
    // Packs the separate arguments into a PullHandleParameters, so the skeleton receives the same
    // form as with the parameters constructor.
    super(
        source,
        PlayGame.toPullHandleParameters(
            deviceId,
            denom,
            numberOfCashableCreditsToWager,
            numberOfNonCashableCreditsToWager,
            numberOfPromoCreditsToWager,
            winToHandpay,
            keyOffType,
            keyOffTimeOut,
            inGameDelay,
            seed,
            finalHandCount,
            outcomeRecord));
  }

  public PlayPaytableGameKeno(SmartEgmCommandHandlerSource source,
      PullHandleParameters parameters) {
    super(source, parameters);
  }

  @Override
  public String toString() {
    return "PlayPaytableGameKeno( " + super.toString() + " )";
  }

  @Override
  protected void createRecallLogEntry(final GamePlayDevice gamePlayDevice,
      final G2sGameDenom gameDenom,
      final int numberOfLines,
      final int betPerLine) {
    // The skeleton writes its recall entry before the lookup below, which reads the newest recall
    // entry to take its transaction id.
    super.createRecallLogEntry(
        gamePlayDevice,
        gameDenom,
        numberOfLines,
        betPerLine);

    final GamePlayRecallLogEntry recallLogEntry =
        getLogManager().getGamePlayRecallLog().getLatest();

    // When the recall log has no entry, the keno outcome is not added to the log.
    if (recallLogEntry != null) {
      getLogManager().add(
          gamePlayDevice,
          recallLogEntry.getTransactionId(),
          outcome);
    }
  }

  @Override
  protected void executeGameLogic(
      CabinetDevice cabinetDevice,
      GamePlayDevice gamePlayDevice,
      G2sGameDenom gameDenom) {
    // A null record means no preset keno outcome was supplied. The cast assumes that a KENO lookup
    // yields a KenoOutcomeRecord.
    final OutcomeRecord.KenoOutcomeRecord record =
        (OutcomeRecord.KenoOutcomeRecord) getOutcomeRecord(ThemeType.KENO);

    // A new game is built each round from the device's win-level definitions and the round's seed.
    final KenoPaytableGame game =
        new KenoPaytableGame(
            gamePlayDevice.getWinLevelDefinitions(),
            getSeed());

    final Collection<KenoPick> picks;

    // The picks come from the record when one exists and are random otherwise. The same picks are
    // reused for every hand in the round.
    if (record != null) {
      picks = record.getPicks();
    } else {
      picks = game.createRandomPicks();
    }

    outcome = new KenoPaytableGameOutcome(picks);

    // Only the first hand uses the record's draws. Without a record it gets fresh random draws.
    KenoPaytableGameRuleInput ruleInput =
        new KenoPaytableGameRuleInput(
            picks,
            (record != null)
                ? record.getDraws()
                : game.createRandomDraws());

    KenoOutcome ruleOutput = game.match(ruleInput);

    outcome.addOutcome(ruleOutput);

    // Starts at 1 because the first hand was played above. For example, with finalHandCount 3 the
    // loop adds two hands, each with new random draws against the same picks, even when a record
    // supplied the first hand. A count of 1 or less plays only the first hand.
    for (int i = 1; i < getFinalHandCount(); i++) {
      ruleInput =
          new KenoPaytableGameRuleInput(picks, game.createRandomDraws());

      ruleOutput = game.match(ruleInput);

      outcome.addOutcome(ruleOutput);
    }

    // Passes the outcome holding every hand played to updatePrimaryWin, together with the device
    // and denom.
    updatePrimaryWin(
        outcome,
        gamePlayDevice,
        gameDenom);
  }

  @Override
  protected void reportPrimaryGameHasEnded(GamePlayDevice gamePlayDevice,
      CabinetDevice cabinetDevice) {
    // The event code shown is generated before the skeleton's end-of-game reporting, so it comes
    // ahead of anything that reporting emits.
    generateEvent(gamePlayDevice, "IGT_GPE103");

    super.reportPrimaryGameHasEnded(gamePlayDevice, cabinetDevice);
  }
}
