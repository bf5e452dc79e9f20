/*
 * Gives every GameApi operation a fail-fast default: a call that reaches this class raises an
 * UberRuntimeException with one fixed message and returns no result. No fields are kept, and no
 * method calls another, so there is no shared state and no call order to respect. A concrete
 * subclass gains behaviour only for the exact signatures it overrides. Overloads, and the
 * single-event and batch-event pairs, each keep their own throwing default. The exception is
 * unchecked, so callers find out at run time, not at compile time.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.g2s.egm.datamodel.engine.messagedisruption.MessageDisruptionDefinition;
import com.caldanix.g2s.egm.datamodel.engine.messagemodification.MessageModificationDefinition;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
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
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeePIN;

import java.util.Collection;
import java.util.List;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.types.XmlContent;

/**
 * Base implementation of the GameApi in which every method throws. Subclasses override the methods they support.
 */
public abstract class GameApiSkeleton implements GameApi {

  /**
   * Only a subclass constructor can run this. It sets up nothing, so a subclass holds all of its
   * own state.
   */
  protected GameApiSkeleton() {
  }

  @Override
  public GameApi.ApiResult addMessageDisruptionDefinition(String id,
      MessageDisruptionDefinition.MessageDisruptionAction action, int count, String elementName,
      String attributeNamespaceURI, String attributeName, String attributeValue) {
    // The throw happens before any return, so no ApiResult is ever produced here. An override that
    // calls super for this or any other method reaches this same exception.
    throw new UberRuntimeException("This method should never be called");
  }

  /**
   * Takes the same arguments as the disruption variant plus elementSelector. Overriding one of the
   * two does not supply the other.
   */
  @Override
  public GameApi.ApiResult addMessageModificationDefinition(String id,
      MessageModificationDefinition.MessageModificationAction action, int count, String elementName,
      String attributeNamespaceURI, String attributeName, String attributeValue, String elementSelector) {
    throw new UberRuntimeException("This method should never be called");
  }

  /**
   * Each atr method from here through atrVerifyPassword throws on its own. Overriding login, for
   * example, does not make logout, account lookup or password calls work.
   */
  @Override
  public GameApi.ApiResult atrCancelCreateAccount(DeviceId deviceId, String idNumber) {
    throw new UberRuntimeException("This method should never be called");
  }

  /**
   * Declared to return the narrower AtrCreateAccountApiResult, the same type atrRegisterPlayer
   * returns, but neither produces one in this base.
   */
  @Override
  public GameApi.AtrCreateAccountApiResult atrCreateAccount(DeviceId deviceId, String idNumber, String uniqueName) {
    throw new UberRuntimeException("This method should never be called");
  }

  /**
   * The lookup by idNumber and the lookup by uniqueName share AtrAccountInfoApiResult as a return
   * type, yet each has to be overridden separately.
   */
  @Override
  public GameApi.AtrAccountInfoApiResult atrGetAccountInfoById(DeviceId deviceId, String idNumber) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.AtrAccountInfoApiResult atrGetAccountInfoByUniqueName(DeviceId deviceId, String uniqueName) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.AtrLoginApiResult atrLoginPlayer(DeviceId deviceId, String userName, String password,
      String statusCode) {
    throw new UberRuntimeException("This method should never be called");
  }

  /**
   * The ticket login and the password login are separate signatures. Neither falls back to the
   * other when only one is overridden.
   */
  @Override
  public GameApi.AtrLoginApiResult atrLoginPlayerByTicket(DeviceId deviceId, String ticket, String statusCode) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.AtrLogoutApiResult atrLogoutPlayer(DeviceId deviceId) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.AtrCreateAccountApiResult atrRegisterPlayer(DeviceId deviceId, String userName,
      String password, String statusCode) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult atrSetPassword(DeviceId deviceId, String idNumber, String password) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult atrVerifyPassword(DeviceId deviceId, String idNumber, String password) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult cabinetEvent(DeviceId deviceId, CabinetEvent cabinetEvent) {
    throw new UberRuntimeException("This method should never be called");
  }

  /**
   * The declared result is a plain ApiResult, not an amount, and no meter value is read before the
   * exception.
   */
  @Override
  public GameApi.ApiResult cabinetGetCashableCreditMeterAmount(DeviceId deviceId) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult cancelCancelCreditHandpay(DeviceId deviceId) {
    throw new UberRuntimeException("This method should never be called");
  }

