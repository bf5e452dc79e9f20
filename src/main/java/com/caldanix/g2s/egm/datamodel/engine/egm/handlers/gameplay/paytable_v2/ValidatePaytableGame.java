/*
 * Checks a paytable game play after the base play-game checks pass. The request needs an outcome
 * record, a Regular game play device with a non-empty paytable, a non-zero final hand count, and a
 * wager category for the per-outcome wager. Checks run in order, and the first failure comes back
 * as an error result. Passing every check returns an empty result.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.PlayGameContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.ValidatePlayGame;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;

public class ValidatePaytableGame extends ValidatePlayGame
{
  public ValidatePaytableGame(PlayGameContext context, ModernLogger logger)
  {
    super(context, logger);
  }

  @Override
  public UberCallResult<SmartEgm.PullHandleSimpleResult> execute()
  {
    // The base class checks run first, and any error from them is returned unchanged, so the
    // paytable checks below only see a play that is otherwise valid.
    UberCallResult<SmartEgm.PullHandleSimpleResult> superResult = super.execute();
    if (superResult.isError())
    {
      return superResult;
    }

    // Everything looks good. Let's continue checking specific requirements for Paytable games.
    VerbOutcomeRecord verbOutcomeRecord = getVerbOutcomeRecord();
    if (verbOutcomeRecord == null)
    {
      return UberCallResult.newError("The paytable game MUST have an outcome record.");
    }

    GamePlayDevice gamePlayDevice = getGamePlayDevice();

    if (!gamePlayDevice.isRegularGame())
    {
      return UberCallResult.newError(
          "The Game Play Device with ID of " + gamePlayDevice.getDeviceId() + " is not a Regular game.");
    }

    if (gamePlayDevice.getPaytable().isEmpty())
    {
      return UberCallResult
          .newError("The Game Play Device with ID of " + gamePlayDevice.getDeviceId() + " does not have a Paytable.");
    }

    // This guard must stay ahead of the division below, because a zero hand count would throw an
    // ArithmeticException there.
    if (getContext().getFinalHandCount() == 0)
    {
      return UberCallResult.newError("The final hand count cannot be zero.");
    }

    int totalCreditsWagered = getCreditsToWagerCashable() + getCreditsToWagerNonCashable() + getCreditsToWagerPromo();
    // Integer division drops the remainder. For example, 5 cashable plus 0 non-cashable plus 0
    // promo credits over 2 hands gives 2, and the wager category is looked up for 2 credits.
    int wagerPerOutcome = totalCreditsWagered / getContext().getFinalHandCount();

    if (gamePlayDevice.getWagerCategory(wagerPerOutcome) == null)
    {
      return UberCallResult.newError("The Game Play Device does not have a wager category for " + wagerPerOutcome + " credits.");
    }

    return UberCallResult.newInstance();
  }
}
