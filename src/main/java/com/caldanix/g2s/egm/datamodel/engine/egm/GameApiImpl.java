/*
 * Adapts GameApi operations onto one SmartEgm. Most methods look up the target device by ID
 * through the EGM's device manager, or take the first device of a type, and return an error
 * ApiResult when none is found. Otherwise they forward to the EGM and wrap what it returns. Many
 * forwarding methods catch every Throwable and pass it to mapError, which logs it and turns it
 * into an error result, so those methods hand back a result instead of throwing. Message
 * disruption and modification rules and the voucher ID database are reached through factory
 * singletons, not through the EGM. Coin and note dispensing, the note drop and reset do their own
 * work here: they check cabinet state and credit meters, then adjust meters and raise G2S events
 * in a fixed order.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.ApiResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.AtrAccountInfoApiResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.AtrCreateAccountApiResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.AtrLoginApiResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.AtrLogoutApiResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.CabinetEvent;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.CashOutAction;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.CoinAcceptorEvent;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.CoinAction;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.CreateVoucherApiResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.CreditType;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.DoorAction;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.DoorName;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.GamePlayEvent;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.HopperEvent;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.NoteAcceptorEvent;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.NoteAction;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.PrinterEvent;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.ProgressiveHitData;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.SpcEvent;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.VoucherAction;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.AtrAccountInfo;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.AtrCreateAccountInfo;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.AtrLoginResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.AtrLogoutResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.CreateVoucherResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.InsertIDResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.InsertVoucherResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.PullHandleSimpleResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.SmartEgmCallResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.WATToEGMResult;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm.WATToHostResult;
import com.caldanix.g2s.egm.datamodel.engine.messagedisruption.MessageDisruptionDefinition;
import com.caldanix.g2s.egm.datamodel.engine.messagedisruption.MessageDisruptionDefinition.MessageDisruptionAction;
import com.caldanix.g2s.egm.datamodel.engine.messagedisruption.MessageDisruptionManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.messagemodification.MessageModificationDefinition;
import com.caldanix.g2s.egm.datamodel.engine.messagemodification.MessageModificationDefinition.MessageModificationAction;
import com.caldanix.g2s.egm.datamodel.engine.messagemodification.MessageModificationManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.tiger.databases.VoucherManager;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.enums.HandpayType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.enums.QuestionResponseType;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile.EmployeeActivityCode;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile.EmployeeAuthenticationDevice;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeePIN;
import com.caldanix.gsa.g2s.datamodel.bindings.notedispenser.NoteDispenserDeviceNoteData;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.G2sWatAccount;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.EmployeeDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.devices.HopperDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.devices.NoteDispenserDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.devices.WATDevice;
import com.caldanix.gsa.g2s.events.EodTriggerMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.Collection;
import java.util.List;

import uber.prime.types.APICallResult;
import uber.prime.types.GUID;
import uber.prime.types.XmlContent;
import uber.prime.utils.TextUtil;

/**
 * Game API implementation that drives a {@link SmartEgm}.
 */
public final class GameApiImpl extends GameApiSkeleton {

  /** The Constant THERE_IS_NO_EMPLOYEE_DEVICE_WITH_AN_ID_OF. */
  private static final String THERE_IS_NO_EMPLOYEE_DEVICE_WITH_AN_ID_OF = "There is no Employee Device with an ID of ";

  /** The Constant THERE_IS_NO_ID_READER_DEVICE_WITH_AN_ID_OF. */
  private static final String THERE_IS_NO_ID_READER_DEVICE_WITH_AN_ID_OF = "There is no ID Reader Device with an ID of ";

  /** The Constant THERE_IS_NO_SMART_CARD_WITH_AN_ID_OF. */
  private static final String THERE_IS_NO_SMART_CARD_WITH_AN_ID_OF = "There is no Smart Card with an ID of ";

  /** The Constant THERE_IS_NO_WAT_DEVICE_WITH_AN_ID_OF. */
  private static final String THERE_IS_NO_WAT_DEVICE_WITH_AN_ID_OF = "There is no WAT with an ID of ";

  /** The egm. */
  private final SmartEgm                                                  egm;

  /** The Constant RESET. */
  private static final String                                             RESET                                                               = "Reset";

  /**
   * Creates a new Game API for the EGM.
   *
   * @param theEgm
   *          the EGM
   */
  public GameApiImpl(final SmartEgm theEgm) {
    // Every method below resolves devices, meters, logs, handlers and state managers through this
    // EGM, and the field is final, so an instance always works against the EGM it was built with.
    this.egm = theEgm;
  }

  /**
   * Registers the rule with the manager reached through the disruption factory singleton, not with
   * the EGM, so every user of that factory sees the rule. Nothing is caught here: an exception
   * from the manager reaches the caller instead of an error result. The log line shows six of the
   * values; attributeValue is passed to the manager but not logged. A false first argument to
   * ApiResult marks success throughout this class.
   */
  @Override
  public ApiResult addMessageDisruptionDefinition(final String id, final MessageDisruptionAction action, final int count, final String elementName, final String attributeNamespaceURI, final String attributeName, final String attributeValue) {
    egm.infof("Add Message Disruption[%s] - ID: %s, Count: %d, Element: %s, Attribute: {%s}%s", action, id, count, elementName, attributeNamespaceURI, attributeName);
    MessageDisruptionManagerFactoryImpl.getInstance().getMessageDisruptionManager().add(id, action, elementName, attributeNamespaceURI, attributeName, attributeValue, count);
    return new ApiResult(false, "Message Disruption has been added.");
  }

  @Override
  public ApiResult addMessageModificationDefinition(final String id, final MessageModificationAction action, final int count, final String elementName, final String attributeNamespaceURI, final String attributeName, final String attributeValue, final String elementSelector) {
    // NO_MODIFICATION and any other unhandled action only log and store nothing, yet the method
    // still reports the definition as added. REMOVE uses the manager overload without an attribute
    // value; SET also passes attributeValue. Each stored entry gets a fresh GUID as its own key,
    // while the caller's id groups entries so that deleteDefinition(id) can remove them together.
    switch (action) {
    case NO_MODIFICATION:
      egm.infof("Add Message Modification[NO_MODIFICATION] - ID: %s, Count: %d", id, count);
      break;

    case REMOVE:
      egm.infof("Add Message Modification[REMOVE] - ID: %s, Count: %d, Element: %s, Attribute: {%s}%s", id, count, elementName, attributeNamespaceURI, attributeName);
      MessageModificationManagerFactoryImpl.getInstance().getMessageModificationManager().add(new GUID().getGuid(), id, elementName, attributeNamespaceURI, attributeName, count, "", elementSelector);
      break;

    case SET:
      egm.infof("Add Message Modification[SET] - ID: %s, Count: %d, Element: %s, Attribute: {%s}%s=%s", id, count, elementName, attributeNamespaceURI, attributeName, attributeValue);
      MessageModificationManagerFactoryImpl.getInstance().getMessageModificationManager().add(new GUID().getGuid(), id, elementName, attributeNamespaceURI, attributeName, attributeValue, count, "", elementSelector);
      break;

    default:
      break;
    }

    return new ApiResult(false, "Message Modification has been added.");
  }

  /**
   * Pattern shared by the ATR methods below: call the EGM with the same arguments, wrap its result
   * in the matching ApiResult type, and turn any Throwable, errors included, into an error result
   * through mapError so nothing propagates to the caller.
   */
  @Override
  public ApiResult atrCancelCreateAccount(final DeviceId playerDeviceId, final String idNumber) {
    try {
      SmartEgmCallResult callResult = egm.atrCancelCreateAccount(playerDeviceId, idNumber);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute ATR Cancel Create Account");
    }
  }

  /**
   * The typed result is built either from the EGM's account info or, on failure, from the
   * ApiResult that mapError produces, so callers check its error flag before reading account
   * fields.
   */
  @Override
  public AtrCreateAccountApiResult atrCreateAccount(DeviceId playerDeviceId, String idNumber, String uniqueName) {
    try {
      AtrCreateAccountInfo callResult = egm.atrCreateAccount(playerDeviceId, idNumber, uniqueName);
      return new AtrCreateAccountApiResult(callResult);
    } catch (Throwable t) {
      return new AtrCreateAccountApiResult(mapError(t, "Unable to execute ATR Create Account"));
    }
  }

  /**
   * Looks the account up by the ID number on the given player device. Failures reach the caller as
   * an error result carrying the text below plus the exception's message.
   */
  @Override
  public AtrAccountInfoApiResult atrGetAccountInfoById(DeviceId playerDeviceId, String idNumber) {
    try {
      AtrAccountInfo callResult = egm.atrGetAccountInfoById(playerDeviceId, idNumber);
      return new AtrAccountInfoApiResult(callResult);
    } catch (Throwable t) {
      return new AtrAccountInfoApiResult(mapError(t, "Unable to execute ATR Get Account Info By ID Number"));
    }
  }

  /**
   * Same flow as the ID-number lookup, keyed by the player's unique name instead. The failure text
   * is the one passed to mapError below.
   */
  @Override
  public AtrAccountInfoApiResult atrGetAccountInfoByUniqueName(DeviceId playerDeviceId, String uniqueName) {
    try {
      AtrAccountInfo callResult = egm.atrGetAccountInfoByUniqueName(playerDeviceId, uniqueName);
      return new AtrAccountInfoApiResult(callResult);
    } catch (Throwable t) {
      return new AtrAccountInfoApiResult(mapError(t, "Unable to execute ATR Get Account Info By ID Number"));
    }
  }

  /**
   * Logs a player in with unique name, password and PIN sequence. All three are forwarded
   * unchanged; this method does not validate them.
   */
  @Override
  public AtrLoginApiResult atrLoginPlayer(DeviceId playerDeviceId, String uniqueName, String password, String pinSequence) {
    try {
      AtrLoginResult callResult = egm.atrLoginPlayer(playerDeviceId, uniqueName, password, pinSequence);
      return new AtrLoginApiResult(callResult);
    } catch (Throwable t) {
      return new AtrLoginApiResult(mapError(t, "Unable to execute ATR Login By Username"));
    }
  }

  /**
   * Ticket-based login. The ticket and PIN sequence go to the EGM as given, and the result is
   * wrapped in the same login result type as the username login.
   */
  @Override
  public AtrLoginApiResult atrLoginPlayerByTicket(DeviceId playerDeviceId, String ticket, String pinSequence) {
    try {
      AtrLoginResult callResult = egm.atrLoginPlayerByTicket(playerDeviceId, ticket, pinSequence);
      return new AtrLoginApiResult(callResult);
    } catch (Throwable t) {
      return new AtrLoginApiResult(mapError(t, "Unable to execute ATR Login By Ticket"));
    }
  }

