package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.core.threads.CaldaNixThreadManager;
import com.caldanix.core.threads.CaldaNixThreadManagerImpl;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutChain;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutManager;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutManagerCallBack;
import com.caldanix.g2s.egm.datamodel.engine.egm.cashout.CashOutManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay.GameDelayManager;
import com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay.GameDelayManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecordFactory;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.CommunicationsCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.keepalive.KeepAliveManager;
import com.caldanix.g2s.egm.datamodel.engine.messagedisruption.MessageDisruptionDefinition;
import com.caldanix.g2s.egm.datamodel.engine.messagemodification.MessageModificationDefinition;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineEGM;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineEgmApiSkeleton;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.DestinationManager;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.DestinationManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.smartcard.services.SmartCardServiceApi;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.common.transport.GsaTransportException;
import com.caldanix.gsa.common.transport.options.bindings.GsaTransportOptions;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.FastG2sCommand;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.G2SRawCommand;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.core.enums.ComboSelected;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.enums.HandpayType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.enums.QuestionResponseType;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.enums.TransportState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.core.types.G2sMoneyImpl;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.core.types.PaytableId;
import com.caldanix.gsa.g2s.core.types.ThemeId;
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sCreditBalance;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDebitBalance;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameComboImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sReconciliableDevice;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsDeviceMulticastEndPoint;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeePIN;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionInstance;
import com.caldanix.gsa.g2s.datamodel.utils.XmlConfigGenerator;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.DeviceManagerFactoryImpl;
import com.caldanix.gsa.g2s.devices.EmployeeDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.devices.NoteAcceptorDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.devices.WATDevice;
import com.caldanix.gsa.g2s.events.EGMStartedMBEvent;
import com.caldanix.gsa.g2s.events.EGMStoppedMBEvent;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseManagerConfig;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.Validate;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.exceptions.UberLocationException;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.threads.UberThread;
import uber.prime.types.APICallResult;
import uber.prime.types.UberDuration;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.ValidateUtils;

/**
 * Several collaborators (handpay manager, game API, lock manager, state manager, master command
 * handler, transport) are built with this instance, so they call back into it for devices, config,
 * events and transmission. The public methods form three groups: lifecycle (constructor, reset,
 * start, stop, stopEGMGracefully), inbound dispatch of host messages, and outbound transmission
 * plus many thin forwards to per-class sub-handlers of the master command handler.
 */
@SuppressWarnings({"PMD.ExcessivePublicCount", "PMD.TooManyMethods"})
public class SmartEgmImpl extends SmartEgmSkeleton implements EventProcessorSource, SmartEgmCommandHandlerSource, EgmStateManagerSource {

    // Shared by every instance in the JVM; each constructor takes the next value, so the first EGM
    // built gets 1, the second 2, and toString shows them as #1 and #2.
    @SuppressWarnings({"PMD.AvoidFieldNameMatchingMethodName", "PMD.AvoidFieldNameMatchingTypeName"})
    private static final AtomicLong NEXT_SERIAL_NUMBER = new AtomicLong(1);
    // Shared empty array that the two-argument generateEvent passes on, so the full overload
    // always gets a non-null array of associated devices.
    private static final AbstractDevice[] NO_ASSOCIATED_DEVICES = new AbstractDevice[0];
    private static final boolean USE_COMMS_MANAGER = true;

    // Immutable Fields

    private final CashOutManager cashOutManager;
    // Built from the config's schema version; validate uses it to turn each inbound message into a
    // command object for the request/response direction check and for the dispatch listener.
    private final G2sCommandFactory commandFactory;
    // Source of the EGM ID, hosts, devices, URL and schema version; reset() rebuilds the device
    // manager from its device list and finalize clears it.
    private final SmartEgmConfig config;
    // start() adds one destination per registered host here; error transmission and
    // getDestinationAcceptable look destinations up by host or by EGM and host ID.
    private final DestinationManager destinationManager;
    // Emptied and refilled from config.getDevices() on every reset(); most lookups in this class
    // take the first device of a class or all devices of a class.
    private final DeviceManager deviceManager;
    // Either passed to the constructor or made by the overridable createEgmStateManager; reset()
    // resets it, and the restart-status pass reports host enable and lock changes to it.
    private final EgmStateManager egmStateManager;
    // Built with this EGM; the TigerEngineApiImpl adapter calls through this object rather than
    // calling this class's methods directly.
    private final GameApi gameAPI;
    // Created once, at the end of the constructor after the transport is initialised; stop() and
    // stopEGMGracefully both shut it down.
    private final GameDelayManager gameDelayManager;
    // Receives handpay creation, key-off and cancel-credit-cancel calls from the public API.
    private final HandpayManager handpayManager;
    // Target host given at construction (HostId.ZERO from the public constructor); start() passes
    // it to createEgmTransport when the transport has to be rebuilt.
    private final HostId hostId;
    // Receivers of notify(); start() adds tigerListenerBridge here so device state changes also
    // reach the Tiger listeners.
    private final List<SmartEgmListener> listeners;
    // Built with this EGM and the first cabinet device; stopEGMGracefully shuts it down.
    private final LockManager lockManager;

    // TODO: We should not need a log manager.
    private final LogManager logManager;
    // Read once from the communications configuration at construction; later config changes do not
    // update it.
    private final boolean multicastSupported;
    // Copy of NEXT_SERIAL_NUMBER taken in the constructor; used only for display in toString and
    // by getSerialNumber.
    private final long serialNumber;
    // Starts with every DeviceClass value; removeDeviceClassSupport shrinks it and
    // isDeviceClassSupported reads it, while inbound validation checks the message's schema
    // classes instead.
    private final Set<DeviceClass> supportedClasses;
    // Adapter returned by getTigerEngineAPI; each call goes through gameAPI and is wrapped as an
    // APICallResult.
    private final TigerEngineApiImpl tigerEngineAPI;
    // Single bridge instance so start() can add it and stopEGMGracefully can remove the same
    // object from listeners.
    private final TigerListenerBridge tigerListenerBridge;
    // Filled by the TigerEngineEgmListener overload of addListener; TigerListenerBridge forwards
    // changedState to each entry.
    private final List<TigerEngineEGM.TigerEngineEgmListener> tigerListeners;

    // Volatile Fields

    private volatile ExecutorUtil.UberExecutorService executor;
    // Set to null by stop() and stopEGMGracefully and re-created by start(); volatile so other
    // threads see the replacement.
    private volatile CaldaNixThreadManager threadManager;
    private volatile EGMTransport egmTransport;

    // Volatile because setMasterCommandHandler can replace it after construction; nearly every
    // public operation reaches its sub-handlers through this field.
    private volatile MasterCommandHandler masterCommandHandler;

    // Mutable Fields
    private DispatchListener dispatchListener;
    // Incremented for every command entering dispatchSingleCommand, before validation, so commands
    // later rejected are counted too.
    private long dispatchCount;

    // Routing state for inbound commands: reset() sets DONE, setEgmDataModelState changes it, and
    // dispatchSingleCommand hands commands on only in WAITING_FOR_COMMS_ONLINE_ACK or ONLINE.
    private EgmDataModelState state;
    // Plain stored value read by getUnsupportedCommand and written by setUnsupportedCommand;
    // nothing else in this class reads it.
    private String unsupportedCommand;
    // When true, dispatchSingleCommand logs each command summary at info level before validating
    // it.
    private boolean dispatchLogging;

    // Picks the log manager by schema vendor: vendor "GSA" gets the base LogManager, any other
    // vendor gets a class loaded by name from the schema's root package and built through its
    // EgmId constructor. For a root package "x.y" the class name is
    // "x.y.egm.datamodel.engine.egm.LogManager". A missing class or constructor becomes an
    // UberRuntimeException, which aborts construction of the EGM.
    private static LogManager createLogManager(final SmartEgmConfig egmConfig) {
        LoggerFacade.infof("Create Log Manager for vendor %s", egmConfig.getSchemaVersion().getVendor());
        if ("GSA".equals(egmConfig.getSchemaVersion().getVendor())) {
            return new LogManager(egmConfig.getEgmId());
        } else {
            final String className = egmConfig.getSchemaVersion().getMetadata().getRootPackage() + ".egm.datamodel.engine.egm.LogManager";
            try {
                final Class<? extends LogManager> clazz = ClassUtil.forName(LogManager.class, className);
                final ClassUtil.UberConstructor<? extends LogManager> constructor = ClassUtil.getConstructor(clazz, EgmId.class);
                return constructor.newInstance(egmConfig.getEgmId());
            } catch (final ClassUtil.ClassUtilException e) {
                throw new UberRuntimeException(e, "Unable to load Log Manager %s", className);
            }
        }
    }

    // Builds an EGM aimed at HostId.ZERO whose state manager comes from createEgmStateManager.
    public SmartEgmImpl(final SmartEgmConfig config) {
        this(SmartEgmImpl.class, config, HostId.ZERO);
    }

    // Order matters here: the executor, device manager, log manager and master command handler
    // exist before the managers that take this instance, and reset() runs only after
    // egmStateManager is assigned because it resets that manager as well as masterCommandHandler
    // and deviceManager. The transport is initialised after reset(), and the game delay manager is
    // made last. The overridable create* methods run inside this constructor, before any subclass
    // fields have been initialised.
    protected SmartEgmImpl(final Class<? extends SmartEgmImpl> clazz, final SmartEgmConfig config, final EgmStateManager egmStateManager,
                           final HostId targetHostId) {
        super(clazz, config.getEgmId().toDisplayable());
        this.config = ValidateUtils.notNull(config);
        this.hostId = ValidateUtils.notNull(targetHostId);

        // Single-thread executor named from the EGM ID; stop paths drain and null it and start()
        // creates a new one.
        this.executor = createExecutor(config);
        this.serialNumber = NEXT_SERIAL_NUMBER.getAndIncrement();
        this.listeners = CollectionUtil.newConcurrentArrayList("listeners");
        // The device manager is chosen by schema version; it is filled from the config only when
        // reset() runs below.
        this.deviceManager = DeviceManagerFactoryImpl.newInstance().getDeviceManager(this.config.getSchemaVersion());

        this.logManager = createLogManager(config);
        // The handler must exist before reset() at the end of the constructor, which calls
        // masterCommandHandler.reset().
        this.masterCommandHandler = createMasterCommandHandler(config);
        this.handpayManager = HandpayManagerFactoryImpl.newInstance().getHandpayManager(this);
        this.gameAPI = new GameApiImpl(this);
        this.tigerEngineAPI = new TigerEngineApiImpl();
        this.tigerListeners = CollectionUtil.newConcurrentArrayList("tigerListeners");
        // The lock manager is tied to whichever cabinet device getFirstDevice returns at this
        // point.
        this.lockManager = new LockManager(this, deviceManager.getFirstDevice(CabinetDevice.class));
        this.destinationManager = DestinationManagerFactoryImpl.newInstance().getDestinationManager();
        this.supportedClasses = CollectionUtil.newSet("supportedClasses", DeviceClass.class, DeviceClass.values());
        this.unsupportedCommand = "";
        this.tigerListenerBridge = new TigerListenerBridge();
        // Thread manager keyed by the EGM ID value; createThread uses it for every thread made for
        // this EGM.
        this.threadManager = CaldaNixThreadManagerImpl.newInstance(config.getEgmId().getValue());
        // Goes through the overridable createEgmTransport; init(this) is deferred until after
        // reset() below.
        this.egmTransport = createEgmTransport(config, targetHostId);
        this.commandFactory = new G2sCommandFactory(this.config.getSchemaVersion());
        // A null state manager argument means the overridable factory supplies one.
        this.egmStateManager = (egmStateManager != null) ? egmStateManager : createEgmStateManager();
        this.multicastSupported = config.getSmartEgmConfiguration().getCommunicationsConfiguration().isMulticastSupported();
        this.cashOutManager = CashOutManagerFactoryImpl.getInstance().getCashOutManager(config.getEgmId());

        // Populates the device manager from config, puts every communications device's transport
        // down and sets the data model state to DONE.
        reset();
        // Initialised only after the devices exist, since reset() has just registered them.
        this.egmTransport.init(this);
        // Made last so the manager is built from a fully wired EGM, with transport and devices in
        // place.
        this.gameDelayManager = GameDelayManagerFactoryImpl.getInstance().getGameDelayManager(this);
    }

    // Passes a null state manager so the main constructor falls back to createEgmStateManager.
    protected SmartEgmImpl(final Class<? extends SmartEgmImpl> clazz, final SmartEgmConfig config, final HostId targetHostId) {
        this(clazz, config, null, targetHostId);
    }

    // ==================================
    // Public Methods
    // ==================================

    @Override
    public void addListener(final SmartEgmListener listener) {
        // Every registered listener is called by notify(), including changedState from
        // notifyStateChange and aboutToStart from start().
        listeners.add(listener);
    }

    @Override
    public void addListener(final TigerEngineEGM.TigerEngineEgmListener listener) {
        // Tiger listeners get only device state changes, relayed by TigerListenerBridge after
        // start() has registered it.
        tigerListeners.add(listener);
    }

    @Override
    public SmartEgm.SmartEgmCallResult atrCancelCreateAccount(final DeviceId deviceId, final String idNumber) {
        // The atr* methods that follow all forward unchanged to the ID reader command handler, so
        // results and any argument checks come from that handler.
        return masterCommandHandler.getIdReaderCommandHandler().atrCancelCreateAccount(deviceId, idNumber);
    }

    @Override
    public SmartEgm.AtrCreateAccountInfo atrCreateAccount(final DeviceId deviceId, final String idNumber, final String uniqueName) {
        return masterCommandHandler.getIdReaderCommandHandler().atrCreateAccount(deviceId, idNumber, uniqueName);
    }

    @Override
    public SmartEgm.AtrAccountInfo atrGetAccountInfoById(final DeviceId deviceId, final String idNumber) {
        return masterCommandHandler.getIdReaderCommandHandler().atrGetAccountInfoById(deviceId, idNumber);
    }

    @Override
    public SmartEgm.AtrAccountInfo atrGetAccountInfoByUniqueName(final DeviceId deviceId, final String uniqueName) {
        return masterCommandHandler.getIdReaderCommandHandler().atrGetAccountInfoByUniqueName(deviceId, uniqueName);
    }

    @Override
    public SmartEgm.AtrLoginResult atrLoginPlayer(final DeviceId deviceId, final String userName, final String password, final String statusCode) {
        return masterCommandHandler.getIdReaderCommandHandler().atrLoginPlayer(deviceId, userName, password, statusCode);
    }

    @Override
    public SmartEgm.AtrLoginResult atrLoginPlayerByTicket(final DeviceId deviceId, final String ticket, final String statusCode) {
        return masterCommandHandler.getIdReaderCommandHandler().atrLoginPlayerByTicket(deviceId, ticket, statusCode);
    }

    @Override
    public SmartEgm.AtrLogoutResult atrLogoutPlayer(final DeviceId deviceId) {
        return masterCommandHandler.getIdReaderCommandHandler().atrLogoutPlayer(deviceId);
    }

    @Override
    public SmartEgm.AtrCreateAccountInfo atrRegisterPlayer(final DeviceId deviceId, final String userName, final String password, final String statusCode) {
        return masterCommandHandler.getIdReaderCommandHandler().atrRegisterPlayer(deviceId, userName, password, statusCode);
    }

    @Override
    public SmartEgm.SmartEgmCallResult atrSetPassword(final DeviceId deviceId, final String idNumber, final String password) {
        return masterCommandHandler.getIdReaderCommandHandler().atrSetPassword(deviceId, idNumber, password);
    }

    @Override
    public SmartEgm.SmartEgmCallResult atrVerifyPassword(final DeviceId deviceId, final String idNumber, final String password) {
        return masterCommandHandler.getIdReaderCommandHandler().atrVerifyPassword(deviceId, idNumber, password);
    }

    @Override
    public SmartEgm.SmartEgmCallResult cabinetDisable(final DeviceId deviceId) {
        // Cabinet calls go to the cabinet command handler of the current master command handler,
        // which setMasterCommandHandler may have replaced.
        return masterCommandHandler.getCabinetCommandHandler().cabinetDisable(deviceId);
    }

    /**
     * Enable a device so that it can start accepting and processing
     * commands.
     *
     * @param deviceId device to enable
     */
    @Override
    public SmartEgm.SmartEgmCallResult cabinetEnable(final DeviceId deviceId) {
        return masterCommandHandler.getCabinetCommandHandler().cabinetEnable(deviceId);
    }

    @Override
    public SmartEgm.SmartEgmCallResult cabinetEvent(final DeviceId deviceId, final GameApi.CabinetEvent cabinetEvent) {
        return masterCommandHandler.getCabinetCommandHandler().cabinetEvent(deviceId, cabinetEvent);
    }

    @Override
    public SmartEgm.SmartEgmCallResult cabinetGetCashableCreditMeterAmount(final DeviceId deviceId) {
        try {
            // The method is looked up by name and a DeviceId parameter at run time, so a cabinet
            // handler class without such a method produces an error result here instead of failing
            // to compile.
            final Method method = ClassUtil.getMethod(masterCommandHandler.getCabinetCommandHandler(), "cabinetGetCashableCreditMeterAmount", DeviceId.class);
            return ClassUtil.invokeMethod(method, masterCommandHandler.getCabinetCommandHandler(), deviceId);
        } catch (final ClassUtil.ClassUtilException e) {
            // Lookup or invocation failures become a failed call result carrying the ClassUtil
            // message; nothing is thrown to the caller.
            return new SmartEgm.SmartEgmCallResult("Unable to invoke cabinetGetCashableCreditMeterAmount [" + e.getMessage() + "]");
        }
    }

