/*
 * Gives a base implementation of the SmartEgm interface in which almost every operation fails at
 * once with an unchecked UberRuntimeException. A concrete subclass overrides only the operations
 * it supports, and any call that reaches a method it did not override fails immediately instead of
 * returning a quiet default. Three members behave differently: registering a SmartEgmListener is
 * accepted and ignored, advise returns a fresh default AdviseResult, and getLogger returns the
 * instance itself, which works because the class extends LoggerProvider. The class holds no
 * fields, so the base itself imposes no call order.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.core.threads.CaldaNixThreadManager;
import com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay.GameDelayManager;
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
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsDeviceMulticastEndPoint;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeePIN;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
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

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.types.APICallResult;
import uber.prime.types.XmlContent;

/**
 * Abstract, so it cannot be created directly; a subclass passes its class and component to the
 * constructor and overrides what it needs. Because it is both a LoggerProvider and a SmartEgm, one
 * object serves as the EGM and as its own logger.
 */
public abstract class SmartEgmSkeleton extends LoggerProvider implements SmartEgm {

    /**
     * Protected so only subclasses call it; clazz and component go unchanged to LoggerProvider,
     * which is the only setup the base performs.
     */
    protected SmartEgmSkeleton(Class<?> clazz, String component) {
        super(clazz, component);
    }

    /**
     * Discards the listener instead of throwing, so registering a SmartEgmListener works on any
     * subclass even if that subclass raises no events. A listener registered here receives nothing
     * unless the subclass overrides this method and keeps it.
     */
    @Override
    public void addListener(SmartEgmListener listener) {
    }

    /**
     * Unlike the SmartEgmListener overload, registering a TigerEngine listener is refused. The
     * exception is unchecked, so it passes up through callers that do not catch it, and a subclass
     * that drives the engine must override this.
     */
    @Override
    public void addListener(TigerEngineEGM.TigerEngineEgmListener listener) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Builds a new AdviseResult on each call and ignores both the comms manager and the command.
     * The default advice is therefore whatever AdviseResult's no-argument constructor sets;
     * subclasses override this to give advice for a specific command.
     */
    @Override
    public CommsManagerEGM.AdviseResult advise(G2sCommsManager commsManager, AbstractG2SCommand command) {
        return new CommsManagerEGM.AdviseResult();
    }