  /**
   * Logs out the player on the given player device. Only the device ID is needed, so the EGM
   * decides which session is ended.
   */
  @Override
  public AtrLogoutApiResult atrLogoutPlayer(DeviceId playerDeviceId) {
    try {
      AtrLogoutResult callResult = egm.atrLogoutPlayer(playerDeviceId);
      return new AtrLogoutApiResult(callResult);
    } catch (Throwable t) {
      return new AtrLogoutApiResult(mapError(t, "Unable to execute ATR Logout"));
    }
  }

  /**
   * Registers a player by unique name, password and PIN. The result uses the same create-account
   * type as atrCreateAccount, so callers can handle both the same way.
   */
  @Override
  public AtrCreateAccountApiResult atrRegisterPlayer(DeviceId playerDeviceId, String uniqueName, String password, String pinSequence) {
    try {
      AtrCreateAccountInfo callResult = egm.atrRegisterPlayer(playerDeviceId, uniqueName, password, pinSequence);
      return new AtrCreateAccountApiResult(callResult);
    } catch (Throwable t) {
      return new AtrCreateAccountApiResult(mapError(t, "Unable to execute ATR Create Account"));
    }
  }

  /**
   * Sets the password for the account matching idNumber on the given device. The EGM's call result
   * is wrapped unchanged.
   */
  @Override
  public ApiResult atrSetPassword(DeviceId deviceId, String idNumber, String password) {
    try {
      SmartEgmCallResult callResult = egm.atrSetPassword(deviceId, idNumber, password);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute ATR Set Password");
    }
  }

  /**
   * Asks the EGM to check the password for the account. Whether it matched is carried in the
   * wrapped call result, not in an exception.
   */
  @Override
  public ApiResult atrVerifyPassword(DeviceId deviceId, String idNumber, String password) {
    try {
      SmartEgmCallResult callResult = egm.atrVerifyPassword(deviceId, idNumber, password);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute ATR Set Password");
    }
  }

  /**
   * Forwards one cabinet event. The event's name is added to the failure text, so a log line shows
   * which event failed.
   */
  @Override
  public ApiResult cabinetEvent(final DeviceId cabinetDeviceId, final CabinetEvent cabinetEvent) {
    try {
      SmartEgmCallResult callResult = egm.cabinetEvent(cabinetDeviceId, cabinetEvent);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Cabinet Event " + cabinetEvent);
    }
  }

  /**
   * The meter amount is not read here. The EGM's call result, wrapped as is, carries whatever it
   * reports.
   */
  @Override
  public ApiResult cabinetGetCashableCreditMeterAmount(final DeviceId cabinetDeviceId) {
    try {
      SmartEgmCallResult callResult = egm.cabinetGetCashableCreditMeterAmount(cabinetDeviceId);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Cabinet Get Cashable Credit Meter Amount");
    }
  }

  /**
   * Forwards to the EGM for the given handpay device and wraps its outcome; exceptions become an
   * error result.
   */
  @Override
  public ApiResult cancelCancelCreditHandpay(final DeviceId handpayDeviceId) {
    try {
      SmartEgmCallResult callResult = egm.cancelCancelCreditHandpay(handpayDeviceId);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Cancel Credit");
    }
  }

  /**
   * The cash-out method and the flag for keying off a resulting handpay are passed through as
   * given.
   */
  @Override
  public ApiResult cashOut(final DeviceId cabinetDeviceId, final CashOutAction method, final boolean shouldKeyOffHandpay) {
    try {
      SmartEgmCallResult callResult = egm.cashOut(cabinetDeviceId, method, shouldKeyOffHandpay);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Cash Out");
    }
  }

  /**
   * Passes both the device and the linked device to the EGM; the game state comes back inside the
   * wrapped call result.
   */
  @Override
  public ApiResult centralGetGameState(final DeviceId deviceId, final DeviceId linkedDeviceId) {
    try {
      SmartEgmCallResult callResult = egm.centralGetGameState(deviceId, linkedDeviceId);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Central Get Game State");
    }
  }

  /**
   * Removes every disruption definition in the shared manager, not only ones added through this
   * instance, and always reports success.
   */
  @Override
  public ApiResult clearAllMessageDisruptionDefinitions() {
    egm.infof("Clear All Message Disruptions");
    MessageDisruptionManagerFactoryImpl.getInstance().getMessageDisruptionManager().deleteAllDefinitions();
    return new ApiResult(false, "All Message Disruptions have been cleared.");
  }

  /**
   * Same as the disruption variant, for the shared message modification manager.
   */
  @Override
  public ApiResult clearAllMessageModificationDefinitions() {
    egm.infof("Clear All Message Modifications");
    MessageModificationManagerFactoryImpl.getInstance().getMessageModificationManager().deleteAllDefinitions();
    return new ApiResult(false, "All Message Modifications have been cleared.");
  }

  /**
   * Single coin acceptor event; the event name is added to the failure text.
   */
  @Override
  public ApiResult coinAcceptorEvent(final DeviceId coinAcceptorDeviceId, final CoinAcceptorEvent event) {
    try {
      SmartEgmCallResult callResult = egm.coinAcceptorEvent(coinAcceptorDeviceId, event);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Coin Acceptor Event " + event);
    }
  }

  /**
   * Sends one call carrying two sets of events, trueEvents and falseEvents. The EGM decides how
   * each set is applied.
   */
  @Override
  public ApiResult coinAcceptorEvents(final DeviceId coinAcceptorDeviceId, final Collection<CoinAcceptorEvent> trueEvents, final Collection<CoinAcceptorEvent> falseEvents) {
    try {
      SmartEgmCallResult callResult = egm.coinAcceptorEvents(coinAcceptorDeviceId, trueEvents, falseEvents);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Coin Acceptor Events");
    }
  }

  /**
   * Drives the command handler directly, with no try block, so exceptions reach the caller. The
   * drop door is opened and then closed. If the open step reports an error, its result is returned
   * and the close step is never sent. A fully successful drop returns an empty success result.
   */
  @Override
  public ApiResult coinDrop(final DeviceId coinAcceptorDeviceId) {
    SmartEgmCallResult result = egm.getMasterCommandHandler().getCoinAcceptorCommandHandler().coinAcceptorEvent(coinAcceptorDeviceId, CoinAcceptorEvent.COIN_DROP_DOOR_OPEN);
    if (result.isError()) {
      return new ApiResult(result);
    }
    result = egm.getMasterCommandHandler().getCoinAcceptorCommandHandler().coinAcceptorEvent(coinAcceptorDeviceId, CoinAcceptorEvent.COIN_DROP_DOOR_CLOSED);
    if (result.isError()) {
      return new ApiResult(result);
    }
    return new ApiResult();
  }

  /**
   * Reports success as soon as the restart call returns without throwing. Nothing from the restart
   * itself is checked.
   */
  @Override
  public ApiResult communicationsRestart() {
    egm.communicationsRestart();
    return new ApiResult();
  }

  /**
   * Checks run in this order: voucher device exists, validation IDs are available, optional ID
   * reader exists, credit type is mapped, then the EGM issues the voucher. The first failed check
   * returns an error result.
   */
  @Override
  public CreateVoucherApiResult createVoucher(final DeviceId voucherDeviceId, final DeviceId idReaderDeviceId, final CreditType creditType) {

    VoucherDevice device = egm.getDeviceManager().getDevice(VoucherDevice.class, voucherDeviceId);
    if (device == null) {
      return new CreateVoucherApiResult(true, "There is no Voucher Device with an ID of " + voucherDeviceId);
    }
    // With no validation IDs left, asks the host for more validation data and still fails this
    // attempt, so the caller has to retry once the new IDs have arrived.
    if (!device.isVouchersAvailable()) {
      egm.requestGetValidationData(device);
      return new CreateVoucherApiResult(true, "There are no Validation IDs available.");
    }

    IdReaderDevice idReaderDevice = null;
    // A null or ZERO reader ID means no ID reader is involved, and null is passed to the EGM. Any
    // other ID must resolve to a device, or the call fails.
    if ((idReaderDeviceId != null) && !idReaderDeviceId.equals(DeviceId.ZERO)) {
      idReaderDevice = egm.getDeviceManager().getDevice(IdReaderDevice.class, idReaderDeviceId);
      if (idReaderDevice == null) {
        return new CreateVoucherApiResult(true, THERE_IS_NO_ID_READER_DEVICE_WITH_AN_ID_OF + idReaderDeviceId);
      }
    }

    // Maps the API credit type to the core enum: CASHABLE and PROMO map directly, and every other
    // value, null included, becomes NON_CASHABLE.
    com.caldanix.gsa.g2s.core.enums.CreditType ct = (creditType == CreditType.CASHABLE) ? com.caldanix.gsa.g2s.core.enums.CreditType.CASHABLE : (creditType == CreditType.PROMO) ? com.caldanix.gsa.g2s.core.enums.CreditType.PROMO
        : com.caldanix.gsa.g2s.core.enums.CreditType.NON_CASHABLE;

    // A failed issue keeps the EGM's message inside the brackets of the error text, for example
    // "Failed to issue voucher [printer offline]".
    CreateVoucherResult result = egm.createVoucher(device, idReaderDevice, ct);
    if (result.isError()) {
      return new CreateVoucherApiResult(true, "Failed to issue voucher [" + result.getMessage() + "]");
    }
    ApiResult apiResult = new ApiResult();
    apiResult.setArg1(result.getValidationId());
    apiResult.setArg2(result.getVoucherAmount().toDisplayable());

    // Copies every field of the EGM's voucher result into the API result, so the validation ID,
    // amount, property text, title, authentication ID, ack flag and error text all reach the
    // caller.
    return new CreateVoucherApiResult(
        result.isError(),
        result.getMessage(),
        result.getValidationId(),
        result.getVoucherAmount(),
        result.getPropertyName(),
        result.getPropertyLine1(),
        result.getPropertyLine2(),
        result.getTitle(),
        result.getVoucherAuthenticationId(),
        result.isIssueVoucherAcked(),
        result.getErrorText());
  }

  /**
   * Issues the voucher in the normal way, then stores its validation ID under databaseName only on
   * success. insertVoucherFromDatabase later reads IDs from that same named database.
   */
  @Override
  public CreateVoucherApiResult createVoucherToDatabase(final DeviceId voucherDeviceId, final DeviceId idReaderDeviceId, final CreditType creditType, final String databaseName) {
    CreateVoucherApiResult result = createVoucher(voucherDeviceId, idReaderDeviceId, creditType);

    if (!result.isError()) {
      VoucherManager.getInstance().addIdNumber(databaseName, result.getValidationId());
    }

    return result;
  }

