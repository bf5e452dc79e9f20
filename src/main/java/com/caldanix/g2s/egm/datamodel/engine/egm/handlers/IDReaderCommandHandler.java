/*
 * Emulates the ID reader side of an EGM: it answers host profile, status and state requests,
 * handles host setIdValidation messages, and offers a local API to insert and remove IDs. For a
 * host-validated insert, insertID sends getIdValidation and blocks on a per-device semaphore in
 * IdReaderDeviceContext. The response handlers or handleError release that semaphore; otherwise
 * the wait times out and, when enabled, falls back to regex-based offline validation. Outcomes are
 * applied to the IdReaderDevice, reported through event codes, and posted on the message bus as
 * player, employee and card in/out events. Elapsed host times are collected in an MXBean that
 * start publishes and stop withdraws.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.id.IDValidTimeoutThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.id.IdReaderCommandHandlerMXBean;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.smartcard.SmartCardCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.tiger.databases.IdManager;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderGetIdReaderProfile;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderGetIdReaderStatus;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderGetIdValidation;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderIdReaderProfile;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderIdReaderStatus;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderSetIdReaderState;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderSetIdValidation;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.enums.IDGender;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.IdSource;
import com.caldanix.gsa.g2s.core.enums.IdStatus;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.enums.IdValidMethod;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderSetIdValidationInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderSetIdValidationInfoSkeleton;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.events.CardInTransactionMBEvent;
import com.caldanix.gsa.g2s.events.CardOutTransactionMBEvent;
import com.caldanix.gsa.g2s.events.EmployeeMBEvent;
import com.caldanix.gsa.g2s.events.PlayerMBEvent;
import com.caldanix.gsa.g2s.events.PlayerMessageMBEvent;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.awt.Color;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uber.prime.types.APICallResult;
import uber.prime.types.ElapsedTimeStats;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

//-----------------------------------------------------------------------------

public class IDReaderCommandHandler extends SmartEgmCommandHandler implements
    MessageBus.MessageBusListener
{
  //---------------------------------------------------------------------------

  private final Map<IdReaderDevice, IdReaderDeviceContext> contexts = CollectionUtil
      .newConcurrentMap("contexts", IdReaderDevice.class);

  /**
   * Start time of the latest local insert. Every device on this handler shares this one value.
   * updateErrorStats and updateResponseStats read it and then null it, so each insert yields at
   * most one error or response sample.
   */
  private volatile Calendar                                insertIdTime;
  /**
   * Null until start creates it. It is assigned before publishing is attempted, so statistics are
   * still gathered when JMX publishing fails.
   */
  private volatile IdReaderCommandHandlerMXBeanImpl        mbean;
  /**
   * Optional peer that idReaderSetIdReaderState notifies after a state change; while it is null
   * that step is skipped.
   */
  private volatile SmartCardCommandHandler                 smartCardCommandHandler;
  /**
   * Start time for host-initiated updates. Only insertID sets it, and updateUpdatesStats consumes
   * it and resets it to null.
   */
  private volatile Calendar                                updateIdTime;

  //---------------------------------------------------------------------------

  @ClassUtil.NewInstanceConstructor
  public IDReaderCommandHandler(SmartEgmCommandHandlerSource source)
  {
    // Registers this handler with the base class for the ID_READER device class.
    super(source, DeviceClass.ID_READER);
  }

  //---------------------------------------------------------------------------
  // ATR stubs
  //---------------------------------------------------------------------------

  public SmartEgm.SmartEgmCallResult atrCancelCreateAccount(DeviceId deviceId,
      String idNumber
      )
  {
    // Each ATR method returns a fixed result built with the true flag and a text naming the stub.
    // No device, account or host message is touched.
    return new SmartEgm.SmartEgmCallResult(true, "You called the stub version of atrCancelCreateAccount.");
  }

  public SmartEgm.AtrCreateAccountInfo atrCreateAccount(DeviceId deviceId,
      String idNumber,
      String uniqueName
      )
  {
    return new SmartEgm.AtrCreateAccountInfo(true, "You called the stub version of atrCreateAccount.");
  }

  public SmartEgm.AtrAccountInfo atrGetAccountInfoById(DeviceId deviceId,
      String idNumber
      )
  {
    return new SmartEgm.AtrAccountInfo(true, "You called the stub version of atrGetAccountInfoById.");
  }

  public SmartEgm.AtrAccountInfo atrGetAccountInfoByUniqueName(DeviceId deviceId,
      String uniqueName
      )
  {
    return new SmartEgm.AtrAccountInfo(true, "You called the stub version of atrGetAccountInfoByUniqueName.");
  }

  public SmartEgm.AtrLoginResult atrLoginPlayer(DeviceId deviceId,
      String userName,
      String password,
      String statusCode
      )
  {
    return new SmartEgm.AtrLoginResult(true, "You called the stub version of atrLoginPlayer.");
  }

  public SmartEgm.AtrLoginResult atrLoginPlayerByTicket(DeviceId deviceId,
      String ticket,
      String statusCode
      )
  {
    return new SmartEgm.AtrLoginResult(true, "You called the stub version of atrLoginPlayerByTicket.");
  }

  public SmartEgm.AtrLogoutResult atrLogoutPlayer(DeviceId deviceId)
  {
    return new SmartEgm.AtrLogoutResult(true, "You called the sub version of atrLogoutPlayer");
  }

  public SmartEgm.AtrCreateAccountInfo atrRegisterPlayer(DeviceId deviceId,
      String userName,
      String password,
      String statusCode
      )
  {
    return new SmartEgm.AtrCreateAccountInfo(true, "You called the stub version of atrRegisterPlayer.");
  }

  public SmartEgm.SmartEgmCallResult atrSetPassword(DeviceId deviceId,
      String idNumber,
      String password
      )
  {
    return new SmartEgm.SmartEgmCallResult(true, "You called the stub version of atrSetPassword.");
  }

  public SmartEgm.SmartEgmCallResult atrVerifyPassword(DeviceId deviceId,
      String idNumber,
      String password
      )
  {
    return new SmartEgm.SmartEgmCallResult(true, "You called the stub version of atrVerifyPassword.");
  }

  //---------------------------------------------------------------------------

  public APICallResult errorReadingId(IdReaderDevice device)
  {
    // The ID reader error meter lives on the cabinet, so the first cabinet device is looked up.
    CabinetDevice cabinetDevice = getSource().getDeviceManager().getFirstDevice(CabinetDevice.class);
    if ( cabinetDevice == null ) {
      // With no cabinet, neither the meter nor the event is updated; the caller gets a result
      // carrying this text instead.
      return new APICallResult("Error there is no cabinet device.  Cannot update the necessary G2S_idReaderErrorCnt."); 
    }
    // Updates the cabinet's ID reader error meter with 1, then raises G2S_IDE109 on the reader
    // with the cabinet device attached.
    cabinetDevice.updateMeter("G2S_idReaderErrorCnt", 1L);
    generateEvent(device, "G2S_IDE109", cabinetDevice);
    return new APICallResult();
  }

  //---------------------------------------------------------------------------

  public IdReaderCommandHandlerMXBean getMBean()
  {
    return mbean;
  }

  //---------------------------------------------------------------------------

  @Override
  public void handleError(G2sMessage message)
  {
    // Runs the base handling first; only the ID reader bookkeeping below is specific to this
    // handler.
    super.handleError(message);

    G2SError error = new G2SError(message);

    // Looks up the context by device id without creating one, so errors for a reader that never
    // inserted an ID are only passed to the base class.
    IdReaderDeviceContext context = getContext(error.getDeviceId());
    if ( context != null ) {

      // Only an error whose session id matches the outstanding getIdValidation wakes the waiting
      // insertID. Resetting the id to 0 sends any later error for that session to the unexpected
      // branch.
      if ( context.getGetIdValidationSessionId() == message.getSessionId() ) {

        context.setGetIdValidationSessionId(0);
        warnf("We received an error to our Get Validation ID command, errorCode=%s, errorText=%s", message.getErrorCode(), message.getErrorText());

        // Stores the error as the response so insertID can detect it by type. The received flag is
        // set before the release so the woken thread sees true.
        context.setGetIdValidationResponse(error);
        context.setSetIdValidationReceived(true);
        context.getSetIdValidationLock().release(1);

      } else {

        warnf("We received an unexpected ID Reader error: %s, message.sessionId=%d", message.getErrorCode(), message.getSessionId());

      }

    }

  }

  //---------------------------------------------------------------------------
  // IMPLEMENTATION OF THE COMMAND API
  //---------------------------------------------------------------------------

  public void idReaderGetIdReaderProfile(G2sMessage message)
  {
    // Parses and validates the request, resolves the device, and stops early when the sanity
    // checks fail.
    IdReaderGetIdReaderProfile command = new IdReaderGetIdReaderProfile(message);
    command.validateRequest();

    IdReaderDevice device = getDeviceManager().getDevice(IdReaderDevice.class, command.getDeviceId());
    if ( !sanityChecks(message, command, device) ) {
      return;
    }
    infof("The host is asking for our ID Reader Profile [device=%s]", device);

    // The ResponseAdapter ties the profile reply to the request, and the reply goes back to the
    // message's destination.
    G2sCommandDestinationImpl destination = getDestination(message);
    IdReaderIdReaderProfile newCommand = new IdReaderIdReaderProfile(getSchemaVersion(),
        new ResponseAdapter(command),
        destination,
        device,
        device.getProfile()
    );
    transmitCommand(destination, newCommand);
  }

  //---------------------------------------------------------------------------

  public void idReaderGetIdReaderStatus(G2sMessage message)
  {
    IdReaderGetIdReaderStatus command = new IdReaderGetIdReaderStatus(message);
    command.validateRequest();

    // Same lookup and checks as the profile request; the reply carries the device's current
    // status.
    IdReaderDevice device = getDeviceManager().getDevice(IdReaderDevice.class, command.getDeviceId());
    if (!sanityChecks(message, command, device)) {
      return;
    }

    infof("The host is asking for our ID Reader Status [device=%s]", device);
    G2sCommandDestinationImpl destination = getDestination(message);
    IdReaderIdReaderStatus newCommand = new IdReaderIdReaderStatus(getSchemaVersion(),
        new ResponseAdapter(command),
        destination,
        device,
        device.getStatus()
    );
    transmitCommand(destination, newCommand);
  }

  //---------------------------------------------------------------------------

  public void idReaderSetIdReaderState(G2sMessage message)
  {
    IdReaderSetIdReaderState command = new IdReaderSetIdReaderState(message);
    command.validateRequest();

    IdReaderDevice device = getDeviceManager().getDevice(IdReaderDevice.class, command.getDeviceId());
    if ( !sanityChecks(message, command, device) ) {
      return;
    }

    infof("The host is setting our ID Reader State [device=%s]", device);

    // The old value is captured before update so the event fires only on a real change. For
    // example, disabling an already disabled reader raises no G2S_IDE003, but every later step
    // still runs.
    boolean oldHostEnabled = device.isHostEnabled();
    device.update(command);

    G2sCommandDestinationImpl destination = getDestination(message);
    // The status reply is built right after the update, before the ID removal below, and is sent
    // after the state-manager update and the change notification.
    IdReaderIdReaderStatus newCommand = new IdReaderIdReaderStatus(getSchemaVersion(),
        new ResponseAdapter(command),
        destination,
        device,
        device.getStatus()
    );

    if ( oldHostEnabled != device.isHostEnabled() ) {
      generateEvent(device, (
          command.isEnable()
              ? "G2S_IDE004"
              : "G2S_IDE003"));
    }

    // The state manager and the change notification run on every state command, whether or not the
    // enabled flag changed.
    getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());
    notifyStateChange(device);

    transmitCommand(destination, newCommand);

    // Disabling takes out an inserted ID as not abandoned, after the status reply has been sent.
    if ( !command.isEnable() ) {
      if ( !device.getStatus().getIdNumber().isEmpty() ) {
        removeId(device, false);
      }
    }

    if ( !command.isEnable() ) {
      // The host's disable text is shown on the EGM only when disabling and only when the text is
      // non-empty.
      if ( !command.getDisableText().isEmpty() ) {
        displayEgmMessage(command.getDisableText());
      }
    }

    // Lets the smart card handler react to the new reader state when one is attached.
    if ( smartCardCommandHandler != null ) {
      smartCardCommandHandler.changedState(device);
    }
  }

  //---------------------------------------------------------------------------
  // An intentional error case.
  //---------------------------------------------------------------------------

  public void idReaderSetIdReaderState2(G2sMessage message)
  {
    IdReaderSetIdReaderState command = new IdReaderSetIdReaderState(message);
    command.validateRequest();

    IdReaderDevice device = getDeviceManager().getDevice(IdReaderDevice.class, command.getDeviceId());
    if ( !sanityChecks(message, command, device) ) {
      return;
    }
    // The device is left unchanged; once the sanity checks pass, the host always receives
    // G2S_IDX004 with a fixed text.
    errorf("SEND BACK A FAKE ERROR to %s", command);

    transmitError(command, device, "G2S_IDX004", "This is a fake error");
  }

  //---------------------------------------------------------------------------

  public void idReaderSetIdValidation(G2sMessage message)
  {
    IdReaderSetIdValidation command = new IdReaderSetIdValidation(message);
    // The device is resolved from the command before any sanity check on the message.
    IdReaderDevice device = getDeviceManager().getDevice(IdReaderDevice.class, command.getDeviceId());
    if ( !sanityChecks(message, command, device) ) {
      return;
    }

    // Routing depends on who controls the reader. EGM-controlled readers split host requests from
    // responses here, while the host-controlled handler checks the session type itself.
    if ( device.getProfile().isEgmPhysicallyControls() ) {
      if ( command.isRequest() ) {
        handleEgmControlledSetIdValidationRequest(message, command, device);
      } else {
        handleEgmControlledSetIdValidationResponse(message, command, device);
      }
    } else {
      handleHostControlledSetIdValidation(message, command, device);
    }
  }

  //---------------------------------------------------------------------------
  // Support the Smart EGM Interface
  //---------------------------------------------------------------------------

  public SmartEgm.InsertIDResult insertID(IdReaderDevice device, String idNumber)
  {
    // Local insert entry point, used by the smart EGM API and by insertIdFromDatabase.
    infof("Insert ID %s", idNumber);

    // A host-controlled reader learns of cards only from the host, so a local insert returns the
    // true flag with the reader type's facet and changes nothing.
    if ( !device.getProfile().isEgmPhysicallyControls() ) {
      warnf("The ID Reader device is host controlled.  The host tells us when an ID card is inserted.");
      return new SmartEgm.InsertIDResult(
          true,
          "When the ID reader device is host controlled, you cannot insert a card.",
          idNumber,
          device.getProfile().getIdReaderType().getFacet()
      );
    }

    // Both timers start now: insertIdTime feeds the response and error statistics, and
    // updateIdTime feeds the host update statistics.
    insertIdTime = DateUtil.newInstance();
    updateIdTime = DateUtil.newInstance();

    // The computed time to live goes into the getIdValidation command; the log shows it only when
    // offline validation is configured.
    long timeToLive = computeTimeToLive(device);
    if ( device.getProfile().isOffLineValid() ) {
      infof("* ID Number: %s [with offline timeout of %d milliseconds]", idNumber, timeToLive);
    } else {
      infof("* ID Number: %s", idNumber);
    }

    // The HOST method asks the host and waits for its answer; any other method self-validates at
    // the bottom of this method.
    if ( IdValidMethod.HOST.equals(device.getProfile().getIdValidMethod()) ) {

      G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
      // The wrapper gives the outgoing command the session id that is recorded in the context, so
      // handleError can match an error to this request.
      G2sCommandSource sourceWrapper = new G2sCommandSourceWrapper(destination.getHost());
      IdReaderGetIdValidation getIdValidation = new IdReaderGetIdValidation(getSchemaVersion(),
          sourceWrapper,
          destination,
          device,
          idNumber,
          timeToLive
      );
      IdReaderDeviceContext context = getContext(device);
      // The context is prepared before transmitting. drainPermits discards releases left over from
      // earlier responses, so only a release after this send ends the wait; resetting after the
      // send could erase a fast reply.
      context.setGetIdValidationSessionId(sourceWrapper.getSessionId());
      context.setLastInsertedIdNumber(idNumber);
      context.setSetIdValidationReceived(false);
      context.getSetIdValidationLock().drainPermits();

      transmitCommand(destination, getIdValidation);

      boolean result = false;
      try {
        // Blocks for up to the profile's wait timeout in milliseconds. An interrupt leaves result
        // false and takes the same path as a timeout.
        result = context.getSetIdValidationLock().tryAcquire(device.getProfile().getWaitTimeOut(), TimeUnit.MILLISECONDS);
      } catch (InterruptedException e) {
        errorf("We were interrupted while waiting for the Set ID Validation message to arrive.");
      }

      SmartEgm.InsertIDResult idResult = null;
      // Either the wait expired or the semaphore was released without the flag set; both count as
      // no host answer.
      if (!result || !context.isSetIdValidationReceived()) {

        // Offline validation is used only when the profile allows it and the wait timeout is
        // nonzero; the missed answer is recorded as an error sample first.
        if (isOfflineValidationEnabled(device)) {
          updateErrorStats();
          IdReaderDeviceProfile.IdTypeProfile idProfile = performOfflineValidation(device, idNumber);
          if (idProfile != null) {
            infof("Offline validation succeeded.  The ID '%s' matched one of the patterns.", idNumber);

            // Offline success builds a synthetic ACTIVE record typed by the matched profile,
            // applies it to the device, raises G2S_IDE104, and finishes as a normal insert.
            IdReaderSetIdValidationInfo info = createOfflineValidationInfo(idNumber, idProfile);
            updateDevice(info, device);
            generateEvent(device, "G2S_IDE104");
            return performInsertId(info, device);

          } else {

            warnf("Offline validation failed.  The ID '%s' matched none of the patterns.", idNumber);
            // No pattern matched: G2S_IDE105 and a result with the true flag and type "Undefined";
            // the device is not updated.
            generateEvent(device, "G2S_IDE105");
            idResult = new SmartEgm.InsertIDResult(
                true,
                "Manual validation failed.",
                idNumber,
                "Undefined"
            );

          }

        } else {

          // Without offline validation, a timeout gives the same failure event and result shape,
          // with a timeout message.
          warnf("We timed out waiting for the ID Information message to arrive");
          generateEvent(device, "G2S_IDE105");
          idResult = new SmartEgm.InsertIDResult(
              true,
              "We timed out waiting for your ID Information to arrive",
              idNumber,
              "Undefined"
          );

        }

      } else {

        // A received answer may be the G2SError stored by handleError; it is counted as an error
        // and its text is passed back to the caller.
        if (context.getGetIdValidationResponse() instanceof G2SError) {
          updateErrorStats();
          G2SError error = (G2SError)context.getGetIdValidationResponse();
          generateEvent(device, "G2S_IDE105");
          idResult = new SmartEgm.InsertIDResult(
            true,
            "There was an error getting your ID Information: " + error.getErrorText(),
              idNumber,
              "Undefined"
          );
        }

      }

      if ( idResult != null ) {
        return idResult;
      }

      // Otherwise the stored response is the setIdValidation command saved by one of the response
      // handlers, and its payload drives the insert.
      IdReaderSetIdValidation setIdValidation = (IdReaderSetIdValidation) context.getGetIdValidationResponse();
      return performInsertId(setIdValidation.getSetIdValidation(), device);
    }

    // Self validation builds a PLAYER record whose player id equals the ID number, applies it, and
    // raises G2S_IDE101.
    debugf("Self validating card %s.", idNumber);
    IdReaderSetIdValidationInfo info = createValidationInfo(idNumber);
    updateDevice(info, device);

    generateEvent(device, "G2S_IDE101");
    return performInsertId(info, device);
  }
 
  //---------------------------------------------------------------------------

  public SmartEgm.InsertIDResult insertIdFromDatabase(IdReaderDevice device, String databaseName, boolean lockId)
  {
    // Records the database name and the chosen number so removeIdToDatabase can later release the
    // number. A null number is stored too, which makes that later release refuse.
    IdReaderDeviceContext context = getContext(device);

    context.setLastDatabaseName(databaseName);
    context.setLastIdNumberFromDatabase(IdManager.getInstance().getIdNumber(databaseName, lockId));
    // No available number: the message depends on whether an unlocked ID was requested, and the
    // result carries an empty ID number.
    if ( context.getLastIdNumberFromDatabase() == null ) {

      if ( lockId ) {
        return new SmartEgm.InsertIDResult(true,
            "There are no unlocked IDs in the database",
            "",
            "Unknown"
        );
      }

      return new SmartEgm.InsertIDResult(true,
          "There are no IDs in the database",
          "",
          "Unknown"
      );
    }

    // A database ID goes through the same insertID path as a manually entered one.
    return insertID(device, context.getLastIdNumberFromDatabase());
  }

  //---------------------------------------------------------------------------

  public void post(AbstractMBEvent event)
  {
    // Only gameEnd events, the one subscription made in start, are acted on.
    if ( event.isEvent("gamePlay.gameEnd") ) {

      // Reset the ID Valid Timeout since there was game activity.

      for ( IdReaderDeviceContext context : contexts.values() ) {
        // Only running timeout threads are touched, so a reader with no inserted ID is not
        // restarted by game play.
        if (context.getIdValidTimeoutThread() != null && context.getIdValidTimeoutThread().isRunning() ) {
          context.getIdValidTimeoutThread().resetInactiveTimer();
        }
      }

    }
  }

  //---------------------------------------------------------------------------

  public GameApi.ApiResult removeId(IdReaderDevice device, boolean idAbandoned)
  {
    // Local and host-driven removal path. It posts bus events, raises G2S_IDE103 and sends a
    // card-out event.
    infof("Remove ID %s", device.getStatus().getIdNumber());

    // An insert whose host answer never came is closed out as an error sample here.
    if ( insertIdTime != null ) {
      updateErrorStats();
    }

    IdReaderDeviceContext context = getContext(device);
    // The timeout thread is stopped before the empty check, so it stops even when no ID is
    // present.
    if (context.getIdValidTimeoutThread() != null && context.getIdValidTimeoutThread().isRunning()) {
      context.getIdValidTimeoutThread().setRunning(false);
    }

    // Nothing is inserted: the result gets the true flag and a message, and no events are raised.
    if ( device.getStatus().getIdNumber().isEmpty() ) {
      return new GameApi.ApiResult(true,
          "There is no ID currently in this ID Reader.");
    }

    // PLAYER and EMPLOYEE IDs post their own removal events (only players carry the abandoned
    // flag); other ID types post nothing here.
    if ( device.getStatus().getIdType() == IdType.PLAYER ) {

      MessageBusFactoryImpl
          .getInstance()
          .getInstance(device.getHost().getOwner())
          .postAsync(new PlayerMBEvent(
              device.getHost().getOwner(),
              "PlayerDevice.playerIdRemoved",
              device.getDeviceId(),
              device.getStatus().getIdNumber(),
              device.getStatus().getPlayerId(),
              device.getProfile().getIdReaderType(),
              idAbandoned));

    } else if ( device.getStatus().getIdType() == IdType.EMPLOYEE ) {
      MessageBusFactoryImpl
          .getInstance()
          .getInstance(device.getHost().getOwner())
          .postAsync(new EmployeeMBEvent(
              device.getHost().getOwner(),
              "EmployeeDevice.employeeIdRemoved",
              device.getDeviceId(),
              device.getStatus().getIdNumber(),
              device.getStatus().getPlayerId(),
              device.getProfile().getIdReaderType()));
    }

    // An abandoned physical card stays on the device and the player is shown a message. A soft ID,
    // or a removal that is not abandoned, is cleared from the device.
    if ( idAbandoned && !device.getStatus().isSoftId() ) {

      MessageBusFactoryImpl.getInstance().getInstance(device.getHost().getOwner()).postAsync(
          new PlayerMessageMBEvent(
              device.getHost().getOwner(),
              "IDReaderDevice.idAbandoned",
              "",
              0,
              Color.ORANGE));

    } else {

      device.removeID();

    }

    // G2S_IDE103 and the card-out event are sent in both branches, using the device status as it
    // stands after the branch.
    generateEvent(device, "G2S_IDE103");

    updateMB(device.getStatus(), device.getDeviceId(), device.getProfile().getIdReaderType());

    return new GameApi.ApiResult();
  }

  //---------------------------------------------------------------------------

  public GameApi.ApiResult removeIdToDatabase(IdReaderDevice device)
  {
    // Counterpart of insertIdFromDatabase; it needs both the database name and the number that
    // call recorded.
    infof("Remove ID to database");

    IdReaderDeviceContext context = getContext(device);
    if ( context.getLastDatabaseName() == null || context.getLastIdNumberFromDatabase() == null ) {
      return new GameApi.ApiResult(true,
          "There appears to be no ID inserted from the database");
    }

    // The number is released back to the database and the context cleared whatever removeId
    // returned, so the database ID is freed even when the reader reported no ID.
    GameApi.ApiResult result = removeId(device, false);

    IdManager.getInstance().releaseIdNumber(context.getLastDatabaseName(), context.getLastIdNumberFromDatabase());
    context.setLastDatabaseName(null);
    context.setLastIdNumberFromDatabase(null);

    return result;
  }

  //---------------------------------------------------------------------------

  public void setSmartCardCommandHandler(SmartCardCommandHandler smartCardCommandHandler)
  {
    // May be set or replaced at any time; the field is volatile so message threads see the latest
    // value.
    this.smartCardCommandHandler = smartCardCommandHandler;
  }

  //---------------------------------------------------------------------------

  @Override
  public void start()
  {
    // Subscribes to gameEnd on this EGM's bus so game play can extend the ID valid timeout.
    super.start();
    MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).addListener(this, "gamePlay.gameEnd");

    try {

      // The MXBean name is built from the EGM id, so each EGM gets its own bean; stop must build
      // exactly the same name.
      mbean = new IdReaderCommandHandlerMXBeanImpl();
      JMXUtil.publish(
          // DO NOT TRANSLATE
          "com.caldanix:Thing=Command Handler,SubType=ID Reader,Egm="
              + getSource().getEgmId().toMXBeanName(),
          mbean);

    } catch (JMXUtilException e) {

      // Publishing failure is only logged, and statistics keep accumulating in the unpublished
      // bean.
      warnf("Error publishing MXBean");

    }

  }

  //---------------------------------------------------------------------------

  @Override
  public void stop()
  {
    super.stop();

    try {

      // DO NOT TRANSLATE
      String name = "com.caldanix:Thing=Command Handler,SubType=ID Reader,Egm="
          + getSource().getEgmId()
                       .toMXBeanName();

      // The bean is withdrawn only if it is registered, so a failed publish in start does not
      // cause a second error here.
      if (JMXUtil.isRegistered(name)) {
        JMXUtil.unpublish(name);
      }

    } catch (JMXUtilException e) {

      warnf("Error unpublishing MXBean");

    }

    // Stops every device's timeout thread so none keeps running after the handler is stopped.
    for (IdReaderDeviceContext context : contexts.values()) {
      if (context.getIdValidTimeoutThread() != null && context.getIdValidTimeoutThread().isRunning()) {
        context.getIdValidTimeoutThread().setRunning(false);
      }
    }

    // Removes the gameEnd listener registered in start.
    MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).removeListener(this);
  }

  //---------------------------------------------------------------------------
  // OVERRIDE HOOK FOR SPECIAL FEATURES
  //---------------------------------------------------------------------------

  protected IdReaderSetIdValidationInfo createOfflineValidationInfo(String idNumber,
      IdReaderDeviceProfile.IdTypeProfile idProfile)
  {
    // Override hook for offline validation; the default record is ACTIVE, typed by the matched
    // profile, and sourced OFFLINE.
    return new IdReaderSetIdValidationInterfaceImpl(idNumber, idProfile);
  }

  //---------------------------------------------------------------------------

  protected IdReaderSetIdValidationInfo createValidationInfo(String idNumber)
  {
    // Override hook for self validation; the default record is a PLAYER whose player id equals the
    // ID number.
    return new IdReaderSelfIdValidationImpl(idNumber);
  }

  //---------------------------------------------------------------------------

  protected void resetIdValidTimeout(IdReaderDevice device)
  {
    // One timeout runnable is created lazily per device and reused. After removeId or stop clear
    // its running flag, a later call starts it on a new thread.
    IdReaderDeviceContext context = getContext(device);
    if ( context.getIdValidTimeoutThread() == null ) {
      context.setIdValidTimeoutThread(new IDValidTimeoutThread(getSource(), device));
    }

    // If is not running then start it.

    if ( !context.getIdValidTimeoutThread().isRunning() ) {
      // The runnable is started on a thread from the source only when it is not already running,
      // so repeated validations do not start duplicates.
      Thread thread = getSource().createThread(context.getIdValidTimeoutThread(), "bonus-award");
      thread.start();
    }

    // Every successful validation restarts the inactivity countdown.
    context.getIdValidTimeoutThread().resetInactiveTimer();
  }

  //---------------------------------------------------------------------------

  protected void updateDevice(IdReaderSetIdValidationInfo command, IdReaderDevice device)
  {
    // Single place where validation info is written to the device, overridable so subclasses can
    // adjust what is applied.
    device.update(command);
  }

  //---------------------------------------------------------------------------

  boolean diff(boolean x1, boolean x2)
  {
    // The diff overloads let egmControlledUpdateSetIdValidationInfo detect whether any status
    // field differs from the host's values.
    return x1 != x2;
  }

  //---------------------------------------------------------------------------

  boolean diff(int x1, int x2)
  {
    return x1 != x2;
  }

  //---------------------------------------------------------------------------

  boolean diff(Object x1, Object x2)
  {
    // Calls equals on the first argument, so the status-side value must be non-null.
    return !x1.equals(x2);
  }

  //---------------------------------------------------------------------------

  private long computeTimeToLive(IdReaderDevice device)
  {
    // An offline-capable reader uses its wait timeout, or 15000 ms when that is 0; otherwise the
    // profile time to live is used. For example, offLineValid with waitTimeOut 0 gives 15000, yet
    // isOfflineValidationEnabled is false, so a missed answer still ends as a plain timeout.
    if ( device.getProfile().isOffLineValid() ) {

      if ( device.getProfile().getWaitTimeOut() == 0L ) {
        return 15000L;
      }

      return device.getProfile().getWaitTimeOut();
    }

    return device.getProfile().getTimeToLive();
  }

  //---------------------------------------------------------------------------

  private boolean egmControlledUpdateSetIdValidationInfo(IdReaderDevice device,
      IdReaderSetIdValidation command,
      boolean knownCard
      )
  {
    // Applies the host's fields only to the card already inserted and reports whether anything
    // differed, which callers use to choose between G2S_IDE106 and G2S_IDE101.
    IdReaderDeviceStatus status = device.getStatus();
    IdReaderSetIdValidationInfo request = command.getSetIdValidation();

    if ( knownCard ) {

      // Uses a non-short-circuit |= so all 21 fields are compared; one difference, such as the VIP
      // flag, is enough for the whole request to be applied.
      boolean changed = false;
      changed |= diff(status.getIdState(), request.getIdState());
      changed |= diff(status.getIdType(), request.getIdType());
      changed |= diff(status.getIdPreferName(), request.getIdPreferName());
      changed |= diff(status.getIdFullName(), request.getIdFullName());
      changed |= diff(status.getIdClass(), request.getIdClass());
      changed |= diff(status.getLocaleId(), request.getLocaleId());
      changed |= diff(status.getPlayerId(), request.getPlayerId());
      changed |= diff(status.isIdVIP(), request.isIdVIP());
      changed |= diff(status.isIdBirthday(), request.isIdBirthday());
      changed |= diff(status.isIdBanned(), request.isIdBanned());
      changed |= diff(status.isIdPrivacy(), request.isIdPrivacy());
      changed |= diff(status.getIdGender(), request.getIdGender());
      changed |= diff(status.getIdRank(), request.getIdRank());
      changed |= diff(status.getIdAge(), request.getIdAge());

      changed |= diff(status.isAccessLogicDoor(), request.isAccessLogicDoor());
      changed |= diff(status.isAccessAuxDoor(), request.isAccessAuxDoor());
      changed |= diff(status.isAccessCabinetDoor(), request.isAccessCabinetDoor());
      changed |= diff(status.isAccessNoteAcceptorDoor(), request.isAccessNoteAcceptorDoor());
      changed |= diff(status.isAccessCoinAcceptorDoor(), request.isAccessCoinAcceptorDoor());
      changed |= diff(status.isAccessHopperDoor(), request.isAccessHopperDoor());
      changed |= diff(status.isAccessNoteDispenserDoor(), request.isAccessNoteDispenserDoor());

      if ( changed ) {
        device.update(request);
      }

      return changed;
    } else {

      // A command for another card leaves the status untouched and reports no change.
      warnf("EGM controlled ID reader cannot update ID reader status if the ID number in the command [%s] does not match the ID number in the status [%s].",
          command.getSetIdValidation().getIdNumber(),
          device.getStatus().getIdNumber()
      );

      return false;
    }
  }

  //---------------------------------------------------------------------------

  private synchronized IdReaderDeviceContext getContext(DeviceId deviceId)
  {
    // Linear scan that never creates a context; it returns null for readers that have never used
    // one. It is synchronized with the other overload so lookups do not interleave with creation.
    for ( IdReaderDevice device : contexts.keySet() ) {
      if ( device.getDeviceId().equals(deviceId) ) {
        return contexts.get(device);
      }
    }
    return null;
  }

  //---------------------------------------------------------------------------

  private synchronized IdReaderDeviceContext getContext(IdReaderDevice device)
  {
    // Creates the context on first use and returns the stored instance, so every caller for a
    // device shares one semaphore.
    if ( !contexts.containsKey(device) ) {
      contexts.putIfAbsent(device, new IdReaderDeviceContext());
    }
    return contexts.get(device);
  }

  //---------------------------------------------------------------------------

  private void handleEgmControlledSetIdValidationRequest(G2sMessage message,
      IdReaderSetIdValidation command,
      IdReaderDevice device
      )
  {
    // All comparison flags are taken before anything changes the device, because removeId and the
    // update below alter the status.
    boolean knownCard  = device.getStatus().getIdNumber().equals(command.getSetIdValidation().getIdNumber());
    boolean sameType   = device.getStatus().getIdType().equals(command.getSetIdValidation().getIdType());
    boolean sameState  = device.getStatus().getIdState().equals(command.getSetIdValidation().getIdState());
    boolean oldIdExpired = device.getStatus().isIdValidExpired();

    // A host request on an EGM-controlled reader is timed from the last local insert's
    // updateIdTime.
    updateUpdatesStats();

    infof("The host has sent us a forced ID Reader Validation [device=%s]", device);
    infof("* Command ID Number : %s", command.getSetIdValidation().getIdNumber());
    infof("* Command Player ID : %s", command.getSetIdValidation().getPlayerId());
    infof("* Command ID Type   : %s", command.getSetIdValidation().getIdType());
    infof("* Current ID Number : %s", device.getStatus().getIdNumber());
    infof("* knownCard         : %s", knownCard);
    infof("* sameType          : %s", sameType);
    infof("* sameState         : %s", sameState);

    // The EGM was not requesting this ID information.  The request has been made remotely by the host.  Therefore,
    // you cannot be an UNKNOWN ID Type.

    if ( knownCard && command.getSetIdValidation().getIdType() == IdType.UNKNOWN ) {
      // Host-pushed data for the inserted card may not set the type to UNKNOWN; the host gets
      // G2S_IDX003 and nothing is applied or replied.
      warnf("The host is attempting to set the ID TYPE to UNKNOWN for an egm controlled ID Reader.  Sending %s error.", "G2S_IDX003");
      transmitError(command, device, "G2S_IDX003", "Invalid ID Type [UNKNOWN NOT ALLOWED for request]");
      return;
    }

    // If the host is remotely changing the type of the current card, remove the old one.  If the
    // new one is INVALID then leave the current one loaded.

    if ( knownCard && !sameType && command.getSetIdValidation().getIdType() != IdType.INVALID ) {
      removeId(device, false);
    }

    // If the command is for the card currently inserted, update any fields that have changed.
    // VIP Status, etc, may have changed.

    boolean statusUpdated = egmControlledUpdateSetIdValidationInfo(device, command, knownCard);

    // The status reply is sent for both known and unknown cards, before any event below is raised.
    G2sCommandDestinationImpl destination = getDestination(message);
    IdReaderIdReaderStatus newCommand = new IdReaderIdReaderStatus(getSchemaVersion(),
        new ResponseAdapter(command),
        destination,
        device,
        device.getStatus()
    );
    transmitCommand(destination, newCommand);

    // For a card that is not inserted, the status reply is the only effect.
    if ( !knownCard ) {
      return;
    }

    // INVALID raises G2S_IDE102 and NONE does nothing. Any other type inserts and raises
    // G2S_IDE101 when the type changed, raises G2S_IDE106 when only fields changed, and then
    // restarts the timeout.
    switch ( command.getSetIdValidation().getIdType().getEnumValue() ) {
      case INVALID :
        generateEvent(device, "G2S_IDE102");
        break;
      case NONE :
        break;
      default :
        // If the card type has not changed, do not insert the ID since it is already inserted.

        if ( !sameType ) {
          performInsertId(command.getSetIdValidation(), device);
          generateEvent(device, "G2S_IDE101");
        } else if ( statusUpdated ) {
          generateEvent(device, "G2S_IDE106");
        }
        resetIdValidTimeout(device);
    }

    // G2S_IDE107 fires only on the transition from not expired to expired, so repeated expired
    // updates raise it once.
    if ( !oldIdExpired && command.getSetIdValidation().isIdValidExpired() ) {
      infof("The host has invalidated our ID remotely [device=%s]", device);
      generateEvent(device, "G2S_IDE107");
    }
  }

  //---------------------------------------------------------------------------

  private void handleEgmControlledSetIdValidationResponse(G2sMessage message, IdReaderSetIdValidation command,
      IdReaderDevice device)
  {
    // Answers to our getIdValidation are accepted only for the number last recorded by insertID;
    // that must have run for this device, since the recorded number is dereferenced here.
    IdReaderDeviceContext context = getContext(device);

    boolean expectedIdNumber = context.getLastInsertedIdNumber().equals(command.getSetIdValidation().getIdNumber());
    // A mismatched answer is dropped without releasing the semaphore, so the waiting insertID
    // still ends by timeout.
    if ( !expectedIdNumber ) {
      warnf("The host has responded with %s which is the wrong ID number. We expected %s. By SPEC, we are going to ignore the response.",
          command.getSetIdValidation().getIdNumber(),
          device.getStatus().getIdNumber()
      );
      return;
    }

    boolean knownCard     = device.getStatus().getIdNumber().equals(command.getSetIdValidation().getIdNumber());
    boolean oldIdExpired = device.getStatus().isIdValidExpired();
    // The change check runs before updateId, which then applies the host's data whether or not
    // anything differed.
    boolean statusUpdated = egmControlledUpdateSetIdValidationInfo(device, command, knownCard);

    // Records host response time from insertIdTime, then clears that value so a later removeId
    // does not add an error sample.
    updateResponseStats();

    updateId(command, device);
    // A host-validated card is physical, not soft, which affects abandonment handling in removeId.
    device.setSoftId(false);
    // The response is stored and the flag set before the release, matching the order in
    // handleError.
    context.setGetIdValidationResponse(command);
    if ( command.getSetIdValidation().getIdType() == IdType.INVALID ) {
      infof("The host has found our ID to be invalid [device=%s]", device);
    } else {
      infof("The host has validated our ID [device=%s]", device);
    }

    // Turn us loose.
    context.setSetIdValidationReceived(true);
    context.getSetIdValidationLock().release();

    // Unlike the request path, a NONE answer raises G2S_IDE103. Other valid types raise G2S_IDE106
    // when an inserted card's fields changed, otherwise G2S_IDE101, and restart the timeout.
    switch ( command.getSetIdValidation().getIdType().getEnumValue() ) {
      case INVALID :
        generateEvent(device, "G2S_IDE102");
        break;
      case NONE :
        generateEvent(device, "G2S_IDE103");
        break;
      default :
        generateEvent(device, (statusUpdated ? "G2S_IDE106" : "G2S_IDE101"));
        resetIdValidTimeout(device);
    }

    if ( !oldIdExpired && command.getSetIdValidation().isIdValidExpired() ) {
      infof("The host has invalidated our ID remotely [device=%s]", device);
      generateEvent(device, "G2S_IDE107");
    }
  }

  //---------------------------------------------------------------------------

  private void handleHostControlledSetIdValidation(
      G2sMessage message,
      IdReaderSetIdValidation command,
      IdReaderDevice device
      )
  {
    // Flags are taken before hostControlledUpdateSetIdValidationInfo or updateId change the
    // status.
    boolean knownCard = device.getStatus().getIdNumber().equals(command.getSetIdValidation().getIdNumber());
    boolean oldSetIdValidation = device.getStatus().isIdValidExpired();

    G2sCommandDestinationImpl destination = null;
    IdReaderIdReaderStatus newCommand = null;
    boolean statusUpdated = false;

    // The host could be remotely updating the ID even if the INSERT ID has not been requested/
    // Therefore, the transaction type is irrelevant, just as long as it not a RESPONSE.  A RESPONSE
    // means that the host is sending a REAL validation ID.

    if ( message.getSessionType() == G2sSessionType.REQUEST ) {
      // The REQUEST path is host-initiated and times the update from updateIdTime.
      updateUpdatesStats();

      infof("The host has sent us a forced ID Reader Validation [device=%s]", device);
      infof("* Command ID Number : %s", command.getSetIdValidation().getIdNumber());
      infof("* Command Player ID : %s", command.getSetIdValidation().getPlayerId());
      infof("* Command ID Type   : %s", command.getSetIdValidation().getIdType());
      infof("* Current ID Number : %s", device.getStatus().getIdNumber());
      infof("* knownCard         : %s", knownCard);

      // hostControlledUpdateSetIdValidationInfo returns true on every branch, so statusUpdated is
      // true on the request path and false on the response path.
      statusUpdated = hostControlledUpdateSetIdValidationInfo(device, command, knownCard);
      destination = getDestination(message);
      newCommand = new IdReaderIdReaderStatus(getSchemaVersion(),
          new ResponseAdapter(command),
          destination,
          device,
          device.getStatus()
          );
    } else {
      // The response path finishes a pending insertID the same way as the EGM-controlled handler,
      // but without checking the ID number.
      updateResponseStats();
      updateId(command, device);
      device.setSoftId(false);
      IdReaderDeviceContext context = getContext(device);
      context.setGetIdValidationResponse(command);
      if ( command.getSetIdValidation().getIdType() == IdType.INVALID ) {
        infof("The host has found our ID to be invalid [device=%s]", device);
      } else {
        infof("The host has validated our ID [device=%s]", device);
      }

      // Turn us loose.
      context.setSetIdValidationReceived(true);
      context.getSetIdValidationLock().release();
    }

    // For valid types, a request about the inserted card raises G2S_IDE106. A request about
    // another card, or any response, raises G2S_IDE101.
    switch ( command.getSetIdValidation().getIdType().getEnumValue() ) {
      case INVALID :
        generateEvent(device, "G2S_IDE102");
        break;
      case NONE :
        break;
      default :
        if ( knownCard && statusUpdated ) {
          generateEvent(device, "G2S_IDE106");
        } else {
          generateEvent(device, "G2S_IDE101");
        }
        resetIdValidTimeout(device);
    }

    // Fires G2S_IDE107 only when the expired flag changes from false to true.
    if ( !oldSetIdValidation && command.getSetIdValidation().isIdValidExpired() ) {
      infof("The host has invalidated our ID remotely [device=%s]", device);
      generateEvent(device, "G2S_IDE107");
    }

    // Only the request path built a reply, and it is sent after the events so it reflects any
    // updates.
    if ( destination != null && newCommand != null ) {
      transmitCommand(destination, newCommand);
    }
 }

  //---------------------------------------------------------------------------

  private boolean hostControlledUpdateSetIdValidationInfo(IdReaderDevice device, IdReaderSetIdValidation command,
      boolean knownCard
      )
  {
    // With an ID present, a NONE type removes it; a failed removal is only logged.
    if ( !device.getStatus().getIdNumber().isEmpty() && command.getSetIdValidation().getIdType()
                                                               .equals(IdType.NONE) ) {
      GameApi.ApiResult result = removeId(device, false);
      if ( result.isError() ) {
        errorf("Failed to remove ID: %s", result.getMessage());
      }
    } else if ( knownCard ) {
      // If the card status has changed, update the games.
      updateId(command, device);
    } else if ( device.getStatus().getIdNumber().isEmpty() ) {
      // No ID is inserted, so the host is telling us about a card; insert it as a soft ID.
      updateDevice(command.getSetIdValidation(), device);
      // A card the host announces while the reader is empty is marked soft before the insert, so
      // abandoning it later still clears it.
      device.setSoftId(true);
      performInsertId(command.getSetIdValidation(), device);
    } else {
      // A different card is inserted, so the host's data is not applied.
      warnf("This request cannot be applied due to the current state of the ID Reader Device.  It will be ignored.");
    }
    return true;
  }

  //---------------------------------------------------------------------------

  private boolean isOfflineValidationEnabled(IdReaderDevice device)
  {
    // Both conditions are needed; with a zero wait timeout, a missed host answer is treated as a
    // timeout rather than checked offline.
    return device.getProfile().isOffLineValid() && device.getProfile().getWaitTimeOut() != 0;
  }

  //---------------------------------------------------------------------------

  private SmartEgm.InsertIDResult performInsertId(IdReaderSetIdValidationInfo setIdValidation, IdReaderDevice device)
  {
    // Turns validated data into the insert result. INVALID and UNKNOWN return a result with the
    // true flag and post nothing.
    switch ( setIdValidation.getIdType().getEnumValue() ) {
      case INVALID :

        return new SmartEgm.InsertIDResult(true,
            "Your ID is invalid [ID=" + setIdValidation.getIdNumber() + "]",
            setIdValidation.getIdNumber(),
            setIdValidation.getIdType().getFacet()
        );

      case UNKNOWN :

        return new SmartEgm.InsertIDResult(true,
            "Your ID is unknown [ID=" + setIdValidation.getIdNumber() + "]",
            setIdValidation.getIdNumber(),
            setIdValidation.getIdType().getFacet()
        );

      case PLAYER :

        // The player-inserted event is posted only for ACTIVE IDs. Its player id comes from the
        // device status, so the device must already be updated.
        if ( setIdValidation.getIdState() == IdStatus.ACTIVE ) {
          MessageBusFactoryImpl
              .getInstance()
              .getInstance(device.getHost().getOwner())
              .postAsync(new PlayerMBEvent(device.getHost().getOwner(),
                  "PlayerDevice.playerIdInserted",
                  device.getDeviceId(),
                  setIdValidation.getIdNumber(),
                  device.getStatus().getPlayerId(),
                  device.getProfile().getIdReaderType()));
        }

        infof("ID is valid");
        infof("ID Number     : %s", setIdValidation.getIdNumber());
        infof("Player ID     : %s", setIdValidation.getPlayerId());
        infof("ID Class      : %s", setIdValidation.getIdClass());
        infof("State         : %s", setIdValidation.getIdState());
        infof("ID Type       : %s", setIdValidation.getIdType());
        infof("Full Name     : %s", setIdValidation.getIdFullName());
        infof("Preferred Name: %s", setIdValidation.getIdPreferName());
        // The card-in event is posted for every PLAYER ID, active or not.
        updateMB(setIdValidation, device.getDeviceId(), device.getProfile().getIdReaderType());
        return new SmartEgm.InsertIDResult(setIdValidation.getIdNumber(), setIdValidation.getIdFullName(),
            setIdValidation.getIdPreferName(),
            setIdValidation.getPlayerId(),
            setIdValidation.getIdType().getFacet()
        );

      case EMPLOYEE :
        // Employees get the card-in event and the employee-inserted event with no state check.
        updateMB(setIdValidation, device.getDeviceId(), device.getProfile().getIdReaderType());
        MessageBusFactoryImpl
            .getInstance()
            .getInstance(device.getHost().getOwner())
            .postAsync(new EmployeeMBEvent(device.getHost().getOwner(),
                "EmployeeDevice.employeeIdInserted",
                device.getDeviceId(),
                setIdValidation.getIdNumber(),
                device.getStatus().getPlayerId(),
                device.getProfile().getIdReaderType()));
        return new SmartEgm.InsertIDResult(setIdValidation.getIdNumber(),
            setIdValidation.getIdFullName(),
            setIdValidation.getIdPreferName(),
            setIdValidation.getPlayerId(),
            setIdValidation.getIdType().getFacet()
        );

      default :
        // Other types, including NONE, post only the card-in event and return a success-shaped
        // result.
        updateMB(setIdValidation, device.getDeviceId(), device.getProfile().getIdReaderType());
        return new SmartEgm.InsertIDResult(setIdValidation.getIdNumber(),
            setIdValidation.getIdFullName(),
            setIdValidation.getIdPreferName(),
            setIdValidation.getPlayerId(),
            setIdValidation.getIdType().getFacet()
        );
    }
  }

  //---------------------------------------------------------------------------

  private IdReaderDeviceProfile.IdTypeProfile performOfflineValidation(IdReaderDevice device, String idNumber)
  {
    infof("ID Reader Command Handler: perform offline validation of '%s'", idNumber);

    IdReaderDeviceProfile.IdTypeProfile idProfile = null;
    // The first profile whose pattern occurs anywhere in the number wins, because find searches
    // substrings; profile order therefore matters. For example, both "^12" and "3" match "12345".
    for ( IdReaderDeviceProfile.IdTypeProfile idProf : device.getProfile().getIdTypeProfiles() ) {
      // Patterns are compiled on each call, and a malformed pattern throws out of insertID.
      Pattern pattern = Pattern.compile(idProf.getOffLinePattern());
      Matcher matcher = pattern.matcher(idNumber);
      if ( matcher.find() ) {
        idProfile = idProf;
        break;
      }
    }
    return idProfile;
  }

  //---------------------------------------------------------------------------

  private void updateErrorStats()
  {
    // Records one error sample from insertIdTime to now, then clears it; with a null start the
    // bean ignores the sample.
    if ( mbean != null ) {
      mbean.updateError(insertIdTime, DateUtil.newInstance());
      insertIdTime = null;
    }
  }

  //---------------------------------------------------------------------------

  private void updateId(IdReaderSetIdValidation command, IdReaderDevice device)
  {
    // If the ID is not active, then we should never post any player ID information on
    // the message bus.  We do not want gameplay to process something that should not be processed.

    updateDevice(command.getSetIdValidation(), device);

    // The device is always updated, but only ACTIVE IDs are announced on the bus as updated.
    if ( command.getSetIdValidation().getIdState() == IdStatus.ACTIVE ) {
      MessageBusFactoryImpl
          .getInstance()
          .getInstance(device.getHost().getOwner())
          .postAsync(new PlayerMBEvent(device.getHost().getOwner(),
              "PlayerDevice.playerIdUpdated",
              device.getDeviceId(),
              command.getSetIdValidation().getIdNumber(),
              device.getStatus().getPlayerId(),
              device.getProfile().getIdReaderType()));
    } else {
      warnf("We ignored the ID Update since the ID State is %s", command.getSetIdValidation().getIdState());
    }
  }

  //---------------------------------------------------------------------------

  private void updateMB(IdReaderDeviceStatus status, DeviceId idReaderId, IdReaderType idReaderType)
  {
    // Status overload: posts a card-out event synchronously on the bus for the configured EGM id.
    CardOutTransactionMBEvent event = new CardOutTransactionMBEvent(
        getSource().getConfig().getEgmId(),
        status,
        idReaderId,
        idReaderType
        );
    MessageBusFactoryImpl
        .getInstance()
        .getInstance(getSource().getConfig().getEgmId())
        .post(event);
  }

  //---------------------------------------------------------------------------

  private void updateMB(IdReaderSetIdValidationInfo setIdValidation, DeviceId idReaderId, IdReaderType idReaderType)
  {
    // Validation overload: posts a card-in event synchronously with the validated data.
    CardInTransactionMBEvent event = new CardInTransactionMBEvent(
        getSource().getConfig().getEgmId(),
        setIdValidation,
        idReaderId,
        idReaderType
        );
    MessageBusFactoryImpl
        .getInstance()
        .getInstance(getSource().getConfig().getEgmId())
        .post(event);
  }

  //---------------------------------------------------------------------------

  private void updateResponseStats()
  {
    // Records one response sample and clears insertIdTime so the same insert is not also counted
    // as an error.
    if ( mbean != null ) {
      mbean.updateResponse(insertIdTime, DateUtil.newInstance());
      insertIdTime = null;
    }
  }

  //---------------------------------------------------------------------------

  private void updateUpdatesStats()
  {
    // Uses updateIdTime, which only insertID sets; a second host update with no insert in between
    // gives a null start and adds no sample.
    mbean.updateUpdate(updateIdTime, DateUtil.newInstance());
    updateIdTime = null;
  }

  //---------------------------------------------------------------------------
  // INNER CLASS
  //---------------------------------------------------------------------------

  private static class IdReaderCommandHandlerMXBeanImpl implements IdReaderCommandHandlerMXBean
  {
    //-------------------------------------------------------------------------
    // INSTANCE MEMBERS
    //-------------------------------------------------------------------------

    private final ElapsedTimeStats errorStats;
    /**
     * Three independent timers: host responses to our requests, host-initiated updates, and host
     * errors or missed answers.
     */
    private final ElapsedTimeStats responseStats;
    private final ElapsedTimeStats updateStats;

    //-------------------------------------------------------------------------
    // CONSTRUCTOR
    //-------------------------------------------------------------------------

    public IdReaderCommandHandlerMXBeanImpl()
    {
      // Display names for the statistics as seen through JMX.
      responseStats = new ElapsedTimeStats("Host Response"); // DO NOT TRANSLATE
      updateStats = new ElapsedTimeStats("Host Update"); // DO NOT TRANSLATE
      errorStats = new ElapsedTimeStats("Host Errors"); // DO NOT TRANSLATE
    }

    //-------------------------------------------------------------------------
    // IDReaderCommandHandlerMXBean IMPLEMENTATION
    //-------------------------------------------------------------------------

    @Override
    public ElapsedTimeStats getErrorStats()
    {
      return errorStats;
    }

    //-------------------------------------------------------------------------

    @Override
    public ElapsedTimeStats getResponseStats()
    {
      return responseStats;
    }

    //-------------------------------------------------------------------------

    @Override
    public ElapsedTimeStats getUpdateStats()
    {
      return updateStats;
    }

    //-------------------------------------------------------------------------

    @Override
    public void resetStats()
    {
      // Clears all three timers together.
      errorStats.reset();
      responseStats.reset();
      updateStats.reset();
    }

    //-------------------------------------------------------------------------
    // METHODS
    //-------------------------------------------------------------------------

    void updateError(Calendar start, Calendar end)
    {
      // Samples with a missing endpoint are skipped, which is how a cleared start time turns a
      // repeated call into a no-op.
      if ( start != null && end != null ) {
        errorStats.update(start, end);
      }
    }

    //-------------------------------------------------------------------------

    void updateResponse(Calendar start, Calendar end)
    {
      if ( start != null && end != null ) {
        responseStats.update(start, end);
      }
    }

    //-------------------------------------------------------------------------

    void updateUpdate(Calendar start, Calendar end)
    {
      if ( start != null && end != null ) {
        updateStats.update(start, end);
      }
    }
  }

  //---------------------------------------------------------------------------
  // INNER CLASS
  //---------------------------------------------------------------------------

  private static class IdReaderDeviceContext
  {
    /**
     * Holds either the host's setIdValidation command or a G2SError, as stored by the response
     * handlers or handleError.
     */
    private volatile G2sCommand getIdValidationResponse;
    /**
     * Session of the outstanding getIdValidation; 0 means none is outstanding.
     */
    private volatile long getIdValidationSessionId;
    /**
     * Per-device inactivity timer, created lazily by resetIdValidTimeout.
     */
    private volatile IDValidTimeoutThread idValidTimeoutThread;
    /**
     * Set by insertIdFromDatabase and cleared by removeIdToDatabase; with lastIdNumberFromDatabase
     * it identifies the number to release.
     */
    private volatile String lastDatabaseName;
    private volatile String lastIdNumberFromDatabase;
    /**
     * Number sent in the latest getIdValidation; EGM-controlled responses for any other number are
     * dropped.
     */
    private volatile String lastInsertedIdNumber;
    /**
     * Starts with zero permits, so insertID blocks until a handler releases it or the wait times
     * out.
     */
    private final Semaphore setIdValidationLock;
    /**
     * Distinguishes a real answer from a wakeup without one; it is read together with the
     * tryAcquire result.
     */
    private volatile boolean setIdValidationReceived;

    IdReaderDeviceContext()
    {
      this.setIdValidationLock = new Semaphore(0);
    }

    G2sCommand getGetIdValidationResponse()
    {
      return getIdValidationResponse;
    }

    long getGetIdValidationSessionId()
    {
      return getIdValidationSessionId;
    }

    IDValidTimeoutThread getIdValidTimeoutThread()
    {
      return idValidTimeoutThread;
    }

    String getLastDatabaseName()
    {
      return lastDatabaseName;
    }

    String getLastIdNumberFromDatabase()
    {
      return lastIdNumberFromDatabase;
    }

    String getLastInsertedIdNumber()
    {
      return lastInsertedIdNumber;
    }

    Semaphore getSetIdValidationLock()
    {
      return setIdValidationLock;
    }

    boolean isSetIdValidationReceived()
    {
      return setIdValidationReceived;
    }

    void setGetIdValidationResponse(G2sCommand getIdValidationResponse)
    {
      this.getIdValidationResponse = getIdValidationResponse;
    }

    void setGetIdValidationSessionId(long getIdValidationSessionId)
    {
      this.getIdValidationSessionId = getIdValidationSessionId;
    }

    void setIdValidTimeoutThread(IDValidTimeoutThread idValidTimeoutThread)
    {
      this.idValidTimeoutThread = idValidTimeoutThread;
    }

    void setLastDatabaseName(String lastDatabaseName)
    {
      this.lastDatabaseName = lastDatabaseName;
    }

    void setLastIdNumberFromDatabase(String lastIdNumberFromDatabase)
    {
      this.lastIdNumberFromDatabase = lastIdNumberFromDatabase;
    }

    void setLastInsertedIdNumber(String lastInsertedIdNumber)
    {
      this.lastInsertedIdNumber = lastInsertedIdNumber;
    }

    void setSetIdValidationReceived(boolean setIdValidationReceived)
    {
      this.setIdValidationReceived = setIdValidationReceived;
    }

  }

  //---------------------------------------------------------------------------
  // INNER CLASS
  //---------------------------------------------------------------------------

  private class IdReaderSelfIdValidationImpl extends IdReaderSetIdValidationInfoSkeleton
  {
    /**
     * Looked up once at construction; with no cabinet the locale is empty.
     */
    private final CabinetDevice cabinetDevice;
    private final String        idNumber;

    IdReaderSelfIdValidationImpl(String idNumber)
    {
      this.idNumber = idNumber;

      this.cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
    }

    @Override
    public String getIdFullName()
    {
      return "";
    }

    @Override
    public IDGender getIdGender()
    {
      return IDGender.UNKNOWN;
    }

    public G2sMeterValue getIdLossLimit()
    {
      return G2sMeterValue.ZERO;
    }

    @Override
    public String getIdNumber()
    {
      return idNumber;
    }

    @Override
    public String getIdPreferName()
    {
      return "";
    }

    @Override
    public IdType getIdType()
    {
      // Self-validated IDs are always players, so performInsertId takes the PLAYER branch.
      return IdType.PLAYER;
    }

    public IdSource getIdValidSource()
    {
      // Marks the record as self validated, unlike the OFFLINE source used for offline records.
      return IdSource.SELF;
    }

    @Override
    public String getLocaleId()
    {
      return cabinetDevice == null ? "" : cabinetDevice.getProfile().getLocaleId();
    }

    @Override
    public String getPlayerId()
    {
      // The player id equals the ID number; no separate player identifier exists without the host.
      return idNumber;
    }

  }

  //---------------------------------------------------------------------------
  // INNER CLASS
  //---------------------------------------------------------------------------

  private class IdReaderSetIdValidationInterfaceImpl extends IdReaderSetIdValidationInfoSkeleton
  {
    /**
     * Synthetic record used when the host did not answer and a profile pattern matched.
     */
    private final CabinetDevice                 cabinetDevice;
    private final String                        idNumber;
    private final IdReaderDeviceProfile.IdTypeProfile idProfile;

    IdReaderSetIdValidationInterfaceImpl(String idNumber, IdReaderDeviceProfile.IdTypeProfile idProfile)
    {
      this.idNumber = idNumber;

      this.cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);

      this.idProfile = idProfile;
    }

    @Override
    public int getIdAge()
    {
      return 0;
    }

    @Override
    public String getIdClass()
    {
      return "";
    }

    @Override
    public String getIdFullName()
    {
      return "";
    }

    @Override
    public IDGender getIdGender()
    {
      return IDGender.UNKNOWN;
    }

    public G2sMeterValue getIdLossLimit()
    {
      return G2sMeterValue.ZERO;
    }

    @Override
    public String getIdNumber()
    {
      return idNumber;
    }

    @Override
    public String getIdPreferName()
    {
      return "";
    }

    @Override
    public int getIdRank()
    {
      return 0;
    }

    @Override
    public IdStatus getIdState()
    {
      // Reports ACTIVE so a PLAYER match posts the player-inserted event in performInsertId.
      return IdStatus.ACTIVE;
    }

    public Calendar getIdTripEnd()
    {
      // Trip end and validation time are the current time on each call, not fixed when the record
      // is built.
      return DateUtil.newInstance();
    }

    @Override
    public IdType getIdType()
    {
      // The type comes from the profile whose pattern matched, so one reader can map patterns to
      // different ID types.
      return idProfile.getIdType();
    }

    public Calendar getIdValidDateTime()
    {
      return DateUtil.newInstance();
    }

    public IdSource getIdValidSource()
    {
      return IdSource.OFFLINE;
    }

    @Override
    public String getLocaleId()
    {
      return cabinetDevice == null ? "" : cabinetDevice.getProfile().getLocaleId();
    }

    @Override
    public String getPlayerId()
    {
      // An offline match has no player id, so the bus events carry an empty one.
      return "";
    }

  }

}

//-----------------------------------------------------------------------------
