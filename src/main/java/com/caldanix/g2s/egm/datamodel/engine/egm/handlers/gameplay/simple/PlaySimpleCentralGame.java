/*
 * Plays one central-determination game on the PlayGameSkeleton flow. checkDevice accepts only
 * central games. Escrow writes the game-play and central log entries, asks the central host for an
 * outcome, sums the returned outcome values, commits them, waits for the ack and sets the primary
 * win. Host replies arrive through the shared CentralGameLinkage, whose semaphores block this
 * thread until the handlers deliver the outcome and the ack. Each step returns null on success,
 * and a result carrying a message stops the play.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.simple;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.PlayGameSkeleton;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.central.CentralCommitOutcome;
import com.caldanix.gsa.g2s.commands.central.CentralGetCentralOutcome;
import com.caldanix.gsa.g2s.core.enums.G2SCentralOutcomeException;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.OutcomeState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.WagerCategoryName;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.central.CentralLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.central.G2sCentralOutcome;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CentralDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.ArrayList;

import uber.prime.utils.CollectionUtil;

public final class PlaySimpleCentralGame extends PlayGameSkeleton
{
  private final CentralGameLinkage centralGameLinkage;

  public PlaySimpleCentralGame(SmartEgmCommandHandlerSource source,
                               CentralGameLinkage centralGameLinkage,
                               DeviceId deviceId,
                               G2sDenomId denomToWager,
                               int creditsToWagerCashable,
                               int creditsToWagerNonCashable,
                               int creditsToWagerPromo,
                               boolean winToHandpay,
                               KeyOffType keyOffType,
                               int keyOffTimeout,
                               int inGameDelay)
  {
    super(source,
        deviceId,
        denomToWager,
        creditsToWagerCashable,
        creditsToWagerNonCashable,
        creditsToWagerPromo,
        winToHandpay,
        keyOffType,
        keyOffTimeout,
        false,
        -1,
        inGameDelay,
        0,
        new ArrayList<>());
    this.centralGameLinkage = centralGameLinkage;
  }

  /**
   * Returns a failure result for a device that is not a central game, and null when the device
   * passes.
   */
  protected SmartEgm.PullHandleSimpleResult checkDevice(GamePlayDevice device)
  {
    if (!device.isCentralGame())
    {
      return new SmartEgm.PullHandleSimpleResult(
          "The Game Play Device with ID of " + getDeviceId() + " is not a Central game.");
    }

    return null;
  }

  /**
   * There is nothing to check beforehand, because the primary win is decided inside
   * escrowPrimaryGame from the host outcome.
   */
  protected SmartEgm.PullHandleSimpleResult checkPrimaryWin()
  {
    return null;
  }

  protected SmartEgm.PullHandleSimpleResult escrowPrimaryGame(GamePlayDevice gamePlayDevice,
                                                     G2sGameDenom gameDenom,
                                                     WagerCategoryEntry wagerCategory,
                                                     CabinetDevice cabinetDevice)
  {
    int numberOfLines = gamePlayDevice.getProfile().getMaxNumberOfLines();
    // A profile with zero lines gives a bet per line of 0 instead of dividing by zero. Integer
    // division truncates, so 25 credits over 20 lines gives 1.
    int betPerLine =
        gamePlayDevice.getProfile().getMaxNumberOfLines() == 0 ? 0 : (getTotalCreditsWagered()
            / gamePlayDevice.getProfile().getMaxNumberOfLines());
    // The game-play recall entry is created first because the central log entry below is built
    // from it.
    GamePlayRecallLogEntry gamePlayLogEntry = getLogManager().add(gamePlayDevice,
        getWageredAmount(),
        gameDenom.getDenomId(),
        numberOfLines,
        betPerLine);

    generateEvent(gamePlayDevice, "G2S_GPE101");

    // By this point GPE101 has been raised and the recall entry added, so a missing central device
    // returns after those side effects.
    CentralDevice centralDevice = getDeviceManager().getDevice(CentralDevice.class,
        gamePlayDevice.getCentralDeviceId());
    if (centralDevice == null)
    {
      return new SmartEgm.PullHandleSimpleResult("Unable to locate a Central device with ID " + gamePlayDevice.getCentralDeviceId());
    }

    // Each credit bucket is converted to a meter amount on its own with the same denomination. For
    // example, 4 cashable credits at 25 give 100.
    G2sMeterValue cashableAmount = getDenomToWager().multiplyBy(getCreditsToWagerCashable()).toMeterValue();
    G2sMeterValue promoAmount = getDenomToWager().multiplyBy(getCreditsToWagerPromo()).toMeterValue();
    G2sMeterValue nonCashableAmount = getDenomToWager().multiplyBy(getCreditsToWagerNonCashable()).toMeterValue();

    infof("We are adding the central log entry now");
    CentralLogEntry logEntry =
        createCentralLogEntry(gamePlayDevice, gamePlayLogEntry, centralDevice, cashableAmount, promoAmount,
            nonCashableAmount, gameDenom.getDenomId(), wagerCategory.getWagerCategoryName());

    generateEvent(centralDevice, "G2S_CLE101");

    // The win stays zero until the outcome is committed, so any early return below leaves no win
    // recorded.
    setPrimaryWin(G2sMeterValue.getInstance(0));

    G2sCommandDestinationImpl destination = getDestinationAcceptable(centralDevice);
    // This transaction id is carried by both the outcome request and the commit, so the host can
    // match them.
    long transactionId = logEntry.getTransactionId();

    G2sMeterValue egmCashableAmount = cabinetDevice.getCashableCreditMeter();
    infof("About to ask for central outcome, EGM Cashable Amount = %s", egmCashableAmount.format());

    CentralGetCentralOutcome command =
        createGetCentralOutcomeCommand(getDenomToWager(),
            getCreditsToWagerCashable(),
            gamePlayDevice,
            gameDenom,
            wagerCategory,
            centralDevice,
            destination,
            transactionId,
            egmCashableAmount);
    infof("Request a central outcome");
    // The outcome is cleared and stale permits drained before transmitting. Clearing after the
    // send could erase a reply that arrives quickly.
    centralGameLinkage.setCentralOutcome(null);
    transmitCommand(destination, command);

    // Blocks for up to 30 seconds. On timeout or interruption escrow ends here, with the central
    // log entry still in its initial state.
    SmartEgm.PullHandleSimpleResult result = waitForCentralOutcome();
    if (result != null)
    {
      return result;
    }

    G2sMeterValue totalOutcomeValue = G2sMeterValue.ZERO;
    // All returned outcomes are summed. For example, values of 0, 50 and 100 give a total of 150.
    for (G2sCentralOutcome out : centralGameLinkage.getCentralOutcome().getOutcomes())
    {
      totalOutcomeValue = totalOutcomeValue.addTo(out.getOutcomeValue());
    }

    // Only the first outcome goes to the escrow hook, together with the summed total.
    G2sCentralOutcome theCentralOutcome = CollectionUtil.getFirst(centralGameLinkage.getCentralOutcome().getOutcomes());
    G2SCentralOutcomeException commitException =
        doExtraEscrowStep(cabinetDevice, centralDevice, theCentralOutcome, totalOutcomeValue, getWageredAmount());

    // The latest central log entry is re-read and treated as this game's entry before it is moved
    // to the commit state.
    logEntry = getLogManager().getCentralLog().getLatest();
    logEntry.update(OutcomeState.COMMMIT, centralGameLinkage.getCentralOutcome().getOutcomes());

    generateEvent(centralDevice, "G2S_CLE103");

    // Starting cashable credits minus the wager plus the outcome total. For example, 1000 minus
    // 100 plus 150 gives 1050.
    G2sMeterValue newEgmCashableAmount = egmCashableAmount.subtractBy(getWageredAmount()).addTo(totalOutcomeValue);
    CentralCommitOutcome newCommand = createCentralCommitOutcomeCommand(centralDevice,
        destination,

        transactionId,
        totalOutcomeValue,
        commitException,
        newEgmCashableAmount);
    // The ack is cleared and its permits drained before sending the commit, for the same reason as
    // the outcome request.
    centralGameLinkage.setCommitOutcomeAck(null);
    transmitCommand(destination, newCommand);

    SmartEgm.PullHandleSimpleResult waitResult = waitForCommitOutcomeAck();
    if (waitResult != null)
    {
      return waitResult;
    }

    // The outcome total is credited as the primary win only when the commit exception is
    // OUTCOME_AWARDED. Any other value leaves a zero win.
    if (commitException == G2SCentralOutcomeException.OUTCOME_AWARDED)
    {
      setPrimaryWin(G2sMeterValue.getInstance(totalOutcomeValue));
    }
    else
    {
      setPrimaryWin(G2sMeterValue.ZERO);
    }

    infof("Received Central Outcome: %s", getPrimaryWin().format());
    logEntry = getLogManager().getCentralLog().getLatest();
    logEntry.update(OutcomeState.ACK, G2SCentralOutcomeException.OUTCOME_AWARDED);

    generateEvent(centralDevice, "G2S_CLE104");


    // in theory we could get something other than OUTCOME_AWARDED if there is a problem updating the credit meter.
    if (commitException != G2SCentralOutcomeException.OUTCOME_AWARDED)
    {
      return new SmartEgm.PullHandleSimpleResult("Game cannot be played.  EGM Credit Meter is out of sync.  The game will now tilt.");
    }

    return null;
  }

  protected void reportWager(GamePlayDevice device, G2sGameDenom gameDenom)
  {
    // The logged wager is the denomination times all credits wagered across the cashable,
    // non-cashable and promo buckets.
    G2sMeterValue wager = getDenomToWager().multiplyBy(getTotalCreditsWagered()).toMeterValue();
    String secondaryWager = "";
    // The secondary-game summary is added only when the device has secondary play enabled;
    // otherwise the message ends with an empty string.
    if (device.isSecondaryGameEnabled())
    {
      secondaryWager = " Secondary game play count of " + getSecondaryGameCount() + " with a final "
                       + (isWinFinalSecondaryGame() ? "win" : "loss");
    }
    infof("Game Play with wager of %s on game combo [%s, %s, %s].  %s",
        wager.format(),
        device.getThemeId().toDisplayable(),
        device.getPaytableId().toDisplayable(),
        gameDenom.getDenomId().format(),
        secondaryWager);
  }

  /**
   * These private helpers forward to the shared linkage. A linkage subclass that overrides its
   * protected builders or the escrow hook therefore changes how this game builds commands and
   * decides awards.
   */
  private CentralCommitOutcome createCentralCommitOutcomeCommand(CentralDevice centralDevice, G2sCommandDestinationImpl destination, long transactionId, G2sMeterValue totalOutcomeValue, G2SCentralOutcomeException commitException, G2sMeterValue newEgmCashableAmount)
  {

    return centralGameLinkage.createCentralCommitOutcomeCommand(centralDevice, destination, transactionId, totalOutcomeValue, commitException, newEgmCashableAmount);
  }

  private CentralLogEntry createCentralLogEntry(GamePlayDevice gamePlayDevice, GamePlayRecallLogEntry gamePlayLogEntry, CentralDevice centralDevice, G2sMeterValue cashableAmount, G2sMeterValue promoAmount, G2sMeterValue nonCashableAmount, G2sDenomId gameDenom, WagerCategoryName wagerCategory)
  {
    return centralGameLinkage.createCentralLogEntry(gamePlayDevice, gamePlayLogEntry, centralDevice, cashableAmount, promoAmount, nonCashableAmount, gameDenom, wagerCategory);
  }

  private CentralGetCentralOutcome createGetCentralOutcomeCommand(G2sDenomId theDenomToWager, int theCreditsToWagerCashable, GamePlayDevice gamePlayDevice, G2sGameDenom gameDenom, WagerCategoryEntry wagerCategory, CentralDevice centralDevice, G2sCommandDestinationImpl destination, long transactionId, G2sMeterValue egmCashableAmount)
  {
    return centralGameLinkage.createGetCentralOutcomeCommand(theDenomToWager, theCreditsToWagerCashable, gamePlayDevice, gameDenom, wagerCategory, centralDevice, destination, transactionId, egmCashableAmount);
  }

  private G2SCentralOutcomeException doExtraEscrowStep(CabinetDevice cabinetDevice, CentralDevice centralDevice, G2sCentralOutcome outcome, G2sMeterValue totalOutcomeValue, G2sMeterValue theWageredAmount)
  {
    return centralGameLinkage.doExtraEscrowStep(cabinetDevice, centralDevice, outcome, totalOutcomeValue, theWageredAmount);
  }

  /**
   * Blocks the calling thread on the linkage's semaphore for up to 30 seconds, and returns null
   * only when an outcome was delivered.
   */
  private SmartEgm.PullHandleSimpleResult waitForCentralOutcome()
  {
      return centralGameLinkage.waitForCentralOutcome();
  }

  private SmartEgm.PullHandleSimpleResult waitForCommitOutcomeAck()
  {
      return centralGameLinkage.waitForCommitOutcomeAck();
  }

}
