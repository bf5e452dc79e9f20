/*
 * Runs the EGM side of the G2S informed-player class: it answers host requests for the profile and
 * status, applies host-set state, messages and game delays, and takes host replies about key pairs
 * and PIN info. Message-bus events for player session start and end, meter values and PIN entry
 * from the GUI drive session status, cash-outs, session-limit events and PIN validation. A
 * background FetchKeyPairThread asks the host for key pairs and waits on a shared semaphore, which
 * reply and error handlers release once per answer. Call start before use; it registers the
 * listeners and starts the threads that stop later shuts down.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.informedplayer;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay.GameDelay;
import com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay.GameDelayCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.common.hash.GsaHashGenerator;
import com.caldanix.gsa.common.hash.GsaHashGeneratorFactory;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpKeyPair;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpPinInfo;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpProfile;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpStatus;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpKeyPair;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpMessageAck;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpPinInfo;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpProfile;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpStatus;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpStatusAck;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerSetIpGameDelay;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerSetIpMessage;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerSetIpState;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerValidateIpAck;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerValidateIpPin;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpKeyPairInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerIpPinInfoData;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerPlayerPinImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerValidateIpPinRequestImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.events.IpPinInfoDataMBEvent;
import com.caldanix.gsa.g2s.events.IpPinInfoMBEvent;
import com.caldanix.gsa.g2s.events.MeterValueMBEvent;
import com.caldanix.gsa.g2s.events.MoneyInGamePlayMBEventImpl;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.utils.DateUtil;

/**
 * Each host message handler first calls hostMessageReceived, so the no-message timer thread sees
 * host activity, then parses and validates the command and looks up the addressed device. If
 * sanityChecks fails, it returns without a reply. Events from the message bus arrive through post
 * and act on the first informed-player and player devices.
 */