    @Override
    public SmartEgm.SmartEgmCallResult cancelCancelCreditHandpay(final DeviceId deviceId) {
        // The handpay manager call takes no arguments, so the result does not depend on deviceId.
        return getHandpayManager().cancelCancelCreditHandpay();
    }

    @Override
    public SmartEgm.SmartEgmCallResult cashOut(final DeviceId deviceId, final GameApi.CashOutAction method, final boolean followChain) {
        // TODO: Use the specific cabinet device rather than the first one in the collection.
        final CabinetDevice cabinetDevice = deviceManager.getFirstDevice(CabinetDevice.class);
        // The cashable, promo and non-cash credit meters of that cabinet together form the amount
        // handed to the cash-out manager.
        final G2sAmount cashOutAmt = G2sAmount.getInstance(cabinetDevice.getCashableCreditMeter(), cabinetDevice.getPromoCreditMeter(), cabinetDevice.getNonCashCreditMeter());
        // The chain is built from the master command handler, the requested cash-out action and
        // whether to follow the chain.
        final CashOutChain chain = CashOutChain.createChain(masterCommandHandler, method, followChain);
        // This EGM is passed as the callback's logger, so cash-out progress lines appear in this
        // EGM's log.
        final LocalCashOutMangerCallBack callBack = new LocalCashOutMangerCallBack(this);

        // The call result is captured before waiting, so it reflects how the cash-out was started,
        // not how it finished.
        final APICallResult result = cashOutManager.cashOut(cashOutAmt, chain, callBack);

        // Blocks the calling thread until cashOutCompleted counts the latch down, for at most 20
        // minutes or until interrupted; the captured result is returned in every case.
        callBack.waitForCashout();

        return new SmartEgm.SmartEgmCallResult(result);
    }

    @Override
    public SmartEgm.SmartEgmCallResult centralGetGameState(final DeviceId deviceId, final DeviceId gamePlayDeviceId) {
        try {
            // Same run-time lookup as the cashable meter call, here by name with two DeviceId
            // parameters on the central handler.
            final Method method = ClassUtil.getMethod(masterCommandHandler.getCentralCommandHandler(), "centralGetGameState", DeviceId.class, DeviceId.class);
            return ClassUtil.invokeMethod(method, masterCommandHandler.getCentralCommandHandler(), deviceId, gamePlayDeviceId);
        } catch (final ClassUtil.ClassUtilException e) {
            return new SmartEgm.SmartEgmCallResult("Unable to invoke centralGetGameState [" + e.getMessage() + "]");
        }
    }

    public void clearDispatchListener() {
        // After this, validate stops reporting built commands because notifyListener checks for
        // null.
        this.dispatchListener = null;
    }

    public void clearG2sAckResponseManagerConfig() {
        egmTransport.clearG2sAckResponseManagerConfig();
    }

    @Override
    public void closeCommunications(final HostId targetHostId) {
        infof("Close Communications with Host ID %s", targetHostId);

        // Looks up the communications device whose device ID corresponds to the target host.
        final CommunicationsDevice commsDevice =
                deviceManager.<CommunicationsDevice> getDevice(CommunicationsDevice.class, targetHostId);

        // An unknown host ends the call quietly after the opening log line, without sending
        // anything or waiting.
        if (commsDevice == null) {
            return;
        }

        masterCommandHandler.getCommunicationsCommandHandler().closeCommunicationsChannel(commsDevice);

        // Polls once per C_1_SECOND sleep until the device reports CLOSED or LOST or the
        // C_30_SECONDS window has passed; the state is read only after each sleep, so at least one
        // sleep always happens.
        final long startTime = DateUtil.getCurrentTimeMillis();
        while ((DateUtil.getCurrentTimeMillis() - startTime) < UberDuration.C_30_SECONDS.asMilliseconds()) {
            UberDuration.C_1_SECOND.sleep();
            final CommunicationsState currentState = commsDevice.getStatus().getCommsState();
            if ((currentState == CommunicationsState.CLOSED) || (currentState == CommunicationsState.LOST)) {
                break;
            }
            infof("Waiting for Communications to close with Host ID %s (state = %s)", targetHostId, currentState);
        }

        // Logged whether the loop ended on a closed state or on the time limit.
        infof("Communications with Host ID %s has closed.", targetHostId);
    }

    @Override
    public SmartEgm.SmartEgmCallResult coinAcceptorEvent(final DeviceId deviceId, final GameApi.CoinAcceptorEvent event) {
        return masterCommandHandler.getCoinAcceptorCommandHandler().coinAcceptorEvent(deviceId, event);
    }

    @Override
    public SmartEgm.SmartEgmCallResult coinAcceptorEvents(final DeviceId deviceId, final Collection<GameApi.CoinAcceptorEvent> trueEvents,
                                                           final Collection<GameApi.CoinAcceptorEvent> falseEvents) {
        return masterCommandHandler.getCoinAcceptorCommandHandler().coinAcceptorEvents(deviceId, trueEvents, falseEvents);
    }

    @Override
    public void communicationsRestart() {
        // Uses the sendOutCommsOnLine overload that takes only the EGM URL, whereas
        // openCommunications also names one host.
        masterCommandHandler.getCommunicationsCommandHandler().sendOutCommsOnLine(config.getEgmUrl());
    }

    @Override
    public Thread createThread(final UberThread thread, final String name) {
        // The thread name is prefixed with the bracketed EGM ID value: for EGM ID value "E1" and
        // name "poller" the thread is called "[E1] poller".
        final String theName = '[' + getEgmId().getValue() + "] " + name;
        return threadManager.newInstance(thread, theName, true);
    }

    @Override
    public SmartEgm.CreateVoucherResult createVoucher(final VoucherDevice device, final IdReaderDevice idReaderDevice, final CreditType creditType) {
        return masterCommandHandler.getVoucherCommandHandler().createVoucher(device, idReaderDevice, com.caldanix.gsa.g2s.core.enums.CreditType.valueOf(creditType.name()));
    }

    /**
     * Called from the transport layer when a message has arrived at
     * the EGM for processing.
     */
    @Override
    public void dispatch(final G2sMessage message) {
        // commons-lang Validate.notNull throws IllegalArgumentException for a null message.
        Validate.notNull(message);
        // A null host means the message names a host unknown to the config; the shield check is
        // skipped and validate later rejects it.
        final Host host = config.getHost(message.getHostId());
        if (host != null) {
            // The summary is recorded even for commands that the shields then cause to be ignored.
            host.setLastCommandReceived(message.toSummary());
            // While shields are up only two commands from this host get through: reset(Host) and
            // postCommsNotOnlineError raise them.
            if (host.isShieldsUp()) {
                // The ack lowers the shields and is then processed, which also restarts command-ID
                // checking in validateCommandId.
                if ("communications.commsOnLineAck".equals(message.getCommandName())) {
                    warnf("The shields are up for Host %s.  Received the commsOnLineAck so we will lower the shields.", host);
                    host.setShieldsUp(false);
                } else if ("communications.commsClosingAck".equals(message.getCommandName())) {
                    // The closing ack is processed but the shields stay up, so later commands are
                    // still ignored.
                    warnf("The shields are up for Host %s. However, we will process the commsClosingAck.", host);
                } else {
                    // Every other command is dropped here, before splitting, so none of its parts
                    // are counted or validated.
                    warnf("The shields are up for Host %s.  Will ignore command: %s", host.toDisplayable(), message.getCommandName());
                    return;
                }
            }
        }

        try {
            // A message may carry several commands; split yields one message per command.
            final Collection<G2sMessage> msgs = message.split();
            if (msgs.size() > 1) {
                debugf("Received multiple commands in one message: %d", msgs.size());
            }
            // Commands are dispatched one by one in the order split returned them, each through
            // the full validation path.
            for (final G2sMessage msg : msgs) {
                debugf("Dispatching command = %d", msg.getCommandId());
                dispatchSingleCommand(msg);
            }
        } catch (final G2sMessage.G2sMessageException e) {
            // The exception is logged and not rethrown, so the transport caller never sees it.
            errorf(e, "Error during dispatch - %s", e.getMessage());
        }
    }

    @Override
    public SmartEgm.SmartEgmCallResult employeeValidatePIN(final EmployeeDevice employeeDevice,
                                                            final IdReaderType idReaderType,
                                                            final String idNumber,
                                                            final String employeeId,
                                                            final Collection<EmployeePIN> pins) {
        return masterCommandHandler.getEmployeeCommandHandler().employeeValidatePIN(employeeDevice, idReaderType, idNumber, employeeId, pins);
    }

    @Override
    public APICallResult enterPin(final SmartCardDevice device, final String pin) {
        return masterCommandHandler.getSmartCardCommandHandler().enterPin(device, pin);
    }

    /**
     * Performs the equality check for a SmartEgmImpl.  Two
     * SmartEgmImpl are considered to be the same if they have the
     * same egmId.
     *
     * @param obj The other object to check against
     * @return true if the two objects are the same and false if
     *         otherwise
     */
    @Override
    public boolean equals(final Object obj) {
        // Equality depends only on the EGM ID, matching hashCode; the getClass test means a
        // subclass instance is never equal to a plain SmartEgmImpl even with the same ID.
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final SmartEgmImpl other = (SmartEgmImpl) obj;
        if (!config.getEgmId().equals(other.getConfig().getEgmId())) {
            return false;
        }
        return true;
    }

    @Override
    public APICallResult errorReadingId(final IdReaderDevice device) {
        return masterCommandHandler.getIdReaderCommandHandler().errorReadingId(device);
    }

    @Override
    public SmartEgm.SmartEgmCallResult executeEmployeeActivity(final EmployeeDevice employeeDevice,
                                                                final IdReaderDevice idReaderDevice,
                                                                final EmployeeDeviceProfile.EmployeeActivityCode activityCode,
                                                                final String activityComment,
                                                                final byte[] pinValidationId) {
        return masterCommandHandler.getEmployeeCommandHandler().executeActivity(employeeDevice, idReaderDevice, activityCode, activityComment, pinValidationId);
    }

    // The null checks are needed because a finalizer can run on an object whose constructor threw
    // part way, leaving later fields unset. Devices are reset and the config cleared before the
    // transport and thread manager are shut down.
    @SuppressWarnings({"FinalizeDeclaration", "FinalizeCalledExplicitly", "CallToThreadRun"})
    @Override
    public void finalize() throws Throwable {
        if (deviceManager != null) {
            deviceManager.reset();
        }
        if (config != null) {
            config.clear();
        }
        if (egmTransport != null) {
            egmTransport.shutdown();
        }
        if (threadManager != null) {
            threadManager.shutdown();
        }
        super.finalize();
    }

    @Override
    public void forceMsx003() {
        // Puts every communications device into the LOST comms state through the communications
        // handler, whatever state it is in now.
        for (final CommunicationsDevice commsDevice : getDeviceManager().getAllDevices(CommunicationsDevice.class)) {
            @SuppressWarnings("DuplicatedCode")
            final CommunicationsCommandHandler handler = masterCommandHandler.getCommunicationsCommandHandler();
            handler.setCommsState(commsDevice, CommunicationsState.LOST, getConfig().getEgmUrl());
        }
    }

    @Override
    public SmartEgm.SmartEgmCallResult gamePlayEvent(final DeviceId deviceId, final GameApi.GamePlayEvent event) {
        return masterCommandHandler.getGamePlayCommandHandler().gamePlayEvent(deviceId, event);
    }

    /**
     * Generate the event
     *
     * @param eventCode Event Code
     */
    @Override
    public void generateEvent(final AbstractDevice sourceDevice, final String eventCode) {
        // Passes the shared empty array as the associated devices.
        generateEvent(sourceDevice, eventCode, NO_ASSOCIATED_DEVICES);
    }

    /**
     * Generate the event
     *
     * @param eventCode         Event Code
     * @param associatedDevices Any associated devices for the event.
     */
    @Override
    public void generateEvent(final AbstractDevice sourceDevice, final String eventCode, final AbstractDevice[] associatedDevices) {
        // Uses EventProcessorFast.LAST_LOG_ENTRY_TRANSACTIONID as the transaction id when the
        // caller supplies none.
        generateEvent(sourceDevice, eventCode, associatedDevices, EventProcessorFast.LAST_LOG_ENTRY_TRANSACTIONID);
    }

    /**
     * Generate the event
     *
     * @param eventCode         Event Code
     * @param associatedDevices Any associated devices for the event.
     */
    @Override
    public void generateEvent(final AbstractDevice sourceDevice, final String eventCode, final AbstractDevice[] associatedDevices, final long transactionId) {
        // Event codes not registered for the source device are dropped with a warning before any
        // sequence number is taken.
        if (!sourceDevice.isValidEvent(eventCode)) {
            warnf("Device %s will not accept event %s.  The event code is not registered in the event list for the device.", sourceDevice, eventCode);
            return;
        }

        // One event id is drawn per event, before the handler loop, so every subscription queued
        // for this event carries the same id, and an id is used up even when nothing is queued.
        final long eventId = EventHandlerDevice.getNextSequenceNumber(sourceDevice.getEgmId());

        // Each event handler device, one per host, is checked separately, so one event can be
        // queued for several hosts.
        final Collection<EventHandlerDevice> eventHandlerDevices = deviceManager.getAllDevices(EventHandlerDevice.class);
        for (final EventHandlerDevice eventHandlerDevice : eventHandlerDevices) {
            // Get the subscriptions for this device that include "G2S_all"
            // as well as any that are specific to the device that is generating
            // the event ...
            final Collection<? extends EventHandlerDeviceEventSubscriptionInstance> subscriptions = eventHandlerDevice.getEventSubscriptionsCombined(sourceDevice, eventCode);
            // Chatty event handler devices log the unsubscribed event; the loop below then simply
            // does nothing.
            if (subscriptions.isEmpty() && eventHandlerDevice.isChatty()) {
                infof("EGM generated event %s but there is no subscription for host %s", eventCode, eventHandlerDevice.getDeviceId());
            }

            for (final EventHandlerDeviceEventSubscriptionInstance subscription : subscriptions) {

                // A host-disabled event handler still queues subscriptions marked force-persist;
                // the rest are skipped.
                if (!eventHandlerDevice.isHostEnabled() && !subscription.isForcePersist()) {
                    if (eventHandlerDevice.isChatty()) {
                        infof("EGM generated event %s but the host %s has disabled the event handler device.", eventCode, eventHandlerDevice.getDeviceId());
                    }
                    continue;
                }

                if (isDebugEnabled()) {
                    debugf("Queued event %s because of subscription %s", eventCode, subscription);
                }

                EventHandlerDeviceEventSubscriptionInstance subToUse = subscription;
                // A force-persist "G2S_all" subscription is cloned with the concrete event code so
                // the queued entry names the real event rather than the wildcard.
                if (subscription.isForcePersist() && "G2S_all".equals(subscription.getEventCode())) {
                    subToUse = eventHandlerDevice.clone(subscription, eventCode);
                }
                // Failures are caught per subscription, so one failed queue call does not stop the
                // remaining subscriptions or handlers.
                try {
                    masterCommandHandler.getEventHandlerCommandHandler().queue(eventHandlerDevice, sourceDevice, subToUse, eventCode, associatedDevices, transactionId, eventId);
                } catch (final Exception e) {
                    errorf(e, "Unable to queue up Event");
                }
            }
        }
    }

    /**
     * Create and deliver an event to the queue if the conditional is true.
     *
     * @param sourceDevice the device that is generating the event
     * @param eventCode    the event code
     * @param conditional  if true, deliver the event
     */
    @Override
    public void generateEvent(final AbstractDevice sourceDevice, final String eventCode, final boolean conditional) {
        // A false condition does nothing at all, not even the event code check.
        if (conditional) {
            generateEvent(sourceDevice, eventCode);
        }
    }

    /**
     * Create and deliver an event to the queue if the two conditions differ.
     *
     * @param sourceDevice the device that is generating the event
     * @param eventCode    the event code
     */
    @Override
    public void generateEvent(final AbstractDevice sourceDevice, final String eventCode, final boolean conditionA, final boolean conditionB) {
        // Fires only when the two conditions differ: true and false generate the event, true and
        // true or false and false do not.
        generateEvent(sourceDevice, eventCode, conditionA != conditionB);
    }

    @Override
    public String getAbandonMessage() {
        // Without an ID reader device a fixed placeholder text is returned instead of a profile
        // message.
        final IdReaderDevice device = deviceManager.getFirstDevice(IdReaderDevice.class);
        if (device == null) {
            return "No ID Reader Device";
        } else {
            return device.getProfile().getAbandonMessage();
        }
    }

    @Override
    public Collection<GamePlayDevice> getActiveGameDenoms() {
        // Returns game play devices, not denominations: those the host has enabled, in device
        // manager order; an empty list means none is enabled.
        final List<GamePlayDevice> result = new ArrayList<>();
        final Collection<GamePlayDevice> devs = deviceManager.getAllDevices(GamePlayDevice.class);
        for (final GamePlayDevice gamePlayDevice : devs) {
            if (gamePlayDevice.isHostEnabled()) {
                result.add(gamePlayDevice);
            }
        }
        return result;
    }

    @Override
    public String getAttractMessage() {
        final IdReaderDevice device = deviceManager.getFirstDevice(IdReaderDevice.class);
        if (device == null) {
            return "No ID Reader Device";
        } else {
            return device.getProfile().getAttractMessage();
        }
    }

    @Override
    public CabinetDeviceProfile getCabinetProfile() {
        // TODO: We can have multiple cabinet devices. This should specify a specific cabinet device ...
        final CabinetDevice device = deviceManager.getFirstDevice(CabinetDevice.class);
        return device.getProfile();
    }

