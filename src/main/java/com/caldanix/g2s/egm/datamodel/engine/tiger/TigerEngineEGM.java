package com.caldanix.g2s.egm.datamodel.engine.tiger;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.HandpayManager;
import com.caldanix.g2s.egm.datamodel.engine.messagedisruption.MessageDisruptionDefinition;
import com.caldanix.g2s.egm.datamodel.engine.messagemodification.MessageModificationDefinition;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.core.types.G2sMoneyImpl;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;

import java.util.Collection;

import uber.prime.logger.ModernLogger;
import uber.prime.types.APICallResult;
import uber.prime.types.XmlContent;

/**
 * Gives the engine access to egm services such as placing devices on and off line and  playing games via a pull-handle.
 *
 */
public interface TigerEngineEGM {

  /**
   * The API for use by the tiger engine to drive the EGM.
   *
   */
  public interface TigerEngineEgmApi {

    /**
     * Add a new message disruption definition.
     *
     * @param uniqueId the unique identify of the tiger script requesting the disruption
     * @param action the disruption action to be performed
     * @param messageCount the number of messages for this rule
     * @param messageTypeNamespaceURI the namespace to apply the message type to
     * @param messageTypeElementName the message type namespace elements
     * @param filterPath the message filter path
     * @param filterValue the message filter value
     */
    APICallResult addMessageDisruptionDefinition(String uniqueId, MessageDisruptionDefinition.MessageDisruptionAction action, int messageCount, String messageTypeNamespaceURI, String messageTypeElementName, String filterPath, String filterValue);

    /**
     * Add a new message modification.
     *
     * @param uniqueId unique ID of the message modification
     * @param action the action to perform
     * @param messageCount the number of messages for this rule
     * @param filterNamespaceURI the namespace to use with the filter
     * @param filterElementName the element name of element to target
     * @param filterPath the message filter path
     * @param filterValue the message filter value
     * @param elementSelector the element selector
     */
    APICallResult addMessageModification(String uniqueId, MessageModificationDefinition.MessageModificationAction action, int messageCount, String filterNamespaceURI, String filterElementName, String filterPath, String filterValue, String elementSelector);

    /**
     * Indicate to the EGM that a cabinet event has occurred.
     *
     * @param deviceId the identity of the cabinet device
     * @param cabinetEvent the cabinet event that has occurred
     */
    APICallResult cabinetEvent(DeviceId deviceId, GameApi.CabinetEvent cabinetEvent);

    /**
     * Returns the value of cashable credit meter at the EGM.
     *
     * @param deviceId the identity of the cabinet device
     * @return the value of cashable credit meter
     */
    APICallResult cabinetGetCashableCreditMeter(DeviceId deviceId);

    /**
     * Cancel a pending cancel credit hand-pay.
     *
     * @param deviceId the identity of the game device
     */
    APICallResult cancelCancelCreditHandpay(DeviceId deviceId);

    /**
     * Perform a cash out at the EGM.
     *
     * @param deviceId the identity of the cabinet device
     * @param cashOutAction the type of cash out action
     * @param preventCredit true if creditAmount should be turned off, false otherwise
     */
    APICallResult cashOut(DeviceId deviceId, GameApi.CashOutAction cashOutAction, boolean preventCredit);

    /**
     * Returns the game state for the specified game device id on the specified central device.
     *
     * @param centralDeviceId the central device id
     * @param gameDeviceId the game device id
     * @return the game state
     */
    APICallResult centralGetGameState(DeviceId centralDeviceId, DeviceId gameDeviceId);

    /**
     * Clears all message disruption definitions from the EGM.
     */
    APICallResult clearAllMessageDisruptionDefinitions();

    /**
     * Clears all message modifications from the EGM.
     */
    APICallResult clearAllMessageModifications();

    /**
     * Indicate to the EGM that a coin acceptor event has occurred.
     *
     * @param deviceId the identity of the coin acceptor device
     * @param coinAcceptorEvent the coin acceptor event that has occurred
     */
    APICallResult coinAcceptorEvent(DeviceId deviceId, GameApi.CoinAcceptorEvent coinAcceptorEvent);

    /**
     * Indicate to the EGM that mutiple coin acceptor events has occurred.
     *
     * @param deviceId the identity of the coin acceptor device
     * @param onEvents the coin acceptor event that has occurred
     * @param offEvents the coin acceptor event that has occurred
     */
    APICallResult coinAcceptorEvents(DeviceId deviceId, Collection<GameApi.CoinAcceptorEvent> onEvents, Collection<GameApi.CoinAcceptorEvent> offEvents);