public final class InformedPlayerCommandHandler extends SmartEgmCommandHandler implements
    MessageBus.MessageBusListener, GameDelayCommandHandler
{
  /**
   * Holds the key-pair fetch thread; requestNewSecurityKeys replaces it only when it is null or no
   * longer running, so at most one fetch runs at a time.
   */
  private FetchKeyPairThread fetchKeyPairThread;

  /**
   * Created once, and only when the profile's no-message timer is positive; null otherwise, in
   * which case hostMessageReceived does nothing.
   */
  private InformedPlayerHostCommuniationThread ipHostCommunicationThead;

  /**
   * Starts with no permits. One permit is released per host key-pair reply or per key-pair related
   * error, and requestTheData waits for as many permits as it sent requests.
   */
  private final Semaphore ipKeyPairSemaphore = new Semaphore(0);

  /**
   * Reader types the host requires PINs for; null until the first ipPinInfo that requires PIN
   * entry, and set to an empty list when a required reader has no key pair, which stops
   * sendPinRequestMessageToGUI from posting.
   */
  private Collection<IdReaderType> playerPinIdReaderTypes;

  /**
   * Binds this handler to the informed-player device class.
   */
  public InformedPlayerCommandHandler(SmartEgmCommandHandlerSource source) {
    super(source, DeviceClass.INFORMED_PLAYER);
  }

  @Override
  public void delayPeriodEnded(GameDelay delay) {
    // Game delays here are only stored on the device and reported through events, so these
    // callbacks are not expected to be reached.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public void gameCycleEnded(GameDelay delay) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public void handleError(G2sMessage message) {
    super.handleError(message);

    // if the message is an error it is also a host command - so update the hostActive
    hostMessageReceived();
    // Only the error code picks the branch; codes not listed here get nothing beyond the base
    // handling.
    G2SError error = new G2SError(message);
    if (error.getErrorCode().equals("G2S_IPX001")) {
      // Prompts for PINs again with the host's error text; this posts only if an earlier ipPinInfo
      // left required reader types.
      sendPinRequestMessageToGUI(error.getErrorText());
    } else if (error.getErrorCode().equals("G2S_IPX002")
        || error.getErrorCode().equals("G2S_IPX007")
        || error.getErrorCode().equals("G2S_IPX008"))
    {
      try {
        // Counts the error as an answer to one outstanding getIpKeyPair, so the fetch thread can
        // finish its wait instead of running into the timeout.
        ipKeyPairSemaphore.release(1);
      } catch (Exception e) {
        ;
      }
    } else if (error.getErrorCode().equals("G2S_IPX009") || error.getErrorCode().equals("G2S_IPX010")) {
      InformedPlayerDevice device = getDeviceManager().getDevice(InformedPlayerDevice.class,
          DeviceId.FIRST);
      // Marks every authentication device expired, so getNoKeyPairIdOrExpiredReaders picks them
      // all up again in the new fetch that follows.
      for (InformedPlayerDeviceProfile.InformedPlayerAuthenticationDevice authentication : device.getProfile()
          .getAuthenticationDevices()) {
        authentication.setExpired(true);
      }

      requestNewSecurityKeys();
      // The PIN prompt is reposted right away, while the new key pairs may still be in flight.
      sendPinRequestMessageToGUI("Please retry your PIN(s)");
    }
  }

  /**
   * Replies with the device profile as an InformedPlayerIpProfile response addressed back to the
   * sender of the request.
   */
  public void informedPlayerGetIpProfile(G2sMessage message) {
    hostMessageReceived();

    InformedPlayerGetIpProfile request = new InformedPlayerGetIpProfile(message);
    request.validateRequest();

    InformedPlayerDevice device = getDeviceManager().getDevice(InformedPlayerDevice.class,
        request.getDeviceId());

    if (!sanityChecks(message, request, device)) {
      return;
    }

    infof("The host is asking for our informed player profile [device=%s]", device);

    G2sCommandDestinationImpl destination = getDestination(message);

    InformedPlayerIpProfile response = new InformedPlayerIpProfile(
        getSchemaVersion(),
        new ResponseAdapter(request),
        destination,
        device,
        device.getProfile());
    transmitCommand(destination, response);
  }

  /**
   * Replies with the current device status; the same response type is also sent after setIpState
   * and setIpGameDelay.
   */
  public void informedPlayerGetIpStatus(G2sMessage message) {
    hostMessageReceived();

    InformedPlayerGetIpStatus request = new InformedPlayerGetIpStatus(message);
    request.validateRequest();

    InformedPlayerDevice device = getDeviceManager().getDevice(InformedPlayerDevice.class,
        request.getDeviceId());

    if (!sanityChecks(message, request, device)) {
      return;
    }

    infof("The host is asking for our informed player status [device=%s]", device);

    G2sCommandDestinationImpl destination = getDestination(message);

    InformedPlayerIpStatus response = new InformedPlayerIpStatus(
        getSchemaVersion(),
        new ResponseAdapter(request),
        destination,
        device,
        device.getStatus());
    transmitCommand(destination, response);
  }

  /**
   * Host reply to a getIpKeyPair sent by FetchKeyPairThread.requestTheData.
   */
  public void informedPlayerIpKeyPair(G2sMessage message) {
    hostMessageReceived();

    InformedPlayerIpKeyPair command = new InformedPlayerIpKeyPair(message);
    command.validateResponse();

    InformedPlayerDevice device = getDeviceManager().getDevice(InformedPlayerDevice.class,
        command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    infof("Host is responding to our getKeyPair command [device=%s]", device);

    // When the key pair has already expired, it is dropped and no permit is released, so the
    // waiting fetch thread falls through to its timeout unless other replies make up the count.
    if (DateUtil.after(command.getInfo().getKeyPairExpiry())) {
      infof("The Host has sent us an expired keypair.  The keypair expired on %s.",
          command.getInfo().getKeyPairExpiry());
      return;
    }

    device.updateStatus(command.getInfo());
    generateEvent(device, "G2S_IPE107");

    // Release happens only after the key pair has been stored, so a fetch thread that wakes up
    // sees the new key data.
    ipKeyPairSemaphore.release(1);
  }

  /**
   * Host reply to the getIpPinInfo sent at session start. When no PIN entry is required, nothing
   * happens.
   */
  public void informedPlayerIpPinInfo(G2sMessage message) {
    hostMessageReceived();

    InformedPlayerIpPinInfo command = new InformedPlayerIpPinInfo(message);
    command.validateResponse();

    InformedPlayerDevice device = getDeviceManager().getDevice(InformedPlayerDevice.class,
        command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    if (command.getData().isPinEntry()) {
      // Zero required devices with a non-empty no-PIN message shows the message and disables money
      // in and game play, keeping the current session limit. With zero devices and an empty
      // message, the code falls through and prompts with an empty reader list, which posts
      // nothing.
      if (command.getData().getRequiredDevices() == 0 && !command.getData().getNoPinMessage().isEmpty()) {
        displayPlayerMessage(command.getData().getNoPinMessage());
        updateIPStatus(false, false, device.getStatus().getSessionLimit());
        return;
      }

      // A fresh list on each reply, so readers from an earlier session do not carry over.
      playerPinIdReaderTypes = new ArrayList<IdReaderType>();

      for (InformedPlayerIpPinInfoData.InformedPlayerRequiredIdReader idReader : command.getData()
          .getRequiredIdReaders()) {
        playerPinIdReaderTypes.add(idReader.getIdReaderType());

        // A reader with no key pair cannot hash its PIN in processValidateIpPin, so the first such
        // reader aborts the whole prompt. For example, if the list is [A, B] and B has no key
        // pair, A is added, then B fails and the list is reset to empty.
        if (!isIdReaderTypeExist(idReader.getIdReaderType(), device)) {
          if (!command.getData().getNoIdReadersMessage().isEmpty()) {
            displayPlayerMessage(command.getData().getNoIdReadersMessage());
          }

          updateIPStatus(false, false, device.getStatus().getSessionLimit());

          playerPinIdReaderTypes = new ArrayList<IdReaderType>();
          return;
        }
      }

      // The empty status marks the first prompt; handleError passes error text through the same
      // path for a retry.
      sendPinRequestMessageToGUI("");
    }
    // at this point, we would exit from this event since if pin is not needed we do not need to do anything
  }

  /**
   * Logs the host's acknowledgement of an unsolicited ipStatus; no state changes.
   */
  public void informedPlayerIpStatusAck(G2sMessage message) {
    hostMessageReceived();

    InformedPlayerIpStatusAck command = new InformedPlayerIpStatusAck(message);
    command.validateResponse();

    InformedPlayerDevice device = getDeviceManager().getDevice(InformedPlayerDevice.class,
        command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    infof("The host has acknowledged ipStatusAck [device=%s]", device);
  }

  /**
   * A game delay is accepted only during an active player session; otherwise G2S_IPX003 is
   * returned and the device is left as it was.
   */
  public void informedPlayerSetIpGameDelay(G2sMessage message) {
    hostMessageReceived();

    InformedPlayerSetIpGameDelay request = new InformedPlayerSetIpGameDelay(message);
    request.validateRequest();

    InformedPlayerDevice device = getDeviceManager().getDevice(InformedPlayerDevice.class,
        request.getDeviceId());

    if (!sanityChecks(message, request, device)) {
      return;
    }

    infof("The host is setting our informed player game delay [device=%s]", device);

    PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);

    if (!playerDevice.getStatus().isActivePlayerSession()) {
      warnf("Player Session not active for setting Informed Player Game Delay");
      transmitError(request, device, "G2S_IPX003", "Player Session Not Active");
      return;
    }

    // The old values are captured before the update, because the events below compare against
    // them.
    int oldDelayGames = device.getStatus().getDelayGames();
    long oldDelayValue = device.getStatus().getDelayValue();

    int delayGames = request.getDelayGames();
    long delayValue = request.getDelayValue();


    // Both values must be at least 1 or the delay is cleared. For example, delayGames=3 with
    // delayValue=0 is stored as 0/0.
    if (delayGames < 1 || delayValue < 1) {
      delayGames = 0;
      delayValue = 0;
    }

    device.updateGameDelay(delayGames, delayValue);

    G2sCommandDestinationImpl destination = getDestination(message);

    InformedPlayerIpStatus response = new InformedPlayerIpStatus(
        getSchemaVersion(),
        new ResponseAdapter(request),
        destination,
        device,
        device.getStatus());
    transmitCommand(destination, response);

    // G2S_IPE109 fires when a previously set delay is replaced or cleared, and G2S_IPE108 fires
    // whenever the new delay is active. For example, old 2/500 to new 0/0 gives only IPE109, old
    // 0/0 to new 3/100 gives only IPE108, and old 2/500 to new 2/500 gives only IPE108.
    if ((oldDelayGames > 0 && oldDelayGames != delayGames) || (oldDelayValue > 0 && oldDelayValue != delayValue)) {
      generateEvent(device, "G2S_IPE109");
    }

    if (delayGames > 0 && delayValue > 0) {
      generateEvent(device, "G2S_IPE108");
    }
  }

  /**
   * Each rejection sends G2S_IPX006 with a reason, checked in order: no player display, no active
   * session, then the THIS id-restriction checks. The ack is sent only if all of them pass.
   */
  public void informedPlayerSetIpMessage(G2sMessage message) {
    hostMessageReceived();

    InformedPlayerSetIpMessage request = new InformedPlayerSetIpMessage(message);
    request.validateRequest();

    InformedPlayerDevice device = getDeviceManager().getDevice(InformedPlayerDevice.class,
        request.getDeviceId());

    if (!sanityChecks(message, request, device)) {
      return;
    }

    infof("The host is setting our informed player message [device=%s]", device);

    PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);
    if (!playerDevice.getProfile().isDisplayPresent()) {
      transmitError(request, device, "G2S_IPX006", "Informed Player message not displayed [No Player Display Present]");
      return;
    }

    if (!playerDevice.getStatus().isActivePlayerSession()) {
      warnf("IP Message Not Set, No Active Player Session");
      transmitError(request, device, "G2S_IPX006", "Informed Player message not displayed [No Active Player Session]");
      return;
    }

    // With the THIS restriction, at least one of ID number and player ID must be given, and each
    // one that is given must equal the value on the current player card. An empty field is not
    // checked.
    if (request.getIdRestriction() == IDRestriction.THIS) {
      if (request.getIdNumber().isEmpty() && request.getPlayerId().isEmpty()) {
        warnf("IP Message Not Set, Both ID Number and Player ID are empty for ID Restriction [%s]",
            IDRestriction.THIS);
        transmitError(request, device, "G2S_IPX006",
            "Informed Player message not displayed [Both ID Number and Player ID are empty for ID Restriction]");
        return;
      }

      if (!request.getIdNumber().isEmpty()
          && !request.getIdNumber().equals(playerDevice.getStatus().getPlayerCardInfo().getIdNumber()))
      {
        warnf("IP Message Not Set, ID number did not match");
        transmitError(request, device, "G2S_IPX006", "Informed Player message not displayed [ID number did not match]");
        return;
      }

      if (!request.getPlayerId().isEmpty()
          && !request.getPlayerId().equals(playerDevice.getStatus().getPlayerCardInfo().getPlayerId()))
      {
        warnf("IP Message Not Set, Player ID did not match");
        transmitError(request, device, "G2S_IPX006", "Informed Player message not displayed [Player ID did not match]");
        return;
      }
    }



    // only a positive duration is shown on the player display
    if (request.getMessageDuration() > 0) {
      // The text is shown through the player handler; a zero or negative duration still sends the
      // ack below but displays nothing.
      getMasterCommandHandler().getPlayerCommandHandler().displayPlayerMessage(request.getTextMessage(),
          request.getMessageDuration());
    }

    G2sCommandDestinationImpl destination = getDestination(message);

    InformedPlayerIpMessageAck response = new InformedPlayerIpMessageAck(getSchemaVersion(), new ResponseAdapter(
        request), destination, device, request.getIpRefId());
    transmitCommand(destination, response);
  }

  /**
   * Applies the host's enable flags and session limit, replies with the new status, then raises
   * one event per changed item.
   */
  public void informedPlayerSetIpState(G2sMessage message) {
    hostMessageReceived();

    InformedPlayerSetIpState request = new InformedPlayerSetIpState(message);
    request.validateRequest();

    InformedPlayerDevice device = getDeviceManager().getDevice(InformedPlayerDevice.class,
        request.getDeviceId());

    if (!sanityChecks(message, request, device)) {
      return;
    }

    infof("The host is setting our informed player status [device=%s]", device);

    // These snapshots are taken before device.update(request) so each event below fires only on an
    // actual change.
    boolean oldMoneyInEnabled = device.getStatus().isMoneyInEnabled();
    boolean oldGamePlayEnabled = device.getStatus().isGamePlayEnabled();
    G2sMeterValue oldSessionLimit = device.getStatus().getSessionLimit();
    boolean oldHostEnabled = device.getStatus().isHostEnabled();

    device.update(request);

    G2sCommandDestinationImpl destination = getDestination(message);

    InformedPlayerIpStatus response = new InformedPlayerIpStatus(
        getSchemaVersion(),
        new ResponseAdapter(request),
        destination,
        device,
        device.getStatus());
    transmitCommand(destination, response);

    if (oldHostEnabled != device.getStatus().isHostEnabled()) {
      // The change is detected on the device status after the update, while the event chosen
      // follows the request's enable flag.
      generateEvent(device, request.isEnable() ? "G2S_IPE004" : "G2S_IPE003");
    }

    // Money in, game play and session limit are compared with the request values rather than
    // re-read from the device.
    if (oldMoneyInEnabled != request.isEnableMoneyIn()) {
      generateEvent(device, request.isEnableMoneyIn() ? "G2S_IPE101" : "G2S_IPE100");
    }

    if (oldGamePlayEnabled != request.isEnableGamePlay()) {
      generateEvent(device, request.isEnableGamePlay() ? "G2S_IPE103" : "G2S_IPE102");
    }

    if (!oldSessionLimit.equals(request.getSessionLimit())) {
      generateEvent(device, "G2S_IPE104");
    }

    notifyStateChange(device);

    // update EGM State Manager
    getSource().getEgmStateManager().updateHostEnabled(device, request.getDisableText());

    // The disable text is shown only when the host disables and supplies text; enabling shows
    // nothing.
    if (!request.isEnable() && !request.getDisableText().isEmpty()) {
      displayEgmMessage(request.getDisableText());
    }

    // send money in and game play enabled event to host GUI
    MessageBusFactoryImpl.getInstance().postAsync(
        new MoneyInGamePlayMBEventImpl(this.getSource().getEgmId(), "", request.isEnableMoneyIn(), request
            .isEnableGamePlay()));
  }

  public void informedPlayerValidateIpAck(G2sMessage message) {
    hostMessageReceived();

    InformedPlayerValidateIpAck command = new InformedPlayerValidateIpAck(message);
    command.validateResponse();

    InformedPlayerDevice device = getDeviceManager().getDevice(InformedPlayerDevice.class,
        command.getDeviceId());

    if (!sanityChecks(message, command, device)) {
      return;
    }

    infof("The host has acknowledged validateIpAck [device=%s]", device);
  }

  /**
   * Dispatches the subscriptions made in registerMBEvents: session start (G2S_PRE100), session end
   * (G2S_PRE103), player meter values and GUI PIN entry.
   */
  @Override
  public void post(AbstractMBEvent event) {
    InformedPlayerDevice ipDevice = getDeviceManager().getFirstDevice(InformedPlayerDevice.class);
    PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);

    if (event.isEvent("G2S_PRE100")) {
      // Status is recomputed first, so the session-start defaults, such as the session limit, are
      // in place before the event, the cash-out check and the PIN request.
      updateIPSessionStatus();

      generateEvent(ipDevice, "G2S_IPE112", playerDevice);
      checkInitiateCashOut(ipDevice, true);

      informedPlayerSessionStart(ipDevice);
    } else if (event.isEvent("G2S_PRE103")) {
      // clear the game delay
      if (ipDevice.getStatus().getDelayGames() > 0 && ipDevice.getStatus().getDelayValue() > 0) {
        generateEvent(ipDevice, "G2S_IPE109");
      }

      generateEvent(ipDevice, "G2S_IPE114", playerDevice);
      updateIPSessionStatus();

      checkInitiateCashOut(ipDevice, false);
    } else if (event.isEvent("playerDevice.meterValue")) {
      // Events with this name that are not MeterValueMBEvent instances are ignored.
      if (event instanceof MeterValueMBEvent) {
        checkSessionLimit(((MeterValueMBEvent) event).getMeterValue());
      }
    } else if (event instanceof IpPinInfoDataMBEvent) {
      // The components are the GUI's PIN fields; see processValidateIpPin.
      processValidateIpPin(((IpPinInfoDataMBEvent) event).getIdReaderComponents());
    }
  }

  @Override
  public void start() {
    // Without an informed-player device nothing starts, not even the base handler.
    InformedPlayerDevice ipDevice = getDeviceManager().getFirstDevice(InformedPlayerDevice.class);
    if (ipDevice != null) {
      super.start();

      // Listeners are registered before status and key-pair work, so session and PIN events from
      // that point on reach post.
      registerMBEvents();
      startHostCommunicationThread();

      // work out current ip status based on current player session status
      updateIPSessionStatus();

      // Fetches key pairs at startup; the fetch thread waits for the comms link to go online
      // before sending anything.
      requestNewSecurityKeys();
    }
  }

  @Override
  public void stop() {
    // The base stop always runs; thread shutdown and listener removal happen only when an
    // informed-player device exists, matching start.
    super.stop();

    InformedPlayerDevice ipDevice = getDeviceManager().getFirstDevice(InformedPlayerDevice.class);
    if (ipDevice != null) {
      if (fetchKeyPairThread != null && fetchKeyPairThread.isRunning()) {
        fetchKeyPairThread.shutdown();
      }

      if (ipHostCommunicationThead != null && ipHostCommunicationThead.isRunning()) {
        ipHostCommunicationThead.stop();
      }

      MessageBusFactoryImpl.getInstance().getInstance(getConfig().getEgmId()).removeListener(this);
    }
  }

  /**
   * Package-private accessor used by FetchKeyPairThread to drain and acquire the shared permits.
   */
  Semaphore getIpKeyPairSemaphore() {
    return ipKeyPairSemaphore;
  }

  /**
   * At session start, a cash-out happens whenever the profile asks for one. At session end, it
   * also needs non-zero cashable credits on the cabinet. A cashable voucher is created in either
   * case.
   */
  private void checkInitiateCashOut(InformedPlayerDevice ipDevice, boolean sessionStart) {
    CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);

    // initiate cash out if it is session start AND SessionStartCashOut is set
    // or it is at session end AND SessionEndCashOut is set AND cabinet has cashable credits
    if ((sessionStart && ipDevice.getProfile().isSessionStartCashOut())
        || ((!sessionStart && ipDevice.getProfile().isSessionEndCashOut())
            && !cabinetDevice.getCashableCreditMeter().isZero()))
    {
      getMasterCommandHandler().getVoucherCommandHandler().createVoucher(
          getDeviceManager().getFirstDevice(VoucherDevice.class),
          getDeviceManager().getFirstDevice(IdReaderDevice.class),
          CreditType.CASHABLE);
    }

    if (sessionStart) {
      // The session's event-sent-at mark is reset to zero after the cash-out check, so
      // checkSessionLimit measures each session's wagers from zero.
      ipDevice.update(G2sMeterValue.ZERO);
    }
  }

  /**
   * Fires G2S_IPE113 each time cashable wagers since the last mark reach the session limit, then
   * moves the mark forward by whole limits.
   */
  private void checkSessionLimit(G2sMeterValue sessionWageredCashableAmt) {
    // Check the session limit
    InformedPlayerDevice device = getDeviceManager().getFirstDevice(InformedPlayerDevice.class);

    // A zero limit turns the check off; it also keeps the loop below from subtracting zero
    // forever.
    if (!device.getStatus().getSessionLimit().isZero()) {
      G2sMeterValue sessionLimit = device.getStatus().getSessionLimit();

      G2sMeterValue currentLimit = sessionWageredCashableAmt.subtractBy(device.getEventSentAt());
      // At most one event per meter update, even when several limits were crossed at once.
      if (currentLimit.greaterThanOrEqualTo(sessionLimit)) {
        PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);
        generateEvent(device, "G2S_IPE113", playerDevice);
      }

      // For example, with limit 100, mark 0 and wagered 250: current is 250, one event fires, the
      // mark goes to 100 and then 200, and current ends at 50. A later 320 gives current 120, one
      // event, and the mark moves to 300.
      while (currentLimit.greaterThanOrEqualTo(sessionLimit)) {
        // advance the amount at which the limit event was last sent
        device.update(device.getEventSentAt().addTo(sessionLimit));
        currentLimit = currentLimit.subtractBy(sessionLimit);
      }
    }
  }

  /**
   * Resets the host-activity watch only while the communication thread runs; if the no-message
   * timer is off, this does nothing.
   */
  private void hostMessageReceived() {
    if (ipHostCommunicationThead != null && ipHostCommunicationThead.isRunning()) {
      ipHostCommunicationThead.hostMessageReceived();
    }
  }

  /**
   * Only when the profile asks for a PIN at session start. The request carries the current player
   * card's reader type, ID number and player ID, and the host's reply arrives in
   * informedPlayerIpPinInfo.
   */
  private void informedPlayerSessionStart(InformedPlayerDevice ipDevice) {
    if (ipDevice.getProfile().isSessionStartPinEntry()) {
      PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);

      G2sCommandDestinationImpl destination = getDestination(ipDevice);
      G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

      InformedPlayerGetIpPinInfo command = new InformedPlayerGetIpPinInfo(getSchemaVersion(), sourceWrapper,
          destination, ipDevice, playerDevice.getStatus().getPlayerCardInfo().getIdReaderType(), playerDevice
              .getStatus().getPlayerCardInfo().getIdNumber(), playerDevice.getStatus().getPlayerCardInfo()
              .getPlayerId());
      transmitCommand(destination, command);
    }
  }

  /**
   * True only when the device holds key-pair info for that reader type.
   */
  private boolean isIdReaderTypeExist(IdReaderType idReaderType, InformedPlayerDevice device) {
    if (device.getKeyPairInfo(idReaderType) != null) {
      return true;
    }

    return false;
  }

  /**
   * Builds one hashed PIN per GUI text field whose name resolves to a reader type with key-pair
   * info. Fields without a key pair are skipped, so the request may carry fewer PINs than fields,
   * or none at all.
   */
  private void processValidateIpPin(Component[] idReaderComponents) {
    InformedPlayerDevice device = getDeviceManager().getFirstDevice(InformedPlayerDevice.class);

    Collection<InformedPlayerPlayerPinImpl> playerPins = new ArrayList<InformedPlayerPlayerPinImpl>();

    String authCode = null;
    for (Component comp : idReaderComponents) {
      if (comp instanceof JTextField) {
        String pin = ((JTextField) comp).getText();

        authCode = pin;

        // The component name is used as the reader type id; this ties the GUI field names to
        // IdReaderType.
        InformedPlayerIpKeyPairInfo keyPairInfo = device.getKeyPairInfo(IdReaderType.getInstance(comp.getName()));
        if (keyPairInfo != null) {
          GsaHashGenerator generator = GsaHashGeneratorFactory.getInstance(keyPairInfo.getHashType()
              .toGsaHashAlgorithm());
          // The PIN is hashed with the key pair's value using the hash algorithm named in the
          // key-pair info, so the host can check it against the same key pair id.
          authCode = generator.generatePlayerPinHash(keyPairInfo.getKeyValue(), pin.getBytes());
          playerPins.add(new InformedPlayerPlayerPinImpl(keyPairInfo.getKeyPairId(), keyPairInfo.getIdReaderType(),
              authCode));
        }
      }
    }

    PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);

    G2sCommandDestinationImpl destination = getDestination(device);
    G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

    // Sent unsolicited to the host, with the player card's identity and the collected PINs.
    InformedPlayerValidateIpPin command = new InformedPlayerValidateIpPin(
        getSchemaVersion(),
        sourceWrapper,
        destination,
        device,
        new InformedPlayerValidateIpPinRequestImpl(playerDevice.getStatus().getPlayerCardInfo().getIdNumber(),
            playerDevice.getStatus().getPlayerCardInfo().getIdReaderType(), playerDevice.getStatus()
                .getPlayerCardInfo().getPlayerId(), playerPins));
    transmitCommand(destination, command);
  }

  /**
   * The subscriptions here must match the branches in post: three by event name and one by event
   * class.
   */
  private void registerMBEvents() {
    MessageBus bus = MessageBusFactoryImpl.getInstance().getInstance(getConfig().getEgmId());
    bus.addListener(this, "G2S_PRE100");
    bus.addListener(this, "G2S_PRE103");
    bus.addListener(this, "playerDevice.meterValue");
    bus.addListener(this, IpPinInfoDataMBEvent.class);
  }

  /**
   * Does nothing without a device or while a fetch is still running, so repeated calls from start
   * and handleError never start a second fetch.
   */
  private void requestNewSecurityKeys() {
    InformedPlayerDevice device = getDeviceManager().getFirstDevice(InformedPlayerDevice.class);
    if (device == null) {
      return;
    }

    if (fetchKeyPairThread == null || !fetchKeyPairThread.isRunning()) {
      fetchKeyPairThread = new FetchKeyPairThread(device);
      Thread thread = getSource().createThread(fetchKeyPairThread, "Fetch Validation Data");

      thread.start();
    }
  }

  /**
   * Unsolicited ipStatus to the device's host, carrying the device's current status.
   */
  private void sendIpStatusCommand(InformedPlayerDevice device) {
    G2sCommandDestinationImpl destination = getDestination(device);
    G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

    InformedPlayerIpStatus command = new InformedPlayerIpStatus(getSchemaVersion(), sourceWrapper, destination,
        device, device.getStatus());
    transmitCommand(destination, command);
  }

  private void sendPinRequestMessageToGUI(String status) {
    // Posts only when required reader types are known and not empty, so nothing is posted before
    // the first ipPinInfo or after a missing-reader abort.
    if (playerPinIdReaderTypes != null && playerPinIdReaderTypes.size() > 0) {
      MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).postAsync(
          new IpPinInfoMBEvent(getEgmId(), "ip.pinInfo", playerPinIdReaderTypes, status));
    }
  }

  private void startHostCommunicationThread() {
    final InformedPlayerDevice device = getDeviceManager().getFirstDevice(InformedPlayerDevice.class);
    // A non-positive no-message timer means the host is treated as active permanently and no
    // watcher thread is started.
    if (device.getProfile().getNoMessageTimer() <= 0) {
      device.updateHostActive(true);
      return;
    }

    // The thread object is built once and reused; a stopped one is simply started again on a new
    // Thread.
    if (ipHostCommunicationThead == null) {
      getDeviceManager().getFirstDevice(CabinetDevice.class);
      ipHostCommunicationThead = new InformedPlayerHostCommuniationThread(getSource(), device);
    }

    if (!ipHostCommunicationThead.isRunning()) {
      Thread thread = getSource().createThread(ipHostCommunicationThead, "ip-host-communication-thread");
      thread.start();
    }
  }

  /**
   * With no active player session, the profile's uncarded flags and a zero limit apply; with one,
   * the session-start flags and limit apply. Both paths clear the game delay.
   */
  private void updateIPSessionStatus() {
    // Intialise everything to the default
    InformedPlayerDevice ipDevice = getDeviceManager().getFirstDevice(InformedPlayerDevice.class);

    boolean moneyInEnabled = ipDevice.getProfile().isUncardedMoneyIn();
    boolean gamePlayEnabled = ipDevice.getProfile().isUncardedGamePlay();
    G2sMeterValue sessionLimit = G2sMeterValue.ZERO;

    ipDevice.updateGameDelay(0, 0);

    PlayerDevice playerDevice = getDeviceManager().getFirstDevice(PlayerDevice.class);
    if (playerDevice.getStatus().isActivePlayerSession()) {
      moneyInEnabled = ipDevice.getProfile().isSessionStartMoneyIn();
      gamePlayEnabled = ipDevice.getProfile().isSessionStartGamePlay();
      sessionLimit = ipDevice.getProfile().getSessionStartLimit();
    }

    updateIPStatus(moneyInEnabled, gamePlayEnabled, sessionLimit);
  }

  /**
   * Stores the new values, raises an event for each one that changed, and sends an unsolicited
   * ipStatus only when money in or game play changed. A change to the session limit alone does not
   * send one.
   */
  private void updateIPStatus(boolean moneyInEnabled, boolean gamePlayEnabled, G2sMeterValue sessionLimit) {
    InformedPlayerDevice ipDevice = getDeviceManager().getFirstDevice(InformedPlayerDevice.class);

    boolean oldMoneyInEnabled = ipDevice.getStatus().isMoneyInEnabled();
    boolean oldGamePlayEnabled = ipDevice.getStatus().isGamePlayEnabled();
    G2sMeterValue oldSessionLimit = ipDevice.getStatus().getSessionLimit();

    ipDevice.updateStatus(moneyInEnabled, gamePlayEnabled, sessionLimit);

    // generate the events if they have changed
    if (oldMoneyInEnabled != moneyInEnabled) {
      generateEvent(ipDevice, moneyInEnabled ? "G2S_IPE101" : "G2S_IPE100");
    }

    if (oldGamePlayEnabled != gamePlayEnabled) {
      generateEvent(ipDevice, gamePlayEnabled ? "G2S_IPE103" : "G2S_IPE102");
    }

    if (!oldSessionLimit.equals(sessionLimit)) {
      generateEvent(ipDevice, "G2S_IPE104");
    }

    // send the host the ipStatus command if it has changed
    if (oldMoneyInEnabled != moneyInEnabled || oldGamePlayEnabled != gamePlayEnabled) {
      sendIpStatusCommand(ipDevice);
    }

    // send money in and game play enabled event to host GUI
    MessageBusFactoryImpl.getInstance().postAsync(
        new MoneyInGamePlayMBEventImpl(this.getSource().getEgmId(), "IP ", moneyInEnabled, gamePlayEnabled));
  }

  /**
   * Background job that, once comms are online, requests key pairs for each reader lacking one or
   * holding an expired one, and waits for the replies.
   */
  protected class FetchKeyPairThread extends LongRunningThreadSkeleton {
    private final InformedPlayerDevice device;

    protected FetchKeyPairThread(InformedPlayerDevice device) {
      super("fetch-ip-keypair-thread", InformedPlayerCommandHandler.this);
      this.device = device;
    }

    @Override
    public void execute() throws Exception {
      // The comms device is looked up by the informed-player device's owner id.
      CommunicationsDevice commsDevice = getDeviceManager().getDevice(
          CommunicationsDevice.class,
          device.getOwnerId());
      if (commsDevice == null) {
        warnf("Uh-oh, there is no comms device associated with Informed Player device %s", device);
        return;
      }

      // Polls every 5 seconds; if interrupted, it clears the running flag and exits without
      // requesting anything.
      while (commsDevice.getCommsState() != CommunicationsState.ONLINE) {
        infof("Get Ip Key Pair Thread is waiting for the comms state to reach ONLINE");

        // no point in trying to commmunication when off line, so sleep for some time.
        try {
          Thread.sleep(5000);
        } catch (InterruptedException e) {
          setRunning(false);
          return;
        }
      }

      // Waits up to 30000 ms for every reply.
      boolean result = requestTheData(30000);

      // The running flag is cleared only on success; after a timeout it stays set.
      if (result) {
        infof("Get Ip Key Pair Thread received key pair info");
        setRunning(false);
      }
    }

    /**
     * Sends one getIpKeyPair per reader needing a key, then waits for the same number of permits.
     * It returns true once all have been acquired, or false when the timeout passes.
     */
    private boolean requestTheData(long timeout) {
      // ensure no permits before we start this
      getIpKeyPairSemaphore().drainPermits();

      G2sCommandDestinationImpl destination = getDestination(device);
      G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());

      Collection<InformedPlayerDeviceProfile.InformedPlayerAuthenticationDevice> idReaderNoKeyPair = device
          .getNoKeyPairIdOrExpiredReaders();

      for (InformedPlayerDeviceProfile.InformedPlayerAuthenticationDevice authenticationDevice : idReaderNoKeyPair) {
        // Asks for the next id after the one held for that reader; for example, a held id of 4
        // requests id 5.
        G2sKeyPairId keyPairId = G2sKeyPairId.getInstance(device.getKeyPairId(authenticationDevice.getIdReaderType())
            .getValue() + 1);

        infof("Requesting key pair id=%s, hashType=%s [%s]", keyPairId, authenticationDevice.getHashType(), device);

        InformedPlayerGetIpKeyPair command = new InformedPlayerGetIpKeyPair(getSchemaVersion(), sourceWrapper,
            destination, device, keyPairId, authenticationDevice.getIdReaderType(),
            authenticationDevice.getHashType());
        transmitCommand(destination, command);
      }

      long stopTime = DateUtil.getCurrentTimeMillis() + timeout;
      while (DateUtil.getCurrentTimeMillis() < stopTime) {
        try {
          // tryAcquire takes the whole count or nothing. An empty reader list asks for zero
          // permits and succeeds at once. Each permit comes from informedPlayerIpKeyPair or the
          // key-pair errors in handleError.
          boolean result = getIpKeyPairSemaphore().tryAcquire(idReaderNoKeyPair.size(), timeout, TimeUnit.MILLISECONDS);

          if (!result) {
            // we waited for that period of time and did not receive it
            continue;
          } else {
            return true;
          }
        } catch (InterruptedException e) {
          // An interrupt is ignored; the loop keeps waiting until the stop time.
          ;
        }
      }

      return false;
    }
  }
}