    @Override
    public SmartEgmConfig getConfig() {
        return config;
    }

    @Override
    public ThemeId getCurrentActiveThemeId() {
        final Collection<GamePlayDevice> devs = deviceManager.getAllDevices(GamePlayDevice.class);
        // The tree set orders the devices by their natural ordering; like any TreeSet it keeps
        // only one of two devices that compare as equal.
        final Set<GamePlayDevice> devices = CollectionUtil.newTreeSet("devices", GamePlayDevice.class, devs);
        for (final AbstractDevice device : devices) {
            @SuppressWarnings("CastToConcreteClass")
            final GamePlayDevice gamePlayDevice = (GamePlayDevice) device;
            // The first host-enabled device in that order supplies the theme.
            if (gamePlayDevice.isHostEnabled()) {
                return gamePlayDevice.getThemeId();
            }
        }

        // Reached only when no game play device is host-enabled, including when there are none.
        throw new IllegalArgumentException("This EGM has NO active game denoms for any of the Game Play Devices.");
    }

    @Override
    public G2sAmount getCurrentCreditMeters() {
        // TODO: This assumes that there is only one cabinet device to check.
        final Collection<CabinetDevice> devices = deviceManager.getAllDevices(CabinetDevice.class);
        // No cabinet device gives a zero amount rather than an error.
        if (devices.isEmpty()) {
            return G2sAmount.ZERO;
        }

        // Takes whichever cabinet comes first in the collection's iteration order.
        final CabinetDevice device = (CabinetDevice) devices.toArray()[0];
        return device.getCurrentCreditMeters();
    }

    @Override
    public G2sCommandDestinationImpl getDestinationAcceptable(final AbstractDevice device) {
        // The destination is found by the device's host, so devices of one host share a
        // destination.
        return getDestinationManager().getDestination(device.getHost());
    }

    @Override
    public DestinationManager getDestinationManager() {
        return destinationManager;
    }

    @Override
    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    @Override
    public long getDispatchCount() {
        // Read without synchronisation; the value counts commands entering dispatchSingleCommand,
        // rejected ones included.
        return dispatchCount;
    }

    @Override
    public XmlContent getEGMConfiguration() throws Exception {
        // Generates the XML from the live config each time, the same content persistDataModel
        // writes to a file.
        return new XmlConfigGenerator(config).toXML();
    }

    @Override
    public EgmId getEgmId() {
        return config.getEgmId();
    }

    @Override
    public EgmStateManager getEgmStateManager() {
        return egmStateManager;
    }

    @Override
    public SmartEgm.SmartEgmCallResult getEmployeeActivities(final EmployeeDevice device, final IdReaderType idReaderType, final String idNumber, final String employeeId) {
        return masterCommandHandler.getEmployeeCommandHandler().getEmployeeActivities(device, idReaderType, idNumber, employeeId);
    }

    @Override
    public SmartEgm.SmartEgmCallResult getEmployeeKeyPair(final EmployeeDevice device, final EmployeeDeviceProfile.EmployeeAuthenticationDevice authenticationDevice) {
        return masterCommandHandler.getEmployeeCommandHandler().getEmployeeKeyPair(device, authenticationDevice);
    }

    @Override
    public int getEventQueueSize() {
        // Both event queue counters come from the event handler command handler of the current
        // master command handler.
        return masterCommandHandler.getEventHandlerCommandHandler().getEventQueueSize();
    }

    @Override
    public long getEventsQueued() {
        return masterCommandHandler.getEventHandlerCommandHandler().getEventsQueued();
    }

    @Override
    public ExecutorUtil.UberExecutorService getExecutorService() {
        return executor;
    }

    @Override
    public GameApi getGameAPI() {
        return gameAPI;
    }

    @Override
    public GameDelayManager getGameDelayManager() {
        return gameDelayManager;
    }

    @Override
    public HandpayManager getHandpayManager() {
        return handpayManager;
    }

    @Override
    public Host getHost(final HostId targetHostId) {
        // Returns null for an ID the config does not know, which dispatch and sendMessage check
        // for.
        return config.getHost(targetHostId);
    }

    @Override
    public HostId getHostId() {
        return hostId;
    }

    @Override
    public Collection<Host> getHosts() {
        return config.getHosts();
    }

    @Override
    public KeepAliveManager.KeepAliveManagerClient getKeepAliveManagerClient() {
        // The communications command handler doubles as the keep-alive client.
        return masterCommandHandler.getCommunicationsCommandHandler();
    }

    @Override
    public SmartEgm.SmartEgmCallResult getKeyPair(final WATDevice device) {
        return masterCommandHandler.getWATCommandHandler().watGetKeyPair(device);
    }

    @Override
    public LockManager getLockManager() {
        return lockManager;
    }

    @Override
    public LogManager getLogManager() {
        return logManager;
    }

    @Override
    public MasterCommandHandler getMasterCommandHandler() {
        return masterCommandHandler;
    }

    @Override
    public Collection<CommunicationsDeviceMulticastEndPoint> getMulticastEndPoints() {
        return masterCommandHandler.getCommunicationsCommandHandler().getMulticastEndPoints();
    }

    @Override
    public OutcomeRecordFactory getOutcomeRecordFactory() {
        // A new factory is created on every call.
        return new OutcomeRecordFactory();
    }

    @Override
    public String getPlayerPreferredName() {
        // Without an ID reader there is no player, so an empty name is returned.
        final IdReaderDevice idReaderDevice = deviceManager.getFirstDevice(IdReaderDevice.class);
        if (idReaderDevice == null) {
            return "";
        }
        return idReaderDevice.getStatus().getIdPreferName();
    }

    @Override
    public Collection<Host> getRegisteredHosts() {
        // Keeps only hosts flagged as registered, in the order getHosts returns them.
        final List<Host> result = new ArrayList<>();
        for (final Host host : getHosts()) {
            if (host.isHostRegistered()) {
                result.add(host);
            }
        }
        return result;
    }

    @Override
    public G2SSchemaVersion getSchemaVersion() {
        return config.getSchemaVersion();
    }

    @Override
    public EgmDataModelState getState() {
        return state;
    }

    @Override
    public CaldaNixThreadManager getThreadManager() {
        return threadManager;
    }

    @Override
    public TigerEngineEGM.TigerEngineEgmApi getTigerEngineAPI() {
        return tigerEngineAPI;
    }

    @Override
    public void getTransportOptions(final Host host) {
        // Runs only for registered hosts and only while the boolean system property
        // "com.caldanix.engine.isrlt" is false, which is its default when unset; the options are
        // logged, not stored or returned.
        if (host.isHostRegistered() && !PropertiesUtil.getProperty("com.caldanix.engine.isrlt", false)) {
            final GsaTransportOptions transportOptions = egmTransport.getTransportOptions(host);
            infof("Host has reported the following transport options: %s", transportOptions);
            transportOptions.getGsaServices().forEach(service -> infof("\t%s", service));
        }
    }

    @Override
    public String getUnsupportedCommand() {
        return unsupportedCommand;
    }

    @Override
    public SmartEgm.SmartEgmCallResult getWATAccounts(final WATDevice device, final String authentication) {
        return masterCommandHandler.getWATCommandHandler().watGetWatAccounts(device, authentication);
    }

    @Override
    public SmartEgm.SmartEgmCallResult getWATBalance(final WATDevice device, final String accountId, final String authentication) {
        return masterCommandHandler.getWATCommandHandler().watGetWatBalance(device, accountId, authentication);
    }

    @Override
    public SmartEgm.SmartEgmCallResult handpayRequest(final HandpayType handpayType, final G2sAmount requestAmt, final G2sAmount egmPaidAmt) {
        // Only requestAmt and handpayType reach the handpay manager, with a null third argument.
        return handpayManager.createHandpay(requestAmt, handpayType, null);
    }

    @Override
    public SmartEgm.SmartEgmCallResult hardwareEvent(final DeviceId deviceId, final GameApi.HardwareEvent hardwareEvent) {
        return masterCommandHandler.getHardwareCommandHandler().hardwareEvent(deviceId, hardwareEvent);
    }

    /**
     * Performs the hashCode operation for a SmartEgmImpl.  Two
     * SmartEgmImpl are considered to be the same if they have the
     * same egmId.
     */
    @SuppressWarnings("MagicNumber")
    @Override
    public int hashCode() {
        // Same seed-and-multiplier scheme as equals' EGM ID rule: an EGM ID with hash 5 gives 37 *
        // 17 + 5 = 634, and a null ID gives 629.
        int result = 17;
        result = (37 * result) + (config.getEgmId() == null ? 0 : config.getEgmId().hashCode());
        return result;
    }

    @Override
    public SmartEgm.SmartEgmCallResult hopperEvent(final DeviceId deviceId, final GameApi.HopperEvent hopperEvent) {
        return masterCommandHandler.getHopperCommandHandler().hopperEvent(deviceId, hopperEvent);
    }

    @Override
    public SmartEgm.SmartEgmCallResult hopperEvents(final DeviceId deviceId, final Collection<GameApi.HopperEvent> trueEvents,
                                                     final Collection<GameApi.HopperEvent> falseEvents) {
        return masterCommandHandler.getHopperCommandHandler().hopperEvents(deviceId, trueEvents, falseEvents);
    }

    @Override
    public GameApi.ApiResult insertCoins(final DeviceId deviceId, final G2sMoney money, final GameApi.CoinAction action, final int coinCount, final boolean acceptInappropriateCoin) {
        return masterCommandHandler.getCoinAcceptorCommandHandler().insertCoins(deviceId, money, action, coinCount, acceptInappropriateCoin);
    }

    @Override
    public SmartEgm.InsertIDResult insertID(final IdReaderDevice device, final String idNumber) {
        // An ID reader linked to a smart card device is handled as a smart card insert when the
        // smart card service supplies a card for this ID number.
        final SmartCardDevice smartCardDevice = checkForSmartCard(device);
        if (smartCardDevice != null) {
            final ScSmartCard smartCard = getSmartCard(idNumber);
            if (smartCard != null) {
                return masterCommandHandler.getSmartCardCommandHandler().insertCard(smartCardDevice, smartCard);
            }
        }

        // Used when no smart card device is linked, or when the service is absent and getSmartCard
        // returned null.
        return masterCommandHandler.getIdReaderCommandHandler().insertID(device, idNumber);
    }

    @Override
    public SmartEgm.InsertIDResult insertIdFromDatabase(final IdReaderDevice device, final String databaseName, final boolean lockId) {
        // Unlike insertID, any linked smart card device sends the database insert down the smart
        // card path, with no card lookup first.
        final SmartCardDevice smartCardDevice = checkForSmartCard(device);
        if (smartCardDevice != null) {
            return masterCommandHandler.getSmartCardCommandHandler().insertCardFromDatabase(smartCardDevice, databaseName, lockId);
        }

        return masterCommandHandler.getIdReaderCommandHandler().insertIdFromDatabase(device, databaseName, lockId);
    }

    @Override
    public SmartEgm.InsertNoteResult insertNote(final DeviceId deviceId, final G2sMoney money, final GameApi.NoteAction action) {
        return masterCommandHandler.getNoteAcceptorCommandHandler().insertNote(deviceId, money, action);
    }

    @Override
    public APICallResult insertSmartCard(final SmartCardDevice device, final ScSmartCard smartCard) {
        return masterCommandHandler.getSmartCardCommandHandler().insertCard(device, smartCard);
    }

    @Override
    public APICallResult insertTranscriptMarker(final String transcriptMarker) {
        return masterCommandHandler.getCommunicationsCommandHandler().insertTranscriptMarker(transcriptMarker);
    }

    @Override
    public SmartEgm.InsertVoucherResult insertVoucher(final VoucherDevice device,
                                                       final IdReaderDevice idReaderDevice,
                                                       final NoteAcceptorDevice noteAcceptorDevice,
                                                       final String validationId,
                                                       final GameApi.VoucherAction voucherAction) {
        return masterCommandHandler.getVoucherCommandHandler().insertVoucher(device, idReaderDevice, noteAcceptorDevice, validationId, voucherAction);
    }

    @Override
    public APICallResult isBalanced() {
        // The eight running sums start at zero; devices that implement neither balance interface
        // add nothing.
        G2sMeterValue credit = G2sMeterValue.ZERO;
        G2sMeterValue cashableCredit = G2sMeterValue.ZERO;
        G2sMeterValue promoCredit = G2sMeterValue.ZERO;
        G2sMeterValue nonCashCredit = G2sMeterValue.ZERO;
        G2sMeterValue debit = G2sMeterValue.ZERO;
        G2sMeterValue cashableDebit = G2sMeterValue.ZERO;
        G2sMeterValue promoDebit = G2sMeterValue.ZERO;
        G2sMeterValue nonCashDebit = G2sMeterValue.ZERO;

        for (final AbstractDevice device : deviceManager.getAllDevices()) {
            // A device may implement both interfaces and then adds to both the credit and the
            // debit sums.
            if (device instanceof G2sCreditBalance creditDevice) {
                credit = credit.addTo(creditDevice.getCreditBalance());
                cashableCredit = cashableCredit.addTo(creditDevice.getCreditCashableBalance());
                promoCredit = promoCredit.addTo(creditDevice.getCreditPromoBalance());
                nonCashCredit = nonCashCredit.addTo(creditDevice.getCreditNonCashBalance());
            }

            if (device instanceof G2sDebitBalance debitDevice) {
                debit = debit.addTo(debitDevice.getDebitBalance());
                cashableDebit = cashableDebit.addTo(debitDevice.getDebitCashableBalance());
                promoDebit = promoDebit.addTo(debitDevice.getDebitPromoBalance());
                nonCashDebit = nonCashDebit.addTo(debitDevice.getDebitNonCashBalance());
            }
        }

        // Mismatches in the cashable, promo or non-cash sub-totals only log warnings and do not
        // change the result.
        if (!cashableCredit.equals(cashableDebit)) {
            warnf("Cashable meters are not in balance. [cashableDebit = %s, cashableCredit = %s]", cashableDebit, cashableCredit);
        }
        if (!promoCredit.equals(promoDebit)) {
            warnf("Cabinet device is not in balance. [promoDebit = %s, promoCredit = %s]", promoDebit, promoCredit);
        }
        if (!nonCashCredit.equals(nonCashDebit)) {
            warnf("Cabinet device is not in balance. [nonCashDebit = %s, nonCashCredit = %s]", nonCashDebit, nonCashCredit);
        }
        // Only the overall credit and debit totals decide the result; with totals of 500 and 500
        // the call succeeds even if the cashable parts differ.
        if (!credit.equals(debit)) {
            return new APICallResult("EGM is not in balance. [debit = " + debit + " credit = " + credit + "]. See debug log for more information.");
        }

        return new APICallResult();
    }

    @Override
    public boolean isDeviceClassSupported(final DeviceClass deviceClass) {
        return supportedClasses.contains(deviceClass);
    }

    @Override
    public boolean isEGMLocked() {
        // TODO: Only checks the first cabinet device.
        final Collection<CabinetDevice> devices = deviceManager.getAllDevices(CabinetDevice.class);
        // No cabinet device means the EGM is reported as not locked.
        if (devices.isEmpty()) {
            return false;
        }

        // Only the cabinet first in iteration order is checked for the locked EGM state.
        final CabinetDevice device = (CabinetDevice) devices.toArray()[0];
        return device.getStatus().getEgmState() == EgmState.EGM_LOCKED;
    }

    @Override
    public boolean isGamePlayEnabled() {
        // When games are disabled at the cabinet level
        // then the informedPlayer cannot enable game play.
        boolean cabinetEnabled = false;
        // No cabinet device leaves cabinetEnabled false, so game play is then always reported
        // disabled.
        final CabinetDevice cabinet = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinet != null) {
            cabinetEnabled = cabinet.getStatus().isEnableGamePlay();
        }

        // With an informed player device both it and the cabinet must allow play: cabinet true and
        // player false gives false; without one the cabinet alone decides.
        final InformedPlayerDevice informedPlayer = getDeviceManager().getFirstDevice(InformedPlayerDevice.class);
        if (informedPlayer != null) {
            return informedPlayer.getStatus().isGamePlayEnabled() && cabinetEnabled;
        }