    /**
     * Tell the host to create a EGM to Host voucher.
     *
     * @param sourceDeviceId the cashout devices id
     * @param targetDeviceId the id of the host device linked to the cashout
     * @param creditType the type of credit to use when creating the voucher
     * @return the successful API Result if the voucher was created
     */
    APICallResult createVoucher(DeviceId sourceDeviceId, DeviceId targetDeviceId, GameApi.CreditType creditType);

    /**
     * Tell the host to create a EGM to Host voucher using the specified host database.
     *
     * @param sourceDeviceId the cashout devices id
     * @param targetDeviceId the id of the host device linked to the cashout
     * @param databaseName the database name
     * @param creditType the type of credit to use when creating the voucher
     * @return the successful API Result if the voucher was created
     */
    APICallResult createVoucherToDatabase(DeviceId sourceDeviceId, DeviceId targetDeviceId, String databaseName, GameApi.CreditType creditType);

    /**
     * Dispense coins from the specified device.
     *
     * @param deviceId the device id
     * @param denomination the denomination of coin the specified number to dispense
     * @param creditType the type of credit
     * @param numberOfCoins the number of coins to dispense
     * @param preventCoinOut if true disable a coin out after dispense
     */
    APICallResult dispenseCoins(DeviceId deviceId, G2sMoneyImpl denomination, GameApi.CreditType creditType, int numberOfCoins, boolean preventCoinOut);

    /**
     * Dispense notes from the specified device.
     *
     * @param deviceId the device id
     * @param denomination denomination to dispense
     * @param creditType the type of credit
     * @param numberOfNotes the number of notes to dispense
     * @param preventBillOut if true disable a bill out after dispense.
     */
    APICallResult dispenseNotes(DeviceId deviceId, G2sMoney denomination, GameApi.CreditType creditType, int numberOfNotes, boolean preventBillOut);

    /**
     * Indicate to the EGM that a coin drop has occurred.
     *
     * @param deviceId the identity of the cabinet device
     */
    APICallResult doCoinDrop(DeviceId deviceId);

    /**
     * Indicate to the EGM that a note drop has occurred.
     *
     * @param deviceId the identity of the cabinet device
     */
    APICallResult doNoteDrop(DeviceId deviceId);

    /**
     * Indicate to the EGM that a door event has occurred.
     *
     * @param doorName the door name
     * @param doorAction the door action
     */
    APICallResult doorChangeState(GameApi.DoorName doorName, GameApi.DoorAction doorAction);

    /**
     * Enter the specified PIN.
     *
     * @param hostDeviceId the host device id
     * @param enteredPin the entered PIN (a space will cancel)
     * @return the API result
     */
    public APICallResult enterPin(DeviceId hostDeviceId, String enteredPin);

    /**
     * Returns the event queue size.
     *
     * @return the event queue size
     */
    int getEventQueueSize();

    /**
     * Gets a public key/private key pair.
     *
     * @param hostDeviceId the host device id
     * @return the API result
     */
    public APICallResult getKeyPair(DeviceId hostDeviceId);

    /**
     * Get progressive host info.
     *
     * @param progressiveHostDeviceId the progressive host device ID
     * @return the API result
     */
    public APICallResult getProgressiveHostInfo(DeviceId progressiveHostDeviceId);

    /**
     * Returns the list of WAT Accounts at the EGM.
     *
     * @param cabinetDeviceId the identity of the cabinet device
     * @param accounts the identity of the account (if null, all accounts are returned for the cabinet device)
     * @return the list of WAT Accounts
     */
    APICallResult getWATAccounts(DeviceId cabinetDeviceId, String accounts);

    /**
     * Returns the WAT balance at the EGM.
     *
     * @param deviceId the identity of the cabinet device
     * @param watAccountNumber the WAT account number to get the balance from
     * @param currencyId the currency id
     * @return the WAT balance
     */
    APICallResult getWATBalance(DeviceId deviceId, String watAccountNumber, String currencyId);

    /**
     * Indicate to the EGM that a hopper event has occurred.
     *
     * @param deviceId the identity of the cabinet device
     * @param hopperEvent the hopper event that has occurred
     */
    APICallResult hopperEvent(DeviceId deviceId, GameApi.HopperEvent hopperEvent);