  /**
   * Removes all modification entries stored under this id. Each entry has its own GUID, but they
   * share the caller's id.
   */
  @Override
  public ApiResult deleteDefinition(final String id) {
    MessageModificationManagerFactoryImpl.getInstance().getMessageModificationManager().deleteModifications(id);
    return new ApiResult();
  }

  /**
   * Removes the disruption rules registered under this id from the shared manager and always
   * reports success.
   */
  @Override
  public ApiResult deleteMessageDisruptionDefinition(final String id) {
    MessageDisruptionManagerFactoryImpl.getInstance().getMessageDisruptionManager().deleteDisruptions(id);
    return new ApiResult();
  }

  /**
   * Runs the numbered steps below; Step 2 happens inside checkForLegalDispense. There is no try
   * block, so exceptions from the devices or meters reach the caller. creditType must not be null:
   * a switch on a null enum throws NullPointerException.
   */
  @Override
  public ApiResult dispenseCoins(final DeviceId deviceId, final G2sMoney money, final CreditType creditType, final int theCoinCount, final boolean dispenseAll) {
    // Algorithm
    // 1. Validate Hopper device is in the EGM, Enabled and the money matches the hopper's
    // denominations.
    // 2. Validate the credit meter has enough credit to dispense the coins.
    // 3. Send hopper dispense command on hopper.
    // 4. Reduce the credit meter's amount and generate the hopper event.

    // Step 1
    HopperDevice device = egm.getDeviceManager().getDevice(HopperDevice.class, deviceId);
    // Step 1 lookup: an unknown hopper ID fails before any meter is read.
    if (device == null) {
      return new ApiResult(true, "There is no Hopper Device with an ID of " + deviceId);
    }
    // Both the host-side and the EGM-side enable flags must be set; either one alone is not
    // enough.
    if (!device.isHostEnabled() || !device.isEgmEnabled()) {
      return new ApiResult(true, "The Hopper Device with an ID of " + device.getDeviceId().toDisplayable() + " is not enabled.");
    }
    // The coin must be one the hopper accepts. The message shows the denomination and currency
    // that were rejected.
    if (!device.isValidCoin(money)) {
      return new ApiResult(true, "The given coin " + money.getDenomId().format() + " [" + money.getCurrencyId() + "] is not valid for device " + device.toDisplayable() + ".");
    }

    // Meters are kept on the first cabinet device, so dispensing needs one even though the hopper
    // itself was found.
    CabinetDevice cabinetDevice = egm.getDeviceManager().getFirstDevice(CabinetDevice.class);
    if (cabinetDevice == null) {
      return new ApiResult(true, "You do not have a Cabinet device configured for this EGM.  Therefore you cannot dispense coins.");
    }

    // A non-null result means the EGM state or the money-out setting forbids dispensing, and that
    // result is returned unchanged.
    ApiResult apiResult = checkCabinetDeviceReadyForMoneyOut(cabinetDevice);
    if (apiResult != null) {
      return apiResult;
    }

    // Value of one coin in the units the meters use (millicents, going by the formatting below).
    // Every amount in this method is a multiple of it.
    long baseCashableAmount = device.getProfile().getBaseCashableAmount().getValue();
    int coinCount = theCoinCount;

    // In dispense-all mode the requested count is replaced by as many whole coins as the chosen
    // credit meter covers. Example: coin value 25000 and meter 110000 gives 110000 / 25000 = 4
    // coins worth 100000, leaving 10000 on the meter.
    if (dispenseAll) {
      long meterValue = 0L;
      switch (creditType) {
      case CASHABLE:
        meterValue = cabinetDevice.getDeviceMeter("G2S_playerCashableAmt").getMeterValue().getValue();
        break;

      case NON_CASHABLE:
        meterValue = cabinetDevice.getDeviceMeter("G2S_playerNonCashAmt").getMeterValue().getValue();
        break;

      case PROMO:
        meterValue = cabinetDevice.getDeviceMeter("G2S_playerPromoAmt").getMeterValue().getValue();
        break;

      }
      // If even one coin is worth more than the meter holds, nothing is done. This case returns
      // with the error flag false, unlike the zero-count check below.
      if (baseCashableAmount > meterValue) {
        egm.warnf("There is not enough money on the %s credit meter to convert to coins.  Nothing was done.", creditType.toString().toLowerCase());
        return new ApiResult(false, "There is not enough money on the " + creditType.toString().toLowerCase() + " credit meter to convert to coins.  Nothing was done.");
      }
      coinCount = (int) (meterValue / baseCashableAmount);
    }
    // The long coin value keeps the multiplication in long arithmetic, so a large count times the
    // coin value cannot overflow int.
    long amountToDispense = baseCashableAmount * coinCount;

    // Applies after dispense-all too, but there the meter check above already guarantees at least
    // one coin, so in practice this catches a zero or negative requested count.
    if (coinCount < 1) {
      return new ApiResult(true, "You did not request any coins to be dispensed.  Nothing happened.");
    }

    // Compares the total against the chosen credit meter. An amount equal to the meter is allowed,
    // as a strict greater-than is the only rejection.
    apiResult = checkForLegalDispense(creditType, cabinetDevice, amountToDispense);
    if (apiResult != null) {
      return apiResult;
    }

    // Step 3
    egm.infof("Dispense %d coins worth %d credits.", coinCount, amountToDispense);
    // The hopper is told to dispense before any meter changes. If this throws, the meters and
    // events below are never touched.
    device.dispenseCoin(coinCount);

    // Step 4
    switch (creditType) {
    // Each credit type takes the amount off its player credit meter and adds the same amount to
    // its dispensed meter, so the two changes always balance. Example: 4 coins of 25000 take
    // 100000 off one meter and put 100000 on the other.
    case CASHABLE:
      cabinetDevice.updateMeter("G2S_playerCashableAmt", -1 * coinCount * baseCashableAmount);
      cabinetDevice.updateMeter("G2S_egmDispensedCashableAmt", coinCount * baseCashableAmount);
      break;

    case NON_CASHABLE:
      cabinetDevice.updateMeter("G2S_playerNonCashAmt", -1 * coinCount * baseCashableAmount);
      cabinetDevice.updateMeter("G2S_egmDispensedNonCashAmt", coinCount * baseCashableAmount);
      break;

    case PROMO:
      cabinetDevice.updateMeter("G2S_playerPromoAmt", -1 * coinCount * baseCashableAmount);
      cabinetDevice.updateMeter("G2S_egmDispensedPromoAmt", coinCount * baseCashableAmount);
      break;

    }
    // One hopper event is raised for the whole batch, after the meters have been updated.
    egm.generateEvent(device, "G2S_HPE113", cabinetDevice);
    // The message gives the count, the dollar value formatted from millicents, and the currency of
    // the money argument.
    String msg = TextUtil.format("Dispensed %d coins worth $%s [%s].", coinCount, TextUtil.formatMillicentsAsDollars(amountToDispense), money.getCurrencyId());
    return new ApiResult(false, msg);
  }

  /**
   * Same validation as dispenseCoins, but each note goes out in its own loop pass with its own
   * dispense call, log entry, meter updates and event. There is no try block, and creditType must
   * not be null when dispenseAll is set.
   */
  @Override
  public ApiResult dispenseNotes(final DeviceId deviceId, final G2sMoney money, final CreditType creditType, final int theNoteCount, final boolean dispenseAll) {
    // Algorithm
    // 1. Validate Note Dispenser device is in the EGM, Enabled and the money matches the
    // dispenser's notes.
    // 2. Validate the credit meter has enough credit to dispense the notes.
    // 3. Send notedispenser dispense command on notedispenser.
    // 4. Reduce the credit meter's amount and generate the note dispenser event.

    // Step 1
    NoteDispenserDevice device = egm.getDeviceManager().getDevice(NoteDispenserDevice.class, deviceId);
    if (device == null) {
      return new ApiResult(true, "There is no Note Dispenser Device with an ID of " + deviceId);
    }
    // The message here prints the raw device ID, while the hopper version prints the device's
    // displayable ID.
    if (!device.isHostEnabled() || !device.isEgmEnabled()) {
      return new ApiResult(true, "The Note Dispenser Device with an ID of " + deviceId + " is not enabled.");
    }
    // Rejects notes the dispenser does not hold. The currency is shown in displayable form.
    if (!device.isValidNote(money)) {
      return new ApiResult(true, "The given note " + money.getDenomId().format() + " [" + money.getCurrencyId().toDisplayable() + "] is not valid for device " + device.toDisplayable());
    }

    CabinetDevice cabinetDevice = egm.getDeviceManager().getFirstDevice(CabinetDevice.class);
    if (cabinetDevice == null) {
      return new ApiResult(true, "You do not have a Cabinet device configured for this EGM.  Therefore you cannot dispense notes.");
    }
    ApiResult apiResult = checkCabinetDeviceReadyForMoneyOut(cabinetDevice);
    if (apiResult != null) {
      return apiResult;
    }

    // The note data matching the requested money supplies the per-note value used for every count
    // and meter change below.
    NoteDispenserDeviceNoteData note = device.getNote(money);
    long baseCashableAmount = note.getBaseCashableAmount().getValue();
    int noteCount = theNoteCount;
    // Dispense-all uses whole notes that fit on the meter. Example: note value 20000 and meter
    // 65000 gives 3 notes worth 60000.
    if (dispenseAll) {
      long meterValue = 0L;
      switch (creditType) {
      case CASHABLE:
        meterValue = cabinetDevice.getDeviceMeter("G2S_playerCashableAmt").getMeterValue().getValue();
        break;

      case NON_CASHABLE:
        meterValue = cabinetDevice.getDeviceMeter("G2S_playerNonCashAmt").getMeterValue().getValue();
        break;

      case PROMO:
        meterValue = cabinetDevice.getDeviceMeter("G2S_playerPromoAmt").getMeterValue().getValue();
        break;

      }
      // A meter too small for even one note ends the call with the error flag false and no change.
      if (baseCashableAmount > meterValue) {
        egm.warnf("There is not enough money on the %s credit meter to convert to notes.  Nothing was done.", creditType.toString().toLowerCase());
        return new ApiResult(false, "There is not enough money on the " + creditType.toString().toLowerCase() + " credit meter to convert to notes.  Nothing was done.");
      }
      noteCount = (int) (meterValue / baseCashableAmount);
    }
    // Total for the legality check only; the meters themselves are changed one note at a time
    // inside the loop.
    long amountToDispense = baseCashableAmount * noteCount;

    // Checks that the chosen credit meter covers the whole batch before any note is dispensed.
    // With a count of zero the total is 0, this check passes, the loop below never runs, and the
    // result still reports success for 0 notes.
    apiResult = checkForLegalDispense(creditType, cabinetDevice, amountToDispense);
    if (apiResult != null) {
      return apiResult;
    }

    // Each pass dispenses one note, logs it, moves one note's value between the two meters and
    // raises one event, so 3 notes give 3 log entries, 6 meter changes and 3 events.
    for (int i = 0; i < noteCount; ++i) {
      // Step 3
      egm.infof("Dispense note %s", note);
      device.dispenseNote(note);
      egm.getLogManager().add(device, note);

      // Step 4
      switch (creditType) {
      case CASHABLE:
        cabinetDevice.updateMeter("G2S_playerCashableAmt", -1L * note.getBaseCashableAmount().getValue());
        cabinetDevice.updateMeter("G2S_egmDispensedCashableAmt", note.getBaseCashableAmount().getValue());
        break;

      case NON_CASHABLE:
        cabinetDevice.updateMeter("G2S_playerNonCashAmt", -1L * note.getBaseCashableAmount().getValue());
        cabinetDevice.updateMeter("G2S_egmDispensedNonCashAmt", note.getBaseCashableAmount().getValue());
        break;

      case PROMO:
        cabinetDevice.updateMeter("G2S_playerPromoAmt", -1L * note.getBaseCashableAmount().getValue());
        cabinetDevice.updateMeter("G2S_egmDispensedPromoAmt", note.getBaseCashableAmount().getValue());
        break;

      }
      egm.generateEvent(device, "G2S_NDE111", cabinetDevice);
    }

    // Success is reported once, after the loop, with the count that was dispensed.
    String msg = TextUtil.format("Successfully dispensed %d notes.", noteCount);
    return new ApiResult(false, msg);
  }