        return cabinetEnabled;
    }

    @Override
    public boolean isInEventLoop() {
        return state == EgmDataModelState.ONLINE;
    }

    @Override
    public boolean isMoneyInEnabled() {
        final CabinetDevice cabinet = getDeviceManager().getFirstDevice(CabinetDevice.class);
        // Money in starts from the cabinet flag, false without a cabinet, and is ANDed with every
        // smart card device and the informed player, so cabinet true with one smart card refusing
        // gives false.
        boolean cabinetEnabled = (cabinet != null) ? cabinet.getStatus().isEnableMoneyIn() : false;

        for (final SmartCardDevice smartCardDevice : getDeviceManager().getAllDevices(SmartCardDevice.class)) {
            cabinetEnabled &= smartCardDevice.isMoneyInEnabled();
        }

        final InformedPlayerDevice informedPlayer = getDeviceManager().getFirstDevice(InformedPlayerDevice.class);
        if (informedPlayer != null) {
            cabinetEnabled &= informedPlayer.getStatus().isMoneyInEnabled();
        }
        return cabinetEnabled;
    }

    @Override
    public boolean isMoneyOutEnabled() {
        final CabinetDevice cabinet = getDeviceManager().getFirstDevice(CabinetDevice.class);
        // Only the first cabinet is asked; without any cabinet money out is reported disabled.
        if (cabinet != null) {
            return cabinet.getStatus().isEnableMoneyOut();
        }
        return false;
    }

    public boolean isMulticastSupported() {
        return multicastSupported;
    }

    @Override
    public APICallResult isReconcilled() {
        boolean reconciled = true;
        // Every reconcilable device is checked and every error is logged; a failure does not stop
        // the scan.
        for (final AbstractDevice device : getDeviceManager().getAllDevices()) {
            if (device instanceof G2sReconciliableDevice) {
                final Collection<String> errors = ((G2sReconciliableDevice) device).checkReconcillations();
                if (!errors.isEmpty()) {
                    reconciled = false;
                    for (final String error : errors) {
                        warnf("Device reconciliation problem: %s %s", device, error);
                    }
                }
            }
        }
        // The reconciled flag and a fixed message pointing to the log are what the caller gets;
        // individual errors appear only in the log.
        return new APICallResult(reconciled, "Device reconciliation problems. See debug log for more information.", "", null);
    }

    @Override
    public boolean isVendor(final String vendor) {
        return getEgmId().isVendor(vendor);
    }

    @Override
    public SmartEgm.SmartEgmCallResult keyedOff(final HandpayDevice handpayDevice, final long transactionId, final KeyOffType keyOffType, final G2sAmount keyedOffAmt) {
        // Only the transaction id and key-off type reach the handpay manager.
        return handpayManager.keyedOff(transactionId, keyOffType);
    }

    @Override
    public SmartEgm.SmartEgmCallResult noteAcceptorEvent(final DeviceId deviceId, final GameApi.NoteAcceptorEvent event) {
        return masterCommandHandler.getNoteAcceptorCommandHandler().noteAcceptorEvent(deviceId, event);
    }

    @Override
    public SmartEgm.SmartEgmCallResult noteAcceptorEvents(final DeviceId deviceId, final Collection<GameApi.NoteAcceptorEvent> trueEvents,
                                                           final Collection<GameApi.NoteAcceptorEvent> falseEvents) {
        return masterCommandHandler.getNoteAcceptorCommandHandler().noteAcceptorEvents(deviceId, trueEvents, falseEvents);
    }

    @Override
    public void notify(final SmartEgm.SmartEgmListenerExecute execute) {
        // Listeners run one after another on the calling thread; an exception from one propagates
        // and the remaining listeners are not called.
        if (listeners.isEmpty()) {
            return;
        }

        for (final SmartEgmListener listener : listeners) {
            execute.execute(listener);
        }
    }

    @Override
    public void notifyStateChange(final AbstractDevice device) {
        // Every SmartEgmListener, including the Tiger bridge once started, is told the device's
        // state changed.
        notify(listener -> listener.changedState(device));
    }

    @Override
    public void openCommunications(final HostId targetHostId) {
        infof("Open Communications with Host ID %s", targetHostId);

        // Looks up the communications device for the target host; without one nothing is sent.
        final CommunicationsDevice commsDevice =
                deviceManager.<CommunicationsDevice> getDevice(CommunicationsDevice.class, targetHostId);

        if (commsDevice == null) {
            return;
        }

        // Sends commsOnLine to this one host only, unlike communicationsRestart.
        masterCommandHandler.getCommunicationsCommandHandler().sendOutCommsOnLine(config.getEgmUrl(), targetHostId);
    }

    @Override
    public void persistDataModel(final File configFile) throws Exception {
        // Writes the same XML as getEGMConfiguration, replacing any existing content of the file.
        final XmlConfigGenerator generator = new XmlConfigGenerator(config);
        final XmlContent content = generator.toXML();
        try (final FileOutputStream os = new FileOutputStream(configFile)) {
            // String.getBytes() with no argument encodes with the platform default charset.
            os.write(content.getContent().getBytes());
        }
    }

    @Override
    @Deprecated
    public SmartEgm.PullHandleSimpleResult playPaytableGame(final DeviceId deviceId,
                                                             final G2sDenomId denomToWager,
                                                             final int creditsToWagerCashable,
                                                             final int creditsToWagerNonCashable,
                                                             final int creditsToWagerPromo,
                                                             final int secondaryGameCount,
                                                             final boolean winFinalSecondaryGame,
                                                             final boolean winToHandpay,
                                                             final KeyOffType keyOffType,
                                                             final int keyOffTimeout,
                                                             final int inGameDelay,
                                                             final long seed,
                                                             final int finalHandCount,
                                                             final VerbOutcomeRecord outcomeRecord) {
        // The deprecated game-play overloads pass every argument through unchanged, in the same
        // order, to the game play command handler.
        return masterCommandHandler.getGamePlayCommandHandler().playPaytableGame(deviceId,
                                                                                 denomToWager,
                                                                                 creditsToWagerCashable,
                                                                                 creditsToWagerNonCashable,
                                                                                 creditsToWagerPromo,
                                                                                 secondaryGameCount,
                                                                                 winFinalSecondaryGame,
                                                                                 winToHandpay,
                                                                                 keyOffType,
                                                                                 keyOffTimeout,
                                                                                 inGameDelay,
                                                                                 seed,
                                                                                 finalHandCount,
                                                                                 outcomeRecord);
    }

    @Override
    public SmartEgm.PullHandleSimpleResult playPaytableGame(final PullHandleParameters parameters) {
        return masterCommandHandler.getGamePlayCommandHandler().playPaytableGame(parameters);
    }

    @Override
    public SmartEgm.PullHandleSimpleResult playSimpleCentralGame(final DeviceId deviceId,
                                                                  final G2sDenomId denomToWager,
                                                                  final int creditsToWagerCashable,
                                                                  final int creditsToWagerNonCashable,
                                                                  final int creditsToWagerPromo,
                                                                  final boolean winToHandpay,
                                                                  final KeyOffType keyOffType,
                                                                  final int keyOffTimeout,
                                                                  final int inGameDelay) {
        return masterCommandHandler.getGamePlayCommandHandler().playSimpleCentralGame(deviceId,
                                                                                      denomToWager,
                                                                                      creditsToWagerCashable,
                                                                                      creditsToWagerNonCashable,
                                                                                      creditsToWagerPromo,
                                                                                      winToHandpay,
                                                                                      keyOffType,
                                                                                      keyOffTimeout,
                                                                                      inGameDelay);
    }

    @Override
    @Deprecated
    public SmartEgm.PullHandleSimpleResult playSimpleGame(final DeviceId deviceId,
                                                           final G2sDenomId denomToWager,
                                                           final int creditsToWagerCashable,
                                                           final int creditsToWagerNonCashable,
                                                           final int creditsToWagerPromo,
                                                           final G2sMeterValue primaryWin,
                                                           final int secondaryGameCount,
                                                           final boolean winFinalSecondaryGame,
                                                           final boolean winToHandpay,
                                                           final KeyOffType keyOffType,
                                                           final int keyOffTimeout,
                                                           final boolean progressiveHit,
                                                           final int winLevelIndex,
                                                           final int inGameDelay,
                                                           final int creditsToEgmPaidProgWon) {
        return masterCommandHandler.getGamePlayCommandHandler().playSimpleGame(deviceId,
                                                                               denomToWager,
                                                                               creditsToWagerCashable,
                                                                               creditsToWagerNonCashable,
                                                                               creditsToWagerPromo,
                                                                               primaryWin,
                                                                               secondaryGameCount,
                                                                               winFinalSecondaryGame,
                                                                               winToHandpay,
                                                                               keyOffType,
                                                                               keyOffTimeout,
                                                                               progressiveHit,
                                                                               winLevelIndex,
                                                                               inGameDelay,
                                                                               creditsToEgmPaidProgWon);
    }

    @Override
    @Deprecated
    public SmartEgm.PullHandleSimpleResult playSimpleGame(final DeviceId deviceId,
                                                           final G2sDenomId denomToWager,
                                                           final int creditsToWagerCashable,
                                                           final int creditsToWagerNonCashable,
                                                           final int creditsToWagerPromo,
                                                           final G2sMeterValue primaryWin,
                                                           final int secondaryGameCount,
                                                           final boolean winFinalSecondaryGame,
                                                           final boolean winToHandpay,
                                                           final KeyOffType keyOffType,
                                                           final int keyOffTimeout,
                                                           final boolean progressiveHit,
                                                           final int winLevelIndex,
                                                           final int inGameDelay,
                                                           final int creditsToEgmPaidProgWon,
                                                           final Collection<GameApi.ProgressiveHitData> progressiveHitData) {
        return masterCommandHandler.getGamePlayCommandHandler().playSimpleGame(deviceId,
                                                                               denomToWager,
                                                                               creditsToWagerCashable,
                                                                               creditsToWagerNonCashable,
                                                                               creditsToWagerPromo,
                                                                               primaryWin,
                                                                               secondaryGameCount,
                                                                               winFinalSecondaryGame,
                                                                               winToHandpay,
                                                                               keyOffType,
                                                                               keyOffTimeout,
                                                                               progressiveHit,
                                                                               winLevelIndex,
                                                                               inGameDelay,
                                                                               creditsToEgmPaidProgWon,
                                                                               progressiveHitData);
    }

    @Override
    public SmartEgm.PullHandleSimpleResult playSimpleGame(final PullHandleParameters parameters) {
        return masterCommandHandler.getGamePlayCommandHandler().playSimpleGame(parameters);
    }

    @Override
    public SmartEgm.SmartEgmCallResult printerEvent(final DeviceId deviceId, final GameApi.PrinterEvent printerEvent) {
        return masterCommandHandler.getPrinterCommandHandler().printerEvent(deviceId, printerEvent);
    }

    @Override
    public SmartEgm.SmartEgmCallResult printerEvents(final DeviceId deviceId, final Collection<GameApi.PrinterEvent> trueEvents,
                                                      final Collection<GameApi.PrinterEvent> falseEvents) {
        return masterCommandHandler.getPrinterCommandHandler().printerEvents(deviceId, trueEvents, falseEvents);
    }

    @Override
    public SmartEgm.SmartEgmCallResult progressiveGetProgressiveHostInfo(final ProgressiveDevice device) {
        return masterCommandHandler.getProgressiveCommandHandler().getProgressiveHostInfo(device);
    }

    @Override
    public void removeDeviceClassSupport(final DeviceClass deviceClass) {
        // Affects only isDeviceClassSupported; validateSupportedClass checks the message's schema
        // device classes instead.
        supportedClasses.remove(deviceClass);
    }

    @Override
    public void removeHost(final HostId removeHostId) {
        // Removing a host first closes its communications channel and then shuts down its comms
        // manager, in that order.
        final CommunicationsDevice commsDevice =
                getDeviceManager().getDevice(CommunicationsDevice.class, removeHostId);

        // An unknown host is only warned about; the host stays in the config either way.
        if (commsDevice == null) {
            warnf("Comms device %s does not exist.  Cannot remove host.", removeHostId.getValue());
            return;
        }

        masterCommandHandler.getCommunicationsCommandHandler().closeCommunicationsChannel(commsDevice);
        masterCommandHandler.getCommunicationsCommandHandler().shutdownCommsManager(commsDevice);
    }

    @Override
    public GameApi.ApiResult removeID(final IdReaderDevice device) {
        // Removal follows the same smart card check as insertion, so a reader linked to a smart
        // card device removes the card instead of the ID.
        final SmartCardDevice smartCardDevice = checkForSmartCard(device);
        if (smartCardDevice != null) {
            return masterCommandHandler.getSmartCardCommandHandler().removeCard(smartCardDevice);
        }

        return masterCommandHandler.getIdReaderCommandHandler().removeId(device, false);
    }

    @Override
    public GameApi.ApiResult removeIdToDatabase(final IdReaderDevice device) {
        final SmartCardDevice smartCardDevice = checkForSmartCard(device);
        if (smartCardDevice != null) {
            return masterCommandHandler.getSmartCardCommandHandler().removeCardToDatabase(smartCardDevice);
        }

        return masterCommandHandler.getIdReaderCommandHandler().removeIdToDatabase(device);
    }

    @Override
    public void removeListener(final SmartEgmListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void removeListener(final TigerEngineEGM.TigerEngineEgmListener listener) {
        tigerListeners.remove(listener);
    }

    @Override
    public APICallResult removeSmartCard(final SmartCardDevice device) {
        return masterCommandHandler.getSmartCardCommandHandler().removeCard(device);
    }

    @Override
    public void requestGetValidationData(final VoucherDevice device) {
        masterCommandHandler.getVoucherCommandHandler().requestGetValidationData(device);
    }

    @Override
    public final void reset() {
        // Being final, this cannot be overridden, so the constructor's call always runs this body.
        // Setting DONE first makes dispatchSingleCommand drop inbound commands until the state is
        // changed.
        state = EgmDataModelState.DONE;

        // The handler and device manager are cleared before the config devices are added back.
        masterCommandHandler.reset();
        deviceManager.reset();

        // Every config device is added again; event handler devices register the events of the
        // whole config device list.
        for (final AbstractDevice device : config.getDevices()) {
            infof("Add new device: %s [egmEnabled=%s]", device, device.isEgmEnabled());
            deviceManager.add(device);

            // Communications devices start with both transport states down and the host flag
            // disabled, so hosts must bring them up again.
            if (device instanceof EventHandlerDevice) {
                ((EventHandlerDevice) device).registerDeviceEvents(config.getDevices());
            } else if (device instanceof CommunicationsDevice) {
                ((CommunicationsDevice) device).setUnderlyingTransportState(TransportState.TRANSPORT_DOWN);
                ((CommunicationsDevice) device).setTransportState(TransportState.TRANSPORT_DOWN);
                device.setHostEnabled(false);
            }
        }
        // The state manager is reset last, after all devices are in place.
        egmStateManager.reset();
    }

    @Override
    public void resetEventsQueued() {
        masterCommandHandler.getEventHandlerCommandHandler().resetEventsQueued();
    }

    @Override
    public void restartEgm() {
        // Runs stop() then start() on a new thread, so the caller returns at once and the restart
        // finishes later.
        ThreadManagerUtil.newInstance(() -> {
                    stop();
                    start();
                }).start();
    }

    @Override
    public SmartEgm.SmartEgmCallResult sendCocktailDelivered(final PlayerDevice device) {
        return masterCommandHandler.getPlayerCommandHandler().sendCocktailDelivered(device);
    }

    @Override
    public SmartEgm.SmartEgmCallResult sendCocktailRequest(final PlayerDevice device) {
        return masterCommandHandler.getPlayerCommandHandler().sendCocktailRequest(device);
    }

    @Override
    public GameApi.ApiResult sendCommsHostListAsRequest(final CommConfigDevice device) {
        return masterCommandHandler.getCommConfigCommandHandler().sendCommsHostListAsRequest(device);
    }

    @Override
    public GameApi.ApiResult sendGetCountdownOverrideAsRequest(final PlayerDevice device) {
        return masterCommandHandler.getPlayerCommandHandler().sendGetCountdownOverrideAsRequest(device);
    }

    @Override
    public GameApi.ApiResult sendGetMcastKeyUpdate(final CommunicationsDevice device,
                                                    final MulticastId multicastId) {
        return masterCommandHandler.getCommunicationsCommandHandler().sendGetMcastKeyUpdate(device, multicastId);
    }

    @Override
    public GameApi.ApiResult sendGetProgressiveHostInfo(final ProgressiveDevice device) {
        return masterCommandHandler.getProgressiveCommandHandler().sendGetProgressiveHostInfo(device);
    }

    @Override
    public SmartEgm.SmartEgmCallResult sendIM(final PlayerDevice device, final String message) {
        return masterCommandHandler.getPlayerCommandHandler().sendIM(device, message);
    }

    @Override
    public SmartEgm.SmartEgmCallResult sendLargeMessage() {
        return masterCommandHandler.getCommunicationsCommandHandler().sendLargeMessage();
    }

    @Override
    public SmartEgm.SmartEgmCallResult sendMessage(final HostId targetHostId, final HostId soapHostId, final EgmId soapEgmId, final boolean fixUp, final XmlContent message) {
        // An unknown target host yields a failed result and nothing is sent.
        final Host host = config.getHost(targetHostId);
        if (host == null) {
            return new SmartEgm.SmartEgmCallResult("There is no known host with ID " + targetHostId.toDisplayable());
        }
        // The transport takes no callback here, so success is returned without knowing whether the
        // host received the message.
        egmTransport.sendMessage(host, targetHostId, soapHostId, soapEgmId, fixUp, message);
        return new SmartEgm.SmartEgmCallResult();
    }

    @Override
    public GameApi.ApiResult sendMetersInfo(final MetersDevice device,
                                             final MeterSubType meterSubType) {
        return masterCommandHandler.getMetersCommandHandler().sendMetersInfo(device, meterSubType);
    }

    @Override
    public GameApi.ApiResult sendOptionListAsRequest(final OptionConfigDevice device,
                                                      final G2sDeviceIdentifier filterDevice,
                                                      final String optionGroupId,
                                                      final String optionId) {
        return masterCommandHandler.getOptionConfigCommandHandler().sendOptionListAsRequest(device,
                                                                                            filterDevice,
                                                                                            optionGroupId,
                                                                                            optionId);
    }

    @Override
    public SmartEgm.SmartEgmCallResult sendQuestionResponse(final PlayerDevice device, final long transactionId,
                                                    final List<String> responses, final QuestionResponseType responseType) {
        return masterCommandHandler.getPlayerCommandHandler().sendQuestionResponse(device, transactionId,
                                                                                    responses, responseType);
    }

    @Override
    public APICallResult setCommsState(final CommunicationsDevice device, final CommunicationsState state) {
        // The state change goes through the communications handler with the EGM URL, the same way
        // forceMsx003 does it.
        return masterCommandHandler.getCommunicationsCommandHandler().setCommsState(device, state, config.getEgmUrl());
    }

    @Override
    public void setDeviceEnabledByEgm(final EventHandlerDevice eventHandlerDevice, final boolean state) {
        masterCommandHandler.getEventHandlerCommandHandler().setDeviceEnabledByEgm(eventHandlerDevice, state);
    }

    public void setDispatchListener(final DispatchListener dispatchListener) {
        this.dispatchListener = dispatchListener;
    }

    @Override
    public void setDispatchLogging(final boolean dispatchLogging) {
        this.dispatchLogging = dispatchLogging;
    }

    @Override
    public void setEgmDataModelState(final EgmDataModelState egmDataModelState) {
        // Changes how dispatchSingleCommand routes the next inbound command: only
        // WAITING_FOR_COMMS_ONLINE_ACK and ONLINE lead to processing.
        state = egmDataModelState;
    }

    public void setG2sAckResponseManagerConfig(final G2sAckResponseManagerConfig config) {
        // Handled entirely by the transport; clearG2sAckResponseManagerConfig reverses it.
        egmTransport.setG2sAckResponseManagerConfig(config);
    }

    @Override
    public void setQueueOverflow(final EventHandlerDevice eventHandlerDevice, final boolean state) {
        masterCommandHandler.getEventHandlerCommandHandler().setQueueOverflow(eventHandlerDevice, state);
    }

    @Override
    public void setUnsupportedCommand(final String unsupportedCommand) {
        this.unsupportedCommand = unsupportedCommand;
    }

    @Override
    public APICallResult smartCardEvent(final SmartCardDevice device, final String event) {
        return getMasterCommandHandler().getSmartCardCommandHandler().smartCardEvent(device, event);
    }

    @Override
    public APICallResult smartCardTransfer(final SmartCardDevice device, final ScDirection direction,
                                            final G2sMeterValue cashable, final G2sMeterValue promo,
                                            final G2sMeterValue nonCash) {
        return getMasterCommandHandler().getSmartCardCommandHandler().transfer(device, direction, cashable, promo, nonCash);
    }

    @Override
    public SmartEgm.SmartEgmCallResult spcEvent(final DeviceId deviceId, final int levelId, final GameApi.SpcEvent spcEvent) {
        return masterCommandHandler.getSpcCommandHandler().spcEvent(deviceId, levelId, spcEvent);
    }

    @Override
    public void start() {
        infof("-------------------------------------------------------------");
        infof("Start the SmartEGM");
        infof("-------------------------------------------------------------");
        infof("* G2S Protocol Version: %s", config.getSchemaVersion());
        infof("* Vendor Type         : %s", config.getVendorType());

        // Both of these should be created in the constructor, but if stop() is called, then they are cleared out.  They need
        // to be restored if/when start() is called.
        if (threadManager == null) {
            // stop() nulls the thread manager, so a restart needs a new one keyed by the same EGM
            // ID value.
            threadManager = CaldaNixThreadManagerImpl.newInstance(config.getEgmId().getValue());
        }

        if (egmTransport == null) {
            // A rebuilt transport is initialised at once with this EGM, as the constructor does.
            egmTransport = createEgmTransport(config, hostId);
            egmTransport.init(this);
        }
        // The bridge is added on each start; stop() does not remove it, only stopEGMGracefully
        // does.
        listeners.add(tigerListenerBridge);
        // commons-lang Validate.notEmpty throws IllegalArgumentException when the config has no
        // devices or no hosts, ending start here.
        Validate.notEmpty(config.getDevices(), "There must be at least one device defined");
        Validate.notEmpty(config.getHosts(), "There must be at least one host defined");

        // Each device is reset and then started before the master command handler starts.
        for (final AbstractDevice device : deviceManager.getAllDevices()) {
            device.reset();
            device.start();
        }

        masterCommandHandler.start();

        if (config.getHosts().isEmpty()) {
            errorf("Not good.  There are no Hosts defined.");
            return;
        }

        // Only registered hosts get a fresh reset and a destination; unregistered hosts get no
        // destination.
        for (final Host host : config.getHosts()) {
            if (host.isHostRegistered()) {
                host.reset();
                infof("Add destination: %s", host);
                getDestinationManager().addDestination(new G2sCommandDestinationImpl(host, getSchemaVersion()));
            }
        }

        // The cabinet's game combo is set before listeners hear aboutToStart and before
        // commsOnLine goes out.
        initializeCabinetDevice();
        infof("We are ready to start");
        notify(SmartEgmListener::aboutToStart);
        // Transport options are requested before commsOnLine is sent to the hosts.
        masterCommandHandler.getCommunicationsCommandHandler().requestTransportOptions(config.getEgmUrl());
        masterCommandHandler.getCommunicationsCommandHandler().sendOutCommsOnLine(config.getEgmUrl());
        // Announces the start on this EGM's message bus, carrying the EGM ID, URL and this
        // instance.
        MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).post(new EGMStartedMBEvent(getEgmId(), config.getEgmUrl(), this));

        // The executor is recreated last, only if a stop path has cleared it.
        if (executor == null) {
            executor = createExecutor(getConfig());
        }
    }

    @Override
    public APICallResult startMasterReset() {
        return masterCommandHandler.getCabinetCommandHandler().startMasterReset();
    }

    @Override
    public void stop() {
        infof("-----------------------------------------------------------------------------");
        infof("Stop the SmartEGM");
        infof("-----------------------------------------------------------------------------");

        // Game delays and cash-out stop before the command handler, and the transport and thread
        // manager go after it; devices themselves are not shut down on this path.
        gameDelayManager.shutdown();
        cashOutManager.shutdown();
        masterCommandHandler.stop();

        // Nulling the transport and thread manager lets start() rebuild them later.
        if (egmTransport != null) {
            egmTransport.shutdown();
            egmTransport = null;
        }
        if (threadManager != null) {
            threadManager.shutdown();
            threadManager = null;
        }
        // Must run while the executor still exists, because a change drains the executor;
        // shutdownExecutor then clears it.
        setHostEnabledFlagsBasedOnRestartStatus();

        shutdownExecutor();

        // Posted on the calling thread, unlike stopEGMGracefully, which posts from a new thread.
        MessageBusFactoryImpl.getInstance().getInstance(getEgmId()).post(new EGMStoppedMBEvent(getEgmId()));
    }

    @Override
    public void stopEGMGracefully() {
        infof("-----------------------------------------------------------------------------");
        infof("Stop the SmartEGM Gracefully");
        infof("-----------------------------------------------------------------------------");

        // The graceful path first asks the communications handler to close the hosts and then
        // waits up to 30 seconds for every communications device to close.
        masterCommandHandler.getCommunicationsCommandHandler().stopEGMGracefully();
        gameDelayManager.shutdown();
        waitForCommunicationsToShutdown();

        // The command handler stops only after the waiting, and devices are shut down one by one
        // after it.
        masterCommandHandler.stop();

        for (final AbstractDevice device : deviceManager.getAllDevices()) {
            device.shutdown();
        }

        if (egmTransport != null) {
            egmTransport.shutdown();
            egmTransport = null;
        }
        if (threadManager != null) {
            threadManager.shutdown();
            threadManager = null;
        }

        // Host enable flags are recalculated while the executor still exists, as in stop().
        setHostEnabledFlagsBasedOnRestartStatus();

        shutdownExecutor();

        // Leaves the data model in DONE, so dispatchSingleCommand drops any command that still
        // arrives.
        setEgmDataModelState(EgmDataModelState.DONE);

        lockManager.shutdown();
        infof("SmartEGM should now be stopped.");
        // Removes the bridge added by start(), so Tiger listeners stop getting state changes.
        removeListener(tigerListenerBridge);

        // The stopped event is posted from a new thread, so this call can return before listeners
        // on the bus react.
        ThreadManagerUtil.newInstance(() -> MessageBusFactoryImpl.getInstance().getInstance(getEgmId())
                    .post(new EGMStoppedMBEvent(getEgmId()))).start();
    }

    @Override
    public String toString() {
        // Shows the serial number and EGM ID, for example "SmartEGM( #3, egmId=... )" for the
        // third instance built.
        return "SmartEGM( #" + serialNumber + ", egmId=" + config.getEgmId() + " )";
    }

    @Override
    public APICallResult transmitCommand(final G2sCommandDestinationImpl destination,
                                          final G2sCommand command) {
        // The destination only supplies the host; the host overload does all the checks.
        return transmitCommand(destination.getHost(), command);
    }

    @Override
    public void transmitCommand(final Host host, final FastG2sCommand command) {
        // The fast path skips the comms device and comms state checks and ignores the callback's
        // result.
        egmTransport.sendCommand(host, command, new EgmTransportCallbackImpl(host));
    }

    @Override
    public APICallResult transmitCommand(final Host host, final G2sCommand command) {
        // The communications device is looked up by the host's ID; its comms state decides which
        // commands may go out.
        final CommunicationsDevice commsDevice =
                deviceManager.<CommunicationsDevice> getDevice(CommunicationsDevice.class, host.getHostId());

        // A host without a communications device gets a failed result and nothing is sent.
        if (commsDevice == null) {
            final String errorText = TextUtil.format("Comms device does not exist for %s.", host);
            warnf("%s", errorText);
            return new APICallResult(true, errorText);
        }

        // Commands not allowed in the current comms state are refused with a failed result and a
        // warning.
        if (!isCommandAllowed(command, commsDevice.getCommsState())) {
            final String errorText = TextUtil.format("Command %s is not allowed while the comms state is %s for device %s.",
                                                      command.getCommandName(),
                                                      commsDevice.getCommsState(),
                                                      commsDevice.toDisplayable());
            warnf("%s", errorText);
            return new APICallResult(true, errorText);
        }
        final EgmTransportCallbackImpl callback = new EgmTransportCallbackImpl(host);

        egmTransport.sendCommand(host, command, callback);

        // The result is whatever the callback recorded by the time sendCommand returned; it stays
        // null when no completion method ran before then.
        final APICallResult result = callback.getResult();

        if (result == null) {
            errorf(new UberLocationException(), "Callback result is a null.  This is not necessarily an expected error.");
        }

        return result;
    }

    @Override
    public void transmitError(final AbstractG2SCommand request, final AbstractDevice device, final String errorCode, final String errorText) {
        warnf("We are transmitting error: %s [%s]", errorCode, errorText);
        warnf("    request         : %s", request);
        warnf("    request.hostId  : %s", request.getHostId());
        warnf("    device          : %s", device);
        warnf("    errorCode       : %s", errorCode);
        warnf("    errorText       : %s", errorText);
        warnf("    config.egmId    : %s", config.getEgmId());
        warnIfErroCodeIsNotKnown(errorCode);

        // The destination is looked up by this EGM's ID and the host ID carried by the request.
        final G2sCommandDestinationImpl destination = getDestinationManager().getDestination(config.getEgmId(), request.getHostId());
        warnf("    destination     : %s", destination);
        warnf("    destination.host: %s", destination.getHost());
        warnf("    schemaVersion   : %s", getSchemaVersion());

        // The error is built as a response to the request through ResponseAdapter, so it answers
        // that specific request.
        final G2sErrorCommand response =
                new G2sErrorCommand(getSchemaVersion(), new ResponseAdapter(request), destination, device,
                                     errorCode, errorText);
        // Sent through transmitResponse, which copies the request's synchronous signal and skips
        // the comms state check for response session types.
        transmitResponse(destination.getHost(), request, response);
    }

    @Override
    @Deprecated
    @SuppressWarnings("DeprecatedIsStillUsed")
    public void transmitError(final G2sMessage originalMessage, final AbstractDevice device, final String errorCode, final String errorText) {
        // Logs a stack trace each time this deprecated path is used, then carries on sending.
        errorf(new UberRuntimeException("deprecated transmit error called"), "Please tell Sam.");
        warnf("We are transmitting error: %s [%s]", errorCode, errorText);
        warnIfErroCodeIsNotKnown(errorCode);

        // The destination comes from the device's host, not from the message's host ID.
        final G2sCommandDestinationImpl destination = getDestinationManager().getDestination(device.getHost());
        final G2sCommand error = new G2SError(originalMessage, destination, errorCode, errorText);
        transmitCommand(device.getHost(), error);
    }

    @Override
    @Deprecated
    @SuppressWarnings("DeprecatedIsStillUsed")
    public void transmitError(final G2sMessage originalMessage, final AbstractDevice device, final ValidateResult result) {
        // The validate result's argument becomes the error code and its message the error text.
        transmitError(originalMessage, device, result.getArgument(), result.getMessage());
    }

    @Override
    public void transmitError(final G2sMessage message, final String errorCode, final String errorText) {
        warnf("We are transmitting error: %s [%s]", errorCode, errorText);
        warnIfErroCodeIsNotKnown(errorCode);

        // The destination is found from the message's host ID, then the error goes out through
        // transmitCommand, so the comms device and comms state checks there apply.
        final G2sCommandDestinationImpl destination = getDestinationManager().getDestination(config.getEgmId(), message.getHostId());
        final G2SError error = new G2SError(message, destination, errorCode, errorText);
        transmitCommand(destination.getHost(), error);
    }

    @Override
    public APICallResult transmitResponse(final Host host, final AbstractG2SCommand request, final AbstractG2SCommand response) {
        // The response takes the request's synchronous signal before anything else, so it is set
        // even when the send is refused.
        response.setSynchronousSignal(request.getSynchronousSignal());

        final CommunicationsDevice commsDevice =
                deviceManager.<CommunicationsDevice> getDevice(CommunicationsDevice.class, host.getHostId());

        // A response session type always passes isCommandAllowed; other command kinds are checked
        // against the comms state.
        if (!isCommandAllowed(response, commsDevice.getCommsState())) {
            final String errorText = TextUtil.format("Command %s is not allowed while the comms state is %s for device %s.",
                                                      response.getCommandName(),
                                                      commsDevice.getCommsState(),
                                                      commsDevice.toDisplayable());
            warnf("%s", errorText);
            return new APICallResult(true, errorText);
        }
        final EgmTransportCallbackImpl callback = new EgmTransportCallbackImpl(host);
        egmTransport.sendResponse(host, request, response, callback);
        // As in transmitCommand, this is null if the transport has not reported completion by the
        // time sendResponse returns.
        return callback.getResult();
    }

    @Override
    public APICallResult validatePin(final SmartCardDevice device, final String pin) {
        // Performs the same call as enterPin.
        return masterCommandHandler.getSmartCardCommandHandler().enterPin(device, pin);
    }

    @Override
    public void voucherExpireValidationIds() {
        // Every voucher device, not just the first, expires its validation IDs.
        final Collection<VoucherDevice> voucherDevices = deviceManager.getAllDevices(VoucherDevice.class);
        for (final VoucherDevice device : voucherDevices) {
            device.expireValidationIds();
        }
    }

    @Override
    public void waitForEventThreadToDrain() {
        masterCommandHandler.getEventHandlerCommandHandler().waitForEventThreadToDrain();
    }

    @Override
    public SmartEgm.WATToEGMResult watToEGM(final WATDevice device, final IdReaderDevice idReaderDevice, final String accountId,
                                             final G2sMeterValue cashableRequest, final G2sMeterValue promoRequest, final G2sMeterValue nonCashableRequest,
                                             final G2sSourceReference sourceRef) {
        return masterCommandHandler.getWATCommandHandler().watToEgm(device, idReaderDevice, accountId, cashableRequest, promoRequest, nonCashableRequest, sourceRef);
    }

    @Override
    public SmartEgm.WATToHostResult watToHost(final WATDevice device, final IdReaderDevice idReaderDevice, final String accountId,
                                               final G2sMeterValue cashableRequest, final G2sMeterValue promoRequest, final G2sMeterValue nonCashableRequest,
                                               final G2sSourceReference sourceRef) {
        return masterCommandHandler.getWATCommandHandler().watToHost(device, idReaderDevice, accountId, cashableRequest, promoRequest, nonCashableRequest, sourceRef);
    }

    // ==================================
    // Protected Methods
    // ==================================

    protected void closeComms(final Host host) {
        // The communications device is found by class and a device ID built from the host ID, the
        // convention postCommsNotOnlineError and postTransportError also use.
        final CommunicationsDevice commsDevice =
                getDeviceManager().<CommunicationsDevice> getDevice(DeviceClass.COMMUNICATIONS,
                                                                     DeviceId.getInstance(host.getHostId()));
        final CommunicationsCommandHandler handler = masterCommandHandler.getCommunicationsCommandHandler();
        handler.closeCommunicationsChannel(commsDevice);
    }

    protected EgmStateManager createEgmStateManager() {
        // Overridable factory used by the constructor when no state manager is passed in; it runs
        // before subclass fields are initialised.
        return EgmStateManagerFactoryImpl.newInstance().getEgmStateManager(this);
    }

    protected EGMTransport createEgmTransport(final SmartEgmConfig theConfig, final HostId targetHostId) {
        // Overridable factory called by the constructor and by start() after stop(); the default
        // transport is built from the EGM ID and this EGM.
        return new EGMTransportImpl(theConfig.getEgmId(), this);
    }

    protected MasterCommandHandler createMasterCommandHandler(final SmartEgmConfig egmConfig) {
        // Same vendor rule as createLogManager: "GSA" gets the base handler, any other vendor
        // loads "<root package>.egm.datamodel.engine.egm.MasterCommandHandler" and builds it
        // through its (SmartEgmCommandHandlerSource, SmartEgmConfig) constructor; a lookup failure
        // aborts construction with an UberRuntimeException.
        if ("GSA".equals(egmConfig.getSchemaVersion().getVendor())) {
            return new MasterCommandHandler(this, egmConfig);
        } else {
            final String className = egmConfig.getSchemaVersion().getMetadata().getRootPackage() + ".egm.datamodel.engine.egm.MasterCommandHandler";
            try {
                final Class<MasterCommandHandler> clazz = ClassUtil.forName(className);
                final ClassUtil.UberConstructor<MasterCommandHandler> constructor = ClassUtil.getConstructor(clazz, SmartEgmCommandHandlerSource.class, SmartEgmConfig.class);
                return constructor.newInstance(this, egmConfig);
            } catch (final ClassUtil.ClassUtilException e) {
                throw new UberRuntimeException(e, "Unable to load Master Command Handler %s", className);
            }
        }
    }

    protected EGMTransport getEgmTransport() {
        return egmTransport;
    }

    protected long getSerialNumber() {
        return serialNumber;
    }

    protected List<TigerEngineEGM.TigerEngineEgmListener> getTigerListeners() {
        return tigerListeners;
    }

    protected boolean isCommandAllowed(final G2sCommand command, final CommunicationsState commsState) {
        // Responses are always allowed; for other commands the comms state picks the one command
        // name that may go out.
        if (command.getSessionType() == G2sSessionType.RESPONSE) {
            return true;
        }

        // CLOSED, LOST and OPENING allow only commsOnLine, SYNC only commsDisabled, CLOSING only
        // commsClosing; for example commsOnLine in SYNC is refused, and any command is allowed in
        // states not listed.
        switch (commsState) {
            case CLOSED:
            case LOST:
            case OPENING:
                if (!"commsOnLine".equals(command.getCommandName())) {
                    return false;
                }
                break;
            case SYNC:
                if (!"commsDisabled".equals(command.getCommandName())) {
                    return false;
                }
                break;
            case CLOSING:
                if (!"commsClosing".equals(command.getCommandName())) {
                    return false;
                }
                break;
            default:
                // We assume all other comms states allow everything.
        }

        return true;
    }

    protected void reset(final Host host) {
        // Raising the shields makes dispatch ignore everything from this host except
        // commsOnLineAck, which lowers them, and commsClosingAck.
        host.setShieldsUp(true);
    }

    @SuppressWarnings("SameParameterValue")
    protected void setMasterCommandHandler(final MasterCommandHandler masterCommandHandler) {
        // Volatile field, so threads already running see the new handler on their next access.
        this.masterCommandHandler = masterCommandHandler;
    }

    @SuppressWarnings("SameParameterValue")
    protected void start(final Host host) {
        // Sends commsOnLine to this single host.
        masterCommandHandler.getCommunicationsCommandHandler().sendOutCommsOnLine(config.getEgmUrl(), host.getHostId());
    }

    // === Package Private ===

    void notifyTransportError(final Host host, final GsaTransportException ex) {
        // Passes the error on by host ID to the communications handler.
        masterCommandHandler.getCommunicationsCommandHandler().notifyTransportError(host.getHostId(), ex);
    }

    void postCommsNotOnlineError(final Host host) {
        final CommunicationsDevice commsDevice =
                getDeviceManager().<CommunicationsDevice> getDevice(DeviceClass.COMMUNICATIONS,
                                                                     DeviceId.getInstance(host.getHostId()));

        // Hosts without a communications device are ignored.
        if (commsDevice == null) {
            return;
        }

        // Shields go up only if comms were ONLINE or OVERFLOW, so a host that was already closing
        // or lost keeps its shield state.
        if ((commsDevice.getCommsState() == CommunicationsState.ONLINE) ||
                (commsDevice.getCommsState() == CommunicationsState.OVERFLOW)) {
            reset(host);
        }
        // The not-online error is posted in every state once the device exists.
        getMasterCommandHandler().getCommunicationsCommandHandler().postCommsNotOnline(commsDevice);
    }

    void postTransportError(final Host host, final GsaTransportException ex) {
        final CommunicationsDevice commsDevice =
                getDeviceManager().<CommunicationsDevice> getDevice(DeviceClass.COMMUNICATIONS,
                                                                     DeviceId.getInstance(host.getHostId()));
        // Hosts without a communications device are ignored; otherwise the transport error is
        // posted against that device.
        if (commsDevice == null) {
            return;
        }
        getMasterCommandHandler().getCommunicationsCommandHandler().postTransportError(commsDevice, ex);
    }

    // ==================================
    // Private Methods
    // ==================================

    private SmartCardDevice checkForSmartCard(final IdReaderDevice device) {
        // Returns the first smart card device whose profile's ID reader id is == to this reader's
        // device id, or null when none matches.
        for (final SmartCardDevice smartCardDevice : getDeviceManager().getAllDevices(SmartCardDevice.class)) {
            if (smartCardDevice.getProfile().getIdReaderId() == device.getDeviceId()) {
                return smartCardDevice;
            }
        }
        return null;
    }

    private ExecutorUtil.UberExecutorService createExecutor(final SmartEgmConfig egmConfig) {
        // A single-thread executor named "smart-egm-" plus the EGM ID's MXBean name.
        return ExecutorUtil.newSingleThreadExecutor("smart-egm-" + egmConfig.getEgmId().toMXBeanName());
    }

    /**
     * Validates a single command and sends it off to the
     * Master Command Handler for processing.
     *
     * @param message received message
     */
    @SuppressWarnings("DuplicatedCode")
    private void dispatchSingleCommand(final G2sMessage message) {
        Validate.notNull(message);

        // Logged before validation, so rejected commands appear in the log too.
        if (dispatchLogging) {
            infof("Dispatch command: %s", message.toSummary());
        }
        dispatchCount++;

        // Failed validation has already logged and, where possible, sent an error, so the command
        // is simply dropped.
        if (!validate(message)) {
            return;
        }

        // Error messages are only logged and then routed like any other message.
        if (message.isError()) {
            warnf("We received a message with an error.  Error Code: %s, Error Text: %s, Command ID: %d",
                     message.getErrorCode(),
                     message.getErrorText(),
                     message.getCommandId());
        } else {
            // A non-error message with no commands is answered with G2S_APX009 and dropped.
            if (message.isEmpty()) {
                warnf("The message we received did not have any commands in it [session-id=%d]", message.getSessionId());
                warnf("%s", message.getXmlContent().toString());
                transmitError(message, "G2S_APX009", "Command Contained At Least One Syntax/Semantic Error [The message we received did not have any commands in it.]");
                return;
            }
        }

        if (isDebugEnabled()) {
            debugf("Time to dispatch - %s, state=%s", message.toSummary(), state);
        }

        // WAITING_FOR_COMMS_ONLINE_ACK skips the class and device checks, ONLINE applies them,
        // DONE logs and drops, and other states drop silently.
        switch (state) {
            case WAITING_FOR_COMMS_ONLINE_ACK:
                processWaitingForCommsOnLineAckState(message);
                break;
            case ONLINE:
                processOnlineState(message);
                break;
            case DONE:
                errorf("The EGM is in the DONE state.  It will ignore the new command - %s", message.toSummary());
                break;
            default:
                // We ignore other states.
        }
    }

    private ScSmartCard getSmartCard(final String idNumber) {
        // Asks the platform services for the smart card service; it may be absent.
        final UberOptional<SmartCardServiceApi> api =
                PlatformServicesManagerFactoryImpl.newInstance().getInstance().getServiceApi(SmartCardServiceApi.class);

        // Returns null when the service is missing, which sends insertID down the plain ID reader
        // path.
        return (api.isPresent()) ? api.get().getOrCreateSmartCard(getSchemaVersion(), idNumber) : null;
    }

    private void initializeCabinetDevice() {
        final CabinetDevice cabinetDevice = deviceManager.getFirstDevice(CabinetDevice.class);
        if (cabinetDevice != null) {
            // The cabinet first records an EGM-selected combo with zero device, no theme, no
            // paytable and zero denom before a real combo is chosen.
            cabinetDevice.setGameComboSelected(ComboSelected.BY_EGM, DeviceId.ZERO, ThemeId.G2S_NONE, PaytableId.G2S_NONE, G2sDenomId.ZERO);
            generateEvent(cabinetDevice, "G2S_CBE341");
            boolean found = false;

            // A combo is searched for only when no last game played is recorded; otherwise found
            // stays false and the default combo is set below.
            if (cabinetDevice.getStatus().getLastGamePlayed() == null) {
                final Collection<GamePlayDevice> gamePlayDevices = deviceManager.getAllDevices(GamePlayDevice.class);
                if (gamePlayDevices.isEmpty()) {
                    // No game play devices gives the class-level default combo with 1 as the last
                    // argument.
                    cabinetDevice.setGameCombo(DeviceId.CLASS_LEVEL, G2sGameComboImpl.G2S_DEFAULT, 1);
                } else {
                    final List<AbstractDevice> gamePlayDeviceList = new ArrayList<>(gamePlayDevices);
                    // Devices are sorted by natural order so the same first device is chosen on
                    // every start.
                    Collections.sort(gamePlayDeviceList);
                    final GamePlayDevice gamePlayDevice = (GamePlayDevice) gamePlayDeviceList.get(0);
                    final G2sGameDenom gameDenom = gamePlayDevice.getFirstActiveGameDenom();
                    // Only the first active denom of the first sorted device counts; without one
                    // the default combo is used below.
                    if (gameDenom != null) {
                        found = true;
                        // The combo takes that device's theme, paytable and denom, with its
                        // profile's maximum wager credits.
                        cabinetDevice.setGameCombo(gamePlayDevice.getDeviceId(), new G2sGameComboImpl(gamePlayDevice.getThemeId(), gamePlayDevice.getProfile().getPaytableId(), gameDenom.getDenomId()), gamePlayDevice.getProfile().getMaxWagerCredits());
                    }
                }
            }

            // Reached with found false when a last game was recorded, when there are no game play
            // devices, or when the first device has no active denom; each case sets the default
            // combo.
            if (!found) {
                cabinetDevice.setGameCombo(DeviceId.CLASS_LEVEL, G2sGameComboImpl.G2S_DEFAULT, 1);
            }
        }
    }

    private void notifyListener(final AbstractG2SCommand command) {
        // With no listener set, built commands are discarded silently.
        if (dispatchListener != null) {
            dispatchListener.dispatch(command);
        }
    }

    /**
     * We are in the online state so we process the message.
     *
     * @param message command that was received
     */
    private void processOnlineState(final G2sMessage message) {
        // Class support is checked before the device, so a message for an unknown class gets
        // G2S_APX007 rather than G2S_APX003.
        if (!validateSupportedClass(message)) {
            return;
        }
        if (!validateDeviceIdInRequest(message)) {
            return;
        }
        masterCommandHandler.invokeHandler(message);
    }

    private void processWaitingForCommsOnLineAckState(final G2sMessage message) {
        // While waiting for the online ack, messages reach the handler without class or device
        // checks.
        masterCommandHandler.invokeHandler(message);
    }

    /**
     * Set the host enabled status for all of the devices based on
     * their restart status.
     */
    private void setHostEnabledFlagsBasedOnRestartStatus() {
        boolean changeMade = false;
        // Without a cabinet the restart status mode defaults to true.
        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        final boolean restartStatusMode = (cabinetDevice != null) ? cabinetDevice.getProfile().isRestartStatusMode() : true;
        for (final AbstractDevice device : getDeviceManager().getAllDevices()) {
            // Host locks are always released on stop, whatever the restart status mode.
            if (device.isHostLocked()) {
                device.setHostLocked(false);
                getEgmStateManager().updateHostLocked(device, "Device unlocked");
                changeMade = true;
            }

            // In restart status mode only devices whose profile restart status is false are
            // disabled; disabled devices are never re-enabled here.
            if (restartStatusMode) {
                if (!device.getDeviceProfile().isRestartStatus()) {
                    if (device.isHostEnabled()) {
                        device.setHostEnabled(false);
                        getEgmStateManager().updateHostEnabled(device, "Device reset");
                        changeMade = true;
                    }
                }
            } else {
                // Each device takes the enabled state given by its restart status.
                if (device.isHostEnabled() && !device.getDeviceProfile().isRestartStatus()) {
                    // Outside that mode each device takes its restart status: enabled with false
                    // becomes disabled, and disabled with true becomes enabled.
                    device.setHostEnabled(false);
                    getEgmStateManager().updateHostEnabled(device, "Device reset");
                    changeMade = true;
                } else if (!device.isHostEnabled() && device.getDeviceProfile().isRestartStatus()) {
                    device.setHostEnabled(true);
                    getEgmStateManager().updateHostEnabled(device, "Device reset");
                    changeMade = true;
                }
            }
        }

        // After any change, the thread sleeps for C_100_MILLISECONDS and the executor is drained
        // with a five-second argument, so the executor must still be non-null at this point.
        if (changeMade) {
            UberDuration.C_100_MILLISECONDS.sleep();
            executor.drain(5, TimeUnit.SECONDS);
        }
    }

    private void shutdownExecutor() {
        // The null check makes a second call harmless; the executor is drained with a one-second
        // argument, shut down and cleared so start() makes a new one.
        if (executor != null) {
            executor.drain(1, TimeUnit.SECONDS);
            executor.shutdown();
            executor = null;
        }
    }

    @SuppressWarnings({"PMD.NcssCount", "PMD.NPathComplexity", "PMD.CyclomaticComplexity", "PMD.CognitiveComplexity"})
    private boolean validate(final G2sMessage message) {
        // For unicast messages the label stays "commandId"; multicast messages use their multicast
        // ID value instead.
        String commandIdString = "commandId";

        // 1) Unknown Host Id
        // 2) Wrong EGM Id

        if (message.isMulticast()) {
            commandIdString = message.getMulticastId().getValue();
        } else {
            // A unicast message for another EGM ID is answered with G2S_APX002 and rejected.
            if (!config.getEgmId().equals(message.getEgmId())) {
                final String errorText =
                        "APX002: Newly arrived message [Command ID: %d] has the wrong EGM ID: %s.  Our EGM ID is %s";
                errorf(errorText, message.getCommandId(), message.getEgmId(), config.getEgmId());
                final String errorMessage = "Invalid EGM Identifier [EGM ID: " + message.getEgmId().toDisplayable() + ']';
                transmitError(message, "G2S_APX002", errorMessage);
                return false;
            }

            // A unicast message from a host missing in the config is answered with G2S_APX001 and
            // rejected.
            if (config.getHost(message.getHostId()) == null) {
                final String errorText = "APX001: Newly arrived message [Command ID: %d] has an unknown Host ID: %s";
                errorf(errorText, message.getCommandId(), message.getHostId());
                final String errorMessage = "Invalid Host Identifier [HOST ID: " + message.getHostId().toDisplayable() + ']';
                transmitError(message, "G2S_APX001", errorMessage);
                return false;
            }
        }

        // Also covers multicast messages, which skipped the checks above; this failure is only
        // logged, no error is sent.
        if (!config.isValidHostId(message.getHostId())) {
            final String errorText =
                    "APX001: Newly arrived message [Command ID: %d] has an unknown Host ID: %s.  Unfortunately its too late to do anything about this error.";
            errorf(errorText, message.getCommandId(), message.getHostId());
            return false;
        }

        // Command-ID order is checked before the time checks, so an out-of-order command is
        // rejected even if its time-to-live has expired.
        if (!validateCommandId(message, commandIdString)) {
            return false;
        }

        if (message.isResponse()) {
            // TODO: Flush from the queue when we get the response for SDS003
            // for the communications handler.
        }

        // TODO: This assumes the CommunicationsDeviceId matches this device.
        final CommunicationsDevice commsDevice = getDeviceManager().<CommunicationsDevice> getDevice(CommunicationsDevice.class, message.getDevice().getDeviceId());

        // The time checks apply only if a communications device has the message's device ID.
        if (commsDevice != null) {
            // A positive configured delta enables the clock-skew warning: with a 1000 ms delta,
            // EGM time 10000 and message time 12500, delta is -2500, below -1000, so the message
            // is reported as ahead.
            if (commsDevice.getDateTimeDelta() > 0) {
                final long now = DateUtil.getCurrentTimeMillis();
                final long delta = now - message.getDateTime().getTimeInMillis();
                if (delta < -commsDevice.getDateTimeDelta()) {
                    warnf("The command %s has a dateTime that is %d milliseconds ahead of the EGM time: %s", message.toSummary(), delta, message.getDateTime());
                } else if (delta > commsDevice.getDateTimeDelta()) {
                    warnf("The command %s has a dateTime that is %d milliseconds behind the EGM time: %s", message.toSummary(), delta, message.getDateTime());
                }
            }

            // Time-to-live is honoured only when the communications device enables it and the
            // message carries a positive value.
            if (commsDevice.isHonorTimeToLive()) {
                final long timeToLive = message.getTimeToLive();
                if (timeToLive > 0) {
                    final Calendar cal = DateUtil.newInstance(message.getMessageCreationDateTime());
                    // Expiry is the message creation time plus the time-to-live, narrowed to int
                    // milliseconds.
                    cal.add(Calendar.MILLISECOND, (int) timeToLive);
                    if (DateUtil.after(cal)) {
                        warnf("Processing of inbound command %s has been stopped.  Time to live has expired.", message.toSummary());
                        // Expired commands are answered with G2S_APX011 and not processed.
                        transmitError(message, "G2S_APX011", "Time-to-live Expired");
                        return false;
                    }
                }
            }
        }

        try {
            final AbstractG2SCommand command = commandFactory.newInstance(message);

            if (command != null) {
                // A missing session type counts as a request; a pure host-response command
                // received that way is refused with G2S_APX008.
                if ((command.getSessionType() == null) || (command.getSessionType() == G2sSessionType.REQUEST)) {
                    if ((command instanceof HostResponse) && !(command instanceof HostRequest)) {
                        errorf("Command %s is a HOST RESPONSE but was received as a REQUEST", command.getQualifiedCommandName());
                        transmitError(message, "G2S_APX008", "Command Not Supported");
                        return false;
                    }
                } else if (command.getSessionType() == G2sSessionType.RESPONSE) {
                    // A pure host-request command received as a response is refused with
                    // G2S_APX008 as well; commands implementing both interfaces pass either way.
                    if ((command instanceof HostRequest) && !(command instanceof HostResponse)) {
                        errorf("Command %s is a HOST REQUEST but was received as a RESPONSE", command.getQualifiedCommandName());
                        transmitError(message, "G2S_APX008", "Command Not Supported");
                        return false;
                    }
                }
            }

            // The listener sees each command built here, and may receive null when the factory
            // returned none.
            notifyListener(command);
        } catch (final Exception e) {
            // TODO: Should we do anything with the exception?
        }

        // Exceptions while building the command are swallowed, so the message still counts as
        // valid.
        return true;
    }

    /**
     * Validate the command id associated with the message.
     *
     * @param message         message to validate
     * @param commandIdString message's command id
     * @return true when valid and false otherwise
     */
    private boolean validateCommandId(final G2sMessage message, final String commandIdString) {
        // For unicast messages validate has already made sure config.getHost returns a host for
        // this ID.
        final Host host = config.getHost(message.getHostId());

        // The online ack restarts the host's command-ID sequence and is always accepted.
        if (message.isCommand("communications.commsOnLineAck")) {
            infof("Host has sent us a commsOnLineAck.  Command ID sequence will be reset [host=%s]", host);
            host.reset();
            return true;
        }
        // Both checks run before branching: a non-null valid result rejects the message, a
        // non-null proper result only warns.
        final Host.CommandIdResult properResult = host.isCommandIdProper(message.getCommandId(), commandIdString);
        final Host.CommandIdResult validationResult = host.isCommandIdValid(message.getCommandId(), commandIdString);
        if (validationResult != null) {
            if (!message.isMulticast()) {
                // For a WebSocket host the invalid command is dropped with no duplicate test and
                // no error sent.
                if (host.isWebSocketHost()) {
                    // on websocket, do nothing with the duplicate check.
                } else {
                    // Repeating the last command ID is accepted with a warning: last 41 and
                    // current 41 passes, last 41 and current 40 is answered with G2S_APX013.
                    if (validationResult.getCurrentCommandId() == validationResult.getLastCommandId()) {
                        warnf("Duplicate command ID %d received from host.", validationResult.getCurrentCommandId());
                        return true; // Accept the duplicate command ID as valid.
                    }
                    final String errorText = "APX013: Newly arrived message [Summary: %s] has the wrong Command ID.  Last Command ID was %d.  It will not be processed.";
                    errorf(errorText, message.toSummary(), validationResult.getLastCommandId());
                    final String errorMessage =
                            "Command Not In commandId Order [Command ID: " + message.getCommandId() + ", Last Command ID was " + validationResult.getLastCommandId() + ']';
                    transmitError(message, "G2S_APX013", errorMessage);
                }
            } else {
                // Multicast order failures send no error; they raise a G2S_CME112 event on the
                // communications device for that multicast group.
                String errorText = "CME112: Newly arrived multicast message [Summary: %s] has the wrong Command ID.  Last Command ID was %d.  It will not be processed.";
                errorf(errorText, message.toSummary(), validationResult.getLastCommandId());

                final MulticastId multicastId = message.getMulticastId();
                final CommunicationsDevice sourceDevice = deviceManager.getCommunicationsDevice(multicastId);

                if (sourceDevice != null) {
                    generateEvent(sourceDevice, "G2S_CME112");
                } else {
                    warnf("Could not find the communication device for multicast group %s", multicastId);
                }
            }
            // Every path with a non-null valid result ends here except the accepted duplicate.
            return false;
        }
        // An improper but valid ID is still processed, with a warning naming both IDs.
        if (properResult != null) {
            final String errorText = "Newly arrived message [Summary: %s, Command ID: %d] has a Command ID that is out of sequence.  Last Command ID was %d.  It will be processed.";
            warnf(errorText, message.toSummary(), properResult.getCurrentCommandId(), properResult.getLastCommandId());
        }
        return true;
    }

    /**
     * Validate the device id within the request message.
     *
     * @param message message to validate
     * @return true when valid and false otherwise
     */
    private boolean validateDeviceIdInRequest(final G2sMessage message) {
        // TODO: What about multicast and responses?  It seems like we
        // should validate them as well.
        if (!message.isMulticast() && !message.isResponse()) {
            // Only unicast requests are checked; multicast messages and responses pass without a
            // device lookup.
            final AbstractDevice device = deviceManager.getDevice(message.getDevice());
            if (device == null) {
                errorf("The message %s referenced device %s[%s] which does not exist.", message.getCommandName(), message.getDevice().getDeviceClass(), message
                        .getDevice().getDeviceId());
                final String errorMessage = "Invalid Device Identifier [Device " + message.getDevice().getDeviceClass() + '/' + message.getDevice().getDeviceId() + " does not exist]";
                // The host is told with G2S_APX003, and all current devices are logged to help
                // find the mismatch.
                transmitError(message, "G2S_APX003", errorMessage);
                warnf("The Current Devices:");
                for (final AbstractDevice dev : deviceManager.getAllDevices()) {
                    warnf("Device: %s", dev);
                }
                return false;
            }
        }

        return true;
    }

    private boolean validateSupportedClass(final G2sMessage message) {
        // We don't actually check responses ... if we support them
        // we're gonna get them ...

        if (message.isResponse()) {
            // Responses pass without a class check.
            return true;
        }
        final DeviceClass deviceClass = message.getDevice().getDeviceClass();
        // The check uses the message's schema version device classes, not the supportedClasses
        // field.
        if (!message.getSchemaVersion().getDeviceClasses().isDefined(deviceClass)) {
            errorf("The message %s references unsupported device class %s.", message.getQualifiedCommandName(), deviceClass);
            transmitError(message, "G2S_APX007", "Class Not Supported [" + deviceClass.toDisplayable() + ']');
            return false;
        }
        return true;
    }

    private void waitForCommunicationsToShutdown() {
        // A fixed 30-second deadline from now bounds the wait.
        final Calendar stopTime = DateUtil.newInstance();
        stopTime.add(Calendar.SECOND, 30);
        while (DateUtil.before(stopTime)) {
            final Collection<CommunicationsDevice> commsDevices = deviceManager.getAllDevices(CommunicationsDevice.class);
            int count = commsDevices.size();
            for (final CommunicationsDevice commsDevice : commsDevices) {
                // Devices of host ID zero and devices already CLOSED or LOST count as finished;
                // the wait ends once all are finished.
                if (commsDevice.getHost().getHostId().isZero() ||
                        (commsDevice.getStatus().getCommsState() == CommunicationsState.CLOSED) ||
                        (commsDevice.getStatus().getCommsState() == CommunicationsState.LOST)) {
                    count--;
                }
            }
            if (count == 0) {
                return;
            }

            infof("Waiting for all communications devices to shutdown ...");
            for (final CommunicationsDevice commsDevice : commsDevices) {
                infof("   commsDevice: %s [%s]", commsDevice, commsDevice.getStatus().getCommsState());
            }
            // Polls every C_2_SECONDS, logging each device's comms state on each pass.
            UberDuration.C_2_SECONDS.sleep();
        }

        // On timeout every communications device is reset, whatever its state.
        errorf("We timed out waiting for all of the Communications devices to shutdown.  This might mean there were problems.");
        for (final CommunicationsDevice device : deviceManager.getAllDevices(CommunicationsDevice.class)) {
            device.reset();
        }
    }

    private void warnIfErroCodeIsNotKnown(final String errorCode) {
        // Only warns; the unknown code is still sent.
        if (!getConfig().getSchemaVersion().getErrorCodeSet().isDefined(errorCode)) {
            warnf("We are transmitting an UNKNOWN error code of %s.  The error code is not in g2s-error-code-set.xml.", errorCode);
        }
    }

    /**
     * Close the communications channel, wait up to 30 seconds for it to
     * close and then send out a new commsOnLine to the host.
     */
    private void closeAndReopenCommunications(final CommunicationsDevice commsDevice, final Host host) {
        // Checks up to 30 times, sleeping C_1_SECOND between checks, for CLOSED or LOST.
        getMasterCommandHandler().getCommunicationsCommandHandler().closeCommunicationsChannel(commsDevice);
        for (int i = 0; i < 30; i++) {
            infof("Waiting for the communications channel to close.");
            if ((commsDevice.getCommsState() == CommunicationsState.CLOSED) ||
                    (commsDevice.getCommsState() == CommunicationsState.LOST)) {
                break;
            }
            UberDuration.C_1_SECOND.sleep();
        }
        // Shields go up before the new commsOnLine, so only the host's ack and closing ack are
        // processed until the ack arrives.
        reset(host);
        getMasterCommandHandler().getCommunicationsCommandHandler().sendOutCommsOnLine(getConfig().getEgmUrl(), host.getHostId());
    }

    // Receives each command that validate builds, just before it is routed, including null when no
    // command was built.
    public interface DispatchListener {
        void dispatch(AbstractG2SCommand command);
    }

    // Records the outcome of one transmission to one host, and forwards completion and error
    // notices to the communications handler.
    private class EgmTransportCallbackImpl extends EGMTransportImpl.EgmTransportCallbackSkeleton {

        private final Host host;
        /**
         * Volatile because the transport may set it on another thread than the one that reads
         * getResult.
         */
        private volatile APICallResult result;

        EgmTransportCallbackImpl(final Host host) {
            this.host = host;
        }

        @Override
        public void notifyCommandComplete() {
            // Completion without a message records plain success.
            result = new APICallResult();
        }

        /**
         * Call back if the command was successful.
         */
        @Override
        public void notifyCommandComplete(final G2sMessage message) {
            // The communications handler learns of the completed command for this host before
            // success is recorded.
            getMasterCommandHandler().getCommunicationsCommandHandler().commandComplete(host, message);
            result = new APICallResult();
        }

        @Override
        public void notifyCommandComplete(final String errorCode, final String errorMessage) {
            // The error code is set on the failed result after creation, so the caller sees both
            // text and code.
            result = new APICallResult(errorMessage);
            result.setErrorCode(errorCode);
        }

        @Override
        public void notifyCommandComplete(final XmlContent content) {
            // As with the message form, the handler is told before success is recorded.
            getMasterCommandHandler().getCommunicationsCommandHandler().commandComplete(host, content);
            result = new APICallResult();
        }

        /**
         * Call back we when we receive an error on transmitting because
         * communications is not in the online state.
         */
        @Override
        public void notifyCommsNotOnlineError() {
            // Leaves the result unset, so a caller reading getResult gets null.
            postCommsNotOnlineError(host);
        }

        @Override
        public void notifyCommunicationsClosed() {
            // Closes the host's channel and leaves the result unset.
            closeComms(host);
        }

        @Override
        public void notifyCommunicationsReset() {
            // Shields go up first, then the not-online error is posted, and the result reports the
            // reset as a failure.
            reset(host);
            postCommsNotOnlineError(host);
            result = new APICallResult("comms have been reset by the host");
        }

        @Override
        public void notifyTransportError(final GsaTransportException ex) {
            // The error is posted to the communications device before the failed result is stored.
            postTransportError(host, ex);
            result = new APICallResult(ex);
        }

        @Override
        public String toString() {
            return "EgmTransportCallbackImpl( host=" + host + " )";
        }

        APICallResult getResult() {
            // Null until one of the notify methods above has set a result.
            return result;
        }
    }

    // Lets cashOut block until the cash-out manager reports completion, and logs each step on the
    // way.
    private static class LocalCashOutMangerCallBack implements CashOutManagerCallBack {
        private final CountDownLatch latch;
        private final ModernLogger logger;

        LocalCashOutMangerCallBack(final ModernLogger logger) {
            this.logger = logger;
            // Count of one: the single cashOutCompleted call releases the waiting thread.
            this.latch = new CountDownLatch(1);
        }

        @Override
        public void cashOutCompleted() {
            logger.infof("\tCash out completed.");
            // The only callback that releases the waiter; the others just log.
            latch.countDown();
        }

        @Override
        public void cashOutDeviceFinished(final AbstractDevice device) {
            logger.infof("\t\tFinished %s.", device.toDisplayable());
        }

        @Override
        public void cashOutDeviceStarted(final AbstractDevice device) {
            logger.infof("\t\tStarted %s.", device.toDisplayable());
        }

        @Override
        public void cashOutStatus(final String statusText) {
            logger.infof("%s", statusText);
        }

        @Override
        public void commandHandlerFinished(final CashOutHandler handler) {
            logger.infof("\tFinished %s", handler);
        }

        @Override
        public void commandHandlerStarted(final CashOutHandler handler) {
            logger.infof("\tStarted %s", handler);
        }

        public void waitForCashout() {
            try {
                logger.infof("Waiting for cashout to complete.");
                // Returns after completion, after 20 minutes, or on interrupt; the await result is
                // not checked, so a timeout looks like completion to the caller.
                latch.await(20, TimeUnit.MINUTES);
            } catch (final InterruptedException e) {
                logger.warnf("Caught an interrupt returning early.");
            }
        }
    }

    // Adapts each Tiger call to the GameApi and wraps its ApiResult in an APICallResult; most
    // methods differ only in which GameApi call they make.
    private class TigerEngineApiImpl extends TigerEngineEgmApiSkeleton {
        TigerEngineApiImpl() {
            super();
        }

        @Override
        public APICallResult addMessageDisruptionDefinition(final String id, final MessageDisruptionDefinition.MessageDisruptionAction action, final int count, final String elementName, final String attributeNamespaceURI, final String attributeName, final String attributeValue) {
            final GameApi.ApiResult result = getGameAPI().addMessageDisruptionDefinition(id, action, count, elementName, attributeNamespaceURI, attributeName, attributeValue);
            return new APICallResult(result);
        }

        @Override
        public APICallResult addMessageModification(final String id, final MessageModificationDefinition.MessageModificationAction action, final int count, final String elementName, final String attributeNamespaceURI, final String attributeName, final String attributeValue, final String elementSelector) {
            final GameApi.ApiResult result = getGameAPI().addMessageModificationDefinition(id, 
                                                                                    action, 
                                                                                    count, 
                                                                                    elementName, 
                                                                                    attributeNamespaceURI, 
                                                                                    attributeName, 
                                                                                    attributeValue, 
                                                                                    elementSelector);
            return new APICallResult(result);
        }

        @Override
        public APICallResult cabinetEvent(final DeviceId deviceId, final GameApi.CabinetEvent event) {
            final GameApi.ApiResult result = getGameAPI().cabinetEvent(deviceId, event);
            return new APICallResult(result);
        }

        @Override
        public APICallResult cabinetGetCashableCreditMeter(final DeviceId deviceId) {
            final GameApi.ApiResult result = getGameAPI().cabinetGetCashableCreditMeterAmount(deviceId);
            return new APICallResult(result);
        }

        @Override
        public APICallResult cancelCancelCreditHandpay(final DeviceId deviceId) {
            final GameApi.ApiResult result = getGameAPI().cancelCancelCreditHandpay(deviceId);
            return new APICallResult(result);
        }

        @Override
        public APICallResult cashOut(final DeviceId deviceId, final GameApi.CashOutAction method, final boolean followChain) {
            final GameApi.ApiResult result = getGameAPI().cashOut(deviceId, method, followChain);
            return new APICallResult(result);
        }

        @Override
        public APICallResult centralGetGameState(final DeviceId deviceId, final DeviceId gamePlayDeviceId) {
            final GameApi.ApiResult result = getGameAPI().centralGetGameState(deviceId, gamePlayDeviceId);
            return new APICallResult(result);
        }

        @Override
        public APICallResult clearAllMessageDisruptionDefinitions() {
            final GameApi.ApiResult result = getGameAPI().clearAllMessageDisruptionDefinitions();
            return new APICallResult(result);
        }

        @Override
        public APICallResult clearAllMessageModifications() {
            final GameApi.ApiResult result = getGameAPI().clearAllMessageModificationDefinitions();
            return new APICallResult(result);
        }

        @Override
        public APICallResult coinAcceptorEvent(final DeviceId deviceId, final GameApi.CoinAcceptorEvent event) {
            final GameApi.ApiResult result = getGameAPI().coinAcceptorEvent(deviceId, event);
            return new APICallResult(result);
        }

        @Override
        public APICallResult coinAcceptorEvents(final DeviceId deviceId, final Collection<GameApi.CoinAcceptorEvent> trueEvents, final Collection<GameApi.CoinAcceptorEvent> falseEvents) {
            final GameApi.ApiResult result = getGameAPI().coinAcceptorEvents(deviceId, trueEvents, falseEvents);
            return new APICallResult(result);
        }

        @Override
        public APICallResult createVoucher(final DeviceId deviceId, final DeviceId idReaderDeviceId, final GameApi.CreditType creditType) {
            final GameApi.ApiResult result = getGameAPI().createVoucher(deviceId, idReaderDeviceId, creditType);
            return new APICallResult(result);
        }

        @Override
        public APICallResult createVoucherToDatabase(final DeviceId deviceId, final DeviceId idReaderDeviceId, final String databaseName, final GameApi.CreditType creditType) {
            final GameApi.ApiResult result = getGameAPI().createVoucherToDatabase(deviceId, idReaderDeviceId, creditType, databaseName);
            return new APICallResult(result);
        }

        @Override
        public APICallResult dispenseCoins(final DeviceId deviceId, final G2sMoneyImpl money, final GameApi.CreditType creditType, final int noteCount, final boolean all) {
            final GameApi.ApiResult result = getGameAPI().dispenseCoins(deviceId, money, creditType, noteCount, all);
            return new APICallResult(result);
        }

        @Override
        public APICallResult dispenseNotes(final DeviceId deviceId, final G2sMoney money, final GameApi.CreditType creditType, final int noteCount, final boolean all) {
            final GameApi.ApiResult result = getGameAPI().dispenseNotes(deviceId, money, creditType, noteCount, all);
            return new APICallResult(result);
        }

        @Override
        public APICallResult doCoinDrop(final DeviceId deviceId) {
            final GameApi.ApiResult result = getGameAPI().coinDrop(deviceId);
            return new APICallResult(result);
        }

        @Override
        public APICallResult doNoteDrop(final DeviceId deviceId) {
            final GameApi.ApiResult result = getGameAPI().noteDrop(deviceId);
            return new APICallResult(result);
        }

        @Override
        public APICallResult doorChangeState(final GameApi.DoorName doorName, final GameApi.DoorAction doorAction) {
            final GameApi.ApiResult result = getGameAPI().doorChangeState(doorName, doorAction);
            return new APICallResult(result);
        }

        @Override
        public APICallResult enterPin(final DeviceId deviceId, final String pin) {
            final GameApi.ApiResult result = getGameAPI().enterPin(deviceId, pin);
            return new APICallResult(result);
        }

        @Override
        public int getEventQueueSize() {
            // Reads the outer EGM's event queue size directly rather than going through GameApi.
            return SmartEgmImpl.this.getEventQueueSize();
        }

        @Override
        public APICallResult getKeyPair(final DeviceId deviceId) {
            final GameApi.ApiResult result = getGameAPI().getKeyPair(deviceId);
            return new APICallResult(result);
        }

        @Override
        public APICallResult getProgressiveHostInfo(final DeviceId deviceId) {
            final GameApi.ApiResult result = getGameAPI().progressiveGetProgressiveHostInfo(deviceId);
            return new APICallResult(result);
        }

        @Override
        public APICallResult getWATAccounts(final DeviceId deviceId, final String authentication) {
            final GameApi.ApiResult result = getGameAPI().getWATAccounts(deviceId, authentication);
            return new APICallResult(result);
        }

        @Override
        public APICallResult getWATBalance(final DeviceId deviceId, final String accountId, final String authentication) {
            final GameApi.ApiResult result = getGameAPI().getWATBalance(deviceId, accountId, authentication);
            return new APICallResult(result);
        }

        @Override
        public APICallResult hopperEvent(final DeviceId deviceId, final GameApi.HopperEvent event) {
            final GameApi.ApiResult result = getGameAPI().hopperEvent(deviceId, event);
            return new APICallResult(result);
        }

        @Override
        public APICallResult hopperEvents(final DeviceId deviceId, final Collection<GameApi.HopperEvent> trueEvents, final Collection<GameApi.HopperEvent> falseEvents) {
            final GameApi.ApiResult result = getGameAPI().hopperEvents(deviceId, trueEvents, falseEvents);
            return new APICallResult(result);
        }

        @Override
        public APICallResult insertCoins(final DeviceId deviceId, final G2sMoney money, final GameApi.CoinAction coinAction, final int count, final boolean acceptInappropriateCoin) {
            final GameApi.ApiResult result = getGameAPI().insertCoins(deviceId, money, coinAction, count, acceptInappropriateCoin);
            return new APICallResult(result);
        }

        @Override
        public APICallResult insertId(final DeviceId deviceId, final String idNumber) {
            final GameApi.ApiResult result = getGameAPI().insertId(deviceId, idNumber);
            return new APICallResult(result);
        }

        @Override
        public APICallResult insertIdFromDatabase(final DeviceId deviceId, final String databaseName, final boolean lockId) {
            final GameApi.ApiResult result = getGameAPI().insertIdFromDatabase(deviceId, databaseName, lockId);
            return new APICallResult(result);
        }

        @Override
        public APICallResult insertNote(final DeviceId deviceId, final G2sMoney money, final GameApi.NoteAction noteAction) {
            final GameApi.ApiResult result = getGameAPI().insertNote(deviceId, money, noteAction);
            return new APICallResult(result);
        }

        @Override
        public APICallResult insertSmartCard(final DeviceId deviceId, final String idNumber) {
            // Asks the platform services for the smart card service, passing true; a missing
            // service gives a failed result.
            final UberOptional<SmartCardServiceApi> api = PlatformServicesManagerFactoryImpl.getServiceApi(SmartCardServiceApi.class, true);
            if (api.isMissing()) {
                return new APICallResult(true, "Smart Card service not found.");
            }

            ScSmartCard smartCard = null;
            // An empty ID number picks a random card that is not already inserted; the list is
            // shuffled so a different free card may be chosen on each call.
            if (idNumber.isEmpty()) {
                // Pick a random smart card that is not already inserted.
                final List<String> smartCards = CollectionUtil.newArrayList("smartCards");
                smartCards.addAll(api.get().getSmartCardsIdNumbers());
                Collections.shuffle(smartCards);
                for (final String id : smartCards) {
                    final ScSmartCard candidate = api.get().getSmartCard(id);
                    if (!candidate.isCardInserted()) {
                        smartCard = candidate;
                        break;
                    }
                }
                // All known cards inserted, or none known, gives a failed result.
                if (smartCard == null) {
                    return new APICallResult(true, "Could not find smart card that was not already inserted.");
                }
            } else {
                // A given ID number reuses the card with that number or creates one for this
                // schema version.
                smartCard = api.get().getOrCreateSmartCard(getSchemaVersion(), idNumber);
            }
            final GameApi.ApiResult result = getGameAPI().insertSmartCard(deviceId, smartCard);

            return new APICallResult(result);
        }

        @Override
        public APICallResult insertVoucher(final DeviceId deviceId, final DeviceId idReaderDeviceId, final DeviceId noteAcceptorDeviceId, final String validationId, final GameApi.VoucherAction voucherAction) {
            final GameApi.ApiResult result = getGameAPI().insertVoucher(deviceId, idReaderDeviceId, noteAcceptorDeviceId, validationId, voucherAction);
            return new APICallResult(result);
        }

        @Override
        public APICallResult insertVoucherFromDatabase(final DeviceId deviceId, final DeviceId idReaderDeviceId, final DeviceId noteAcceptorDeviceId, final GameApi.VoucherAction voucherAction, final String databaseName) {
            final GameApi.ApiResult result = getGameAPI().insertVoucherFromDatabase(deviceId, idReaderDeviceId, noteAcceptorDeviceId, voucherAction, databaseName);
            return new APICallResult(result);
        }

        @Override
        public APICallResult keyeOff(final KeyOffType keyOffType) {
            final GameApi.ApiResult result = getGameAPI().keyedOff(keyOffType);
            return new APICallResult(result);
        }

        @Override
        public APICallResult noteAcceptorEvent(final DeviceId deviceId, final GameApi.NoteAcceptorEvent event) {
            final GameApi.ApiResult result = getGameAPI().noteAcceptorEvent(deviceId, event);
            return new APICallResult(result);
        }

        @Override
        public APICallResult noteAcceptorEvents(final DeviceId deviceId, final Collection<GameApi.NoteAcceptorEvent> trueEvents, final Collection<GameApi.NoteAcceptorEvent> falseEvents) {
            final GameApi.ApiResult result = getGameAPI().noteAcceptorEvents(deviceId, trueEvents, falseEvents);
            return new APICallResult(result);
        }

        @Override
        public APICallResult playPaytableGame(final DeviceId deviceId,
                                               final G2sDenomId denomToBet,
                                               final int creditsToWagerCashable,
                                               final int creditsToWagerNonCashable,
                                               final int creditsToWagerPromo,
                                               final int secondaryGameCount,
                                               final boolean winFinalSecondaryGame,
                                               final boolean winToHandpay,
                                               final KeyOffType keyOffType,
                                               final int keyOffTimeout,
                                               final int inGameDelay,
                                               final long seed,
                                               final int finalHandCount,
                                               final VerbOutcomeRecord outcomeRecord) {
            // The long-form call is turned into PullHandleParameters so that it takes the same
            // path as the parameter-object overload.
            final PullHandleParameters.Builder builder = new PullHandleParameters.Builder().deviceId(deviceId)
                                                  .denomToBet(denomToBet)
                                                  .creditsToWagerCashable(creditsToWagerCashable)
                                                  .creditsToWagerNonCashable(creditsToWagerNonCashable)
                                                  .creditsToWagerPromo(creditsToWagerPromo)
                                                  .secondaryGameCount(secondaryGameCount)
                                                  .winFinalSecondaryGame(winFinalSecondaryGame)
                                                  .winToHandpay(winToHandpay)
                                                  .keyOffType(keyOffType)
                                                  .keyOffTimeout(keyOffTimeout)
                                                  .inGameDelay(inGameDelay)
                                                  .seed(seed)
                                                  .finalHandCount(finalHandCount)
                                                  .outcomeRecord(outcomeRecord);

            final GameApi.ApiResult result = getGameAPI().playPaytableGame(builder.build());
            return new APICallResult(result);
        }

        @Override
        public APICallResult playPaytableGame(final PullHandleParameters parameters) {
            final GameApi.ApiResult result = getGameAPI().playPaytableGame(parameters);
            return new APICallResult(result);
        }

        @Override
        public APICallResult printerEvent(final DeviceId deviceId, final GameApi.PrinterEvent event) {
            final GameApi.ApiResult result = getGameAPI().printerEvent(deviceId, event);
            return new APICallResult(result);
        }

        @Override
        public APICallResult printerEvents(final DeviceId deviceId, final Collection<GameApi.PrinterEvent> trueEvents, final Collection<GameApi.PrinterEvent> falseEvents) {
            final GameApi.ApiResult result = getGameAPI().printerEvents(deviceId, trueEvents, falseEvents);
            return new APICallResult(result);
        }

        @Override
        @Deprecated
        public APICallResult pullHandleSimple(final DeviceId deviceId, final G2sDenomId denomToBet, final int creditsToWagerCashable, final int creditsToWagerNonCashable, final int creditsToWagerPromo, final G2sMeterValue primaryWin, final int secondaryGameCount, final boolean winFinalSecondaryGame, final boolean winToHandpay, final KeyOffType keyOffType, final int keyOffTimeout, final boolean progressiveHit, final int winLevelIndex, final int inGameDelay, final int creditsToEgmPaidProgWon, final Collection<GameApi.ProgressiveHitData> progressiveHitData) {
            final GameApi.ApiResult result = getGameAPI().playSimpleGame(deviceId, 
                                                                    denomToBet, 
                                                                    creditsToWagerCashable, 
                                                                    creditsToWagerPromo, 
                                                                    creditsToWagerNonCashable, 
                                                                    primaryWin, 
                                                                    secondaryGameCount, 
                                                                    winFinalSecondaryGame, 
                                                                    winToHandpay, 
                                                                    keyOffType, 
                                                                    keyOffTimeout, 
                                                                    progressiveHit, 
                                                                    winLevelIndex, 
                                                                    inGameDelay, 
                                                                    creditsToEgmPaidProgWon, 
                                                                    progressiveHitData);
            return new APICallResult(result);
        }

        @Override
        public APICallResult pullHandleSimple(final PullHandleParameters parameters) {
            final GameApi.ApiResult result = getGameAPI().playSimpleGame(parameters);
            return new APICallResult(result);
        }

        @Override
        public APICallResult pullHandleSimpleCentral(final DeviceId deviceId, final G2sDenomId denomToBet, final int creditsToWagerCashable, final int creditsToWagerNonCashable, final int creditsToWagerPromo, final boolean winToHandpay, final KeyOffType keyOffType, final int keyOffTimeout, final int inGameDelay) {
            final GameApi.ApiResult result = getGameAPI().playSimpleCentralGame(deviceId, denomToBet, creditsToWagerCashable, creditsToWagerPromo, creditsToWagerNonCashable, winToHandpay, keyOffType, keyOffTimeout, inGameDelay);
            return new APICallResult(result);
        }

        @Override
        public APICallResult removeId(final DeviceId deviceId) {
            final GameApi.ApiResult result = getGameAPI().removeId(deviceId);
            return new APICallResult(result);
        }

        @Override
        public APICallResult removeIdToDatabase(final DeviceId deviceId) {
            final GameApi.ApiResult result = getGameAPI().removeIdToDatabase(deviceId);
            return new APICallResult(result);
        }

        @Override
        public APICallResult removeSmartCard(final DeviceId deviceId) {
            final GameApi.ApiResult result = getGameAPI().removeSmartCard(deviceId);
            return new APICallResult(result);
        }

        @Override
        public APICallResult resetEgm() {
            final GameApi.ApiResult result = getGameAPI().reset();
            return new APICallResult(result);
        }

        @Override
        public APICallResult sendMessage(final HostId targetHostId, final HostId soapHostId, final EgmId soapEgmId, final boolean fixUp, final XmlContent message) {
            // Unlike the outer sendMessage, this logs the send and reports an unknown host both in
            // the log and in the result.
            final Host host = SmartEgmImpl.this.getHost(targetHostId);
            if (host != null) {
                SmartEgmImpl.this.infof("Sending message to host %s", host);
                getEgmTransport().sendMessage(host, targetHostId, soapHostId, soapEgmId, fixUp, message);
                return new APICallResult();
            } else {
                SmartEgmImpl.this.warnf("The given Host Id %s is invalid for this EGM.  Cannot send raw message.", targetHostId);
                return new APICallResult(true, "The given Host Id " + targetHostId.toDisplayable()
                                                + " is invalid for this EGM.  Cannot send raw message.");
            }
        }

        @Override
        public APICallResult sendMyCommandMessage(final AbstractDevice device, final XmlContent xml) {
            // Wraps the raw XML in a G2SRawCommand addressed to the device's host and destination.
            SmartEgmImpl.this.infof("XXX SmartEgmImpl.sendMyCommandMessage");
            SmartEgmImpl.this.infof("* Device     : %s", device);
            SmartEgmImpl.this.infof("* XML        : %s", xml);
            final G2sCommandDestinationImpl destination = SmartEgmImpl.this.getDestinationManager().getDestination(device.getHost());
            SmartEgmImpl.this.infof("* Destination: %s", destination);

            final G2SRawCommand command = new G2SRawCommand(SmartEgmImpl.this.getSchemaVersion(), device.getHost(), destination, device, xml);
            // Sent with a null callback, so success is returned without any completion or comms
            // state check.
            getEgmTransport().sendCommand(device, command, null);
            return new APICallResult();
        }

        @Override
        public APICallResult sendRawMessage(final HostId targetHostId, final XmlContent message) {
            // Raw XML goes to the transport as given; success means only that the host ID is
            // known.
            final Host host = SmartEgmImpl.this.getHost(targetHostId);
            if (host != null) {
                SmartEgmImpl.this.infof("Sending raw message to host %s", host);
                getEgmTransport().sendRawMessage(host, message);
                return new APICallResult();
            } else {
                SmartEgmImpl.this.warnf("The given Host Id %s is invalid for this EGM.  Cannot send raw message.", targetHostId);
                return new APICallResult(true, "The given Host Id " + targetHostId.toDisplayable()
                                                + " is invalid for this EGM.  Cannot send raw message.");
            }
        }

        @Override
        public APICallResult smartCardEvent(final DeviceId deviceId, final String event) {
            final GameApi.ApiResult result = getGameAPI().smartCardEvent(deviceId, event);
            return new APICallResult(result);
        }

        @Override
        public APICallResult smartCardTransfer(final DeviceId deviceId, final ScDirection direction, final G2sMeterValue cashableRequest, final G2sMeterValue promoRequest, final G2sMeterValue nonCashableRequest) {
            final GameApi.ApiResult result = getGameAPI().smartCardTransfer(deviceId, direction, cashableRequest, promoRequest, nonCashableRequest);
            return new APICallResult(result);
        }

        @Override
        public APICallResult watToEGM(final DeviceId deviceId, final DeviceId idReaderDeviceId, final String accountId, final G2sMeterValue cashableRequest, final G2sMeterValue promoRequest, final G2sMeterValue nonCashableRequest) {
            final GameApi.ApiResult result = getGameAPI().watToEGM(deviceId, idReaderDeviceId, accountId, cashableRequest, promoRequest, nonCashableRequest);
            return new APICallResult(result);
        }

        @Override
        public APICallResult watToHost(final DeviceId deviceId, final DeviceId idReaderDeviceId, final String accountId, final G2sMeterValue cashableRequest, final G2sMeterValue promoRequest, final G2sMeterValue nonCashableRequest) {
            final GameApi.ApiResult result = getGameAPI().watToHost(deviceId, idReaderDeviceId, accountId, cashableRequest, promoRequest, nonCashableRequest);
            return new APICallResult(result);
        }
    }

    // Registered as a SmartEgmListener by start(); of all the listener hooks, only changedState is
    // forwarded to the Tiger listeners.
    private class TigerListenerBridge extends SmartEgmListenerSkeleton {
        TigerListenerBridge() {
            super();
        }

        @Override
        public void aboutToStart() {
        }

        @Override
        public void changedState(final AbstractDevice device) {
            // Each Tiger listener registered through addListener hears the change on the calling
            // thread.
            for (final TigerEngineEGM.TigerEngineEgmListener listener : getTigerListeners()) {
                listener.changedState(device);
            }
        }

        @Override
        public void gameDenomsChanged(final Collection<? extends G2sGameDenom> gameDenoms) {
        }

        @Override
        public void soundConfigurationChanged(final SmartEgmListener.SoundConfiguration soundConfiguration) {
        }

        @Override
        public void startedCompletely() {
        }
    }
}