    /**
     * Indicate to the EGM that multiple hopper event has occurred.
     *
     * @param deviceId the identity of the cabinet device
     * @param onEvents the hopper events that have occurred
     * @param offEvents the hopper events that have occurred
     */
    APICallResult hopperEvents(DeviceId deviceId, Collection<GameApi.HopperEvent> onEvents, Collection<GameApi.HopperEvent> offEvents);

    /**
     * Indicate to the EGM that a coins have been inserted.
     *
     * @param deviceId the identity of the cabinet device
     * @param money the money that has been added (if null credit meter is not wanted to be updated)
     * @param coinAction the coin action to perform on the credit
     */
    APICallResult insertCoins(DeviceId deviceId, G2sMoney money, GameApi.CoinAction coinAction, int sequence, boolean force);

    /**
     * Insert an id for the specified game device id.
     *
     * @param gameDeviceId the game device id
     * @param idNumber the id number
     * @return the insert id result
     */
    public APICallResult insertId(DeviceId gameDeviceId, String idNumber);

    /**
     * Requests the host to send the set id command to the specified game device id.
     *
     * @param hostDeviceId the host ID
     * @param gameDeviceId the game device id
     * @param operatorPassword host password flag for this action
     * @return the insert Id result
     */
    APICallResult insertIdFromDatabase(DeviceId hostDeviceId, String gameDeviceId, boolean operatorPassword);

    /**
     * Indicate to the EGM that a note has been inserted.
     *
     * @param deviceId the identity of the cabinet device
     * @param money the money that has been added
     * @param noteAction the note acceptor action
     */
    APICallResult insertNote(DeviceId deviceId, G2sMoney money, GameApi.NoteAction noteAction);

    /**
     * Indicate to the EGM that a smart card has been inserted.
     *
     * @param deviceId the identify id of the device being inserted
     * @param cardNumber the smart card data
     */
    APICallResult insertSmartCard(DeviceId deviceId, String cardNumber);

    /**
     * Indicate to the EGM that a hand-pay voucher has been retrieved from a device or database.
     *
     * @param gameDeviceId the game device id
     * @param hostDeviceId the host device id
     * @param cashoutDeviceId the cashout device id
     * @param voucherNumber the voucher number
     * @param voucherAction the voucher action
     * @return the result
     */
    APICallResult insertVoucher(DeviceId gameDeviceId, DeviceId hostDeviceId, DeviceId cashoutDeviceId, String voucherNumber, GameApi.VoucherAction voucherAction);

    /**
     * Indicate to the EGM that a hand-pay voucher has been retrieved from a device or database.
     *
     * @param gameDeviceId host terminal
     * @param cashoutDeviceId redeeming game
     * @param hostDeviceId redeeming host
     * @param voucherAction voucher action
     * @param databaseId host database.
     * @return the result
     */
    APICallResult insertVoucherFromDatabase(DeviceId gameDeviceId, DeviceId cashoutDeviceId, DeviceId hostDeviceId, GameApi.VoucherAction voucherAction, String databaseId);

    /**
     * Requests the EGM to perform a key event for all game device ids.
     *
     * @param keyOffType the key off type
     */
    APICallResult keyeOff(KeyOffType keyOffType);

    /**
     * Indicate to the EGM that a note acceptor event has occurred.
     *
     * @param deviceId the identity of the cabinet device
     * @param noteAcceptorEvent the note acceptor event that has occurred
     */
    APICallResult noteAcceptorEvent(DeviceId deviceId, GameApi.NoteAcceptorEvent noteAcceptorEvent);

    /**
     * Indicate to the EGM that a note acceptor events has occurred.
     *
     * @param deviceId the identity of the cabinet device
     * @param onEvents the note acceptor events that have occurred
     * @param offEvents the note acceptor events that have occurred
     */
    APICallResult noteAcceptorEvents(DeviceId deviceId, Collection<GameApi.NoteAcceptorEvent> onEvents, Collection<GameApi.NoteAcceptorEvent> offEvents);

