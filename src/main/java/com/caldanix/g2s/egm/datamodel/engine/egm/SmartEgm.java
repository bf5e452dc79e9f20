/*
 * Declares the operations an EGM data model exposes, on top of CoreEgm, TigerEngineEGM and
 * ModernLogger: listener registration, start, stop and restart, dispatch of G2S commands and
 * messages, event generation, and calls that drive each device class (cabinet, acceptors, printer,
 * vouchers, WAT, smart card, ID reader, employee, player, progressive, game play). Most operations
 * report back through result objects nested here rather than through exceptions or booleans. Each
 * nested result class other than InsertNoteResult extends SmartEgmCallResult, so it carries an
 * error flag and message from APICallResult plus operation data. Their failure constructors fill
 * that data with empty strings, zero meter values or "N/A", so callers get defaults instead of
 * null for those fields.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.core.threads.CaldaNixThreadManager;
import com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay.GameDelayManager;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.WATCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineEGM;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.HandpayType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.enums.QuestionResponseType;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.core.types.ThemeId;
import com.caldanix.gsa.g2s.datamodel.CoreEgm;
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsDeviceMulticastEndPoint;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeePIN;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.EmployeeDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.devices.WATDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.io.File;
import java.util.Collection;
import java.util.List;

import uber.prime.logger.ModernLogger;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.APICallResult;
import uber.prime.types.XmlContent;

/**
 * Implementors must also satisfy the three parent interfaces, so an object typed as SmartEgm can
 * be passed wherever a CoreEgm, TigerEngineEGM or ModernLogger is expected.
 */