  /**
   * Turns a door and an action into the matching cabinet event and sends it through the cabinet
   * command handler for the first cabinet device. Exceptions, including a null door name in the
   * switch, become an error result.
   */
  @Override
  public ApiResult doorChangeState(final DoorName doorName, final DoorAction doorAction) {
    try {
      CabinetDevice cabinetDevice = egm.getDeviceManager().getFirstDevice(CabinetDevice.class);
      if (cabinetDevice == null) {
        return new ApiResult(true, "You do not have a Cabinet device configured for this EGM.  Therefore you cannot change the door state.");
      }
      egm.infof("Change state of door %s to %s", doorName, doorAction);
      // Any action other than OPEN is treated as a close. A door name with no case here sends no
      // event and still returns success.
      switch (doorName) {
      case AUXILIARY_DDOR:
        if (doorAction == DoorAction.OPEN) {
          egm.getMasterCommandHandler().getCabinetCommandHandler().cabinetEvent(cabinetDevice.getDeviceId(), CabinetEvent.AUXILIARY_DOOR_OPENED);
        } else {
          egm.getMasterCommandHandler().getCabinetCommandHandler().cabinetEvent(cabinetDevice.getDeviceId(), CabinetEvent.AUXILIARY_DOOR_CLOSED);
        }
        break;

      case CABINET_DOOR:
        if (doorAction == DoorAction.OPEN) {
          egm.getMasterCommandHandler().getCabinetCommandHandler().cabinetEvent(cabinetDevice.getDeviceId(), CabinetEvent.CABINET_DOOR_OPENED);
        } else {
          egm.getMasterCommandHandler().getCabinetCommandHandler().cabinetEvent(cabinetDevice.getDeviceId(), CabinetEvent.CABINET_DOOR_CLOSED);
        }
        break;

      case LOGIC_DOOR:
        if (doorAction == DoorAction.OPEN) {
          egm.getMasterCommandHandler().getCabinetCommandHandler().cabinetEvent(cabinetDevice.getDeviceId(), CabinetEvent.LOGIC_DOOR_OPENED);
        } else {
          egm.getMasterCommandHandler().getCabinetCommandHandler().cabinetEvent(cabinetDevice.getDeviceId(), CabinetEvent.LOGIC_DOOR_CLOSED);
        }
        break;

      }

      return new ApiResult();
    } catch (Throwable t) {
      return mapError(t, "Unable to process door state change.");
    }
  }

  /**
   * Both devices are found by ID. The reader's type, and the ID number and player ID from its
   * current status, are passed along with the PINs, so the values come from whatever ID the reader
   * currently holds.
   */
  @Override
  public ApiResult employeeValidatePIN(final DeviceId employeeDeviceId, final DeviceId idReaderDeviceId, final Collection<EmployeePIN> pins) {
    EmployeeDevice employeeDevice = egm.getDeviceManager().getDevice(EmployeeDevice.class, employeeDeviceId);
    if (employeeDevice == null) {
      return new ApiResult(true, "There is no Employee Device in the EGM");
    }

    IdReaderDevice idReaderDevice = egm.getDeviceManager().getDevice(IdReaderDevice.class, idReaderDeviceId);
    if (idReaderDevice == null) {
      return new ApiResult(true, "There is no ID Reader Device in the EGM");
    }

    SmartEgmCallResult callResult = egm.employeeValidatePIN(employeeDevice, idReaderDevice.getProfile().getIdReaderType(), idReaderDevice.getStatus().getIdNumber(), idReaderDevice.getStatus().getPlayerId(), pins);
    return new ApiResult(callResult);
  }

  /**
   * Needs the smart card device to exist. The EGM's APICallResult is wrapped unchanged, so its
   * error flag and message pass through.
   */
  @Override
  public ApiResult enterPin(final DeviceId smartCardDeviceId, final String pin) {
    SmartCardDevice device = egm.getDeviceManager().getDevice(SmartCardDevice.class, smartCardDeviceId);
    if (device == null) {
      return new ApiResult(true, "There is no Smart Card Device with an ID of " + smartCardDeviceId);
    }

    APICallResult result = egm.enterPin(device, pin);
    return new ApiResult(result);
  }

  /**
   * Signals a failed ID read on the given reader and wraps the EGM's result.
   */
  @Override
  public ApiResult errorReadingId(final DeviceId idReaderDeviceId) {
    IdReaderDevice device = egm.getDeviceManager().getDevice(IdReaderDevice.class, idReaderDeviceId);
    if (device == null) {
      return new ApiResult(true, THERE_IS_NO_ID_READER_DEVICE_WITH_AN_ID_OF + idReaderDeviceId);
    }

    APICallResult result = egm.errorReadingId(device);
    return new ApiResult(result);
  }

  /**
   * Unlike the PIN validation, this uses the first employee device and the first ID reader, not
   * devices chosen by ID. The PIN validation ID bytes are forwarded as given.
   */
  @Override
  public ApiResult executeEmployeeActivity(final EmployeeActivityCode activityCode, final String activityComment, final byte[] pinValidationId) {
    EmployeeDevice employeeDevice = egm.getDeviceManager().getFirstDevice(EmployeeDevice.class);
    if (employeeDevice == null) {
      return new ApiResult(true, "There is no Employee Device in the EGM");
    }

    IdReaderDevice idReaderDevice = egm.getDeviceManager().getFirstDevice(IdReaderDevice.class);
    if (idReaderDevice == null) {
      return new ApiResult(true, "There is no ID Reader Device in the EGM");
    }

    SmartEgmCallResult callResult = egm.executeEmployeeActivity(employeeDevice, idReaderDevice, activityCode, activityComment, pinValidationId);
    return new ApiResult(callResult);
  }

  /**
   * Forwards a game play event for the given device; the event name is added to any failure text.
   */
  @Override
  public ApiResult gamePlayEvent(final DeviceId gamePlayDeviceId, final GamePlayEvent event) {
    try {
      SmartEgmCallResult callResult = egm.gamePlayEvent(gamePlayDeviceId, event);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Game Play Event " + event);
    }
  }

  /**
   * Returns what the shared disruption manager returns; this method does not copy it.
   */
  @Override
  public Collection<MessageDisruptionDefinition> getAllMessageDisrutpionDefinitions() {
    return MessageDisruptionManagerFactoryImpl.getInstance().getMessageDisruptionManager().getAllDefinitions();
  }

  /**
   * Returns the shared manager's modification definitions as they come.
   */
  @Override
  public Collection<MessageModificationDefinition> getAllMessageModificationDefinitions() {
    return MessageModificationManagerFactoryImpl.getInstance().getMessageModificationManager().getAllDefinitions();
  }

  /**
   * On failure the error is logged and an XmlContent holding the plain error sentence is returned,
   * so a caller gets the same type on success and failure and must check the content.
   */
  @Override
  public XmlContent getEGMConfiguration() {
    try {
      return egm.getEGMConfiguration();
    } catch (Throwable t) {
      egm.errorf(t, "Unable to generate the XML Configuration");
      return new XmlContent("Unable to generate the XML Configuration");
    }
  }

  /**
   * Reads the EGM URL from the EGM's configuration.
   */
  @Override
  public String getEgmLocation() {
    return egm.getConfig().getEgmUrl();
  }

  /**
   * Fails when the employee device ID is unknown. Otherwise the reader type, ID number and
   * employee ID go to the EGM as given.
   */
  @Override
  public ApiResult getEmployeeActivities(final DeviceId employeeDeviceId, final IdReaderType idReaderType, final String idNumber, final String employeeId) {
    EmployeeDevice device = egm.getDeviceManager().getDevice(EmployeeDevice.class, employeeDeviceId);
    if (device == null) {
      return new ApiResult(true, THERE_IS_NO_EMPLOYEE_DEVICE_WITH_AN_ID_OF + employeeDeviceId);
    }

    SmartEgmCallResult result = egm.getEmployeeActivities(device, idReaderType, idNumber, employeeId);
    return new ApiResult(result);
  }

  /**
   * The authentication device is chosen from the employee device's profile by both reader type and
   * reader device ID. If no profile entry matches, the call fails before the EGM is asked for a
   * key pair.
   */
  @Override
  public ApiResult getEmployeeKeyPair(DeviceId employeeDeviceId, IdReaderType idReaderType, DeviceId idReaderDeviceId) {
	  
	EmployeeDevice employeeDevice = egm.getDeviceManager().getDevice(EmployeeDevice.class, employeeDeviceId); 
	if(employeeDevice == null) {
		return new ApiResult(true, THERE_IS_NO_EMPLOYEE_DEVICE_WITH_AN_ID_OF + employeeDeviceId);
	}
	  
	EmployeeAuthenticationDevice authenticationDevice = employeeDevice.getProfile().getAuthenticationDevice(idReaderType, idReaderDeviceId); 
	if(authenticationDevice == null) {
		return new ApiResult(true, 
			TextUtil.format("Unable to locate an authentication device for [%s/%s]", idReaderType, idReaderDeviceId));		  		  
	}
	  
    SmartEgmCallResult result = egm.getEmployeeKeyPair(employeeDevice, authenticationDevice);
    return new ApiResult(result);	  
  }