    /**
     * Play a game on the EGM.  The game will use the current denominations's pay-table.
     *
     * @param gameDeviceId the identity of the cabinet device
     * @param denominationId the denomination of the game to play
     * @param creditAmount the amount of credit to bet
     * @param wageredViewName the name of the wagered view
     * @param preventCredit true if creditAmount should be turned off, false otherwise
     * @param wageredGameNumber the wagered game number for the game
     * @param ignoreOutcome true if the EGM should calculate the results of the pull
     * @param paytableViewName the specified view name
     * @param outcomeIndex the outcome index or zero if the default
     * @param forcedResults set of digits to replace the outcome's reel stops with
     * @deprecated use playPaytableGame(PullHandleParameters)
     */
    @Deprecated
    APICallResult playPaytableGame(DeviceId gameDeviceId, G2sDenomId denominationId, int creditAmount, int wageredGameNumber, int wageredViewName, int paytableViewName, boolean preventCredit, boolean ignoreOutcome, KeyOffType keyOffType, int outcomeIndex, int playResponseDelay, long playResponseTimeout, int mysteryMeterIndex, VerbOutcomeRecord forcedResults);

    /**
     * Play a game on the EGM.  The game will use the current denominations's pay-table.
     *
     * @param parameters game play parameters
     */
    APICallResult playPaytableGame(PullHandleParameters parameters);

    /**
     * Indicate to the EGM that a printer event has occurred.
     *
     * @param deviceId the identity of the cabinet device
     * @param printerEvent the printer event that has occurred
     */
    APICallResult printerEvent(DeviceId deviceId, GameApi.PrinterEvent printerEvent);

    /**
     * Indicate to the EGM that a printer events has occurred.
     *
     * @param deviceId the identity of the cabinet device
     * @param onEvents the printer events that have occurred
     * @param offEvents the printer events that have occurred
     */
    APICallResult printerEvents(DeviceId deviceId, Collection<GameApi.PrinterEvent> onEvents, Collection<GameApi.PrinterEvent> offEvents);

    /**
     * Play a game on the EGM.  The game will use the current denomination's pay-table.
     *
     * @param gameDeviceId the identity of the cabinet device
     * @param denominationId the denomination of the game to play
     * @param creditAmount the amount of credit to bet
     * @param wageredViewName the name of the wagered view
     * @param token the token meter (the amount in the money meters used for the bet)
     * @param outcomeIndex the outcome index or zero if the default
     * @param preventCredit true if creditAmount should be turned off, false otherwise
     * @param ignoreOutcome true if the EGM should calculate the results of the pull
     * @param wageredGameNumber the wagered game number for the game
     * @param progressiveHits information about any progressive hits
     * @deprecated use playPaytableGame
     */
    @Deprecated
    APICallResult pullHandleSimple(DeviceId gameDeviceId, G2sDenomId denominationId, int creditAmount, int wageredGameNumber, int wageredViewName, G2sMeterValue token, int outcomeIndex, boolean preventCredit, boolean ignoreOutcome, KeyOffType keyOffType, int play, boolean cancel, int jackpotLarge, int jackpotGrand, int cashoutThis, Collection<GameApi.ProgressiveHitData> progressiveHits);

    /**
     * Play a game on the EGM.  The game will use the current denomination's pay-table.
     *
     * @param parameters game play parameters
     */
    APICallResult pullHandleSimple(PullHandleParameters parameters);

    /**
     * Play a game on the EGM.  The game will use the current denomination's pay-table.
     *
     * @param gameDeviceId the identity of the cabinet device
     * @param denominationId the denomination of the game to play
     * @param creditAmount the amount of credit to bet
     * @param wageredViewName the name of the wagered view
     * @param preventCredit true if creditAmount should be turned off, false otherwise
     * @param wageredGameNumber the wagered game number for the game
     */
    APICallResult pullHandleSimpleCentral(DeviceId gameDeviceId, G2sDenomId denominationId, int creditAmount, int wageredGameNumber, int wageredViewName, boolean preventCredit, KeyOffType keyOffType, int play, int playIncrement);

    /**
     * Indicate to the EGM that a removal of an id has occurred.
     *
     * @param deviceId the identity of the cabinet device
     */
    APICallResult removeId(DeviceId deviceId);

    /**
     * Indicate to the EGM that a removal of an id has occurred.
     *
     * @param deviceId the identity of the cabinet device
     */
    APICallResult removeIdToDatabase(DeviceId deviceId);

    /**
     * Indicate to the EGM that a smart card has been removed.
     *
     * @param deviceId the identify id of the device being removed
     */
    APICallResult removeSmartCard(DeviceId deviceId);

    /**
     * Requests the EGM reset a game.
     */
    APICallResult resetEgm();

    /**
     * Send the specified message with the specified source and target host and target EGM ID.  This is used to send messages which
     * the EGM is not normally allowed to send.
     */
    APICallResult sendMessage(HostId sourceHostId, HostId targetHostId, EgmId targetEgmId, boolean secureTransport, XmlContent content);