    /**
     * The atr account, login, logout, register and password operations from here through
     * atrVerifyPassword all throw. A subclass must override each one it uses; overriding only some
     * leaves the rest failing when called, not when compiled.
     */
    @Override
    public SmartEgmCallResult atrCancelCreateAccount(DeviceId deviceId, String idNumber) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public AtrCreateAccountInfo atrCreateAccount(DeviceId deviceId, String idNumber, String uniqueName) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public AtrAccountInfo atrGetAccountInfoById(DeviceId deviceId, String idNumber) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public AtrAccountInfo atrGetAccountInfoByUniqueName(DeviceId deviceId, String uniqueName) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * userName, password and statusCode are never read in the base, so null or empty credentials
     * raise the same exception as valid ones; any checking of them belongs to the override.
     */
    @Override
    public AtrLoginResult atrLoginPlayer(DeviceId deviceId, String userName, String password, String statusCode) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public AtrLoginResult atrLoginPlayerByTicket(DeviceId deviceId, String ticket, String statusCode) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public AtrLogoutResult atrLogoutPlayer(DeviceId deviceId) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public AtrCreateAccountInfo atrRegisterPlayer(DeviceId deviceId, String userName, String password, String statusCode) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult atrSetPassword(DeviceId deviceId, String idNumber, String password) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult atrVerifyPassword(DeviceId deviceId, String idNumber, String password) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * The cabinet operations (enable, disable, event and the credit meter query) never produce a
     * SmartEgmCallResult in the base. A caller therefore cannot inspect a failure result from here
     * and can only catch the exception.
     */
    @Override
    public SmartEgmCallResult cabinetDisable(DeviceId deviceId) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult cabinetEnable(DeviceId deviceId) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult cabinetEvent(DeviceId deviceId, GameApi.CabinetEvent cabinetEvent) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult cabinetGetCashableCreditMeterAmount(DeviceId deviceId) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult cancelCancelCreditHandpay(DeviceId deviceId) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * method and followChain are not read here; any meaning they carry is defined by an overriding
     * cash-out implementation.
     */
    @Override
    public SmartEgmCallResult cashOut(DeviceId deviceId, GameApi.CashOutAction method, boolean followChain) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult centralGetGameState(DeviceId deviceId, DeviceId gamePlayDeviceId) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult coinAcceptorEvent(DeviceId deviceId, GameApi.CoinAcceptorEvent event) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Takes a trueEvents and a falseEvents collection instead of one event. The base throws before
     * touching either, so null, empty and populated collections all end the same way.
     */
    @Override
    public SmartEgmCallResult coinAcceptorEvents(DeviceId deviceId,
            Collection<GameApi.CoinAcceptorEvent> trueEvents,
            Collection<GameApi.CoinAcceptorEvent> falseEvents) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Lifecycle operations such as this one, start, stop, reset and restartEgm get no harmless
     * default. A subclass that outside code starts or stops must override them, or the first such
     * call fails.
     */
    @Override
    public void communicationsRestart() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public CreateVoucherResult createVoucher(VoucherDevice device,
            IdReaderDevice idReaderDevice, CreditType creditType) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Both dispatch overloads, one for a single command and one for a whole message, throw
     * independently. A subclass that receives traffic through only one path needs to override just
     * that overload.
     */
    @Override
    public void dispatch(AbstractG2SCommand command) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void dispatch(G2sMessage message) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult employeeValidatePIN(
            EmployeeDevice employeeDevice,
            IdReaderType idReaderType,
            String idNumber,
            String employeeId,
            Collection<EmployeePIN> pins) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * enterPin and validatePin both take a smart card device and a PIN string; the base neither
     * stores nor compares the PIN.
     */
    @Override
    public APICallResult enterPin(final SmartCardDevice device, final String pin) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public APICallResult errorReadingId(IdReaderDevice device) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult executeEmployeeActivity(
            EmployeeDevice employeeDevice,
            IdReaderDevice idReaderDevice,
            EmployeeDeviceProfile.EmployeeActivityCode activityCode,
            String activityComment, byte[] pinValidationId) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void forceMsx003() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult gamePlayEvent(DeviceId deviceId, GameApi.GamePlayEvent event) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * The four generateEvent overloads differ only in extra arguments: an array of associated
     * devices, or one or two boolean flags. Each throws on its own, so overriding one does not
     * cover the others, and the compiler picks the overload from the argument types.
     */
    @Override
    public void generateEvent(AbstractDevice device, String event) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void generateEvent(AbstractDevice device, String eventCode, AbstractDevice[] associatedDevices) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void generateEvent(AbstractDevice device, String event, boolean conditional) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void generateEvent(AbstractDevice device, String event, boolean conditionA, boolean conditionB) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Apart from getLogger, the getters from here on (message text, configuration, ids, managers
     * and counters) throw instead of returning null or zero. A caller never receives an empty
     * value from the base.
     */
    @Override
    public String getAbandonMessage() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public Collection<GamePlayDevice> getActiveGameDenoms() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public String getAttractMessage() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public CabinetDeviceProfile getCabinetProfile() {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Because getConfig throws, any path that reads configuration from a subclass without an
     * override fails at that first read, which makes the missing override visible right away.
     */
    @Override
    public SmartEgmConfig getConfig() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public ThemeId getCurrentActiveThemeId() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public G2sAmount getCurrentCreditMeters() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public DeviceManager getDeviceManager() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public long getDispatchCount() {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Declares throws Exception, so callers must handle or declare Exception, even though the base
     * raises only the unchecked UberRuntimeException.
     */
    @Override
    public XmlContent getEGMConfiguration() throws Exception {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public EgmId getEgmId() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public EgmStateManager getEgmStateManager() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult getEmployeeActivities(EmployeeDevice device, IdReaderType idReaderType, String idNumber, String employeeId) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult getEmployeeKeyPair(EmployeeDevice device, EmployeeDeviceProfile.EmployeeAuthenticationDevice authenticationDevice) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * getEventQueueSize, getEventsQueued and resetEventsQueued work as a group. Overriding only
     * the two getters leaves resetEventsQueued throwing, so a subclass that resets its counters
     * must override all three.
     */
    @Override
    public int getEventQueueSize() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public long getEventsQueued() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public GameApi getGameAPI() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public GameDelayManager getGameDelayManager() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public HandpayManager getHandpayManager() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public HostId getHostId() {
        throw new UberRuntimeException("This method should never be called");
    }

    public Collection<Host> getHosts() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult getKeyPair(WATDevice device) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Final and deprecated, and it returns this, the LoggerProvider the object already is.
     * Subclasses therefore cannot substitute a different logger. It is one of the few members that
     * works without an override.
     */
    @Override
    @Deprecated
    public final ModernLogger getLogger() {
        return this;
    }

    @Override
    public LogManager getLogManager() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public MasterCommandHandler getMasterCommandHandler() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public Collection<CommunicationsDeviceMulticastEndPoint> getMulticastEndPoints() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public String getPlayerPreferredName() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public Collection<Host> getRegisteredHosts() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public G2SSchemaVersion getSchemaVersion() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public EgmDataModelState getState() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public CaldaNixThreadManager getThreadManager() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public TigerEngineEGM.TigerEngineEgmApi getTigerEngineAPI() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult getWATAccounts(WATDevice device, String authentication) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult getWATBalance(WATDevice device, String accountId, String authentication) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Carries a handpay type and two amounts but no device id. In the base, neither requestAmt nor
     * egmPaidAmt is read, so a null or zero amount is not told apart from a real one.
     */
    @Override
    public SmartEgmCallResult handpayRequest(HandpayType handpayType, G2sAmount requestAmt, G2sAmount egmPaidAmt) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult hardwareEvent(DeviceId deviceId, GameApi.HardwareEvent hardwareEvent) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult hopperEvent(DeviceId deviceId, GameApi.HopperEvent hopperEvent) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult hopperEvents(DeviceId deviceId,
            Collection<GameApi.HopperEvent> trueEvents,
            Collection<GameApi.HopperEvent> falseEvents) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * No argument validation happens here, so a zero or negative coinCount produces the same
     * exception as a valid one. Range checks on the count belong to the overriding implementation.
     */
    @Override
    public GameApi.ApiResult insertCoins(DeviceId deviceId, G2sMoney money,
            GameApi.CoinAction action, int coinCount,
            boolean acceptInappropriateCoin) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public InsertIDResult insertID(IdReaderDevice device, String idNumber) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public InsertIDResult insertIdFromDatabase(IdReaderDevice device, String databaseName, boolean lockId) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * insertNote and the nearby coin, ID, smart card and voucher insertions return their own
     * result types instead of a flag. In the base no result object is ever built, so each of these
     * insertions ends in the exception.
     */
    @Override
    public InsertNoteResult insertNote(DeviceId deviceId,
            G2sMoney money,
            GameApi.NoteAction action) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public APICallResult insertSmartCard(SmartCardDevice device, ScSmartCard smartCard) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public APICallResult insertTranscriptMarker(String transcriptMarker) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public InsertVoucherResult insertVoucher(VoucherDevice device,
            IdReaderDevice idReaderDevice,
            NoteAcceptorDevice noteAcceptorDevice,
            String validationId,
            GameApi.VoucherAction voucherAction) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * isBalanced and isReconcilled report through APICallResult rather than a boolean, yet the
     * base produces neither a success nor a failure result for them; they throw.
     */
    @Override
    public APICallResult isBalanced() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public boolean isDeviceClassSupported(DeviceClass deviceClass) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public boolean isEGMLocked() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public boolean isGamePlayEnabled() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public boolean isInEventLoop() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public boolean isMoneyInEnabled() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public boolean isMoneyOutEnabled() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public APICallResult isReconcilled() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public boolean isVendor(String vendor) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * transactionId is a long and keyedOffAmt a G2sAmount; neither is checked here, so null, zero
     * or out-of-range values are left entirely to the override.
     */
    @Override
    public SmartEgmCallResult keyedOff(
            HandpayDevice handpayDevice,
            long transactionId,
            KeyOffType keyOffType,
            G2sAmount keyedOffAmt) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult noteAcceptorEvent(DeviceId deviceId, GameApi.NoteAcceptorEvent event) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult noteAcceptorEvents(DeviceId deviceId, Collection<GameApi.NoteAcceptorEvent> trueEvents, Collection<GameApi.NoteAcceptorEvent> falseEvents) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * The throws Exception clause leaves room for file errors in an override. The base never opens
     * configFile, so a missing or unwritable file still surfaces only as the UberRuntimeException.
     */
    @Override
    public void persistDataModel(final File configFile) throws Exception {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * The long paytable form takes fourteen arguments, and the next overload takes a single
     * PullHandleParameters instead. Neither calls the other, so a subclass that implements one
     * form while callers use the other must override both.
     */
    @Override
    public PullHandleSimpleResult playPaytableGame(
            DeviceId deviceId, 
            G2sDenomId denomToWager, 
            int creditsToWagerCashable, 
            int creditsToWagerNonCashable, 
            int creditsToWagerPromo, 
            int secondaryGameCount, 
            boolean winFinalSecondaryGame, 
            boolean winToHandpay, 
            KeyOffType keyOffType, 
            int keyOffTimeout, 
            int inGameDelay, 
            long seed, 
            int finalHandCount, 
            VerbOutcomeRecord outcomeRecord) {
        
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public PullHandleSimpleResult playPaytableGame(PullHandleParameters parameters) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * The central-game form has nine arguments and lacks the seed, outcome record and
     * secondary-game inputs of the paytable form; the base ignores all nine.
     */
    @Override
    public PullHandleSimpleResult playSimpleCentralGame(
            DeviceId deviceId, 
            G2sDenomId denomToWager, 
            int creditsToWagerCashable, 
            int creditsToWagerNonCashable, 
            int creditsToWagerPromo, 
            boolean winToHandpay, 
            KeyOffType keyOffType, 
            int keyOffTimeout, 
            int inGameDelay) {

        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Fifteen-argument simple-game form. The next overload adds a sixteenth argument, a collection
     * of progressive hit data, and a third takes PullHandleParameters. None of the three calls
     * another, so each throws separately.
     */
    @Override
    public PullHandleSimpleResult playSimpleGame(
            DeviceId deviceId, 
            G2sDenomId denomToWager, 
            int creditsToWagerCashable, 
            int creditsToWagerNonCashable, 
            int creditsToWagerPromo, 
            G2sMeterValue primaryWin, 
            int secondaryGameCount,
            boolean winFinalSecondaryGame, 
            boolean winToHandpay, 
            KeyOffType keyOffType, 
            int keyOffTimeout, 
            boolean progressiveHit, 
            int winLevelIndex, 
            int inGameDelay, 
            int creditsToEgmPaidProgWon) {

        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Same arguments as the previous overload plus progressiveHitData. progressiveHit and
     * winLevelIndex are not checked against that collection here.
     */
    @Override
    public PullHandleSimpleResult playSimpleGame(
            DeviceId deviceId, 
            G2sDenomId denomToWager, 
            int creditsToWagerCashable, 
            int creditsToWagerNonCashable, 
            int creditsToWagerPromo, 
            G2sMeterValue primaryWin, 
            int secondaryGameCount,
            boolean winFinalSecondaryGame, 
            boolean winToHandpay, 
            KeyOffType keyOffType, 
            int keyOffTimeout, 
            boolean progressiveHit, 
            int winLevelIndex, 
            int inGameDelay, 
            int creditsToEgmPaidProgWon,
            Collection<GameApi.ProgressiveHitData> progressiveHitData) {

        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public PullHandleSimpleResult playSimpleGame(PullHandleParameters parameters) {

        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult printerEvent(DeviceId deviceId, GameApi.PrinterEvent printerEvent) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Like the coin, hopper and note acceptor batch methods, this pairs a trueEvents and a
     * falseEvents collection for one device. Overriding the single-event printerEvent does not
     * make this batch form work.
     */
    @Override
    public SmartEgmCallResult printerEvents(DeviceId deviceId, Collection<GameApi.PrinterEvent> trueEvents, Collection<GameApi.PrinterEvent> falseEvents) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult progressiveGetProgressiveHostInfo(ProgressiveDevice device) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void removeDeviceClassSupport(DeviceClass deviceClass) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public GameApi.ApiResult removeID(IdReaderDevice device) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public GameApi.ApiResult removeIdToDatabase(IdReaderDevice device) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Throws, although addListener for the same type accepts and discards listeners. A subclass
     * that supports removal should override both so registration and removal stay consistent.
     */
    @Override
    public void removeListener(SmartEgmListener listener) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void removeListener(TigerEngineEGM.TigerEngineEgmListener listener) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public APICallResult removeSmartCard(SmartCardDevice device) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void requestGetValidationData(VoucherDevice device) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void reset() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void resetEventsQueued() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void restartEgm() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult sendCocktailDelivered(PlayerDevice device) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult sendCocktailRequest(PlayerDevice device) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public GameApi.ApiResult sendCommsHostListAsRequest(CommConfigDevice device) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public GameApi.ApiResult sendGetCountdownOverrideAsRequest(PlayerDevice device) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public GameApi.ApiResult sendGetMcastKeyUpdate(CommunicationsDevice device, MulticastId multicastId) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public GameApi.ApiResult sendGetProgressiveHostInfo(ProgressiveDevice device) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult sendIM(PlayerDevice device, String message) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult sendLargeMessage() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult sendMessage(HostId hostId, HostId soapHostId, EgmId soapEgmId, boolean fixUp, XmlContent message) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public GameApi.ApiResult sendMetersInfo(MetersDevice device, MeterSubType meterSubType) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public GameApi.ApiResult sendOptionListAsRequest(OptionConfigDevice device, G2sDeviceIdentifier filterDevice, String optionGroupId, String optionId) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * The responses list and responseType are not read, so an empty, null or full list gives the
     * same exception in the base.
     */
    @Override
    public SmartEgmCallResult sendQuestionResponse(PlayerDevice device, long transactionId, List<String> responses, QuestionResponseType responseType) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Returns an APICallResult, but the base builds none, so a requested change of communications
     * state never takes effect unless a subclass overrides this.
     */
    @Override
    public APICallResult setCommsState(CommunicationsDevice device, CommunicationsState state) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void setDispatchLogging(boolean dispatchLogging) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void setUnsupportedCommand(String unsupportedCommand) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public APICallResult smartCardEvent(SmartCardDevice device, String event) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * The three transfer amounts are separate G2sMeterValue arguments for cashable, promo and
     * non-cashable credit, and direction says which way they move. The base reads none of them.
     */
    @Override
    public APICallResult smartCardTransfer(SmartCardDevice device, ScDirection direction, G2sMeterValue transferAmountCashable, G2sMeterValue transferAmountPromo, G2sMeterValue transferAmountNonCashable) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public SmartEgmCallResult spcEvent(DeviceId deviceId, int levelId, GameApi.SpcEvent spcEvent) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * start, stop and stopEGMGracefully have no default bodies. Shutdown code that calls stop on a
     * subclass without an override will itself throw at that call.
     */
    @Override
    public void start() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public APICallResult startMasterReset() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void stop() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void stopEGMGracefully() {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public APICallResult validatePin(final SmartCardDevice device, final String pin) {
        throw new UberRuntimeException("This method should never be called");
    }

    @Override
    public void voucherExpireValidationIds() {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Does not block in the base; it throws at once, so a caller that uses it to wait for queued
     * events gets an exception instead of a wait.
     */
    @Override
    public void waitForEventThreadToDrain() {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * watToEGM and watToHost share the same seven parameters (devices, account id, three separate
     * meter amounts and a source reference) and differ only in result type; the base reads none of
     * them.
     */
    @Override
    public WATToEGMResult watToEGM(WATDevice device, IdReaderDevice idReaderDevice, String accountId, G2sMeterValue cashableRequest, G2sMeterValue promoRequest, G2sMeterValue nonCashableRequest, G2sSourceReference sourceRef) {
        throw new UberRuntimeException("This method should never be called");
    }

    /**
     * Like the other stubs, throws regardless of input. When a method is added to SmartEgm, a
     * matching stub here keeps existing subclasses compiling; without one, each concrete subclass
     * must implement it directly.
     */
    @Override
    public WATToHostResult watToHost(WATDevice device, IdReaderDevice idReaderDevice, String accountId, G2sMeterValue cashableRequest, G2sMeterValue promoRequest, G2sMeterValue nonCashableRequest, G2sSourceReference sourceRef) {
        throw new UberRuntimeException("This method should never be called");
    }
}