  /**
   * Requests a key pair for the given WAT device and wraps the EGM's result.
   */
  @Override
  public ApiResult getKeyPair(final DeviceId watDeviceId) {
    WATDevice device = egm.getDeviceManager().getDevice(WATDevice.class, watDeviceId);
    if (device == null) {
      return new ApiResult(true, THERE_IS_NO_WAT_DEVICE_WITH_AN_ID_OF + watDeviceId);
    }

    SmartEgmCallResult result = egm.getKeyPair(device);
    return new ApiResult(result);
  }

  /**
   * Fetches the WAT accounts for the device, using the password given, and wraps the result.
   */
  @Override
  public ApiResult getWATAccounts(final DeviceId watDeviceId, final String password) {
    WATDevice device = egm.getDeviceManager().getDevice(WATDevice.class, watDeviceId);
    if (device == null) {
      return new ApiResult(true, THERE_IS_NO_WAT_DEVICE_WITH_AN_ID_OF + watDeviceId);
    }

    SmartEgmCallResult result = egm.getWATAccounts(device, password);
    return new ApiResult(result);
  }

  /**
   * The account ID may be empty, in which case the fallback below picks one. It must not be null,
   * because isEmpty is called on it.
   */
  @Override
  public ApiResult getWATBalance(final DeviceId watDeviceId, final String accountId, final String password) {
    WATDevice device = egm.getDeviceManager().getDevice(WATDevice.class, watDeviceId);
    if (device == null) {
      return new ApiResult(true, THERE_IS_NO_WAT_DEVICE_WITH_AN_ID_OF + watDeviceId);
    }

    // Without an account ID, fall back to the device's first WAT account.
    String commandAccountId = accountId;
    if (commandAccountId.isEmpty()) {
      Collection<G2sWatAccount> accounts = device.getWatAccounts();
      if (accounts.isEmpty()) {
        return new ApiResult(true, "No account was specified.");
      }
      // The account picked is the first in the collection's iteration order, as returned by the
      // WAT device.
      commandAccountId = accounts.toArray(new G2sWatAccount[0])[0].getAccountId();
    }

    SmartEgmCallResult result = egm.getWATBalance(device, commandAccountId, password);
    return new ApiResult(result);
  }

  /**
   * Passes the handpay type and the requested and EGM-paid amounts to the EGM; exceptions become
   * an error result.
   */
  @Override
  public ApiResult handpayRequest(final DeviceId handpayDeviceId, final HandpayType handpayType, final G2sAmount requestAmt, final G2sAmount egmPaidAmt) {
    try {
      final SmartEgmCallResult callResult = egm.handpayRequest(handpayType, requestAmt, egmPaidAmt);
      return new ApiResult(callResult);
    } catch (final Throwable t) {
      return mapError(t, "Unable to execute Handpay Request");
    }
  }

  /**
   * Forwards the hardware event with the given device ID; the event name is added to any failure
   * text.
   */
  @Override
  public ApiResult hardwareEvent(final DeviceId handpayDeviceId, final GameApi.HardwareEvent hardwareEvent) {
    try {
      final SmartEgmCallResult callResult = egm.hardwareEvent(handpayDeviceId, hardwareEvent);
      return new ApiResult(callResult);
    } catch (final Throwable t) {
      return mapError(t, "Unable to execute Hardware Event " + hardwareEvent);
    }
  }

  /**
   * Single hopper event, wrapped like the other event methods.
   */
  @Override
  public ApiResult hopperEvent(final DeviceId hopperDeviceId, final HopperEvent event) {
    try {
      SmartEgmCallResult callResult = egm.hopperEvent(hopperDeviceId, event);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Hopper Event " + event);
    }
  }

  /**
   * Sends two sets of hopper events, trueEvents and falseEvents, in one call to the EGM.
   */
  @Override
  public ApiResult hopperEvents(final DeviceId hopperDeviceId, final Collection<HopperEvent> trueEvents, final Collection<HopperEvent> falseEvents) {
    try {
      SmartEgmCallResult callResult = egm.hopperEvents(hopperDeviceId, trueEvents, falseEvents);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Hopper Events");
    }
  }

  /**
   * The EGM builds the ApiResult itself, so it is returned directly; only thrown exceptions are
   * mapped here.
   */
  @Override
  public ApiResult insertCoins(final DeviceId coinAcceptorDeviceId, final G2sMoney coinAmount, final CoinAction coinAction, final int coinCount, final boolean coinOutChecked) {
    try {
      return egm.insertCoins(coinAcceptorDeviceId, coinAmount, coinAction, coinCount, coinOutChecked);
    } catch (Throwable t) {
      return mapError(t, "Unable to insert coins");
    }
  }

  /**
   * On success arg1 holds the full name, arg2 the preferred name and arg3 the player ID from the
   * insert result. On failure only the message is kept.
   */
  @Override
  public ApiResult insertId(final DeviceId idReaderDeviceId, final String idNumber) {
    IdReaderDevice device = egm.getDeviceManager().getDevice(IdReaderDevice.class, idReaderDeviceId);
    if (device == null) {
      return new ApiResult(true, THERE_IS_NO_ID_READER_DEVICE_WITH_AN_ID_OF + idReaderDeviceId);
    }
    InsertIDResult result = egm.insertID(device, idNumber);
    if (result.isError()) {
      return new ApiResult(true, result.getMessage());
    }
    ApiResult apiResult = new ApiResult();
    apiResult.setArg1(result.getIdFullName());
    apiResult.setArg2(result.getIdPreferName());
    apiResult.setArg3(result.getPlayerId());
    return apiResult;
  }

  /**
   * Same result layout as insertId. The ID comes from the named database, and lockId is forwarded.
   */
  @Override
  public ApiResult insertIdFromDatabase(final DeviceId idReaderDeviceId, final String databaseName, final boolean lockId) {
    IdReaderDevice device = egm.getDeviceManager().getDevice(IdReaderDevice.class, idReaderDeviceId);
    if (device == null) {
      return new ApiResult(true, THERE_IS_NO_ID_READER_DEVICE_WITH_AN_ID_OF + idReaderDeviceId);
    }

    InsertIDResult result = egm.insertIdFromDatabase(device, databaseName, lockId);
    if (result.isError()) {
      return new ApiResult(true, result.getMessage());
    }

    ApiResult apiResult = new ApiResult();
    apiResult.setArg1(result.getIdFullName());
    apiResult.setArg2(result.getIdPreferName());
    apiResult.setArg3(result.getPlayerId());
    return apiResult;
  }

  /**
   * The EGM returns the ApiResult directly; exceptions become an error result.
   */
  @Override
  public ApiResult insertNote(final DeviceId noteAcceptorDeviceId, final G2sMoney noteAmount, final NoteAction noteAction) {
    try {
      return egm.insertNote(noteAcceptorDeviceId, noteAmount, noteAction);
    } catch (Throwable t) {
      return mapError(t, "Unable to insert note");
    }
  }

  /**
   * Only the error flag and message of the EGM's result are copied into the API result.
   */
  @Override
  public ApiResult insertSmartCard(final DeviceId smartCardDeviceId, final ScSmartCard scSmartCard) {
    SmartCardDevice device = egm.getDeviceManager().getDevice(SmartCardDevice.class, smartCardDeviceId);
    if (device == null) {
      return new ApiResult(true, THERE_IS_NO_SMART_CARD_WITH_AN_ID_OF + smartCardDeviceId);
    }

    APICallResult result = egm.insertSmartCard(device, scSmartCard);
    return new ApiResult(result.isError(), result.getMessage());
  }

  /**
   * The voucher device and the note acceptor are required. The ID reader is optional in the same
   * way as in createVoucher: null or ZERO means none.
   */
  @Override
  public ApiResult insertVoucher(final DeviceId voucherDeviceId, final DeviceId idReaderDeviceId, final DeviceId noteAcceptorDeviceId, final String validationId, final GameApi.VoucherAction voucherAction) {
    VoucherDevice voucherDevice = egm.getDeviceManager().getDevice(VoucherDevice.class, voucherDeviceId);
    if (voucherDevice == null) {
      return new ApiResult(true, "There is no Voucher Device with an ID of " + voucherDeviceId);
    }

    IdReaderDevice idReaderDevice = null;
    if ((idReaderDeviceId != null) && !idReaderDeviceId.equals(DeviceId.ZERO)) {
      idReaderDevice = egm.getDeviceManager().getDevice(IdReaderDevice.class, idReaderDeviceId);
      if (idReaderDevice == null) {
        return new ApiResult(true, THERE_IS_NO_ID_READER_DEVICE_WITH_AN_ID_OF + idReaderDeviceId);
      }
    }

    NoteAcceptorDevice noteAcceptorDevice = egm.getDeviceManager().getDevice(NoteAcceptorDevice.class, noteAcceptorDeviceId);
    if (noteAcceptorDevice == null) {
      return new ApiResult(true, "There is no Note Acceptor Device with an ID of " + noteAcceptorDeviceId);
    }

    InsertVoucherResult result = egm.insertVoucher(voucherDevice, idReaderDevice, noteAcceptorDevice, validationId, voucherAction);
    if (result.isError()) {
      return new ApiResult(result);
    }

    // On success the message from the insert result is kept and arg1 carries the voucher amount in
    // displayable form.
    ApiResult apiResult = new ApiResult(false, result.getMessage());
    apiResult.setArg1(result.getVoucherAmount().toDisplayable());
    return apiResult;
  }

  /**
   * Takes a validation ID from the named voucher database, such as one stored by
   * createVoucherToDatabase, and then follows the normal insertVoucher path.
   */
  @Override
  public ApiResult insertVoucherFromDatabase(final DeviceId voucherDeviceId, final DeviceId idReaderDeviceId, final DeviceId noteAcceptorDeviceId, final VoucherAction voucherAction, final String databaseName) {

    String validationId = VoucherManager.getInstance().getIdNumber(databaseName);

    // A null from the manager means the database had no ID to give, so no voucher is inserted.
    if (validationId == null) {
      return new ApiResult(true, "There were no available Validation IDs in the Validdation Database");
    }

    return insertVoucher(voucherDeviceId, idReaderDeviceId, noteAcceptorDeviceId, validationId, voucherAction);
  }