public interface SmartEgm extends
        CoreEgm,
        TigerEngineEGM,
        ModernLogger
{

    /**
     * Interface fields are implicitly public static final. The string values drop the "EVENT_"
     * segment that the field names contain, so code comparing event names should use these
     * constants rather than retyping the field names.
     */
    String MB_EVENT_EGM_STARTED = "MB_EGM_STARTED";
    String MB_EVENT_EGM_STOPPED = "MB_EGM_STOPPED";

    /**
     * Removal takes the listener object itself, not a handle, so the caller must keep the same
     * instance it registered in order to remove it later.
     */
    void addListener( SmartEgmListener smartEgmListener );

    void removeListener( SmartEgmListener smartEgmListener );

    /**
     *
     * @param deviceClass Whether or not device class is supported, all devices of a class are either supported or not.
     * @return True if supported
     */
    boolean isDeviceClassSupported( DeviceClass deviceClass );

    /**
     * Remove support for a device class.
     *
     * @param deviceClass Device class to remove support for
     */
    void removeDeviceClassSupport( DeviceClass deviceClass );

    /**
     * Get whether or not In Coins (and In Notes) is enabled
     *
     * @return True if allowed
     */
    boolean isMoneyInEnabled();

    /**
     * Get whether or not Out Coins is enabled
     *
     * @return True if allowed
     */
    boolean isMoneyOutEnabled();

    /**
     * A separate permission flag from isMoneyInEnabled and isMoneyOutEnabled. One being true says
     * nothing about the others, so each must be checked on its own.
     */
    boolean isGamePlayEnabled();

    String getPlayerPreferredName();

    String getAttractMessage();

    String getAbandonMessage();

    EgmDataModelState getState();

    CaldaNixThreadManager getThreadManager();

    LogManager getLogManager();

    /**
     * Declared to throw the broad Exception type, so every caller must either catch it or declare
     * it too.
     */
    XmlContent getEGMConfiguration() throws Exception;

    MasterCommandHandler getMasterCommandHandler();

    boolean isEGMLocked();

    G2SSchemaVersion getSchemaVersion();

    /**
     * Overloads are chosen by the static type of the argument. A single AbstractG2SCommand goes
     * here, while a whole G2sMessage goes to the next overload.
     */
    void dispatch( final AbstractG2SCommand command );

    void dispatch( final G2sMessage command );

    /**
     * Returned as a long counter. setDispatchLogging, further down, is a separate switch, and
     * nothing in this interface ties the count to whether logging is on.
     */
    long getDispatchCount();

    Collection<Host> getRegisteredHosts();

    /**
     * getEventsQueued returns a long counter that resetEventsQueued resets. getEventQueueSize
     * returns a separate int, so resetting the counter is not shown to touch the queue size.
     */
    long getEventsQueued();

    int getEventQueueSize();

    void resetEventsQueued();

    boolean isInEventLoop();

    /**
     * stop, stopEGMGracefully and restartEgm are three distinct entry points. The interface itself
     * fixes no order between them and start, so any ordering rule lives in the implementation.
     */
    void stop();

    void restartEgm();

    Collection<CommunicationsDeviceMulticastEndPoint> getMulticastEndPoints();

    void stopEGMGracefully();

    void start();

    /**
     * Returns nothing, so a caller cannot learn from the result whether the drain completed.
     */
    void waitForEventThreadToDrain();

    void generateEvent( final AbstractDevice device, final String eventName );

    /**
     * This can be used in conjunction to send events in group
     * for example, use an isRequired() to disable device and add this device in group
     * to notify disabling of devices in a group.
     *
     * @param device Device to assign Event To
     * @param eventName Event Name
     * @param affectedDevices Other Devices Affected
     */
    void generateEvent( final AbstractDevice device, final String eventName, AbstractDevice... affectedDevices );

    /**
     * Generates the event only when conditional is true; the four-argument overload only when
     * conditionA and conditionB differ.
     */
    void generateEvent( final AbstractDevice device, final String eventName, final boolean conditional );

    /**
     * As an example of the rule in the comment above: conditionA true and conditionB false
     * generates the event, while true with true, or false with false, does not.
     */
    void generateEvent( final AbstractDevice device, final String eventName, final boolean conditionA, final boolean conditionB );

    /**
     * The atr operations return SmartEgmCallResult subclasses declared below. When built through
     * their error or APICallResult constructors, those results hold empty strings for their id
     * fields, so a caller should check isError before trusting them.
     */
    SmartEgmCallResult atrCancelCreateAccount( final DeviceId deviceId, final String idNumber );

    AtrCreateAccountInfo atrCreateAccount( final DeviceId deviceId, final String idType, final String idNumber );

    AtrAccountInfo atrGetAccountInfoById( final DeviceId deviceId, final String idNumber );

    AtrAccountInfo atrGetAccountInfoByUniqueName( final DeviceId deviceId, final String uniquePlayerName );

    /**
     * The AtrLoginResult returned carries only an id number on success; on failure that id is the
     * empty string.
     */
    AtrLoginResult atrLoginPlayer( final DeviceId deviceId, final String idType, final String idNumber, final String uniquePlayerName );

    AtrLoginResult atrLoginPlayerByTicket( final DeviceId deviceId, final String systemId, final String ticketId );

    /**
     * On failure the AtrLogoutResult reports systemId "00" rather than an empty string, while its
     * other text fields are empty and its numbers are zero.
     */
    AtrLogoutResult atrLogoutPlayer( final DeviceId deviceId );

    AtrCreateAccountInfo atrRegisterPlayer( final DeviceId deviceId, final String uniquePlayerName, final String password, final String idNumber );

    SmartEgmCallResult atrSetPassword( final DeviceId deviceId, final String idNumber, final String password );

    SmartEgmCallResult atrVerifyPassword( final DeviceId deviceId, final String idNumber, final String password );

    SmartEgmCallResult cabinetDisable( final DeviceId deviceId );

    SmartEgmCallResult cabinetEnable( final DeviceId deviceId );

    SmartEgmCallResult cabinetEvent( final DeviceId deviceId, final GameApi.CabinetEvent cabinetEvent );

    SmartEgmCallResult cabinetGetCashableCreditMeterAmount( final DeviceId deviceId );

    SmartEgmCallResult cancelCancelCreditHandpay( final DeviceId deviceId );

    /**
     * The blind flag and the cash-out action are passed separately. How they combine is left to
     * the implementation.
     */
    SmartEgmCallResult cashOut( final DeviceId deviceId, final GameApi.CashOutAction cashOutAction, final boolean blind );

    SmartEgmCallResult centralGetGameState( final DeviceId activeGameDeviceId, final DeviceId centralGameDeviceId );

    SmartEgmCallResult coinAcceptorEvent( final DeviceId deviceId, final GameApi.CoinAcceptorEvent cabinetEvent );

    /**
     * Takes two collections of coin acceptor events, a set of events to raise and a set of active
     * ones, mirroring the shape of hopperEvents, noteAcceptorEvents and printerEvents.
     */
    SmartEgmCallResult coinAcceptorEvents( final DeviceId deviceId, final Collection<GameApi.CoinAcceptorEvent> cabinetEvents, final Collection<GameApi.CoinAcceptorEvent> activeEvents );

    void communicationsRestart();

    /**
     * The returned CreateVoucherResult pulls property name, property lines and title from the
     * voucher device's profile. The credit type passed here picks the title variant.
     */
    CreateVoucherResult createVoucher( VoucherDevice voucherDevice,
                                       IdReaderDevice idReaderDevice,
                                       CreditType creditType );

    SmartEgmCallResult employeeValidatePIN( final EmployeeDevice employeeDevice, final IdReaderType idReaderType,
                                            final String idNumber, final String authenticationData,
                                            final Collection<EmployeePIN> pinCollection );

    /**
     * Unlike its neighbours, the byte array parameter is not final, so an implementation may
     * reassign it locally; the array contents are the caller's.
     */
    SmartEgmCallResult executeEmployeeActivity( final EmployeeDevice employeeDevice, final IdReaderDevice idReaderDevice,
                                                final EmployeeDeviceProfile.EmployeeActivityCode employeeActivityCode, final String authenticationData,
                                                byte[] playerPreferences );

    /**
     * Use SC_R1, SC_R2 with Spaces, i.e. "SC_R1 SC_R1"
     * Use SC_C (for chip) or SC_NC (non chip) in credit, i.e. "SC_C 100"
     * Use SC_ID, i.e. "SC_ID IDXXXX" DO NOT USE?!?
     * Use SC_ID (for VIP) or SC_UID (for UNIQUE), i.e. "SC_ID IDXXXX" DO NOT USE?!?
     *
     * @param smartCardDevice DeviceId
     * @param event Event Name, from list defined above
     * @return APICallResult
     */
    APICallResult smartCardEvent( SmartCardDevice smartCardDevice, String event );

    /**
     * Amounts are split into cashable, promotional and non-cashable parts, matching the three
     * meter arguments of watToEGM and watToHost.
     */
    APICallResult smartCardTransfer( SmartCardDevice smartCardDevice,
                                     ScDirection direction,
                                     G2sMeterValue cashableAmount,
                                     G2sMeterValue promoAmount,
                                     G2sMeterValue nonCashableAmount );

    APICallResult insertSmartCard( SmartCardDevice smartCardDevice, ScSmartCard scSmartCard );

    APICallResult removeSmartCard( SmartCardDevice smartCardDevice );

    APICallResult insertTranscriptMarker( String transcriptMarker );

    APICallResult setCommsState( final CommunicationsDevice communicationsDevice, final CommunicationsState commsState );

    InsertIDResult insertID( IdReaderDevice idReaderDevice, String playerId );

    /**
     * The verifyWithUnique flag is the only difference in shape from insertID. Both return
     * InsertIDResult, whose failure form keeps only the id number and type.
     */
    InsertIDResult insertIdFromDatabase( IdReaderDevice idReaderDevice, String externalId, boolean verifyWithUnique );

    void requestGetValidationData( final VoucherDevice voucherDevice );

    /**
     * Returns InsertVoucherResult, whose message-only constructor marks the result as an error.
     */
    InsertVoucherResult insertVoucher( VoucherDevice currentVoucherDevice, IdReaderDevice currentIdReaderDevice, NoteAcceptorDevice noteAcceptorDevice, String voucherValue, GameApi.VoucherAction voucherAction );

    /**
     * Returns GameApi.ApiResult rather than APICallResult or SmartEgmCallResult. The interface
     * mixes these result families, so callers must handle each declared type.
     */
    GameApi.ApiResult removeID( IdReaderDevice idReaderDevice );

    GameApi.ApiResult removeIdToDatabase( IdReaderDevice idReaderDevice );

    APICallResult errorReadingId( IdReaderDevice idReaderDevice );

    /**
     * Both checks return an APICallResult rather than a boolean, so the outcome is read from its
     * error flag and message.
     */
    APICallResult isBalanced();

    APICallResult isReconcilled();

    APICallResult startMasterReset();

    APICallResult enterPin( SmartCardDevice scDevice, String pin );

    void reset();

    void forceMsx003();

    /**
     * The AnnotationPresentation metadata supplies a display name and description for this getter.
     */
    @AnnotationPresentation(name = "Active Theme", description = "The Active Theme")
    ThemeId getCurrentActiveThemeId();

    SmartEgmCallResult gamePlayEvent( DeviceId deviceId, GameApi.GamePlayEvent gamePlayEvent );

    SmartEgmCallResult getEmployeeActivities( EmployeeDevice employeeDevice, IdReaderType idReaderType, String idNumber, String pin );

    SmartEgmCallResult getEmployeeKeyPair( EmployeeDevice employeeDevice, final EmployeeDeviceProfile.EmployeeAuthenticationDevice employeeAuthenticationDevice );

    SmartEgmCallResult getKeyPair( final WATDevice watDevice );

    SmartEgmCallResult getWATAccounts( final WATDevice watDevice, final String watLinkId );

    SmartEgmCallResult getWATBalance( final WATDevice watDevice, final String accountId, final String password );

    /**
     * Takes no device argument, unlike most operations here, so the implementation must choose
     * which handpay device applies.
     */
    SmartEgmCallResult handpayRequest( HandpayType paidParts, G2sAmount orgMeterValue, G2sAmount partialPayValue );

    SmartEgmCallResult hardwareEvent( DeviceId deviceId, GameApi.HardwareEvent event );

    SmartEgmCallResult hopperEvent( DeviceId deviceId, GameApi.HopperEvent event );

    SmartEgmCallResult hopperEvents( final DeviceId deviceId, final Collection<GameApi.HopperEvent> automaticEvents, final Collection<GameApi.HopperEvent> activeEvents );

    /**
     * Takes both a money amount and a coin count, and the doGameMetersMovement flag decides
     * separately whether game meters are involved. It returns the GameApi.ApiResult family rather
     * than SmartEgmCallResult.
     */
    GameApi.ApiResult insertCoins( DeviceId deviceId, G2sMoney amount, GameApi.CoinAction coinAction, int numCoins, boolean doGameMetersMovement );

    /**
     * InsertNoteResult is the only nested result that extends GameApi.ApiResult. It may carry the
     * meter the insertion updated.
     */
    InsertNoteResult insertNote( DeviceId deviceId, G2sMoney amount, GameApi.NoteAction noteAction );

    /**
     * The parameter named deviceId is a HandpayDevice, not a DeviceId. Transactions are picked by
     * transactionId, and customAmount travels with the key-off type.
     */
    SmartEgmCallResult keyedOff( HandpayDevice deviceId, long transactionId, KeyOffType keyOffType, G2sAmount customAmount );

    void setUnsupportedCommand( String command );

    SmartEgmCallResult noteAcceptorEvent( DeviceId deviceId, GameApi.NoteAcceptorEvent noteEvent );

    SmartEgmCallResult noteAcceptorEvents( final DeviceId deviceId, final Collection<GameApi.NoteAcceptorEvent> noteEvents, final Collection<GameApi.NoteAcceptorEvent> activeNoteEvents );

    /**
     * Persist the current datamodel to an XML file.
     *
     * @param file File to persist to
     * @throws Exception If the data model cannot be persisted
     */
    void persistDataModel( final File file ) throws Exception;

    /**
     * Play a Simple Central Game
     *
     * @param denomId Denomination Id
     * @param betLevel Bet Level
     * @param handPayThreshold handPayThreshold, set to 0, if you intend to use game override handpay threshold system
     * @param progressiveLevel Progressive Level found in partytable
     * @return PullHandleSimpleResult result
     */
    PullHandleSimpleResult playSimpleCentralGame( DeviceId deviceId, G2sDenomId denomId, int betLevel, int lineCount, int linesWagered, boolean maxWager, KeyOffType keyOffType, int handPayThreshold, int progressiveLevel );

    /**
     * A switch on logging of dispatched traffic. It is independent of getDispatchCount as far as
     * this interface shows.
     */
    void setDispatchLogging( boolean enable );

    /**
     * Play a Paytable Game
     *
     * @param denomId Denomination Id
     * @param betLevel Bet Level
     * @param handPayThreshold handPayThreshold, set to 0, if you intend to use game override handpay threshold system
     * @param progressiveLevel Progressive Level found in partytable
     * @return PullHandleSimpleResult result
     */
    @Deprecated
    // use of playPaytableGame(PullHandleParameters)
    PullHandleSimpleResult playPaytableGame( DeviceId deviceId, G2sDenomId denomId, int betLevel, int linesOrWays, int linesPerCoin, int totalPick, boolean includeHistoryEntry, boolean showAnimationOnly, KeyOffType keyOffType, int handPayThreshold, int progressiveLevel, long validationCount, int resultCount, VerbOutcomeRecord tigerEngineResults );

    /**
     * Play a Paytable Game
     *
     * @param parameters PullHandleParameters
     * @return PullHandleSimpleResult result
     */
    PullHandleSimpleResult playPaytableGame( PullHandleParameters parameters );

    /**
     * Play a Simple Game
     *
     * @param denomId Denomination Id
     * @param betLevel Bet Level
     * @param handPayThreshold handPayThreshold, set to 0, if you intend to use game override handpay threshold system
     * @param progressiveLevel Progressive Level found in partytable
     * @return PullHandleSimpleResult result
     */
    @Deprecated
    // use of playSimpleGame(PullHandleParameters)
    PullHandleSimpleResult playSimpleGame( DeviceId deviceId, G2sDenomId denomId, int betLevel, int lineCount,
                                           int linesWagered, G2sMeterValue wagerMeterAmounts, int paytableGameId,
                                           boolean includeHistoryEntry, boolean showAnimationOnly,
                                           KeyOffType keyOffType, int handPayThreshold, boolean overrideHandPayThreshold,
                                           int progressiveLevel, int total, int gameBlock );

    /**
     * Play a Simple Game
     *
     * @param denomId Denomination Id
     * @param betLevel Bet Level
     * @param handPayThreshold handPayThreshold, set to 0, if you intend to use game override handpay threshold system
     * @param progressiveLevel Progressive Level found in partytable
     * @return PullHandleSimpleResult result
     */
    @Deprecated
    // use of playSimpleGame(PullHandleParameters)
    PullHandleSimpleResult playSimpleGame( DeviceId deviceId, G2sDenomId denomId, int betLevel, int lineCount,
                                           int linesWagered, G2sMeterValue wagerMeterAmounts, int paytableGameId,
                                           boolean includeHistoryEntry, boolean showAnimationOnly,
                                           KeyOffType keyOffType, int handPayThreshold, boolean overrideHandPayThreshold,
                                           int progressiveLevel, int total, int gameBlock, Collection<GameApi.ProgressiveHitData> progressiveHits );

    /**
     * Play a Simple Game
     *
     * @param parameters PullHandleParameters
     * @return PullHandleSimpleResult result
     */
    PullHandleSimpleResult playSimpleGame( PullHandleParameters parameters );

    SmartEgmCallResult printerEvent( DeviceId deviceId, GameApi.PrinterEvent printerEvent );

    /**
     * As with the other plural event methods, the first collection lists events to raise and the
     * second the events to treat as active. The single-event printerEvent above takes one event
     * instead.
     */
    SmartEgmCallResult printerEvents( final DeviceId deviceId, final Collection<GameApi.PrinterEvent> printerEvents, final Collection<GameApi.PrinterEvent> activePrinterEvents );

    /**
     * Takes an int spcId alongside the device id, so one device can address several numbered
     * entries.
     */
    SmartEgmCallResult spcEvent( DeviceId deviceId, int spcId, GameApi.SpcEvent spcEvent );

    SmartEgmCallResult progressiveGetProgressiveHostInfo( ProgressiveDevice progressiveDevice );

    SmartEgmCallResult sendCocktailDelivered( PlayerDevice playerDevice );

    SmartEgmCallResult sendCocktailRequest( PlayerDevice playerDevice );

    /**
     * The send operations here return GameApi.ApiResult, while sendIM, sendMessage and
     * sendQuestionResponse return SmartEgmCallResult.
     */
    GameApi.ApiResult sendCommsHostListAsRequest( final CommConfigDevice commConfigDevice );

    GameApi.ApiResult sendMetersInfo( final MetersDevice metersDevice, final MeterSubType meterSubType );

    GameApi.ApiResult sendGetCountdownOverrideAsRequest( final PlayerDevice player );

    GameApi.ApiResult sendGetMcastKeyUpdate( final CommunicationsDevice communicationsDevice, final MulticastId multicastId );

    GameApi.ApiResult sendGetProgressiveHostInfo( ProgressiveDevice progressiveDevice );

    SmartEgmCallResult sendIM( PlayerDevice playerDevice, String message );

    /**
     * The sender host, receiver host and EGM are all explicit, and the encrypted flag travels with
     * the XML body.
     */
    SmartEgmCallResult sendMessage( final HostId fromHostId, final HostId toHostId, final EgmId egmId, final boolean encrypted, final XmlContent xmlContent );

    SmartEgmCallResult sendLargeMessage();

    GameApi.ApiResult sendOptionListAsRequest( final OptionConfigDevice optionConfigDevice, final G2sDeviceIdentifier g2sDeviceId, final String optionListId, final String version );

    /**
     * responses is a List, so the order of answers is kept as given.
     */
    SmartEgmCallResult sendQuestionResponse( PlayerDevice playerDevice, final long questionResponseId,
                                             final List<String> responses,
                                             final QuestionResponseType questionResponseType );

    APICallResult validatePin( SmartCardDevice smartCardDevice, String pin );

    void voucherExpireValidationIds();

    /**
     * watToEGM and watToHost take identical parameters and differ only in result type.
     * WATToEGMResult can be built only from a WatPerformTransferResult, while WATToHostResult can
     * also be built from explicit values.
     */
    WATToEGMResult watToEGM( WATDevice wat, IdReaderDevice currentIdReaderDevice, String watAccountId, G2sMeterValue cashableAmount, G2sMeterValue promoAmount, G2sMeterValue nonCashableAmount, G2sSourceReference g2sSourceReference );

    WATToHostResult watToHost( WATDevice wat, IdReaderDevice currentIdReaderDevice, String watAccountId, G2sMeterValue cashableAmount, G2sMeterValue promoAmount, G2sMeterValue nonCashableAmount, G2sSourceReference g2sSourceReference );

    Collection<GamePlayDevice> getActiveGameDenoms();

    GameApi getGameAPI();

    EgmStateManager getEgmStateManager();

    GameDelayManager getGameDelayManager();

    CabinetDeviceProfile getCabinetProfile();

    /**
     * Returns the nested AdviseResult type of CommsManagerEGM, so callers depend on that class as
     * well.
     */
    CommsManagerEGM.AdviseResult advise( G2sCommsManager commsManager, AbstractG2SCommand command );

    G2sAmount getCurrentCreditMeters();

    /**
     * Ordinals run AUXILIARY 0, CABINET 1, LOGIC 2. Inserting a constant before the end would
     * shift any stored ordinal.
     */
    enum DoorName
    {
        AUXILIARY,
        CABINET,
        LOGIC
    }

    /**
     * Base of most results here. It adds success-by-default construction, a copy constructor and a
     * readable toString to APICallResult.
     */
    class SmartEgmCallResult extends APICallResult
    {
        /**
         * Implicit super() calls in subclasses land here, so a subclass constructor that calls no
         * super explicitly yields error false with message "All is well".
         */
        public SmartEgmCallResult()
        {
            this( false, "All is well" );
        }

        public SmartEgmCallResult( final boolean error, final String message )
        {
            super( error, message );
        }

        /**
         * The error flag for a message-only result comes from APICallResult's single-argument
         * constructor, not from this class.
         */
        public SmartEgmCallResult( final String message )
        {
            super( message );
        }

        /**
         * Copies only the error flag and message from the source. Subclass data in the source is
         * not carried over, which is why WAT results copy those fields separately.
         */
        public SmartEgmCallResult( final APICallResult apiCallResult )
        {
            this( apiCallResult.isError(), apiCallResult.getMessage() );
        }

        /**
         * Produces, for example, "error=false, message=All is well" for a default-constructed
         * result.
         */
        @Override
        public String toString()
        {
            return "error=" + isError() + ", message=" + getMessage();
        }
    }

    /**
     * It has a single abstract method, so a lambda such as l -> l.someCallback() can stand in for
     * it when applying one action to a listener.
     */
    interface SmartEgmListenerExecute
    {
        void execute( SmartEgmListener smartEgmListener );
    }

    /**
     * Records what a WAT-to-host transfer requested, along with the outcome flag and message. All
     * fields are final and set once in either constructor.
     */
    class WATToHostResult extends SmartEgmCallResult
    {

        private final String accountId;
        private final G2sMeterValue cashableRequest;
        private final G2sMeterValue promoRequest;
        private final G2sMeterValue nonCashableRequest;
        private final WATDirection watDirection;

        /**
         * The argument order is error, message, direction, account id, cashable, promo, then
         * non-cashable. This differs from the field declaration order, so positional calls must
         * follow this order.
         */
        public WATToHostResult( final boolean error, final String message,
                                final WATDirection requestWatDirection, final String requestAccountId,
                                final G2sMeterValue requestCashableRequest,
                                final G2sMeterValue requestPromoRequest,
                                final G2sMeterValue requestNonCashableRequest )
        {
            super( error, message );
            this.watDirection = requestWatDirection;
            this.accountId = requestAccountId;
            this.cashableRequest = requestCashableRequest;
            this.promoRequest = requestPromoRequest;
            this.nonCashableRequest = requestNonCashableRequest;
        }

        /**
         * Passing watResult to super means WatPerformTransferResult is an APICallResult, so the
         * error flag and message come from it, and the request fields are copied from its getters.
         */
        public WATToHostResult( final WATCommandHandler.WatPerformTransferResult watResult )
        {
            super( watResult );
            this.watDirection = watResult.getWatDirection();
            this.accountId = watResult.getAccountId();
            this.cashableRequest = watResult.getCashableRequest();
            this.promoRequest = watResult.getPromoRequest();
            this.nonCashableRequest = watResult.getNonCashableRequest();
        }

        public String getAccountId()
        {
            return accountId;
        }

        public G2sMeterValue getCashableRequest()
        {
            return cashableRequest;
        }

        public G2sMeterValue getNonCashableRequest()
        {
            return nonCashableRequest;
        }

        public G2sMeterValue getPromoRequest()
        {
            return promoRequest;
        }

        public WATDirection getWatDirection()
        {
            return watDirection;
        }
    }

    /**
     * Holds the data for a created voucher. The property and title fields come from the voucher
     * device's profile, or are "N/A" when no device is given.
     */
    class CreateVoucherResult extends SmartEgmCallResult
    {

        private final String validationId;
        private final G2sMeterValue voucherAmount;
        private final String voucherAuthenticationId;
        private final String propertyName;
        private final String propertyLine1;
        private final String propertyLine2;
        private final boolean issueVoucherAcked;
        private final String errorText;
        private String title;

        /**
         * Success shortcut, with error false and message "All is OK". This differs from the base
         * default "All is well", so code matching message text should not assume one string.
         */
        public CreateVoucherResult(
                String validationId,
                G2sMeterValue voucherAmount,
                VoucherDevice voucherDevice,
                CreditType creditType,
                String voucherAuthenticationId,
                boolean issueVoucherAcked,
                final String errorText )
        {
            this( false, "All is OK", validationId, voucherAmount, voucherDevice, creditType, voucherAuthenticationId, issueVoucherAcked, errorText );
        }

        /**
         * The fields not read from the device are stored as given. errorText is kept apart from
         * the inherited message, so a successful result can still carry error text.
         */
        public CreateVoucherResult(
                boolean error, String message,
                String validationId,
                G2sMeterValue voucherAmount,
                VoucherDevice voucherDevice,
                CreditType creditType,
                String voucherAuthenticationId,
                boolean issueVoucherAcked,
                final String errorText )
        {
            super( error, message );
            this.validationId = validationId;
            this.voucherAmount = voucherAmount;
            this.voucherAuthenticationId = voucherAuthenticationId;
            this.issueVoucherAcked = issueVoucherAcked;
            this.errorText = errorText;
            // A null device is allowed and makes the four profile-derived fields "N/A". When it is
            // non-null, getProfile is called several times and must not return null.
            if ( voucherDevice != null )
            {
                propertyName = voucherDevice.getProfile().getPropertyName();
                propertyLine1 = voucherDevice.getProfile().getPropertyLine1();
                propertyLine2 = voucherDevice.getProfile().getPropertyLine2();
                // Only CASHABLE and PROMO have their own titles; any other credit type, including
                // null, since the == checks are then false, takes the non-cash title. For example,
                // PROMO yields getTitlePromo.
                title = creditType == CreditType.CASHABLE ? voucherDevice.getProfile().getTitleCash() : creditType == CreditType.PROMO ? voucherDevice.getProfile().getTitlePromo() : voucherDevice.getProfile().getTitleNonCash();
            }
            else
            {
                propertyName = NA;
                propertyLine1 = NA;
                propertyLine2 = NA;
                title = NA;
            }
        }

        /**
         * Failure form: empty validation id, zero amount, and no device, so the property fields
         * and title become "N/A". The authentication id is "N/A", acknowledgement is false and
         * errorText is empty; the CASHABLE credit type has no effect here because the device is
         * null.
         */
        public CreateVoucherResult( final boolean error, final String message )
        {
            this( error, message, "", G2sMeterValue.ZERO, null, CreditType.CASHABLE, NA, false, "" );
        }

        public String getErrorText()
        {
            return errorText;
        }

        public final String getPropertyLine1()
        {
            return propertyLine1;
        }

        public final String getPropertyLine2()
        {
            return propertyLine2;
        }

        public String getPropertyName()
        {
            return propertyName;
        }

        public final String getTitle()
        {
            return title;
        }

        public final String getValidationId()
        {
            return validationId;
        }

        public final G2sMeterValue getVoucherAmount()
        {
            return voucherAmount;
        }

        public final String getVoucherAuthenticationId()
        {
            return voucherAuthenticationId;
        }

        public boolean isIssueVoucherAcked()
        {
            return issueVoucherAcked;
        }
        /**
         * Being static, this constant can appear in the delegating this(...) call of the failure
         * constructor, where instance fields could not be referenced.
         */
        private static final String NA = "N/A";
    }

    /**
     * Note-insertion result on the GameApi.ApiResult side of the hierarchy. updatedMeter is null
     * in each constructor except the one that takes a meter, so callers must null-check it.
     */
    class InsertNoteResult extends GameApi.ApiResult
    {
        private final SimpleMeter updatedMeter;

        public InsertNoteResult( final GameApi.ApiResult result )
        {
            super( result );
            this.updatedMeter = null;
        }

        public InsertNoteResult( final String msg )
        {
            super( msg );
            this.updatedMeter = null;
        }

        /**
         * Relies on GameApi.ApiResult's no-argument constructor for the error flag and message.
         */
        public InsertNoteResult()
        {
            this.updatedMeter = null;
        }

        /**
         * Also calls the parent's no-argument constructor implicitly, so a meter-bearing result
         * has whatever default status that parent gives.
         */
        public InsertNoteResult( final SimpleMeter updatedMeter )
        {
            this.updatedMeter = updatedMeter;
        }

        public SimpleMeter getUpdatedMeter()
        {
            return updatedMeter;
        }

        @Override
        public String toString()
        {
            // A result without a meter prints "updatedMeter=null".
            return ("InsertNoteResult( " + "error=" + isError() + ", message=" + getMessage() + ", updatedMeter=" + updatedMeter + " )");
        }
    }

    /**
     * Carries the identity data read for a player id. Success results fill all five strings, while
     * failures keep only the number and type.
     */
    class InsertIDResult extends SmartEgmCallResult
    {

        private final String idFullName;
        private final String idPreferName;
        private final String playerId;
        private final String idType;
        private final String idNumber;

        /**
         * Argument order is number, full name, preferred name, player id, then type. The implicit
         * super() makes this a success result with message "All is well".
         */
        public InsertIDResult( final String idNumber, final String idFullName, final String idPreferName, final String playerId, final String idType )
        {
            this.idNumber = idNumber;
            this.idFullName = idFullName;
            this.idPreferName = idPreferName;
            this.playerId = playerId;
            this.idType = idType;
        }

        public final String getIdFullName()
        {
            return idFullName;
        }

        public String getIdNumber()
        {
            return idNumber;
        }

        public final String getIdPreferName()
        {
            return idPreferName;
        }

        public final String getIdType()
        {
            return idType;
        }

        public String getPlayerId()
        {
            return playerId;
        }

        /**
         * Full name, preferred name and player id become empty strings, never null, while the
         * number and type passed in are kept for reporting.
         */
        public InsertIDResult( final boolean error, final String message, final String idNumber, final String idType )
        {
            super( error, message );
            this.idNumber = idNumber;
            this.idType = idType;
            this.idFullName = "";
            this.idPreferName = "";
            this.playerId = "";
        }
    }

    /**
     * Outcome of a game played through the play methods. Success results carry denomination, wager
     * and win data, and failure results carry zero values.
     */
    class PullHandleSimpleResult extends SmartEgmCallResult
    {
        private final G2sDenomId g2sDenomId;
        private final G2sMeterValue wageredAmount;
        private final int totalCreditsWagered;
        private final G2sMeterValue primaryWin;
        private final boolean progressiveHit;

        public PullHandleSimpleResult( final G2sDenomId g2sDenomId, final G2sMeterValue wageredAmount,
                                       final int totalCreditsWagered, final G2sMeterValue primaryWin,
                                       final boolean progressiveHit )
        {
            // The explicit super() makes this a success result with error false and message "All
            // is well".
            super();
            this.g2sDenomId = g2sDenomId;
            this.wageredAmount = wageredAmount;
            this.totalCreditsWagered = totalCreditsWagered;
            this.primaryWin = primaryWin;
            this.progressiveHit = progressiveHit;
        }

        /**
         * All game data is zero or false. The error flag depends on APICallResult's message-only
         * constructor.
         */
        public PullHandleSimpleResult( final String msg )
        {
            super( msg );
            this.g2sDenomId = G2sDenomId.ZERO;
            this.wageredAmount = G2sMeterValue.ZERO;
            this.totalCreditsWagered = 0;
            this.primaryWin = G2sMeterValue.ZERO;
            this.progressiveHit = false;
        }

        /**
         * Takes the status of an existing result, typically from a failed step, and zeroes the
         * game data.
         */
        public PullHandleSimpleResult( final APICallResult apiCallResult )
        {
            super( apiCallResult );
            this.g2sDenomId = G2sDenomId.ZERO;
            this.wageredAmount = G2sMeterValue.ZERO;
            this.totalCreditsWagered = 0;
            this.primaryWin = G2sMeterValue.ZERO;
            this.progressiveHit = false;
        }

        public G2sDenomId getG2sDenomId()
        {
            return g2sDenomId;
        }

        public G2sMeterValue getPrimaryWin()
        {
            return primaryWin;
        }

        public int getTotalCreditsWagered()
        {
            return totalCreditsWagered;
        }

        public G2sMeterValue getWageredAmount()
        {
            return wageredAmount;
        }

        public boolean isProgressiveHit()
        {
            return progressiveHit;
        }
    }

    /**
     * Result of inserting a voucher, holding the validation id and amount only when built through
     * the four-argument constructor.
     */
    class InsertVoucherResult extends SmartEgmCallResult
    {
        private final String validationId;
        private final G2sMeterValue voucherAmount;

        public InsertVoucherResult( final boolean error, final String message )
        {
            this( error, message, "", G2sMeterValue.ZERO );
        }

        /**
         * Unlike the base message-only constructor, this one fixes error to true, so new
         * InsertVoucherResult("x") always reports failure with an empty id and zero amount.
         */
        public InsertVoucherResult( final String message )
        {
            this( true, message, "", G2sMeterValue.ZERO );
        }

        public InsertVoucherResult( final boolean error, final String message, final String validationId,
                                    final G2sMeterValue voucherAmount )
        {
            super( error, message );
            this.validationId = validationId;
            this.voucherAmount = voucherAmount;
        }

        public final String getValidationId()
        {
            return validationId;
        }

        public final G2sMeterValue getVoucherAmount()
        {
            return voucherAmount;
        }
    }

    class AtrLoginResult extends SmartEgmCallResult
    {
        private final String idNumber;

        /**
         * Implicit super() makes this a success result carrying the id number.
         */
        public AtrLoginResult( final String idNumber )
        {
            this.idNumber = idNumber;
        }

        public AtrLoginResult( final boolean error, final String message )
        {
            super( error, message );
            this.idNumber = "";
        }

        /**
         * Keeps the source's status but drops any id, leaving the empty string.
         */
        public AtrLoginResult( final APICallResult apiCallResult )
        {
            super( apiCallResult );
            this.idNumber = "";
        }

        public String getIdNumber()
        {
            return idNumber;
        }
    }

    /**
     * Same pattern as AtrLoginResult: only the id-number constructor produces a success, and the
     * other two leave the id empty.
     */
    class AtrCreateAccountInfo extends SmartEgmCallResult
    {

        private final String idNumber;

        public AtrCreateAccountInfo( final boolean error, final String message )
        {
            super( error, message );
            this.idNumber = "";
        }

        public AtrCreateAccountInfo( final APICallResult apiCallResult )
        {
            super( apiCallResult );
            this.idNumber = "";
        }

        /**
         * Implicit super() makes this a success result.
         */
        public AtrCreateAccountInfo( final String idNumber )
        {
            this.idNumber = idNumber;
        }

        public String getIdNumber()
        {
            return idNumber;
        }
    }

    class AtrLogoutResult extends SmartEgmCallResult
    {

        private final String idNumber;
        private final String systemId;
        private final int linkTypeId;
        private final int hostPoints;
        private final String ticket;
        private final String uniqueName;

        /**
         * Argument order is system id, link type id, id number, unique name, host points, then
         * ticket. This does not match the field declaration order, so positional calls must follow
         * this order.
         */
        public AtrLogoutResult( final String systemId, final int linkTypeId, final String idNumber,
                                final String uniqueName, final int hostPoints, final String ticket )
        {
            this.systemId = systemId;
            this.linkTypeId = linkTypeId;
            this.idNumber = idNumber;
            this.uniqueName = uniqueName;
            this.hostPoints = hostPoints;
            this.ticket = ticket;
        }

        /**
         * systemId defaults to "00" rather than the empty string used for the other text fields,
         * so an empty check on it will not detect a failure result.
         */
        public AtrLogoutResult( final boolean error, final String message )
        {
            super( error, message );
            this.systemId = "00";
            this.linkTypeId = 0;
            this.idNumber = "";
            this.uniqueName = "";
            this.hostPoints = 0;
            this.ticket = "";
        }

        /**
         * Same defaults as the error constructor, with the status copied from the given result.
         */
        public AtrLogoutResult( final APICallResult apiCallResult )
        {
            super( apiCallResult );
            this.systemId = "00";
            this.linkTypeId = 0;
            this.idNumber = "";
            this.uniqueName = "";
            this.hostPoints = 0;
            this.ticket = "";
        }

        public int getHostPoints()
        {
            return hostPoints;
        }

        public String getIdNumber()
        {
            return idNumber;
        }

        public int getLinkTypeId()
        {
            return linkTypeId;
        }

        public String getSystemId()
        {
            return systemId;
        }

        public String getTicket()
        {
            return ticket;
        }

        public String getUniqueName()
        {
            return uniqueName;
        }
    }

    /**
     * Built only from a WatPerformTransferResult, so unlike WATToHostResult it cannot be built
     * from explicit values.
     */
    class WATToEGMResult extends SmartEgmCallResult
    {
        private final WATDirection watDirection;
        private final String accountId;
        private final G2sMeterValue cashableRequest;
        private final G2sMeterValue promoRequest;
        private final G2sMeterValue nonCashableRequest;

        public WATToEGMResult( final WATCommandHandler.WatPerformTransferResult watPerformTransferResult )
        {
            super( watPerformTransferResult );
            this.watDirection = watPerformTransferResult.getWatDirection();
            this.accountId = watPerformTransferResult.getAccountId();
            this.cashableRequest = watPerformTransferResult.getCashableRequest();
            this.promoRequest = watPerformTransferResult.getPromoRequest();
            this.nonCashableRequest = watPerformTransferResult.getNonCashableRequest();
        }

        public String getAccountId()
        {
            return accountId;
        }

        public G2sMeterValue getCashableRequest()
        {
            return cashableRequest;
        }

        public G2sMeterValue getNonCashableRequest()
        {
            return nonCashableRequest;
        }

        public G2sMeterValue getPromoRequest()
        {
            return promoRequest;
        }

        public WATDirection getWatDirection()
        {
            return watDirection;
        }
    }


    /**
     * Account lookup result. Both flags are false in either failure form, so a false accountValid
     * alone does not separate an invalid account from a failed lookup; check isError as well.
     */
    class AtrAccountInfo extends SmartEgmCallResult
    {
        private final String idNumber;
        private final String uniqueName;
        private final boolean accountValid;
        private final boolean accountInUse;

        /**
         * Implicit super() makes this a success result, even when accountValid is false.
         */
        public AtrAccountInfo( final String idNumber, final String uniquePlayerName,
                               final boolean accountValid, final boolean accountInUse )
        {
            this.idNumber = idNumber;
            this.uniqueName = uniquePlayerName;
            this.accountValid = accountValid;
            this.accountInUse = accountInUse;
        }

        public AtrAccountInfo( final boolean error, final String message )
        {
            super( error, message );
            this.idNumber = "";
            this.uniqueName = "";
            this.accountValid = false;
            this.accountInUse = false;
        }

        /**
         * The error flag depends on APICallResult's message-only constructor, unlike the
         * two-argument form where the caller sets it.
         */
        public AtrAccountInfo( final String message )
        {
            super( message );
            this.idNumber = "";
            this.uniqueName = "";
            this.accountValid = false;
            this.accountInUse = false;
        }

        public String getIdNumber()
        {
            return idNumber;
        }

        public String getUniqueName()
        {
            return uniqueName;
        }

        public boolean isAccountInUse()
        {
            return accountInUse;
        }

        public boolean isAccountValid()
        {
            return accountValid;
        }
    }
}