  /**
   * Fails before method or followChain is looked at, so no credit moves and no chain is followed.
   */
  @Override
  public GameApi.ApiResult cashOut(DeviceId deviceId, CashOutAction method, boolean followChain) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult centralGetGameState(DeviceId deviceId, DeviceId gamePlayDeviceId) {
    throw new UberRuntimeException("This method should never be called");
  }

  /**
   * Throws even when nothing has been added, so this cannot serve as a harmless reset before a
   * test.
   */
  @Override
  public GameApi.ApiResult clearAllMessageDisruptionDefinitions() {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult clearAllMessageModificationDefinitions() {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult coinAcceptorEvent(DeviceId deviceId, CoinAcceptorEvent event) {
    throw new UberRuntimeException("This method should never be called");
  }

  /**
   * The batch form does not loop over coinAcceptorEvent. It throws by itself, and trueEvents and
   * falseEvents, whether empty or null, are never examined.
   */
  @Override
  public GameApi.ApiResult coinAcceptorEvents(DeviceId deviceId, Collection<CoinAcceptorEvent> trueEvents,
      Collection<CoinAcceptorEvent> falseEvents) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult coinDrop(DeviceId deviceId) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult communicationsRestart() {
    throw new UberRuntimeException("This method should never be called");
  }

  /**
   * Both voucher-creation forms throw. Passing a databaseName to the second one does not route to
   * the first.
   */
  @Override
  public GameApi.CreateVoucherApiResult createVoucher(DeviceId deviceId, DeviceId idReaderDeviceId,
      CreditType creditType) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.CreateVoucherApiResult createVoucherToDatabase(DeviceId deviceId, DeviceId idReaderDeviceId,
      CreditType creditType, String databaseName) {
    throw new UberRuntimeException("This method should never be called");
  }

  /**
   * Separate from deleteMessageDisruptionDefinition, so overriding one of the two delete methods
   * leaves the other throwing.
   */
  @Override
  public GameApi.ApiResult deleteDefinition(String id) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult deleteMessageDisruptionDefinition(String id) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult dispenseCoins(DeviceId deviceId, G2sMoney money, CreditType creditType, int coinCount,
      boolean all) {
    // The call fails before coinCount, money or the all flag are checked. A zero or negative count
    // gets the same exception as a valid one.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult dispenseNotes(DeviceId deviceId, G2sMoney money, CreditType creditType, int noteCount,
      boolean all) {
    // Follows the same rule as dispenseCoins for noteCount and the all flag.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult doorChangeState(DoorName doorName, DoorAction doorAction) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult employeeValidatePIN(DeviceId employeeDeviceId, DeviceId idReaderId,
      Collection<EmployeePIN> pins) {
    // An empty pins collection gets the same exception as a full one, since the collection is
    // never iterated.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult enterPin(DeviceId deviceId, String pin) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult errorReadingId(DeviceId deviceId) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult executeEmployeeActivity(EmployeeDeviceProfile.EmployeeActivityCode activityCode,
      String activityComment, byte[] pinValidationId) {
    // The pinValidationId array is neither read nor kept before the throw.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult gamePlayEvent(DeviceId deviceId, GamePlayEvent event) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public Collection<MessageDisruptionDefinition> getAllMessageDisrutpionDefinitions() {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public Collection<MessageModificationDefinition> getAllMessageModificationDefinitions() {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public XmlContent getEGMConfiguration() {
    // Throws rather than returning null or empty XmlContent, so a null check cannot tell a caller
    // that the call is unsupported.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public String getEgmLocation() {
    // Throws like the other getters here. There is no default location string, not even an empty
    // one.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult getEmployeeActivities(DeviceId deviceId, IdReaderType idReaderType, String idNumber,
      String employeeId) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult getEmployeeKeyPair(DeviceId deviceId, IdReaderType idReaderType,
      DeviceId idReaderId) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult getKeyPair(DeviceId deviceId) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult getWATAccounts(DeviceId deviceId, String authentication) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult getWATBalance(DeviceId deviceId, String accountId, String authentication) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult handpayRequest(DeviceId deviceId, HandpayType handpayType, G2sAmount requestAmt,
      G2sAmount egmPaidAmt) {
    // requestAmt and egmPaidAmt are not compared or validated before the exception.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult hardwareEvent(DeviceId deviceId, HardwareEvent event) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult hopperEvent(DeviceId deviceId, HopperEvent event) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult hopperEvents(DeviceId deviceId, Collection<HopperEvent> trueEvents,
      Collection<HopperEvent> falseEvents) {
    // Like the other batch event methods, this does not delegate to hopperEvent.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult insertCoins(DeviceId deviceId, G2sMoney money, CoinAction action, int coinCount,
      boolean acceptInappropriateCoin) {
    // Fails before acceptInappropriateCoin or coinCount are considered, so no coin is accepted or
    // rejected here.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult insertId(DeviceId deviceId, String idNumber) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult insertIdFromDatabase(DeviceId deviceId, String databaseName, boolean lockId) {
    // The lockId flag has no effect in this base, because the call fails before any database
    // access.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult insertNote(DeviceId deviceId, G2sMoney money, NoteAction action) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult insertSmartCard(DeviceId deviceId, ScSmartCard smartCard) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult insertVoucher(DeviceId voucherDeviceId, DeviceId idReaderDeviceId,
      DeviceId noteAcceptorDeviceId, String validationId, VoucherAction voucherAction) {
    // The four ids and the voucherAction reach no code before the throw.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult insertVoucherFromDatabase(DeviceId deviceId, DeviceId idReaderDeviceId,
      DeviceId noteAcceptorDeviceId, VoucherAction voucherAction, String databaseName) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult keyedOff(DeviceId deviceId, long transactionId, KeyOffType keyOffType) {
    // There are three keyedOff overloads, and Java picks one at compile time from the argument
    // types. Overriding this deviceId-transactionId-type form leaves the other two throwing.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult keyedOff(DeviceId handpayDeviceId, long transactionId, KeyOffType localHandpay,
      G2sAmount instance) {
    // Despite the names, localHandpay is a KeyOffType and instance is a G2sAmount. The parameter
    // types, not the names, decide which override replaces this one.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult keyedOff(KeyOffType keyOffType) {
    // The form that takes only a KeyOffType, with no device or transaction id.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult noteAcceptorEvent(DeviceId deviceId, NoteAcceptorEvent event) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult noteAcceptorEvents(DeviceId deviceId, Collection<NoteAcceptorEvent> trueEvents,
      Collection<NoteAcceptorEvent> falseEvents) {
    // Throws without calling noteAcceptorEvent for either collection.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult noteDrop(DeviceId deviceId) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult playPaytableGame(DeviceId deviceId, G2sDenomId denomToWager, int creditsToWagerCashable,
      int creditsToWagerPromo, int creditsToWagerNonCashable, int secondaryGameCount, boolean winFinalSecondaryGame,
      boolean winToHandpay, KeyOffType keyOffType, int keyOffTimeout, int inGameDelay, long seed, int finalHandCount,
      VerbOutcomeRecord outcomeRecord) {
    // Wagers arrive in the order cashable, promo, non-cashable. playSimpleCentralGame and
    // playSimpleGame take cashable, non-cashable, promo. A subclass forwarding between them has to
    // map the arguments by name, not by position.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult playPaytableGame(PullHandleParameters parameters) {
    // Does not unpack PullHandleParameters and forward to the long form. Each form needs its own
    // override.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult playSimpleCentralGame(DeviceId deviceId, G2sDenomId denomToWager,
      int creditsToWagerCashable, int creditsToWagerNonCashable, int creditsToWagerPromo, boolean winToHandpay,
      KeyOffType keyOffType, int keyOffTimeout, int inGameDelay) {
    // None of the nine arguments are examined, so a zero wager or a zero keyOffTimeout gets the
    // same exception.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult playSimpleGame(DeviceId deviceId, G2sDenomId denomToWager, int creditsToWagerCashable,
      int creditsToWagerNonCashable, int creditsToWagerPromo, G2sMeterValue primaryWin, int secondaryGameCount,
      boolean winFinalSecondaryGame, boolean winToHandpay, KeyOffType keyOffType, int keyOffTimeout,
      boolean progressiveHit, int winLevelIndex, int inGameDelay, int creditsToEgmPaidProgWon) {
    // This overload and the next one, which adds progressiveHitData, do not call each other.
    // Overriding one leaves the other throwing.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult playSimpleGame(DeviceId deviceId, G2sDenomId denomToWager, int creditsToWagerCashable,
      int creditsToWagerNonCashable, int creditsToWagerPromo, G2sMeterValue primaryWin, int secondaryGameCount,
      boolean winFinalSecondaryGame, boolean winToHandpay, KeyOffType keyOffType, int keyOffTimeout,
      boolean progressiveHit, int winLevelIndex, int inGameDelay, int creditsToEgmPaidProgWon,
      Collection<ProgressiveHitData> progressiveHitData) {
    // The progressiveHitData collection is never iterated, so empty or null input makes no
    // difference.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult playSimpleGame(PullHandleParameters parameters) {
    // The parameter-object form of playSimpleGame is also independent of both long forms.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult printerEvent(DeviceId deviceId, PrinterEvent printerEvent) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult printerEvents(DeviceId deviceId, Collection<PrinterEvent> trueEvents,
      Collection<PrinterEvent> falseEvents) {
    // Like the other batch forms, this throws without delegating to printerEvent.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult progressiveGetProgressiveHostInfo(DeviceId deviceId) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult removeId(DeviceId deviceId) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult removeIdToDatabase(DeviceId deviceId) {
    // removeId and removeIdToDatabase are separate signatures. Overriding one does not make the
    // other return.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult removeSmartCard(DeviceId deviceId) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult reset() {
    // Throws instead of returning, and is distinct from startMasterReset, which has its own
    // override point.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult sendCocktailDelivered() {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult sendCocktailRequest(String cocktail) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult sendCommsHostListAsRequest(DeviceId deviceId) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult sendGetCountdownOverrideAsRequest(DeviceId deviceId) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult sendGetMcastKeyUpdate(DeviceId deviceId, MulticastId multicastId) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult sendGetProgressiveHostInfo(DeviceId deviceId) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult sendIM(String message) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult sendLargeMessage() {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult sendMessage(HostId hostId, HostId soapHostId, EgmId soapEgmId, boolean fixUp,
      XmlContent message) {
    // The fixUp flag and the three host and egm ids are not applied, and the message is not sent.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult sendMetersInfo(DeviceId deviceId, MeterSubType meterSubType) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult sendOptionListAsRequest(DeviceId deviceId, G2sDeviceIdentifier filterDevice,
      String optionGroupId, String optionId) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult sendQuestionResponse(long transactionId, List<String> responses,
      QuestionResponseType responseType) {
    // A null or empty responses list gets the same exception as a full one.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult setCommsState(DeviceId deviceId, CommunicationsState state) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult smartCardEvent(DeviceId deviceId, String event) {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult smartCardTransfer(DeviceId deviceId, ScDirection direction, G2sMeterValue cashableRequest,
      G2sMeterValue promoRequest, G2sMeterValue nonCashableRequest) {
    // No transfer is attempted, whatever the direction and the three requested amounts.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult spcEvent(DeviceId deviceId, int levelId, SpcEvent spcEvent) {
    // levelId is not range-checked before the exception.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult startMasterReset() {
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult stopEGMGracefully() {
    // Throws rather than stopping anything, so a caller relying on this for shutdown gets an
    // exception instead.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult watToEGM(DeviceId deviceId, DeviceId idReaderDeviceId, String accountId,
      G2sMeterValue cashableRequest, G2sMeterValue promoRequest, G2sMeterValue nonCashableRequest) {
    // watToEGM and watToHost take the same six parameters in the same order and differ only in
    // name. A subclass has to override each direction on its own.
    throw new UberRuntimeException("This method should never be called");
  }

  @Override
  public GameApi.ApiResult watToHost(DeviceId deviceId, DeviceId idReaderDeviceId, String accountId,
      G2sMeterValue cashableRequest, G2sMeterValue promoRequest, G2sMeterValue nonCashableRequest) {
    // Fails before any account or amount is checked, like the EGM-bound transfer above.
    throw new UberRuntimeException("This method should never be called");
  }

}