  /**
   * Keys off a handpay by transaction ID through the EGM's handpay manager. The key-off type is
   * forwarded.
   */
  @Override
  public ApiResult keyedOff(final DeviceId deviceId, final long transactionId, final KeyOffType keyOffType) {
    try {
      SmartEgmCallResult callResult = egm.getHandpayManager().keyedOff(transactionId, keyOffType);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Cabinet Disable");
    }
  }

  /**
   * This overload looks up the handpay device by ID and goes through the EGM, passing the
   * keyed-off amount. The device lookup sits inside the try, so its failures are mapped too.
   */
  @Override
  public ApiResult keyedOff(final DeviceId handpayDeviceId, final long transactionId, final KeyOffType keyOffType, final G2sAmount keyedOffAmt) {
    try {
      HandpayDevice handpayDevice = egm.getDeviceManager().getDevice(HandpayDevice.class, handpayDeviceId);
      SmartEgmCallResult callResult = egm.keyedOff(handpayDevice, transactionId, keyOffType, keyedOffAmt);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute keyed off");
    }
  }

  /**
   * Keys off through the handpay manager using only the key-off type. The manager decides which
   * handpay is affected.
   */
  @Override
  public ApiResult keyedOff(final KeyOffType keyOffType) {
    try {
      SmartEgmCallResult callResult = egm.getHandpayManager().keyedOff(keyOffType);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Cabinet Disable");
    }
  }

  /**
   * Single note acceptor event; the event name is added to any failure text.
   */
  @Override
  public ApiResult noteAcceptorEvent(final DeviceId noteAcceptorDeviceId, final NoteAcceptorEvent event) {
    try {
      SmartEgmCallResult callResult = egm.noteAcceptorEvent(noteAcceptorDeviceId, event);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Note Acceptor Event " + event);
    }
  }

  /**
   * Sends two sets of note acceptor events, trueEvents and falseEvents, in one call.
   */
  @Override
  public ApiResult noteAcceptorEvents(final DeviceId noteAcceptorDeviceId, final Collection<NoteAcceptorEvent> trueEvents, final Collection<NoteAcceptorEvent> falseEvents) {
    try {
      SmartEgmCallResult callResult = egm.noteAcceptorEvents(noteAcceptorDeviceId, trueEvents, falseEvents);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Note Acceptor Events");
    }
  }

  /**
   * Simulates a full stacker drop in a fixed order: open the cabinet door if needed, open the drop
   * door and disable the device, remove and reinsert an empty stacker, close the drop door, then
   * close the cabinet door. Each step raises its own note acceptor event.
   */
  @Override
  public ApiResult noteDrop(final DeviceId noteAcceptorDeviceId) {
    NoteAcceptorDevice device = egm.getDeviceManager().getDevice(NoteAcceptorDevice.class, noteAcceptorDeviceId);
    if (device == null) {
      return new ApiResult(true, "There is no Note Acceptor Device with an ID of " + noteAcceptorDeviceId);
    }

    CabinetDevice cabinetDevice = egm.getDeviceManager().getFirstDevice(CabinetDevice.class);
    if (cabinetDevice == null) {
      return new ApiResult(true, "There is no Cabinet Device so you cannot perform a Note Drop operation.");
    }

    egm.infof("Note Drop has started.");
    // The cabinet door is opened only if it is closed, but it is always closed at the end, so a
    // door that was already open ends up closed.
    if (!cabinetDevice.getStatus().isCabinetDoorOpen()) {
      ApiResult apiResult = doorChangeState(DoorName.CABINET_DOOR, DoorAction.OPEN);
      if (apiResult.isError()) {
        return new ApiResult(true, "The cabinet door could not be opened.  You cannot perform a note drop.");
      }
    }
    // The drop door open count goes up once per drop, before the door state changes.
    device.incrementDropDoorOpenCount();

    // Open the drop door.
    device.setDoorOpen(true);
    // The acceptor is disabled while the drop door is open, and the EGM-level enabled state is
    // recalculated with that reason.
    device.setEgmEnabled(false);
    egm.generateEvent(device, "G2S_NAE112");
    egm.getEgmStateManager().updateEgmEnabled(cabinetDevice, "Stacker Door Opened.");

    // At the end of the note drop process, the stacker will be empty so we are never nearly full or
    // full.
    device.setStackerRemoved(true);
    egm.generateEvent(device, "G2S_NAE103");
    // The end-of-day trigger is posted right after the stacker-removed event, carrying that
    // event's code. It is posted asynchronously, so the drop goes on without waiting for it.
    this.generateEodDropTriggerMBEvent("meters.eodTrigger.onNoteDrop", "G2S_NAE103");

    // The reinstated stacker is empty, so the full and nearly-full flags are cleared before the
    // stacker-inserted event.
    device.setStackerRemoved(false);
    device.setStackerNearlyFull(false);
    device.setStackerFull(false);
    egm.generateEvent(device, "G2S_NAE104");

    // Stacker door closes after the drop and we are back to full operations.
    device.setDoorOpen(false);
    device.setIllegalDoorOpen(false);
    // The acceptor is enabled again only when it has no mechanical fault; the illegal-door flag is
    // cleared first.
    device.setEgmEnabled(!device.hasMechanicalFault());
    egm.generateEvent(device, "G2S_NAE113");
    egm.getEgmStateManager().updateEgmEnabled(cabinetDevice, "Stacker Door Closed.");

    // If the close fails, the drop has already changed device state, so the error reports the drop
    // as done with a cabinet fault.
    ApiResult apiResult = doorChangeState(DoorName.CABINET_DOOR, DoorAction.CLOSE);
    if (apiResult.isError()) {
      return new ApiResult(true, "The cabinet door could not be closed.  The note droppped happend but the cabinet has a fault.");
    }

    egm.infof("Note Drop has finished.");
    return new ApiResult();
  }

  /**
   * Builds PullHandleParameters from the separate arguments. Named builder setters are used, so
   * the promo and non-cashable amounts, which appear in a different order in the signature, still
   * reach the right fields.
   */
  @Override
  @Deprecated
  public ApiResult playPaytableGame(final DeviceId gamePlayDeviceId, final G2sDenomId denomToWager,
        final int creditsToWagerCashable, final int creditsToWagerPromo, final int creditsToWagerNonCashable, final int secondaryGameCount,
        final boolean winFinalSecondaryGame, final boolean winToHandpay, final KeyOffType keyOffType, final int keyOffTimeout, final int inGameDelay, final long seed, final int finalHandCount,
        final VerbOutcomeRecord outcomeRecord) {
    try {
      PullHandleParameters.Builder builder = new PullHandleParameters.Builder()
          .deviceId(gamePlayDeviceId).denomToBet(denomToWager). //
          creditsToWagerCashable(creditsToWagerCashable).creditsToWagerNonCashable(creditsToWagerNonCashable).creditsToWagerPromo(creditsToWagerPromo). //
          secondaryGameCount(secondaryGameCount).winFinalSecondaryGame(winFinalSecondaryGame). //
          winToHandpay(winToHandpay).keyOffType(keyOffType).keyOffTimeout(keyOffTimeout).inGameDelay(inGameDelay).seed(seed).finalHandCount(finalHandCount).outcomeRecord(outcomeRecord);
      PullHandleSimpleResult result = egm.playPaytableGame(builder.build());

      // A failed play returns the EGM's result; success returns an empty result, so callers get no
      // play details on success.
      if (result.isError()) {
        return new ApiResult(result);
      }
      return new ApiResult();
    } catch (Throwable t) {
      return mapError(t, "An internal error caused a failure to play paytable game");
    }
  }

  /**
   * Same success and failure handling as the deprecated overload, with the parameters already
   * built by the caller.
   */
  @Override
  public ApiResult playPaytableGame(PullHandleParameters parameters) {
    try {
      PullHandleSimpleResult result = egm.playPaytableGame(parameters);
      if (result.isError()) {
        return new ApiResult(result);
      }
      return new ApiResult();
    } catch (Throwable t) {
      return mapError(t, "An internal error caused a failure to play paytable game");
    }
  }

  /**
   * Plays a central-determination game with the given wagers and handpay and key-off settings. As
   * with the paytable game, only failures carry the EGM's result.
   */
  @Override
  public ApiResult playSimpleCentralGame(final DeviceId gamePlayDeviceId, final G2sDenomId denomToWager, //
      final int creditsToWagerCashable, final int creditsToWagerNonCashable, final int creditsToWagerPromo, //
      final boolean winToHandpay, //
      final KeyOffType keyOffType, final int keyOffTimeout, final int inGameDelay) {
    try {
      PullHandleSimpleResult result = egm.playSimpleCentralGame(gamePlayDeviceId, denomToWager, creditsToWagerCashable, creditsToWagerNonCashable, creditsToWagerPromo, winToHandpay, keyOffType,
          keyOffTimeout, inGameDelay);

      if (result.isError()) {
        return new ApiResult(result);
      }

      return new ApiResult();
    } catch (Throwable t) {
      return mapError(t, "An internal error caused a failure to play simple central game");
    }
  }

  /**
   * Unlike the paytable methods, the EGM's result is wrapped on success too, so callers receive it
   * whatever the outcome.
   */
  @Override
  @Deprecated
  public ApiResult playSimpleGame(final DeviceId gamePlayDeviceId, final G2sDenomId denomId, final int betCashAmount, final int betNonCashAmount, final int betPromoAmount, final G2sMeterValue primaryWin,
      final int secondaryGameCount, final boolean winFinalSecondaryGame, final boolean winToHandpay, final KeyOffType keyOffType,
      final int keyOffTimeout, final boolean progressiveHit, final int winLevelIndex, final int inGameDelay, final int creditsToEgmPaidProgWon) {
    try {
      PullHandleSimpleResult result = egm.playSimpleGame(gamePlayDeviceId, denomId, betCashAmount, betNonCashAmount, betPromoAmount, primaryWin, secondaryGameCount, winFinalSecondaryGame, winToHandpay,
          keyOffType, keyOffTimeout, progressiveHit, winLevelIndex, inGameDelay, creditsToEgmPaidProgWon);

      return new ApiResult(result);
    } catch (Throwable t) {
      return mapError(t, "An internal error caused a failure to play simple game");
    }
  }