    /**
     * Sends the specified message as the specified device.
     *
     * @param device the device id and type to send the message from
     * @param content the message content
     */
    APICallResult sendMyCommandMessage(AbstractDevice device, XmlContent content);

    /**
     * Send the specified message from the specified HOST ID.
     */
    APICallResult sendRawMessage(HostId hostId, XmlContent content);

    /**
     * Indicate to the EGM that a smart card event has occurred.
     *
     * @param deviceId the identity of the cabinet device
     * @param smartCardValue the smart card value to be placed in the <serviceAccountName />
     */
    APICallResult smartCardEvent(DeviceId deviceId, String smartCardValue);

    /**
     * Sends a smart card transfer to the EGM.
     *
     * @param gameDeviceId the game device id
     * @param direction the direction of the transfer
     * @param moneyIn the total Smart Card money IN (Game) meter value
     * @param moneyOut the total Smart Card money OUT (Game) meter value
     * @param gamePlays the total Smart Card plays (Game) meter value
     */
    APICallResult smartCardTransfer(DeviceId gameDeviceId, ScDirection direction, G2sMeterValue moneyIn, G2sMeterValue moneyOut, G2sMeterValue gamePlays);

    /**
     * Transfer from the specified WAT account to the EGM meters.
     *
     * @param cashableDeviceId the identity of the cashout device
     * @param hostDeviceId the id of the host device linked to the cashout
     * @param watAccountNumber The Number identifying the account, the content of this field is not fixed format
     * @param cashable the transfer of the cashable credit (if null, no cashable meter updates)
     * @param restrictedAmount the transfer of the restricted credit amount (if null, no restricted amount meter updates)
     * @param nonCashAmount the transfer of the non-cashable amount
     */
    APICallResult watToEGM(DeviceId cashableDeviceId, DeviceId hostDeviceId, String watAccountNumber, G2sMeterValue cashable, G2sMeterValue restrictedAmount, G2sMeterValue nonCashAmount);

    /**
     * Transfer from the specified EGM meters to the WAT Account.  The transfer amount will be read from the current meter readings with the  exception of
     * watCashableAmountAdjustment which is a manual
     * adjustment that will not be reflected in the meters.
     *
     * @param cashableDeviceId the identity of the cashout devices
     * @param hostDeviceId the id of the host device linked to the cashout
     * @param watAccountNumber the identity of the WAT account
     * @param watCashableAmountAdjustment the adjustment to the transfer of the cashable credit amount
     * @param watRestrictedAmountAdjustment the adjustment to the transfer of the restricted credit amount
     * @param watNonCashAmountAdjustment the adjustment to the transfer of the non-cashable amount
     */
    APICallResult watToHost(DeviceId cashableDeviceId, DeviceId hostDeviceId, String watAccountNumber, G2sMeterValue watCashableAmountAdjustment,
            G2sMeterValue watRestrictedAmountAdjustment, G2sMeterValue watNonCashAmountAdjustment);
  }

  /**
   * Listens for EGM events.
   *
   */
  public interface TigerEngineEgmListener {
    /**
     * Notify the listener that a device has changed its state.
     *
     * @param device
     *          the device which has changed its state.
     */
    public void changedState(AbstractDevice device);
  }

  /**
   * Add a listener.
   *
   * @param listener the listener
   */
  public void addListener(TigerEngineEgmListener listener);

  /**
   * Implementations may return null; TigerEngineEGMSkeleton does.
   */
  public DeviceManager getDeviceManager();

  /**
   * Returns the EGM's host id.
   *
   * @return the EGM's host id
   */
  public EgmId getEgmId();

  /**
   * Returns the hand pay manager.
   *
   * @return the hand pay manager
   */
  public HandpayManager getHandpayManager();

  /**
   * TigerEngine and TigerEngineContext pass this logger on when they are built, so a null logger
   * from the skeleton reaches them unchanged.
   */
  public ModernLogger getLogger();

  /**
   * Returns the API for use by the engine.
   *
   * @return the API for use by the engine
   */
  public TigerEngineEgmApi getTigerEngineAPI();

  /**
   * Returns true if the name of the vendor has been set to the specified value.
   *
   * @param vendorName the vendor name
   * @return true if the name of the vendor has been set to the specified value
   */
  boolean isVendor(String vendorName);

  /**
   * Remove a listener.
   *
   * @param listener the listener
   */
  public void removeListener(TigerEngineEgmListener listener);
}
