/*
 * Implements the shared informed player handling: event reports drive session reset, stop and
 * comms changes on the service API, and the four informedPlayer commands are answered through the
 * command handler. When sendExtraMessages is true, session start, PIN validation and G2S_IPE109
 * also push setIpMessage, setIpState or setIpGameDelay requests to the EGM, built from the
 * player's IpUserRecord. updatePlayerSession, called by IpGamesPlayedCommandState on each
 * G2S_IPE113, compares the session balance ratio with configured thresholds and takes at most one
 * of cut-off, game delay or state update per call. The stateSent and gameDelaySent flags are
 * cleared at G2S_IPE112 and set by updatePlayerSession, so each of the game delay and state
 * escalations fires once per session.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.state;

import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerCommandHandler;
import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerPinValidator;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.IpDatabase.IpUserRecord;
import com.caldanix.gsa.core.types.GsaEnumType;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand.CommandParams;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpKeyPair;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpPinInfo;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpKeyPair;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpPinInfo;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpStatus;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpStatusAck;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerSetIpGameDelay;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerSetIpMessage;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerSetIpState;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerValidateIpPin;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerLogList.PlayerDeviceLogEntryImpl;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpKeyPairInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpPinInfoData;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.types.APICallResult;
import uber.prime.utils.DateUtil;

abstract class IpCommandStateSkeleton extends LoggerProvider implements IpCommandState {
  /**
   * 5 seconds expressed in milliseconds (5000), used as the Message Duration of every setIpMessage
   * built here.
   */
  private static final long DEFAULT_MESSAGE_DURATION = TimeUnit.SECONDS.toMillis(5);
  /**
   * Scale applied to the session balance before dividing by the balance reset, so the ratio is
   * kept in hundredths of a percent: 10000 means 100%.
   */
  private static final int MULTIPLIER = 10000;
  /**
   * Cut-off threshold on the same scale as MULTIPLIER; a ratio at or above 10000 (100%) disables
   * money in and game play.
   */
  private static final int MAX_PERCENTAGE_COMPLETE = 10000;
  private final InformedPlayerServiceApi informedPlayerServiceApi;
  /**
   * Fixed per instance: IpGamesPlayedCommandState passes true and IpMinimalCommandState false;
   * when false, only the service API calls and direct command responses happen.
   */
  private final boolean sendExtraMessages;
  /**
   * Both flags belong to the instance, not to a player, so every session handled by this object
   * shares them; volatile makes a write from one thread visible to others.
   */
  private volatile boolean stateSent = false;
  private volatile boolean gameDelaySent = false;

  IpCommandStateSkeleton(ModernLogger logger, InformedPlayerServiceApi informedPlayerServiceApi, boolean sendExtraMessages) {
    super(logger);
    this.sendExtraMessages = sendExtraMessages;
    this.informedPlayerServiceApi = informedPlayerServiceApi;
  }

  @Override
  public void eventHandlerEventReport(InformedPlayerCommandHandler commandHandler,
                                      final EventHandlerDevice device,
                                      final G2sCommsManager commsManager,
                                      final EventHandlerEventReport command) {
    // Event codes are matched as exact strings; codes not listed here are ignored by this method.
    String eventCode = command.getEventCode();
    InformedPlayerServiceApi serviceApi = getServiceApi();
    // The first InformedPlayerDevice held by the EGM's device manager is the target of any
    // message, state or delay sent below.
    InformedPlayerDevice ipDevice = getInformedPlayerDevice(device.getDeviceManager());

    if (eventCode.equals("G2S_IPE109") && sendExtraMessages) {
      // This branch looks the record up by the EGM ID of the event handler device, whereas
      // G2S_IPE112 below uses the ID number from the player log.
      IpUserRecord userRecord = getServiceApi().getUserRecord(device.getEgmId());

      // If there is a non-zero session game delay value send setGameDelay message.
      if (userRecord != null && userRecord.getSessionGameDelayValue() != 0) {
        sendGameDelay(commandHandler, ipDevice, userRecord);
      }
    } else if (eventCode.equals("G2S_IPE112")) {
      // Clearing both flags at session start re-arms the one-time game delay and state escalations
      // in updatePlayerSession for the new session.
      setStateSent(false);
      setGameDelaySent(false);

      G2sIdNumber idNumber = getIdNumberFromEventReport(command);

      // Without a PLAYER transaction log entry there is no ID number, so the session is not reset
      // and no messages are sent.
      if (idNumber == null) {
        commandHandler.warnf("Event G2S_IPE112 must include the player transaction log.");
        return;
      }

      serviceApi.resetPlayerSession(commandHandler.getEgmId(), idNumber);

      if (sendExtraMessages) {
        IpUserRecord userRecord = getServiceApi().getUserRecord(idNumber);
        if (userRecord != null) {
          if (!userRecord.getPlayerMessage().isEmpty()) {
            // Send initial player message
            sendPlayerMessage(commandHandler, ipDevice, userRecord);
          }

          // When no PIN is needed the state goes out straight away; otherwise it is sent from
          // informedPlayerValidateIpPin once the PIN passes validation.
          if (userRecord.isPinRequired() == false) {
            sendState(commandHandler, ipDevice, userRecord, "PIN is not required.");
          }
        }
      }
    } else if (eventCode.equals("G2S_IPE114")) {
      // Session stop and the RBG communication events are forwarded to the service API regardless
      // of sendExtraMessages.
      serviceApi.playerSessionStopped(commandHandler.getEgmId());
    } else if (eventCode.equals("RBG_CME101")) {
      serviceApi.commsOnLine(commandHandler.getEgm());
    } else if (eventCode.equals("RBG_CME103")) {
      serviceApi.commsClosing(commandHandler.getEgm());
    } else if (eventCode.equals("RBG_CME104")) {
      serviceApi.commsLost(commandHandler.getEgm());
    }
  }

  @Override
  public void informedPlayerGetIpKeyPair(InformedPlayerCommandHandler commandHandler,
                                         final InformedPlayerDevice device,
                                         final G2sCommsManager commsManager,
                                         final InformedPlayerGetIpKeyPair command) {
    // The command handler builds the key pair info from the request; the same object is logged
    // field by field and then wrapped in the response.
    InformedPlayerIpKeyPairInfo ipKeyPair = commandHandler.toIpKeyPair(command);
    InformedPlayerIpKeyPair responseCommand = new InformedPlayerIpKeyPair(device, ipKeyPair);

    commandHandler.infof("New Key Pair:");
    commandHandler.infof("* Key Pair ID    : %s", ipKeyPair.getKeyPairId());
    commandHandler.infof("* ID Reader Type : %s", ipKeyPair.getIdReaderType());
    commandHandler.infof("* Hash Type      : %s", ipKeyPair.getHashType());
    commandHandler.infof("* Key Expiry Date: %s", ipKeyPair.getKeyPairExpiry());

    commandHandler.sendResponse(command, responseCommand);
  }

  @Override
  public void informedPlayerGetIpPinInfo(InformedPlayerCommandHandler commandHandler,
                                         final InformedPlayerDevice device,
                                         final G2sCommsManager commsManager,
                                         final InformedPlayerGetIpPinInfo command) {
    // The lookup key combines the ID number and reader type from the request, with the player ID
    // passed alongside.
    InformedPlayerIpPinInfoData pinInfo = commandHandler.toPinInfo(new G2sIdNumber(command.getIdNumber(), command.getIdReaderType()), command.getPlayerId());

    // A null result means no PIN info was found; the request is answered with error code
    // G2S_IPX999 instead of an ipPinInfo response.
    if (pinInfo == null) {
      commandHandler.errorf("Failed to find IP PIN Info for ID Number %s", command.getIdNumber());
      commandHandler.sendErrorResponse("Failed to find IP PIN Info for ID Number " + command.getIdNumber(), command, "G2S_IPX999", "ID Number is invalid [" + command.getIdNumber() + "]");
      return;
    }

    commandHandler.infof("Return IP Pin Info");
    commandHandler.infof("ID Number            : %s", pinInfo.getIdNumber());
    commandHandler.infof("Required Devices     : %d", pinInfo.getRequiredDevices());
    commandHandler.infof("PIN Entry Required   : %s", pinInfo.isPinEntry());

    InformedPlayerIpPinInfo responseCommand = new InformedPlayerIpPinInfo(device, pinInfo);

    commandHandler.sendResponse(command, responseCommand);
  }

  @Override
  public void informedPlayerIpStatus(InformedPlayerCommandHandler commandHandler,
                                     final InformedPlayerDevice device,
                                     final G2sCommsManager commsManager,
                                     final InformedPlayerIpStatus command) {
    // The ipStatus contents are not read; the command is only acknowledged.
    InformedPlayerIpStatusAck responseCommand = new InformedPlayerIpStatusAck(device);

    commandHandler.sendResponse(command, responseCommand);
  }

  @Override
  public void informedPlayerValidateIpPin(InformedPlayerCommandHandler commandHandler,
                                          final InformedPlayerDevice device,
                                          final G2sCommsManager commsManager,
                                          final InformedPlayerValidateIpPin command) {
     // The validator is given the service API obtained from the command handler, not the one held
     // in this state's field.
     final InformedPlayerPinValidator validator = new InformedPlayerPinValidator(
                                                                 commandHandler,
                                                                 commandHandler.getInformedPlayerServiceApi());
     // A false result ends handling here, so no follow-up state is sent for a PIN that fails
     // validation.
     if (!validator.execute(device, command)) {
       return;
     }

    if (sendExtraMessages) {
      // The record is keyed by the ID number and reader type from the validate request, built the
      // same way as the key taken from the player log at G2S_IPE112.
      G2sIdNumber idNumber = new G2sIdNumber(command.getValidateRequest().getIdNumber(), command.getValidateRequest().getIdReaderType());
      IpUserRecord userRecord = getServiceApi().getUserRecord(idNumber);
      if (userRecord != null) {
        sendState(commandHandler, device, userRecord, "Your PIN has been validated.");
      }
    }
  }

  /**
   * Returns true when the player is excluded, after messaging the EGM, disabling session money in
   * and game play, zeroing the base game delay count and value (not the session ones), saving the
   * record and sending a state; callers stop processing on true. Returns false and changes nothing
   * otherwise.
   */
  protected boolean checkExclusion(InformedPlayerCommandHandler commandHandler,
                                   final InformedPlayerDevice ipDevice,
                                   final IpUserRecord userRecord) {
    if (userRecord.isExcluded()) {
      sendPlayerMessage(commandHandler, ipDevice, "Disabling game play and money in, the player is excluded from Informed Player.");
      // The flags are changed on the record before sendState reads them, so the state sent
      // disables money in and game play.
      userRecord.setSessionMoneyInEnabled(false);
      userRecord.setSessionGamePlayEnabled(false);
      userRecord.setGameDelayCount(0);
      userRecord.setGameDelayValue(0);
      getServiceApi().saveUserRecord(userRecord);
      sendState(commandHandler, ipDevice, userRecord, "This player is excluded from participating in Informed Player");
      return true;
    }
    return false;
  }

  /**
   * Returns null when the event carries no PLAYER log entry, which callers treat as a missing
   * player log.
   */
  protected G2sIdNumber getIdNumberFromEventReport(EventHandlerEventReport command) {
    PlayerDeviceLogEntryImpl playerLog = getPlayerLog(command);
    if (playerLog != null) {
      return new G2sIdNumber(playerLog.getIdNumber(), playerLog.getIdReaderType());
    }
    return null;
  }

  protected InformedPlayerDevice getInformedPlayerDevice(DeviceManager deviceManager) {
    return deviceManager.getFirstDevice(InformedPlayerDevice.class);
  }

  /**
   * Scans the event's transaction logs in order and wraps the first entry whose device class is
   * PLAYER.
   */
  protected PlayerDeviceLogEntryImpl getPlayerLog(EventHandlerEventReport command) {
    try {
      for (DeviceTransactionLogEntry transaction : command.getEventReport().getTransactionLogInfo()) {
        if (transaction.getDeviceClass().equals(DeviceClass.PLAYER)) {
          return new PlayerDeviceLogEntryImpl(transaction.getLogInfoElement());
        }
      }
    } catch (Exception e) {
      // Any exception while reading or wrapping the logs is caught and treated like the absence of
      // a player entry, returning null.
      return null;
    }
    return null;
  }

  protected InformedPlayerServiceApi getServiceApi() {
    return informedPlayerServiceApi;
  }

  protected boolean isGameDelaySent() {
    return gameDelaySent;
  }

  protected boolean isStateSent() {
    return stateSent;
  }

  protected void sendGameDelay(InformedPlayerCommandHandler commandHandler,
                               final InformedPlayerDevice device,
                               IpUserRecord userRecord) {

    // The delay uses the session value and count, which callers set on the record beforehand;
    // updatePlayerSession copies them from the base game delay fields.
    InformedPlayerSetIpGameDelay sgd = new InformedPlayerSetIpGameDelay(device,
                                                                        userRecord.getSessionGameDelayValue(),
                                                                        userRecord.getSessionGameDelayCount());

    // Failures are only logged as warnings; the caller carries on, and updatePlayerSession still
    // marks the game delay as sent.
    APICallResult result = commandHandler.getEgm().sendRequest(sgd, "informedPlayer.ipStatus");

    if (result.isError()) {
      commandHandler.warnf("Error sending setIpGameDelay: %s.", result.getMessage());
    }
  }

  protected void sendPlayerMessage(InformedPlayerCommandHandler commandHandler,
                                   final InformedPlayerDevice device,
                                   IpUserRecord userRecord) {
    sendPlayerMessage(commandHandler, device, userRecord.getPlayerMessage());
  }

  protected void sendPlayerMessage(InformedPlayerCommandHandler commandHandler,
                                   final InformedPlayerDevice device,
                                   String playerMessage) {
    CommandParams params = new CommandParams();
    // The current time in milliseconds is used as the IP Ref ID.
    params.add("IP Ref ID", DateUtil.getCurrentTimeMillis());
    params.add("Text Message", playerMessage);
    params.add("Message Duration", DEFAULT_MESSAGE_DURATION);
    // ID Restriction ANY together with reader type NONE and empty ID Number and Player ID leaves
    // the message unrestricted to any particular player ID.
    params.add("ID Restriction", IDRestriction.ANY);
    params.add("ID Reader Type", (GsaEnumType) IdReaderType.NONE);
    params.add("ID Number", "");
    params.add("Player ID", "");

    InformedPlayerSetIpMessage sim = new InformedPlayerSetIpMessage(device, params);

    // As with the other sends here, an error result is logged as a warning and not rethrown.
    APICallResult result = commandHandler.getEgm().sendRequest(sim, "informedPlayer.ipMessageAck");

    if (result.isError()) {
      commandHandler.warnf("Error sending setIpMessage: %s.", result.getMessage());
    }
  }

  protected void sendState(InformedPlayerCommandHandler commandHandler,
                           final InformedPlayerDevice ipDevice,
                           IpUserRecord userRecord,
                           String disableText) {
    // The second argument is always true; money in, game play and the session limit are read from
    // the record at call time, so callers update the record before calling.
    InformedPlayerSetIpState ip = new InformedPlayerSetIpState(ipDevice,
                                                               true,
                                                               disableText,
        userRecord.isSessionMoneyInEnabled(),
        userRecord.isSessionGamePlayEnabled(),
        userRecord.getSessionLimitValue());

    APICallResult result = commandHandler.getEgm().sendRequest(ip, "informedPlayer.ipStatus");

    if (result.isError()) {
      commandHandler.warnf("Error sending setIpState: %s.", result.getMessage());
    }
  }

  protected void setGameDelaySent(boolean setGameDelaySent) {
    this.gameDelaySent = setGameDelaySent;
  }

  protected void setStateSent(boolean setStateSent) {
    this.stateSent = setStateSent;
  }

  /**
   * Computes percent complete as sessionBalance × 10000 ÷ balanceReset and takes at most one
   * action per call, checked in this order: cut-off, then the game delay if not yet sent, then the
   * state if not yet sent.
   */
  protected void updatePlayerSession(InformedPlayerCommandHandler commandHandler,
                                     final InformedPlayerDevice ipDevice,
                                     IpUserRecord userRecord) {
    G2sMeterValue gameDelayPercentage = getServiceApi().getConfig().getSetGameDelayPercentage();
    G2sMeterValue statePercentage = getServiceApi().getConfig().getSetStatePercentage();
    // For example, six games played (stored by IpGamesPlayedCommandState as 600000) against a
    // balance reset of 800000 gives 600000 × 10000 ÷ 800000 = 7500, which is 75.00%.
    G2sMeterValue meterValue = userRecord.getSessionBalance().multiplyBy(MULTIPLIER).divideBy(userRecord.getBalanceReset());

    infof("Update player session due to G2S_IPE113");
    infof("    gameDelayPercentage: %s", gameDelayPercentage.formatAsPercentage());
    infof("    statePercentage    : %s", statePercentage.formatAsPercentage());
    infof("    percentageComplete : %s", meterValue.formatAsPercentage());
    infof("    isGameDelaySent    : %s", isGameDelaySent());
    infof("    isStateSent        : %s", isStateSent());

    // At or above 10000 the player is cut off on every call, without regard to the sent flags; the
    // session game delay is zeroed and money in and game play are disabled before the message and
    // state are sent.
    if (meterValue.greaterThanOrEqualTo(MAX_PERCENTAGE_COMPLETE)) {
      warnf("Percentage complete greater than or equal to 10000.  The user is going to be cut off.");
      userRecord.setSessionGameDelayValue(0);
      userRecord.setSessionGameDelayCount(0);
      userRecord.setSessionMoneyInEnabled(false);
      userRecord.setSessionGamePlayEnabled(false);
      getServiceApi().saveUserRecord(userRecord);
      String msg = "Player's session balance is greater than or equal 100%%.  Sending setIpState message to disable money in and game play.";
      sendPlayerMessage(commandHandler, ipDevice, msg);
      sendState(commandHandler, ipDevice, userRecord, msg);
    } else if (!isGameDelaySent() && meterValue.greaterThan(gameDelayPercentage)) {
      // Send setIpGameDelay message with setGameDelay and Set Game Delay Count.
      warnf("Percentage complete greater than %s.  Time to send a setIpGameDelay to slow down the game [gameDelayCount=%d, gameDelayValue=%d].",
          gameDelayPercentage.format(), userRecord.getGameDelayCount(), userRecord.getGameDelayValue());
      // The base game delay count and value are copied into the session fields first, because
      // sendGameDelay reads the session ones.
      userRecord.setSessionGameDelayCount(userRecord.getGameDelayCount());
      userRecord.setSessionGameDelayValue(userRecord.getGameDelayValue());
      getServiceApi().saveUserRecord(userRecord);

      sendPlayerMessage(commandHandler, ipDevice, String.format("Player's session balance is greater than %s%%.  Sending setIpGameDelay to slow down game play.", gameDelayPercentage.formatAsPercentage()));
      sendGameDelay(commandHandler, ipDevice, userRecord);
      // Set even if sending failed, so the game delay is not retried until G2S_IPE112 clears the
      // flag.
      setGameDelaySent(true);
    } else if (!isStateSent() && meterValue.greaterThan(statePercentage)) {
      // Send setIpState message to increase frequency of updates.
      warnf("Percentage complete greater than %s.  Time to send setIpState to increase frequency of updates [sessionLimitValue=%s].",
          statePercentage.format(), getServiceApi().getConfig().getSetStateSessionLimit().format());
      // The configured session limit replaces the record's value before sendState reads it.
      // Because the branches are exclusive, while the game delay is still unsent a call that
      // crosses both thresholds sends only the game delay, and this state waits for a later
      // G2S_IPE113.
      userRecord.setSessionLimitValue(getServiceApi().getConfig().getSetStateSessionLimit());
      getServiceApi().saveUserRecord(userRecord);

      sendPlayerMessage(commandHandler, ipDevice, String.format("Player's session balance is greater than %s%%.  Sending setIpState to increase the frequency of updates.", statePercentage.formatAsPercentage()));
      sendState(commandHandler, ipDevice, userRecord, "Increasing the frequency of updates.");
      // Like the game delay flag, this stays set until the next G2S_IPE112, so this escalation is
      // sent at most once between session starts.
      setStateSent(true);
    }
  }

}