  /**
   * Same as the previous overload, plus per-level progressive hit data forwarded with the other
   * arguments.
   */
  @Override
  @Deprecated
  public ApiResult playSimpleGame(final DeviceId gamePlayDeviceId, final G2sDenomId denomId, final int betCashAmount, final int betNonCashAmount, final int betPromoAmount, final G2sMeterValue primaryWin,
                                  final int secondaryGameCount, final boolean winFinalSecondaryGame, final boolean winToHandpay, final KeyOffType keyOffType,
                                  final int keyOffTimeout, final boolean progressiveHit, final int winLevelIndex, final int inGameDelay,
                                  final int creditsToEgmPaidProgWon, final Collection<ProgressiveHitData> progressiveHitData) {
    try {
      PullHandleSimpleResult result = egm.playSimpleGame(gamePlayDeviceId, denomId, betCashAmount, betNonCashAmount, betPromoAmount, primaryWin, secondaryGameCount, winFinalSecondaryGame, winToHandpay,
                                                         keyOffType, keyOffTimeout, progressiveHit, winLevelIndex, inGameDelay, creditsToEgmPaidProgWon, progressiveHitData);

      return new ApiResult(result);
    } catch (Throwable t) {
      return mapError(t, "An internal error caused a failure to play simple game");
    }
  }

  /**
   * Builder-based form of the simple game. The EGM's result is always wrapped and returned.
   */
  @Override
  public ApiResult playSimpleGame(PullHandleParameters parameters) {
    try {
      PullHandleSimpleResult result = egm.playSimpleGame(parameters);

      return new ApiResult(result);
    } catch (Throwable t) {
      return mapError(t, "An internal error caused a failure to play simple game");
    }
  }

  /**
   * Single printer event; the event name is added to any failure text.
   */
  @Override
  public ApiResult printerEvent(final DeviceId printerDeviceId, final PrinterEvent printerEvent) {
    try {
      SmartEgmCallResult callResult = egm.printerEvent(printerDeviceId, printerEvent);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Printer Event " + printerEvent);
    }
  }

  /**
   * Sends two sets of printer events, trueEvents and falseEvents, in one call.
   */
  @Override
  public ApiResult printerEvents(final DeviceId printerDeviceId, final Collection<PrinterEvent> trueEvents, final Collection<PrinterEvent> falseEvents) {
    try {
      SmartEgmCallResult callResult = egm.printerEvents(printerDeviceId, trueEvents, falseEvents);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Printer Events");
    }
  }

  /**
   * The device lookup sits outside the try, so only the EGM call itself is protected by mapError.
   */
  @Override
  public ApiResult progressiveGetProgressiveHostInfo(final DeviceId progressiveDeviceId) {
    ProgressiveDevice device = egm.getDeviceManager().getDevice(ProgressiveDevice.class, progressiveDeviceId);
    if (device == null) {
      return new ApiResult(true, "There is no Progressive Device with an ID of " + progressiveDeviceId);
    }

    try {
      SmartEgmCallResult callResult = egm.progressiveGetProgressiveHostInfo(device);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to Get Progressive Host Info");
    }
  }

  /**
   * The EGM builds the ApiResult, so it is returned directly once the reader is found.
   */
  @Override
  public ApiResult removeId(final DeviceId idReaderDeviceId) {
    IdReaderDevice device = egm.getDeviceManager().getDevice(IdReaderDevice.class, idReaderDeviceId);
    if (device == null) {
      return new ApiResult(true, THERE_IS_NO_ID_READER_DEVICE_WITH_AN_ID_OF + idReaderDeviceId);
    }

    return egm.removeID(device);
  }

  /**
   * Same lookup as removeId. The EGM handles returning the ID to the database and builds the
   * result.
   */
  @Override
  public ApiResult removeIdToDatabase(final DeviceId idReaderDeviceId) {
    IdReaderDevice device = egm.getDeviceManager().getDevice(IdReaderDevice.class, idReaderDeviceId);
    if (device == null) {
      return new ApiResult(true, THERE_IS_NO_ID_READER_DEVICE_WITH_AN_ID_OF + idReaderDeviceId);
    }

    return egm.removeIdToDatabase(device);
  }

  /**
   * Only the error flag and message of the EGM's result are passed back.
   */
  @Override
  public ApiResult removeSmartCard(final DeviceId smartCardDeviceId) {
    SmartCardDevice device = egm.getDeviceManager().getDevice(SmartCardDevice.class, smartCardDeviceId);
    if (device == null) {
      return new ApiResult(true, THERE_IS_NO_SMART_CARD_WITH_AN_ID_OF + smartCardDeviceId);
    }

    APICallResult result = egm.removeSmartCard(device);
    return new ApiResult(result.isError(), result.getMessage());
  }

  /**
   * Sets the first cabinet device back to a fully enabled, unlocked, doors-closed state, then
   * tells the state manager about each change with the reason "Reset". No cabinet check is made
   * here, so a missing cabinet device ends in an exception.
   */
  @Override
  public ApiResult reset() {
    CabinetDevice cabinetDevice = egm.getDeviceManager().getFirstDevice(CabinetDevice.class);
    cabinetDevice.setEgmEnabled(true);
    cabinetDevice.setHostEnabled(true);
    cabinetDevice.setEnableGamePlay(true);
    cabinetDevice.setEnableMoneyIn(true);
    cabinetDevice.setEnableMoneyOut(true);

    // Both lock flags are cleared and the locked-device record is emptied, so no device keeps the
    // cabinet locked after the reset.
    cabinetDevice.setHostLocked(false);
    cabinetDevice.setEgmLocked(false);
    cabinetDevice.clearLockedDevice();

    cabinetDevice.setLogicDoorOpen(false);
    cabinetDevice.setAuxDoorOpen(false);
    cabinetDevice.setCabinetDoorOpen(false);

    // The state manager is updated only after every flag is set, so each update sees the final
    // values. The 0L passed with the lock update is forwarded as given.
    egm.getEgmStateManager().updateEgmEnabled(cabinetDevice, RESET);
    egm.getEgmStateManager().updateHostEnabled(cabinetDevice, RESET);
    egm.getEgmStateManager().updateEgmLocked(cabinetDevice, RESET, 0L);
    egm.getEgmStateManager().updateHostLocked(cabinetDevice, RESET);
    return new ApiResult();
  }

  /**
   * Always uses the player device with DeviceId.FIRST; a lookup that fails inside the EGM call
   * ends up as an error result through mapError.
   */
  @Override
  public ApiResult sendCocktailDelivered() {
    try {
      PlayerDevice device = egm.getDeviceManager().getDevice(PlayerDevice.class, DeviceId.FIRST);
      SmartEgmCallResult callResult = egm.sendCocktailDelivered(device);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Cocktail Delivered");
    }
  }

  @Override
  public ApiResult sendCocktailRequest(final String cocktail) {
    try {
      PlayerDevice device = egm.getDeviceManager().getDevice(PlayerDevice.class, DeviceId.FIRST);
      // The chosen cocktail is stored on the device before the request is sent, because the send
      // call receives only the device.
      device.setCocktail(cocktail);
      SmartEgmCallResult callResult = egm.sendCocktailRequest(device);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Cocktail Requested");
    }
  }

  /**
   * The EGM builds the ApiResult once the comms config device has been found.
   */
  @Override
  public ApiResult sendCommsHostListAsRequest(final DeviceId commsDeviceId) {
    CommConfigDevice device = egm.getDeviceManager().getDevice(CommConfigDevice.class, commsDeviceId);
    if (device == null) {
      return new ApiResult(true, "There is no Comms Config Device with an ID of " + commsDeviceId);
    }

    return egm.sendCommsHostListAsRequest(device);
  }

  /**
   * Fails for an unknown player device ID. Otherwise the EGM's result is returned directly.
   */
  @Override
  public ApiResult sendGetCountdownOverrideAsRequest(final DeviceId palyerDeviceId) {
    PlayerDevice device = egm.getDeviceManager().getDevice(PlayerDevice.class, palyerDeviceId);
    if (device == null) {
      return new ApiResult(true, "There is no Player Device with an ID of " + palyerDeviceId);
    }

    return egm.sendGetCountdownOverrideAsRequest(device);
  }

  /**
   * Requests a multicast key update for the given multicast ID on the given communications device.
   */
  @Override
  public ApiResult sendGetMcastKeyUpdate(final DeviceId communicationsDeviceId, final MulticastId multicastId) {
    CommunicationsDevice device = egm.getDeviceManager().getDevice(CommunicationsDevice.class, communicationsDeviceId);
    if (device == null) {
      return new ApiResult(true, "There is no Communications Device with an ID of " + communicationsDeviceId);
    }

    return egm.sendGetMcastKeyUpdate(device, multicastId);
  }

  /**
   * Unlike progressiveGetProgressiveHostInfo, this returns the EGM's ApiResult directly and has no
   * exception mapping.
   */
  @Override
  public ApiResult sendGetProgressiveHostInfo(final DeviceId progressiveDeviceId) {
    ProgressiveDevice device = egm.getDeviceManager().getDevice(ProgressiveDevice.class, progressiveDeviceId);
    if (device == null) {
      return new ApiResult(true, "There is no Progressive Device with an ID of " + progressiveDeviceId);
    }
    return egm.sendGetProgressiveHostInfo(device);
  }

  /**
   * Sends the message through the first player device; exceptions become an error result.
   */
  @Override
  public ApiResult sendIM(final String message) {
    try {
      PlayerDevice device = egm.getDeviceManager().getDevice(PlayerDevice.class, DeviceId.FIRST);
      SmartEgmCallResult callResult = egm.sendIM(device, message);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Send IM");
    }
  }

  /**
   * Takes no arguments; the EGM builds the message, and its result is wrapped.
   */
  @Override
  public ApiResult sendLargeMessage() {
    try {
      SmartEgmCallResult callResult = egm.sendLargeMessage();
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Large Message");
    }
  }

  /**
   * There is no try block, so exceptions reach the caller. The result is logged before it is
   * returned, which puts the outcome of every send into the EGM log.
   */
  @Override
  public ApiResult sendMessage(HostId egmHostId, HostId soapHostId, EgmId soapEgmId, boolean isServer, XmlContent message) {
    egm.infof("GameAPI.sendMessage");
    final SmartEgmCallResult callResult = egm.sendMessage(egmHostId, soapHostId, soapEgmId, isServer, message);
    egm.infof("    Result: %s", callResult);
    return new ApiResult(callResult);
  }

  /**
   * Fails for an unknown meters device. Otherwise the EGM sends the meter info for the given
   * subtype and returns its own result.
   */
  @Override
  public ApiResult sendMetersInfo(final DeviceId metersDeviceId, final MeterSubType meterSubType) {

    MetersDevice device = egm.getDeviceManager().getDevice(MetersDevice.class, metersDeviceId);
    if (device == null) {
      return new ApiResult(true, "There is no Meters Device with an ID of " + metersDeviceId);
    }

    return egm.sendMetersInfo(device, meterSubType);
  }

  /**
   * The target device identifier, option group and option ID are forwarded to the EGM as given.
   */
  @Override
  public ApiResult sendOptionListAsRequest(final DeviceId optionConfigDeviceId, final G2sDeviceIdentifier targetDeviceIdentifier, final String optionGroupId, final String optionId) {
    OptionConfigDevice device = egm.getDeviceManager().getDevice(OptionConfigDevice.class, optionConfigDeviceId);
    if (device == null) {
      return new ApiResult(true, "There is no Option Config Device with an ID of " + optionConfigDeviceId);
    }

    return egm.sendOptionListAsRequest(device, targetDeviceIdentifier, optionGroupId, optionId);
  }

  /**
   * Answers a host question on the first player device with the selected options and response
   * type.
   */
  @Override
  public ApiResult sendQuestionResponse(final long questionId, final List<String> selectedOptions, final QuestionResponseType questionResponseType) {

    try {
      PlayerDevice device = egm.getDeviceManager().getDevice(PlayerDevice.class, DeviceId.FIRST);
      SmartEgmCallResult callResult = egm.sendQuestionResponse(device, questionId, selectedOptions, questionResponseType);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute Cocktail Requested");
    }
  }

  /**
   * Fails for an unknown communications device. The EGM's APICallResult is wrapped unchanged.
   */
  @Override
  public ApiResult setCommsState(final DeviceId commsDeviceId, final CommunicationsState state) {
    CommunicationsDevice commsDevice = egm.getDeviceManager().getDevice(CommunicationsDevice.class, commsDeviceId);
    if (commsDevice == null) {
      return new ApiResult(true, "There is no communications device ID of " + commsDeviceId);
    }

    APICallResult result = egm.setCommsState(commsDevice, state);
    return new ApiResult(result);
  }

  /**
   * Wraps the EGM's result for the smart card event, with the PIN forwarded.
   */
  @Override
  public ApiResult smartCardEvent(final DeviceId smartCardDeviceId, final String pin) {
    SmartCardDevice device = egm.getDeviceManager().getDevice(SmartCardDevice.class, smartCardDeviceId);
    if (device == null) {
      return new ApiResult(true, THERE_IS_NO_SMART_CARD_WITH_AN_ID_OF + smartCardDeviceId);
    }

    APICallResult result = egm.smartCardEvent(device, pin);
    return new ApiResult(result);
  }

  /**
   * Moves the three requested amounts in the given direction between the card and the EGM. Any
   * amount checks happen in the EGM.
   */
  @Override
  public ApiResult smartCardTransfer(final DeviceId smartCardDeviceId, final ScDirection direction, final G2sMeterValue cashableRequest, final G2sMeterValue promoRequest, final G2sMeterValue nonCashableRequest) {
    SmartCardDevice device = egm.getDeviceManager().getDevice(SmartCardDevice.class, smartCardDeviceId);
    if (device == null) {
      return new ApiResult(true, THERE_IS_NO_SMART_CARD_WITH_AN_ID_OF + smartCardDeviceId);
    }

    APICallResult result = egm.smartCardTransfer(device, direction, cashableRequest, promoRequest, nonCashableRequest);
    return new ApiResult(result);
  }

  /**
   * The custom sub-event ID is forwarded with the SPC event.
   */
  @Override
  public ApiResult spcEvent(final DeviceId deviceId, final int customSubEventId, final SpcEvent spcEvent) {
    try {
      SmartEgmCallResult callResult = egm.spcEvent(deviceId, customSubEventId, spcEvent);
      return new ApiResult(callResult);
    } catch (Throwable t) {
      return mapError(t, "Unable to execute SPC Event " + spcEvent);
    }
  }

  /**
   * Needs a cabinet device to exist, but does not pass it: the EGM starts the master reset on its
   * own.
   */
  @Override
  public ApiResult startMasterReset() {
    CabinetDevice device = egm.getDeviceManager().getFirstDevice(CabinetDevice.class);
    if (device == null) {
      return new ApiResult(true, "There is no cabinet device.");
    }

    APICallResult result = egm.startMasterReset();
    return new ApiResult(result);
  }

  /**
   * Reports success once the stop call returns.
   */
  @Override
  public ApiResult stopEGMGracefully() {
    egm.stopEGMGracefully();
    return new ApiResult();
  }

  /**
   * Both the WAT device and the ID reader are required. The final null argument is forwarded to
   * the EGM as given.
   */
  @Override
  public ApiResult watToEGM(final DeviceId watDeviceId, final DeviceId idReaderId, final String accountId, final G2sMeterValue cashableRequest, final G2sMeterValue promoRequest,
                            final G2sMeterValue nonCashableRequest) {
    WATDevice watDevice = egm.getDeviceManager().getDevice(WATDevice.class, watDeviceId);
    if (watDevice == null) {
      return new ApiResult(true, THERE_IS_NO_WAT_DEVICE_WITH_AN_ID_OF + watDeviceId);
    }

    IdReaderDevice idReaderDevice = egm.getDeviceManager().getDevice(IdReaderDevice.class, idReaderId);
    if (idReaderDevice == null) {
      return new ApiResult(true, THERE_IS_NO_ID_READER_DEVICE_WITH_AN_ID_OF + idReaderId);
    }

    WATToEGMResult result = egm.watToEGM(watDevice, idReaderDevice, accountId, cashableRequest, promoRequest, nonCashableRequest, null);
    return new ApiResult(result);
  }

  /**
   * Mirror of watToEGM in the other direction, with the same device checks and the same trailing
   * null argument.
   */
  @Override
  public ApiResult watToHost(final DeviceId watDeviceId, final DeviceId idReaderId, final String accountId, // \
                             final G2sMeterValue cashableRequest, // \
                             final G2sMeterValue promoRequest, // \
                             final G2sMeterValue nonCashableRequest) {
    WATDevice watDevice = egm.getDeviceManager().getDevice(WATDevice.class, watDeviceId);
    if (watDevice == null) {
      return new ApiResult(true, THERE_IS_NO_WAT_DEVICE_WITH_AN_ID_OF + watDeviceId);
    }

    IdReaderDevice idReaderDevice = egm.getDeviceManager().getDevice(IdReaderDevice.class, idReaderId);
    if (idReaderDevice == null) {
      return new ApiResult(true, THERE_IS_NO_ID_READER_DEVICE_WITH_AN_ID_OF + idReaderId);
    }

    WATToHostResult result = egm.watToHost(watDevice, idReaderDevice, accountId, cashableRequest, promoRequest, nonCashableRequest, null);
    return new ApiResult(result);
  }

  /**
   * Checks if the EGM is enabled (or in demo mode) and has money out enabled.
   *
   * @return if the EGM is ready for money out, <code>null</code> OTHERWISE an {@link ApiResult}
   *         object detailing the failure
   */
  protected ApiResult checkCabinetDeviceReadyForMoneyOut(final CabinetDevice cabinetDevice) {
    EgmState egmState = cabinetDevice.getEgmState();
    // Only ENABLED and DEMO_MODE pass. Any other state is refused, and its label is shown in
    // brackets.
    if (!(egmState == EgmState.ENABLED || egmState == EgmState.DEMO_MODE)) {
      return new ApiResult("The EGM is not ready to dispense money. [" + egmState.getLabel() + "]");
    }

    // The money-out flag is read from the EGM, not from the cabinet device passed in.
    if (!egm.isMoneyOutEnabled()) {
      return new ApiResult("Money Out has been disabled.  Therefore you cannot dispense money.");
    }
    return null;
  }

  /**
   * Step 2 of both dispense methods. Returns null when the chosen credit meter covers the amount,
   * or an error result naming the meter, its balance and the request. Example: meter 50000 and
   * request 75000 fails; a request of exactly 50000 passes.
   */
  private ApiResult checkForLegalDispense(final CreditType creditType, final CabinetDevice cabinetDevice, final long amountToDispense) {
    // Step 2
    switch (creditType) {
    case CASHABLE:
      G2sMeterValue meterValue = cabinetDevice.getDeviceMeter("G2S_playerCashableAmt").getMeterValue();
      if (amountToDispense > meterValue.getValue()) {
        return new ApiResult(true, "The Cashable Credit Meter has only $" + meterValue.formatAsDollars() + " on it and you are asking for $" + TextUtil.formatMillicentsAsDollars(amountToDispense)
            + ".  Therefore we can't do it.");
      }
      break;

    case NON_CASHABLE:
      meterValue = cabinetDevice.getDeviceMeter("G2S_playerNonCashAmt").getMeterValue();
      if (amountToDispense > meterValue.getValue()) {
        return new ApiResult(true, "The Non-Cashable Credit Meter has only $" + meterValue.formatAsDollars() + " on it and you are asking for $" + TextUtil.formatMillicentsAsDollars(amountToDispense)
            + ".  Therefore we can't do it.");
      }
      break;

    case PROMO:
      meterValue = cabinetDevice.getDeviceMeter("G2S_playerPromoAmt").getMeterValue();
      if (amountToDispense > meterValue.getValue()) {
        return new ApiResult(true, "The Promo Credit Meter has only $" + meterValue.formatAsDollars() + " on it and you are asking for $" + TextUtil.formatMillicentsAsDollars(amountToDispense)
            + ".  Therefore we can't do it.");
      }
      break;

    }
    return null;
  }

  /**
   * Builds an end-of-day trigger event that carries the EGM ID, the trigger name and the G2S event
   * code that caused it.
   */
  private void generateEodDropTriggerMBEvent(String thisEventId, String eventCode) {
    EodTriggerMBEvent eodTriggerMBEvent = new EodTriggerMBEvent(egm.getEgmId(), thisEventId, eventCode);
    sendMBEvent(eodTriggerMBEvent);
  }

  /**
   * Logs the throwable with the message, then returns a result whose text joins the two, for
   * example "Unable to execute Cash Out - timeout". A throwable with no message adds "null" to the
   * text.
   */
  private ApiResult mapError(final Throwable t, final String message) {
    egm.errorf(t, "%s - %s", message, t.getMessage());
    return new ApiResult(message + " - " + t.getMessage(), t);
  }

  /**
   * Posts asynchronously on the message bus for this EGM's ID, so the method returns before any
   * subscriber handles the event.
   */
  private void sendMBEvent(final EodTriggerMBEvent eodTriggerMBEvent) {
    MessageBusFactoryImpl.getInstance().getInstance(egm.getEgmId()).postAsync(eodTriggerMBEvent);
  }
}
