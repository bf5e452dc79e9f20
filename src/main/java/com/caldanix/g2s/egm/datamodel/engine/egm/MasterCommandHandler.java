/*
 * Routes incoming G2S messages for a smart EGM to command handlers, one per device class. The full
 * constructor builds each handler through an overridable factory method and registers it in a
 * list. That list drives start, stop, reset and lookup by device class. invokeHandler reports each
 * message to the keep-alive manager, passes it to a HandlerInvoker that holds this object, then
 * releases one permit on the message's synchronous signal. Most public entry methods pass the
 * message to one handler method; central outcomes go to two, and two fallbacks answer unsupported
 * requests with a G2S error through transmitError.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.BonusCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.CabinetCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.CentralCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.CoinAcceptorCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.CommConfigCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.CommunicationsCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.DownloadCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.EventHandlerCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.GATCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.GamePlayCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.HandpayCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.HopperCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.IDReaderCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.MetersCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.NoteAcceptorCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.NoteDispenserCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.OptionConfigCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.PlayerCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.PrinterCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.SmartEgmCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.ThirdPartyCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.WATCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.cashout.CashoutCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.deviceconfig.DeviceConfigCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.dft.DftCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.employee.EmployeeCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.hardware.HardwareCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.informedplayer.InformedPlayerCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.mediadisplay.MediaDisplayCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.mystery.MysteryCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.progressive.ProgressiveCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.sign.SignCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.smartcard.SmartCardCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.spc.SpcCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.storage.StorageCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.voucher.VoucherCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.keepalive.KeepAliveManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.ArrayList;
import java.util.List;

import uber.prime.logger.LoggerProvider;
import uber.prime.utils.ClassUtil.InvokedByReflection;
import uber.prime.utils.ValidateUtils;

/**
 * Central dispatcher that owns every device-class handler for one source. Its public methods are
 * named with the G2S class prefix followed by the command name, and most forward the message
 * unchanged. Several are marked as invoked by reflection, so renaming one is not caught by the
 * compiler.
 */
public class MasterCommandHandler extends LoggerProvider
{
	/**
	 * One final field per device-class handler. The full constructor assigns each through
	 * register, so every handler stored here is also in commandHandlers. The test constructor
	 * leaves all of them but cabinetCommandHandler null.
	 */
	private final BonusCommandHandler bonusCommandHandler;
	private final CabinetCommandHandler cabinetCommandHandler;
	private final CashoutCommandHandler cashoutCommandHandler;
	private final CentralCommandHandler centralCommandHandler;
	private final CoinAcceptorCommandHandler coinAcceptorCommandHandler;
	/**
	 * Handlers in the order register added them. start, stop and reset walk this order, and
	 * getCommandHandler returns the first match in it. Only register adds to it, so it stays empty
	 * after the test constructor.
	 */
	private final List<SmartEgmCommandHandler> commandHandlers;
	private final CommConfigCommandHandler commConfigCommandHandler;
	private final CommunicationsCommandHandler communicationsCommandHandler;
	private final DeviceConfigCommandHandler deviceConfigCommandHandler;
	private final DftCommandHandler dftCommandHandler;
	private final DownloadCommandHandler downloadCommandHandler;
	private final EmployeeCommandHandler employeeCommandHandler;
	private final EventHandlerCommandHandler eventHandlerCommandHandler;
	private final GamePlayCommandHandler gamePlayCommandHandler;
	private final GATCommandHandler gatCommandHandler;
	/**
	 * Built with this object in the full constructor, and used by invokeHandler to dispatch each
	 * message. It is null in the test constructor.
	 */
	private final HandlerInvoker handlerInvoker;
	private final HandpayCommandHandler handpayCommandHandler;
	private final HardwareCommandHandler hardwareCommandHandler;
	private final HopperCommandHandler hopperCommandHandler;
	private final IDReaderCommandHandler idReaderCommandHandler;
	private final InformedPlayerCommandHandler informedPlayerCommandHandler;
	private final MediaDisplayCommandHandler mediaDisplayCommandHandler;
	private final MetersCommandHandler metersCommandHandler;
	private final MysteryCommandHandler mysteryCommandHandler;
	private final NoteAcceptorCommandHandler noteAcceptorCommandHandler;
	private final NoteDispenserCommandHandler noteDispenserCommandHandler;
	private final OptionConfigCommandHandler optionConfigCommandHandler;
	private final PlayerCommandHandler playerCommandHandler;
	private final PrinterCommandHandler printerCommandHandler;	
	private final ProgressiveCommandHandler progressiveCommandHandler;
	private final SignCommandHandler signCommandHandler;
	private final SmartCardCommandHandler smartCardCommandHandler;
	/**
	 * Supplies host lookup, schema version, device manager and error transmission to
	 * sendToKeepAliveManager and transmitError, and is passed to every handler factory. It is null
	 * in the test constructor.
	 */
	private final SmartEgmCommandHandlerSource source;
	private final SpcCommandHandler spcCommandHandler;
	private final StorageCommandHandler storageCommandHandler;
	private final ThirdPartyCommandHandler thirdPartyCommandHandler;
	private final VoucherCommandHandler voucherCommandHandler;
	private final WATCommandHandler watCommandHandler;
	
	
	// Only callable from unit tests
	public MasterCommandHandler()
	{
		// The logger is keyed on this class here, because there is no source to pass as the full
		// constructor does.
		super(MasterCommandHandler.class);
		// Guards this constructor so that only a caller implementing the named unit-test interface
		// gets past this check, before any field is assigned.
		ValidateUtils.callerImplements("uber.core.junit.extension.UnitTest");
		
		// With source null, invokeHandler cannot complete on this instance, because
		// sendToKeepAliveManager reads source before anything else. transmitError reaches source
		// inside its try block, so there the failure is only logged.
		source = null;
		handlerInvoker = null;
		
		// Left empty, because nothing below is registered. start, stop and reset do nothing, and
		// getCommandHandler returns null for every device class.
		commandHandlers = new ArrayList<>();
		voucherCommandHandler = null;
		// The only handler built here, from a null source and a null voucher handler, and it is
		// not registered. Every delegate method outside the cabinet group dereferences a null
		// field on this instance.
		cabinetCommandHandler = createCabinetCommandHandler(source, voucherCommandHandler);
		centralCommandHandler = null;
		coinAcceptorCommandHandler = null;
		commConfigCommandHandler = null;
		communicationsCommandHandler = null;
		downloadCommandHandler = null;
		eventHandlerCommandHandler  = null;
		gamePlayCommandHandler = null;
		gatCommandHandler = null;
		hopperCommandHandler = null;
		idReaderCommandHandler = null;
		informedPlayerCommandHandler = null;
		metersCommandHandler = null;
		noteAcceptorCommandHandler = null;
		noteDispenserCommandHandler = null;
		optionConfigCommandHandler = null;
		printerCommandHandler = null;
		watCommandHandler = null;
		
		bonusCommandHandler = null;
		handpayCommandHandler = null;
		playerCommandHandler = null;
		progressiveCommandHandler = null;
		thirdPartyCommandHandler = null;
		storageCommandHandler = null;
		mediaDisplayCommandHandler = null;
		hardwareCommandHandler = null;
		smartCardCommandHandler =  null;
		cashoutCommandHandler = null;
		deviceConfigCommandHandler = null;
		spcCommandHandler = null;
		dftCommandHandler = null;
		employeeCommandHandler = null;
		mysteryCommandHandler = null;
		signCommandHandler = null;
	}
	
	/**
	 * Builds and registers every handler from the source, using config only for the communications
	 * handler's host list. Order matters: the voucher handler comes first because the cabinet
	 * factory takes it and the WAT factory reads the field. The ID reader handler comes before the
	 * smart card handler that receives it. The sequence of register calls here fixes the order of
	 * start, stop and reset.
	 */
	public MasterCommandHandler(final SmartEgmCommandHandlerSource source, final SmartEgmConfig config)
	{
		// The logger is set up from the source rather than from this class, as in the test
		// constructor.
		super(source);
		this.source = source;
		// The invoker receives this object before any handler field below is assigned. All of
		// those fields are set by the time the constructor returns.
		handlerInvoker = new HandlerInvoker(source, this);
		
		commandHandlers = new ArrayList<>();
		// Created first because createCabinetCommandHandler takes it as an argument and
		// createWATCommandHandler reads this field directly. Moving this line below either of them
		// would hand them null.
		voucherCommandHandler = register(createVoucherCommandHandler(source));
		cabinetCommandHandler = register(createCabinetCommandHandler(source, voucherCommandHandler));
		centralCommandHandler = register(createCentralCommandHandler(source));
		coinAcceptorCommandHandler = register(createCoinAcceptorCommandHandler(source));
		commConfigCommandHandler = register(createCommConfigCommandHandler(source));
		// The only handler whose factory takes config; it passes config.getHosts() to the handler.
		communicationsCommandHandler = register(createCommunicationsCommandHandler(source, config));
		downloadCommandHandler = register(createDownloadCommandHandler(source));
		eventHandlerCommandHandler  = register(createEventHandlerCommandHandler(source));
		gamePlayCommandHandler = register(createGamePlayCommandHandler(source));
		gatCommandHandler = register(createGATCommandHandler(source));
		hopperCommandHandler = register(createHopperCommandHandler(source));
		idReaderCommandHandler = register(createIdReaderCommandHandler(source));
		informedPlayerCommandHandler = register(createInformedPlayerCommandHandler(source));
		metersCommandHandler = register(createMetersCommandHandler(source));
		noteAcceptorCommandHandler = register(createNoteAcceptorCommandHandler(source));
		noteDispenserCommandHandler = register(createNoteDispenserCommandHandler(source));
		optionConfigCommandHandler = register(createOptionConfigCommandHandler(source));
		printerCommandHandler = register(createPrinterCommandHandler(source));
		watCommandHandler = register(createWATCommandHandler(source));
		
		bonusCommandHandler = register(createBonusCommandHandler(source));
		handpayCommandHandler = register(createHandpayCommandHandler(source));
		playerCommandHandler = register(createPlayerCommandHandler(source));
		progressiveCommandHandler = register(createProgressiveCommandHandler(source));
		thirdPartyCommandHandler = register(createThirdPartyCommandHandler(source));
		storageCommandHandler = register(createStorageCommandHandler(source));
		// The media display and hardware handlers are constructed directly instead of through a
		// protected factory, so a subclass cannot replace them the way it can the others.
		mediaDisplayCommandHandler = register(new MediaDisplayCommandHandler(source));
		hardwareCommandHandler = register(new HardwareCommandHandler(source));
		// Receives the ID reader handler assigned a few lines above, so both fields refer to the
		// same instance.
		smartCardCommandHandler =  register(createSmartCardCommandHandler(source, idReaderCommandHandler));
		cashoutCommandHandler = register(createCashoutCommandHandler(source));
		deviceConfigCommandHandler = register(createDeviceConfigCommandHandler(source));
		spcCommandHandler = register(createSpcCommandHandler(source));
		dftCommandHandler = register(createDftCommandHandler(source));
		employeeCommandHandler = register(createEmployeeCommandHandler(source));
		mysteryCommandHandler = register(createMysteryCommandHandler(source));
		signCommandHandler = register(createSignCommandHandler(source));
	}
	

	
	/**
	 * Bonus entry points. Each passes the message unchanged to one method of the bonus handler,
	 * usually the method named like the entry itself.
	 */
	@InvokedByReflection
	public void bonusBonusActivity(final G2sMessage message)
	{
		bonusCommandHandler.bonusBonusActivity(message);
	}
	
	public void bonusCancelBonusAward(final G2sMessage message)
	{
		bonusCommandHandler.bonusCancelBonusAward(message);
	}

	public void bonusCommitBonusAck(final G2sMessage message)
	{
		bonusCommandHandler.bonusCommitBonusAck(message);
	}

   /**
    * Every entry named with Error after the class prefix, here and in the other groups, calls
    * handleError on its own class's handler rather than a command-named method.
    */
   public void bonusError(final G2sMessage message)
	{
		bonusCommandHandler.handleError(message);
	}

	@InvokedByReflection
	public void bonusGetBonusLog(final G2sMessage message)
	{
		bonusCommandHandler.bonusGetBonusLog(message);
	}

	@InvokedByReflection
	public void bonusGetBonusLogStatus(final G2sMessage message)
	{
		bonusCommandHandler.bonusGetBonusLogStatus(message);
	}

	@InvokedByReflection
	public void bonusGetBonusProfile(final G2sMessage message)
	{
		bonusCommandHandler.bonusGetBonusProfile(message);
	}

	@InvokedByReflection
	public void bonusGetBonusStatus(final G2sMessage message)
	{
		bonusCommandHandler.bonusGetBonusStatus(message);
	}
	
	/**
	 * This entry and the multicast award, message and skip-delay entries below call handler
	 * methods that end in Multicast, separate from the unicast methods for the same commands.
	 */
	public void bonusMulticastBonusActivity(final G2sMessage message)
	{
		bonusCommandHandler.bonusBonusActivityMulticast(message);
	}

	public void bonusMulticastSetBonusAward(final G2sMessage message)
	{
		bonusCommandHandler.bonusSetBonusAwardMulticast(message);
	}	
	
	public void bonusMulticastSetBonusLockOut(final G2sMessage message)
	{
		bonusCommandHandler.bonusSetBonusLockOut(message);
	}	
	
	public void bonusMulticastSetBonusMessage(final G2sMessage message)
	{
		bonusCommandHandler.bonusSetBonusMessageMulticast(message);
	}
	
	public void bonusMulticastSkipGameDelay(final G2sMessage message)
	{
		bonusCommandHandler.bonusSkipGameDelayMulticast(message);
	}

	public void bonusSetBonusAward(final G2sMessage message)
	{
		bonusCommandHandler.bonusSetBonusAward(message);
	}	
	
	public void bonusSetBonusLockOut(final G2sMessage message)
	{
		bonusCommandHandler.bonusSetBonusLockOut(message);
	}
	
	public void bonusSetBonusMessage(final G2sMessage message)
	{
		bonusCommandHandler.bonusSetBonusMessage(message);
	}
	
	@InvokedByReflection
	public void bonusSetBonusState(final G2sMessage message)
	{
		bonusCommandHandler.bonusSetBonusState(message);
	}
	
	public void bonusSetGameDelay(final G2sMessage message)
	{
		bonusCommandHandler.bonusSetGameDelay(message);
	}
	
	@InvokedByReflection
	public void bonusSkipGameDelay(final G2sMessage message)
	{
		bonusCommandHandler.bonusSkipGameDelay(message);
	}	

	
	
	/**
	 * Cabinet entry points covering master reset, date and time, operating hours, time zone
	 * offsets, lock-out and state. The cabinet handler behind them was created with the voucher
	 * handler as a constructor argument.
	 */
	public void cabinetAuthorizeMasterReset(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetAuthorizeMasterReset(message);
	}

	public void cabinetCancelMasterReset(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetCancelMasterReset(message);
	}

	public void cabinetError(final G2sMessage message)
	{
		cabinetCommandHandler.handleError(message);
	}

	@InvokedByReflection
	public void cabinetGetCabinetProfile(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetGetCabinetProfile(message);
	}

	@InvokedByReflection
	public void cabinetGetCabinetStatus(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetGetCabinetStatus(message);
	}

	@InvokedByReflection
	public void cabinetGetDateTime(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetGetDateTime(message);
	}

	@InvokedByReflection
	public void cabinetGetMasterResetStatus(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetGetMasterResetStatus(message);
	}
	
	@InvokedByReflection
	public void cabinetGetOperatingHours(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetGetOperatingHours(message);
	}
	
	@InvokedByReflection
	public void cabinetGetTimeZoneOffsets(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetGetTimeZoneOffsets(message);
	}

	public void cabinetMasterReset(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetMasterReset(message);
	}

	@InvokedByReflection
	public void cabinetMasterResetStatusAck(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetMasterResetStatusAck(message);
	}
	
	public void cabinetResetAuditPending(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetResetAuditPending(message);
	}	
	
	public void cabinetResetProcessor(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetResetProcessor(message);
	}	
	
	public void cabinetSealLogicDoor(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetSealLogicDoor(message);
	}
	
	@InvokedByReflection
	public void cabinetSetCabinetLockOut(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetSetCabinetLockOut(message);
	}
	
	@InvokedByReflection
	public void cabinetSetCabinetState(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetSetCabinetState(message);
	}
	
	@InvokedByReflection
	public void cabinetSetDateTime(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetSetDateTime(message);
	}
	
	@InvokedByReflection
	public void cabinetSetOperatingHours(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetSetOperatingHours(message);
	}
	
	public void cabinetSetTimeZoneOffsets(final G2sMessage message)
	{
		cabinetCommandHandler.cabinetSetTimeZoneOffsets(message);
	}	


	
	/**
	 * Cashout entry points. The handler comes from createCashoutCommandHandler, so a subclass that
	 * overrides that factory changes what all seven of these reach.
	 */
	public void cashoutCancelCashoutRequest(final G2sMessage message)
	{
		cashoutCommandHandler.cashoutCancelCashoutRequest(message);
	}

	public void cashoutGetCashoutProfile(final G2sMessage message)
	{
		cashoutCommandHandler.cashoutGetCashoutProfile(message);
	}

	public void cashoutGetCashoutStatus(final G2sMessage message)
	{
		cashoutCommandHandler.cashoutGetCashoutStatus(message);
	}

	public void cashoutGetHostCashoutLog(final G2sMessage message)
	{
		cashoutCommandHandler.cashoutGetHostCashoutLog(message);
	}

	public void cashoutGetHostCashoutLogStatus(final G2sMessage message)
	{
		cashoutCommandHandler.cashoutGetHostCashoutLogStatus(message);
	}

	public void cashoutInitiateCashoutRequest(final G2sMessage message)
	{
		cashoutCommandHandler.cashoutInitiateCashoutRequest(message);
	}

	public void cashoutSetCashoutState(final G2sMessage message)
	{
		cashoutCommandHandler.cashoutSetCashoutState(message);
	}

	

	/**
	 * A central outcome goes to two handlers in a fixed order: the central handler first, then the
	 * game play handler. Game play processing therefore starts only after the central handler
	 * returns, and an exception from the first call skips the second.
	 */
	public void centralCentralOutcome(final G2sMessage message)
	{
		centralCommandHandler.centralCentralOutcome(message);
		gamePlayCommandHandler.centralCentralOutcome(message);
	}
	
	/**
	 * Uses the same two-step order as centralCentralOutcome: the commit acknowledgement reaches
	 * the central handler, then the game play handler.
	 */
	public void centralCommitOutcomeAck(final G2sMessage message)
	{
		centralCommandHandler.centralCommitOutcomeAck(message);
		gamePlayCommandHandler.centralCommitOutcomeAck(message);		
	}
	
	/**
	 * The remaining central commands (log, log status, profile, status and state) involve only the
	 * central handler.
	 */
	public void centralGetCentralLog(final G2sMessage message)
	{
		centralCommandHandler.centralGetCentralLog(message);
	}
	
	public void centralGetCentralLogStatus(final G2sMessage message)
	{
		centralCommandHandler.centralGetCentralLogStatus(message);
	}
	
	public void centralGetCentralProfile(final G2sMessage message)
	{
		centralCommandHandler.centralGetCentralProfile(message);
	}
	
	public void centralGetCentralStatus(final G2sMessage message)
	{
		centralCommandHandler.centralGetCentralStatus(message);
	}
	
	public void centralSetCentralState(final G2sMessage message)
	{
		centralCommandHandler.centralSetCentralState(message);
	}

		
	
	/**
	 * Coin acceptor entry points for error, profile, status and state, each forwarding the message
	 * to the coin acceptor handler.
	 */
	public void coinAcceptorError(final G2sMessage message)
	{
		coinAcceptorCommandHandler.handleError(message);
	}

	@InvokedByReflection
	public void coinAcceptorGetCoinAcceptorProfile(final G2sMessage message)
	{
		coinAcceptorCommandHandler.coinAcceptorGetCoinAcceptorProfile(message);
	}

	public void coinAcceptorGetCoinAcceptorStatus(final G2sMessage message)
	{
		coinAcceptorCommandHandler.coinAcceptorGetCoinAcceptorStatus(message);
	}

	@InvokedByReflection
	public void coinAcceptorSetCoinAcceptorState(final G2sMessage message)
	{
		coinAcceptorCommandHandler.coinAcceptorSetCoinAcceptorState(message);
	}
	
	

	/**
	 * Comm configuration entry points. They cover authorizing, cancelling and setting comm
	 * changes, the change log and its status, the host list and its acknowledgement, and config
	 * mode. All forward unchanged to the comm config handler.
	 */
	public void commConfigAuthorizeCommChange(final G2sMessage message)
	{
		commConfigCommandHandler.commConfigAuthorizeCommChange(message);
	}

	public void commConfigCancelCommChange(final G2sMessage message)
	{
		commConfigCommandHandler.commConfigCancelCommChange(message);
	}

	@InvokedByReflection
	public void commConfigCommChangeStatusAck(final G2sMessage message)
	{
		commConfigCommandHandler.commConfigCommChangeStatusAck(message);
	}

	public void commConfigCommHostListAck(final G2sMessage message)
	{
		commConfigCommandHandler.commConfigCommHostListAck(message);
	}

	@InvokedByReflection
	public void commConfigEnterCommConfigMode(final G2sMessage message)
	{
		commConfigCommandHandler.commConfigEnterCommConfigMode(message);
	}

	@InvokedByReflection
	public void commConfigError(final G2sMessage message)
	{
		commConfigCommandHandler.handleError(message);
	}

	@InvokedByReflection
	public void commConfigGetCommChangeLog(final G2sMessage message)
	{
		commConfigCommandHandler.commConfigGetCommChangeLog(message);
	}

	@InvokedByReflection
	public void commConfigGetCommChangeLogStatus(final G2sMessage message)
	{
		commConfigCommandHandler.commConfigGetCommChangeLogStatus(message);
	}

	@InvokedByReflection
	public void commConfigGetCommConfigModeStatus(final G2sMessage message)
	{
		commConfigCommandHandler.commConfigGetCommConfigModeStatus(message);
	}

	@InvokedByReflection
	public void commConfigGetCommConfigProfile(final G2sMessage message)
	{
		commConfigCommandHandler.commConfigGetCommConfigProfile(message);
	}

	@InvokedByReflection
	public void commConfigGetCommHostList(final G2sMessage message)
	{
		commConfigCommandHandler.commConfigGetCommHostList(message);
	}
	
	@InvokedByReflection
	public void commConfigSetCommChange(final G2sMessage message)
	{
		commConfigCommandHandler.commConfigSetCommChange(message);
	}	

	

	/**
	 * Communications entry points. The handler behind them was built with the host list from the
	 * SmartEgmConfig given to the full constructor. It also receives keep-alive, descriptor and
	 * multicast membership commands.
	 */
	@InvokedByReflection
	public void communicationsCommsClosingAck(final G2sMessage message)
	{
		communicationsCommandHandler.communicationsCommsClosingAck(message);
	}

	@InvokedByReflection
	public void communicationsCommsDisabledAck(final G2sMessage message)
	{
		communicationsCommandHandler.communicationsCommsDisabledAck(message);
	}

	@InvokedByReflection
	public void communicationsCommsOnLineAck(final G2sMessage message)
	{
		communicationsCommandHandler.communicationsCommsOnLineAck(message);
	}

	@InvokedByReflection
	public void communicationsError(final G2sMessage message)
	{
		communicationsCommandHandler.handleError(message);
	}

	@InvokedByReflection
	public void communicationsGetCommsProfile(final G2sMessage message)
	{
		communicationsCommandHandler.communicationsGetCommsProfile (message);
	}

	@InvokedByReflection
	public void communicationsGetCommsStatus(final G2sMessage message)
	{
		communicationsCommandHandler.communicationsGetCommsStatus (message);
	}

	@InvokedByReflection
	public void communicationsGetDescriptor(final G2sMessage message)
	{
		communicationsCommandHandler.communicationsGetDescriptor (message);
	}
	
	@InvokedByReflection
	public void communicationsGetMcastList(final G2sMessage message)
	{
		communicationsCommandHandler.communicationsGetMcastList (message);
	}
	
	@InvokedByReflection
	public void communicationsJoinMcast(final G2sMessage message)
	{
		communicationsCommandHandler.communicationsJoinMcast (message);
	}
	
	/**
	 * A message that arrives through invokeHandler has already been passed to the keep-alive
	 * manager by sendToKeepAliveManager. Keep-alive traffic is therefore seen there first and then
	 * here in the communications handler.
	 */
	@InvokedByReflection
	public void communicationsKeepAlive(final G2sMessage message)
	{
		communicationsCommandHandler.communicationsKeepAlive(message);
	}
	
	@InvokedByReflection
	public void communicationsKeepAliveAck(final G2sMessage message)
	{
		communicationsCommandHandler.communicationsKeepAliveAck(message);
	}

	@InvokedByReflection
	public void communicationsLeaveMcast(final G2sMessage message)
	{
		communicationsCommandHandler.communicationsLeaveMcast (message);
	}
	
	@InvokedByReflection
	public void communicationsMcastKeyUpdate(final G2sMessage message)
	{
		communicationsCommandHandler.communicationsMcastKeyUpdate (message);
	}
	
	@InvokedByReflection
	public void communicationsSetCommsState(final G2sMessage message)
	{
		communicationsCommandHandler.communicationsSetCommsState (message);
	}
	
	@InvokedByReflection
	public void communicationsSetKeepAlive(final G2sMessage message)
	{
		communicationsCommandHandler.communicationsSetKeepAlive(message);
	}
	
	

	/**
	 * Device configuration entry points for authorizing, cancelling and setting device changes,
	 * config mode, change logs and the device list. The handler comes from
	 * createDeviceConfigCommandHandler.
	 */
	public void deviceConfigAuthorizeDeviceChange(final G2sMessage message)
	{
		deviceConfigCommandHandler.deviceConfigAuthorizeDeviceChange(message);
	}

	public void deviceConfigCancelDeviceChange(final G2sMessage message)
	{
		deviceConfigCommandHandler.deviceConfigCancelDeviceChange(message);
	}

	public void deviceConfigDeviceChangeStatusAck(final G2sMessage message)
	{
		deviceConfigCommandHandler.deviceConfigDeviceChangeStatusAck(message);
	}

	public void deviceConfigEnterDeviceConfigMode(final G2sMessage message)
	{
		deviceConfigCommandHandler.deviceConfigEnterDeviceConfigMode(message);
	}

	public void deviceConfigError(final G2sMessage message)
	{
		deviceConfigCommandHandler.handleError(message);
	}

	public void deviceConfigGetDeviceChangeLog(final G2sMessage message)
	{
		deviceConfigCommandHandler.deviceConfigGetDeviceChangeLog(message);
	}

	public void deviceConfigGetDeviceChangeLogStatus(final G2sMessage message)
	{
		deviceConfigCommandHandler.deviceConfigGetDeviceChangeLogStatus(message);
	}

	public void deviceConfigGetDeviceChangeStatus(final G2sMessage message)
	{
		deviceConfigCommandHandler.deviceConfigGetDeviceChangeStatus(message);
	}

	public void deviceConfigGetDeviceConfigModeStatus(final G2sMessage message)
	{
		deviceConfigCommandHandler.deviceConfigGetDeviceConfigModeStatus(message);
	}

	public void deviceConfigGetDeviceConfigProfile(final G2sMessage message)
	{
		deviceConfigCommandHandler.deviceConfigGetDeviceConfigProfile(message);
	}

	public void deviceConfigGetDeviceList(final G2sMessage message)
	{
		deviceConfigCommandHandler.deviceConfigGetDeviceList(message);
	}
	
	public void deviceConfigSetDeviceChange(final G2sMessage message)
	{
		deviceConfigCommandHandler.deviceConfigSetDeviceChange(message);
	}	

	
	
	/**
	 * DFT entry points. Each forwards the message to the DFT handler method with the same name,
	 * except the error entry.
	 */
	@InvokedByReflection
	public void dftAuthorizeDftTransfer(final G2sMessage message)
	{
		dftCommandHandler.dftAuthorizeDftTransfer(message);
	}
	
	@InvokedByReflection
	public void dftCancelDftRequest(final G2sMessage message)
	{
		dftCommandHandler.dftCancelDftRequest(message);
	}
	
	@InvokedByReflection
	public void dftCommitDftTransferAck(final G2sMessage message)
	{
		dftCommandHandler.dftCommitDftTransferAck(message);
	}

	@InvokedByReflection
	public void dftError(final G2sMessage message)
	{
		dftCommandHandler.handleError(message);
	}
	
	@InvokedByReflection
	public void dftGetDftLog(final G2sMessage message)
	{
		dftCommandHandler.dftGetDftLog(message);
	}

	@InvokedByReflection
	public void dftGetDftLogStatus(final G2sMessage message)
	{
		dftCommandHandler.dftGetDftLogStatus(message);
	}	
	
	@InvokedByReflection
	public void dftGetDftProfile(final G2sMessage message)
	{
		dftCommandHandler.dftGetDftProfile(message);
	}
	
	@InvokedByReflection
	public void dftGetDftStatus(final G2sMessage message)
	{
		dftCommandHandler.dftGetDftStatus(message);
	}
	
	@InvokedByReflection
	public void dftRequestDftTransfer(final G2sMessage message)
	{
		dftCommandHandler.dftRequestDftTransfer(message);
	}
	
	@InvokedByReflection
	public void dftSetDftLockOut(final G2sMessage message)
	{
		dftCommandHandler.dftSetDftLockOut(message);
	}
	
	@InvokedByReflection
	public void dftSetDftState(final G2sMessage message)
	{
		dftCommandHandler.dftSetDftState(message);
	}	
	
	

	/**
	 * Download entry points for packages, scripts and module lists, plus their logs and status.
	 * All forward the message unchanged to the download handler.
	 */
	@InvokedByReflection
	public void downloadAddPackage(final G2sMessage message)
	{
		downloadCommandHandler.downloadAddPackage(message);
	}

	@InvokedByReflection
	public void downloadAuthorizeScript(final G2sMessage message)
	{
		downloadCommandHandler.downloadAuthorizeScript(message);
	}

	@InvokedByReflection
	public void downloadCancelScript(final G2sMessage message)
	{
		downloadCommandHandler.downloadCancelScript(message);
	}

	@InvokedByReflection
	public void downloadCreatePackage(final G2sMessage message)
	{
		downloadCommandHandler.downloadCreatePackage(message);
	}

	@InvokedByReflection
	public void downloadDeletePackage(final G2sMessage message)
	{
		downloadCommandHandler.downloadDeletePackage(message);
	}

	@InvokedByReflection
	public void downloadError(final G2sMessage message)
	{
		downloadCommandHandler.handleError(message);
	}

	@InvokedByReflection
	public void downloadGetDownloadProfile(final G2sMessage message)
	{
		downloadCommandHandler.downloadGetDownloadProfile(message);
	}

	@InvokedByReflection
	public void downloadGetDownloadStatus(final G2sMessage message)
	{
		downloadCommandHandler.downloadGetDownloadStatus(message);
	}

	@InvokedByReflection
	public void downloadGetModuleList(final G2sMessage message)
	{
		downloadCommandHandler.downloadGetModuleList(message);
	}

	@InvokedByReflection
	public void downloadGetPackageList(final G2sMessage message)
	{
		downloadCommandHandler.downloadGetPackageList(message);
	}

	@InvokedByReflection
	public void downloadGetPackageLog(final G2sMessage message)
	{
		downloadCommandHandler.downloadGetPackageLog(message);
	}

	@InvokedByReflection
	public void downloadGetPackageLogStatus(final G2sMessage message)
	{
		downloadCommandHandler.downloadGetPackageLogStatus(message);
	}

	@InvokedByReflection
	public void downloadGetPackageStatus(final G2sMessage message)
	{
		downloadCommandHandler.downloadGetPackageStatus(message);
	}

	@InvokedByReflection
	public void downloadGetScriptList(final G2sMessage message)
	{
		downloadCommandHandler.downloadGetScriptList(message);
	}

	@InvokedByReflection
	public void downloadGetScriptLog(final G2sMessage message)
	{
		downloadCommandHandler.downloadGetScriptLog(message);
	}

	@InvokedByReflection
	public void downloadGetScriptLogStatus(final G2sMessage message)
	{
		downloadCommandHandler.downloadGetScriptLogStatus(message);
	}

	@InvokedByReflection
	public void downloadGetScriptStatus(final G2sMessage message)
	{
		downloadCommandHandler.downloadGetScriptStatus(message);
	}

	@InvokedByReflection
	public void downloadPackageStatusAck(final G2sMessage message)
	{
		downloadCommandHandler.downloadPackageStatusAck(message);
	}

	@InvokedByReflection
	public void downloadReadPackageContents(final G2sMessage message)
	{
		downloadCommandHandler.downloadReadPackageContents(message);
	}

	@InvokedByReflection
	public void downloadScriptStatusAck(final G2sMessage message)
	{
		downloadCommandHandler.downloadScriptStatusAck(message);
	}

	@InvokedByReflection
	public void downloadSetDownloadState(final G2sMessage message)
	{
		downloadCommandHandler.downloadSetDownloadState(message);
	}

	@InvokedByReflection
	public void downloadSetScript(final G2sMessage message)
	{
		downloadCommandHandler.downloadSetScript(message);
	}
	
	@InvokedByReflection
	public void downloadUploadPackage(final G2sMessage message)
	{
		downloadCommandHandler.downloadUploadPackage(message);
	}
	
	
	
	/**
	 * Employee entry points. Most are acknowledgements or list commands from the host (activity,
	 * device list, key pair, session start and end, validation), followed by log, profile, status
	 * and state queries.
	 */
	@InvokedByReflection
	public void employeeEmployeeActivityAck(final G2sMessage message)
	{
		employeeCommandHandler.employeeEmployeeActivityAck (message);
	}
	
	@InvokedByReflection
	public void employeeEmployeeActivityList(final G2sMessage message)
	{
		employeeCommandHandler.employeeEmployeeActivityList(message);
	}
	
	@InvokedByReflection
	public void employeeEmployeeDeviceList(final G2sMessage message)
	{
		employeeCommandHandler.employeeEmployeeDeviceList(message);
	}
	
	@InvokedByReflection
	public void employeeEmployeeKeyPair(final G2sMessage message)
	{
		employeeCommandHandler.employeeEmployeeKeyPair(message);
	}
	
	@InvokedByReflection
	public void employeeEmployeeSessionEndAck(final G2sMessage message)
	{
		employeeCommandHandler.employeeEmployeeSessionEndAck(message);
	}

	@InvokedByReflection
	public void employeeEmployeeSessionStartAck(final G2sMessage message)
	{
		employeeCommandHandler.employeeEmployeeSessionStartAck(message);
	}
	
	@InvokedByReflection
	public void employeeError(final G2sMessage message)
	{
		employeeCommandHandler.handleError(message);
	}
	
	@InvokedByReflection
	public void employeeGetActivityLog(final G2sMessage message)
	{
		employeeCommandHandler.employeeGetActivityLog(message);
	}
	
	@InvokedByReflection
	public void employeeGetActivityLogStatus(final G2sMessage message)
	{
		employeeCommandHandler.employeeGetActivityLogStatus(message);
	}
	
	@InvokedByReflection
	public void employeeGetEmployeeLog(final G2sMessage message)
	{
		employeeCommandHandler.employeeGetEmployeeLog(message);
	}
	
	@InvokedByReflection
	public void employeeGetEmployeeLogStatus(final G2sMessage message)
	{
		employeeCommandHandler.employeeGetEmployeeLogStatus(message);
	}
	
	@InvokedByReflection
	public void employeeGetEmployeeProfile(final G2sMessage message)
	{
		employeeCommandHandler.employeeGetEmployeeProfile(message);
	}
	
	@InvokedByReflection
	public void employeeGetEmployeeStatus(final G2sMessage message)
	{
		employeeCommandHandler.employeeGetEmployeeStatus(message);
	}
	
	@InvokedByReflection
	public void employeeSetEmployeeState(final G2sMessage message)
	{
		employeeCommandHandler.employeeSetEmployeeState(message);
	}
	
	@InvokedByReflection
	public void employeeValidateEmployeeAck(final G2sMessage message)
	{
		employeeCommandHandler.employeeValidateEmployeeAck(message);
	}
	
	
	
	/**
	 * Event handler entry points for event subscriptions, event acknowledgements, supported
	 * events, logs, profile, status and state. All go to the event handler command handler.
	 */
	@InvokedByReflection
	public void eventHandlerClearEventSub(final G2sMessage message)
	{
		eventHandlerCommandHandler.eventHandlerClearEventSub (message);
	}

	@InvokedByReflection
	public void eventHandlerError(final G2sMessage message)
	{
		eventHandlerCommandHandler.handleError(message);
	}

	@InvokedByReflection
	public void eventHandlerEventAck(final G2sMessage message)
	{
		eventHandlerCommandHandler.eventHandlerEventAck(message);
	}

	@InvokedByReflection
	public void eventHandlerGetEventHandlerLog(final G2sMessage message)
	{
		eventHandlerCommandHandler.eventHandlerGetEventHandlerLog(message);
	}

	@InvokedByReflection
	public void eventHandlerGetEventHandlerLogStatus(final G2sMessage message)
	{
		eventHandlerCommandHandler.eventHandlerGetEventHandlerLogStatus(message);
	}

	@InvokedByReflection
	public void eventHandlerGetEventHandlerProfile(final G2sMessage message)
	{
		eventHandlerCommandHandler.eventHandlerGetEventHandlerProfile(message);
	}

	@InvokedByReflection
	public void eventHandlerGetEventHandlerStatus(final G2sMessage message)
	{
		eventHandlerCommandHandler.eventHandlerGetEventHandlerStatus(message);
	}

	@InvokedByReflection
	public void eventHandlerGetEventSub(final G2sMessage message)
	{
		eventHandlerCommandHandler.eventHandlerGetEventSub(message);
	}
	
	@InvokedByReflection
	public void eventHandlerGetSupportedEvents (final G2sMessage message)
	{
		eventHandlerCommandHandler.eventHandlerGetSupportedEvents (message);
	}

	@InvokedByReflection
	public void eventHandlerSetEventHandlerState(final G2sMessage message)
	{
		eventHandlerCommandHandler.eventHandlerSetEventHandlerState(message);
	}
	
	@InvokedByReflection
	public void eventHandlerSetEventSub(final G2sMessage message)
	{
		eventHandlerCommandHandler.eventHandlerSetEventSub (message);
	}
	
	

	/**
	 * Game play entry points. The game play handler also receives central outcomes and their
	 * commit acknowledgements through centralCentralOutcome and centralCommitOutcomeAck, after the
	 * central handler.
	 */
	@InvokedByReflection
	public void gamePlayError(final G2sMessage message)
	{
		gamePlayCommandHandler.handleError(message);
	}
	
	@InvokedByReflection
	public void gamePlayGetGameDenoms(final G2sMessage message)
	{
		gamePlayCommandHandler.gamePlayGetGameDenoms(message);
	}

	@InvokedByReflection
	public void gamePlayGetGamePlayProfile(final G2sMessage message)
	{
		gamePlayCommandHandler.gamePlayGetGamePlayProfile(message);
	}

	@InvokedByReflection
	public void gamePlayGetGamePlayStatus(final G2sMessage message)
	{
		gamePlayCommandHandler.gamePlayGetGamePlayStatus(message);
	}
	
	@InvokedByReflection
	public void gamePlayGetOutcomeLog(final G2sMessage message)
	{
		gamePlayCommandHandler.gamePlayGetOutcomeLog(message);
	}
	
	@InvokedByReflection
	public void gamePlayGetOutcomeLogStatus(final G2sMessage message)
	{
		gamePlayCommandHandler.gamePlayGetOutcomeLogStatus(message);
	}

	@InvokedByReflection
	public void gamePlayGetRecallLog(final G2sMessage message)
	{
		gamePlayCommandHandler.gamePlayGetRecallLog(message);
	}
	
	@InvokedByReflection
	public void gamePlayGetRecallLogStatus(final G2sMessage message)
	{
		gamePlayCommandHandler.gamePlayGetRecallLogStatus(message);
	}
	
	@InvokedByReflection
	public void gamePlaySetActiveDenoms(final G2sMessage message)
	{
		gamePlayCommandHandler.gamePlaySetActiveDenoms(message);
	}
	
	@InvokedByReflection
	public void gamePlaySetGamePlayState(final G2sMessage message)
	{
		gamePlayCommandHandler.gamePlaySetGamePlayState(message);
	}
	
	

	/**
	 * GAT entry points for verification, component lists, special functions and logs. The cancel
	 * entry calls the handler method as it is spelled there, gatCanelVerification.
	 */
	@InvokedByReflection
	public void gatCancelVerification(final G2sMessage message)
	{
		gatCommandHandler.gatCanelVerification(message);
	}

	@InvokedByReflection
	public void gatDoVerification(final G2sMessage message)
	{
		gatCommandHandler.gatDoVerification(message);
	}

	@InvokedByReflection
	public void gatError(final G2sMessage message)
	{
		gatCommandHandler.handleError(message);
	}

	@InvokedByReflection
	public void gatGetComponentList(final G2sMessage message)
	{
		gatCommandHandler.gatGetComponentList(message);
	}

	@InvokedByReflection
	public void gatGetGatLog(final G2sMessage message)
	{
		gatCommandHandler.gatGetGatLog(message);
	}

	@InvokedByReflection
	public void gatGetGatLogStatus(final G2sMessage message)
	{
		gatCommandHandler.gatGetGatLogStatus(message);
	}

	@InvokedByReflection
	public void gatGetGatProfile(final G2sMessage message)
	{
		gatCommandHandler.gatGetGatProfile(message);
	}

	@InvokedByReflection
	public void gatGetSpecialFunctions(final G2sMessage message)
	{
		gatCommandHandler.gatGetSpecialFunctions(message);
	}

	@InvokedByReflection
	public void gatGetVerificationStatus(final G2sMessage message)
	{
		gatCommandHandler.gatGetVerificationStatus(message);
	}

	@InvokedByReflection
	public void gatRunSpecialFunction(final G2sMessage message)
	{
		gatCommandHandler.gatRunSpecialFunction(message);
	}
	
	@InvokedByReflection
	public void gatVerificationResultAck(final G2sMessage message)
	{
		gatCommandHandler.gatVerificationResultAck(message);
	}

	
	
	/**
	 * Getters return the same handler instances the constructor registered and the entry points
	 * dispatch to, so callers act on live handlers. After the test constructor, every getter but
	 * getCabinetCommandHandler returns null.
	 */
	@InvokedByReflection
	public BonusCommandHandler getBonusCommandHandler()
	{
		return bonusCommandHandler;
	}
	
	@InvokedByReflection
	public CabinetCommandHandler getCabinetCommandHandler()
	{
		return cabinetCommandHandler;
	}
	
	@InvokedByReflection
	public CentralCommandHandler getCentralCommandHandler()
	{
		return centralCommandHandler;
	}
	
	public CoinAcceptorCommandHandler getCoinAcceptorCommandHandler() 
	{
		return coinAcceptorCommandHandler;
	}

	/**
	 * Finds a handler by the device class it reports, scanning commandHandlers in registration
	 * order.
	 */
	public SmartEgmCommandHandler getCommandHandler(final DeviceClass deviceClass)
	{
		// Compares with equals on each handler's own device class. If two handlers reported the
		// same class, the one registered earlier would win. For example, voucher is registered
		// before cabinet, so it would be returned first.
		for(final SmartEgmCommandHandler commandHandler : commandHandlers)
		{
			if(commandHandler.getDeviceClass().equals(deviceClass))
			{
				return commandHandler;
			}
		}
		
		// Reached when no registered handler matches, which includes every call after the test
		// constructor.
		return null;
	}
	
	public CommConfigCommandHandler getCommConfigCommandHandler()
	{
		return commConfigCommandHandler;
	}
	
	public CommunicationsCommandHandler getCommunicationsCommandHandler()
	{
		return communicationsCommandHandler;
	}
	
	public DftCommandHandler getDftCommandHandler()
	{
		return dftCommandHandler;
	}

	public EmployeeCommandHandler getEmployeeCommandHandler()
	{
		return employeeCommandHandler;
	}

	public EventHandlerCommandHandler getEventHandlerCommandHandler()
	{
		return eventHandlerCommandHandler;
	}

	public GamePlayCommandHandler getGamePlayCommandHandler()
	{
		return gamePlayCommandHandler;
	}

	public HandpayCommandHandler getHandpayCommandHandler()
	{
		return handpayCommandHandler;
	}

	public HardwareCommandHandler getHardwareCommandHandler()
	{
		return hardwareCommandHandler;
	}

	public HopperCommandHandler getHopperCommandHandler()
	{
		return hopperCommandHandler;
	}
	
	public IDReaderCommandHandler getIdReaderCommandHandler()
	{
		return idReaderCommandHandler;
	}
	
	public InformedPlayerCommandHandler getInformedPlayerCommandHandler()
	{
		return informedPlayerCommandHandler;
	}
	
	public MetersCommandHandler getMetersCommandHandler()
	{
		return metersCommandHandler;
	}
	
	public MysteryCommandHandler getMysteryCommandHandler()
	{
		return mysteryCommandHandler;
	}
	
	public final NoteAcceptorCommandHandler  getNoteAcceptorCommandHandler ()
	{
		return noteAcceptorCommandHandler;
		
	}
	
	public NoteDispenserCommandHandler getNoteDispenserCommandHandler()
	{
		return noteDispenserCommandHandler;
	}

	public OptionConfigCommandHandler getOptionConfigCommandHandler()
	{
		return optionConfigCommandHandler;
	}

	public PlayerCommandHandler getPlayerCommandHandler()
	{
		return playerCommandHandler;
	}

	public PrinterCommandHandler getPrinterCommandHandler()
	{
		return printerCommandHandler;
	}

	public ProgressiveCommandHandler getProgressiveCommandHandler()
	{
		return progressiveCommandHandler;
	}
	
	public SmartCardCommandHandler getSmartCardCommandHandler()
	{
		return smartCardCommandHandler;
	}

	public SpcCommandHandler getSpcCommandHandler () 
	{
		return spcCommandHandler;
	}
	
	public StorageCommandHandler getStorageCommandHandler()
	{
		return storageCommandHandler;
	}
	
	public ThirdPartyCommandHandler getThirdPartyCommandHandler()
	{
		return thirdPartyCommandHandler;
	}

	public VoucherCommandHandler getVoucherCommandHandler()
	{
		return voucherCommandHandler;
	}

	public WATCommandHandler getWATCommandHandler()
	{
		return watCommandHandler;
	}

	

	/**
	 * Handpay entry points, including the handpay acknowledgement, keyed-off acknowledgement and
	 * remote key-off, plus log, profile, status and state queries.
	 */
	@InvokedByReflection
	public void handpayError(final G2sMessage message)
	{
		handpayCommandHandler.handleError(message);
	}

	@InvokedByReflection
	public void handpayGetHandpayLog(final G2sMessage message)
	{
		handpayCommandHandler.handpayGetHandpayLog(message);
	}

	@InvokedByReflection
	public void handpayGetHandpayLogStatus(final G2sMessage message)
	{
		handpayCommandHandler.handpayGetHandpayLogStatus(message);
	}

	@InvokedByReflection
	public void handpayGetHandpayProfile(final G2sMessage message)
	{
		handpayCommandHandler.handpayGetHandpayProfile(message);
	}

	@InvokedByReflection
	public void handpayGetHandpayStatus(final G2sMessage message)
	{
		handpayCommandHandler.handpayGetHandpayStatus(message);
	}

	@InvokedByReflection
	public void handpayHandpayAck(final G2sMessage message)
	{
		handpayCommandHandler.handpayHandpayAck(message);
	}
	
	@InvokedByReflection
	public void handpayKeyedOffAck(final G2sMessage message)
	{
		handpayCommandHandler.handpayKeyedOffAck(message);
	}

	@InvokedByReflection
	public void handpaySetHandpayState(final G2sMessage message)
	{
		handpayCommandHandler.handpaySetHandpayState(message);
	}

	@InvokedByReflection
	public void handpaySetRemoteKeyOff(final G2sMessage message)
	{
		handpayCommandHandler.handpaySetRemoteKeyOff(message);
	}
	
	
	
	/**
	 * Hardware entry points for the device list and hardware status. The handler was constructed
	 * directly in the full constructor, not through a factory.
	 */
	@InvokedByReflection
	public void hardwareGetHardwareDevices(final G2sMessage message)
	{
		hardwareCommandHandler.hardwareGetHardwareDevices(message);
	}
	
	@InvokedByReflection
	public void hardwareGetHardwareStatus(final G2sMessage message)
	{
		hardwareCommandHandler.hardwareGetHardwareStatus(message);
	}
	
	
	
	/**
	 * Hopper entry points for error, profile, status and state, each forwarding to the hopper
	 * handler.
	 */
	@InvokedByReflection
	public void hopperError(final G2sMessage message)
	{
		hopperCommandHandler.handleError(message);
	}

	@InvokedByReflection
	public void hopperGetHopperProfile(final G2sMessage message)
	{
		hopperCommandHandler.hopperGetHopperProfile(message);
	}

	@InvokedByReflection
	public void hopperGetHopperStatus(final G2sMessage message)
	{
		hopperCommandHandler.hopperGetHopperStatus(message);
	}

	@InvokedByReflection
	public void hopperSetHopperState(final G2sMessage message)
	{
		hopperCommandHandler.hopperSetHopperState(message);
	}



	/**
	 * ID reader entry points. The handler behind them is the same instance that was given to the
	 * smart card handler at construction.
	 */
	@InvokedByReflection
	public void idReaderError(final G2sMessage message)
	{
		idReaderCommandHandler.handleError(message);
	}
	
	@InvokedByReflection
	public void idReaderGetIdReaderProfile(final G2sMessage message)
	{
		idReaderCommandHandler.idReaderGetIdReaderProfile(message);
	}
	
	@InvokedByReflection
	public void idReaderGetIdReaderStatus(final G2sMessage message)
	{
		idReaderCommandHandler.idReaderGetIdReaderStatus(message);
	}
	
	@InvokedByReflection
	public void idReaderSetIdReaderState(final G2sMessage message)
	{
		idReaderCommandHandler.idReaderSetIdReaderState(message);
	}
	
	@InvokedByReflection
	public void idReaderSetIdValidation(final G2sMessage message)
	{
		idReaderCommandHandler.idReaderSetIdValidation(message);
	}



	/**
	 * Informed player entry points for profile, status, key pair, PIN info, game delay, messages,
	 * state and validation acknowledgements.
	 */
	@InvokedByReflection
	public void informedPlayerError(final G2sMessage message)
	{
		informedPlayerCommandHandler.handleError(message);
	}

	@InvokedByReflection
	public void informedPlayerGetIpProfile(final G2sMessage message)
	{
		informedPlayerCommandHandler.informedPlayerGetIpProfile(message);
	}

	@InvokedByReflection
	public void informedPlayerGetIpStatus(final G2sMessage message)
	{
		informedPlayerCommandHandler.informedPlayerGetIpStatus(message);
	}

	@InvokedByReflection
	public void informedPlayerIpKeyPair(final G2sMessage message)
	{
		informedPlayerCommandHandler.informedPlayerIpKeyPair(message);
	}

	@InvokedByReflection
	public void informedPlayerIpPinInfo(final G2sMessage message)
	{
		informedPlayerCommandHandler.informedPlayerIpPinInfo(message);
	}

	@InvokedByReflection
	public void informedPlayerIpStatusAck(final G2sMessage message)
	{
		informedPlayerCommandHandler.informedPlayerIpStatusAck(message);
	}
	
	@InvokedByReflection
	public void informedPlayerSetIpGameDelay(final G2sMessage message)
	{
		informedPlayerCommandHandler.informedPlayerSetIpGameDelay(message);
	}
	
	@InvokedByReflection
	public void informedPlayerSetIpMessage(final G2sMessage message)
	{
		informedPlayerCommandHandler.informedPlayerSetIpMessage(message);
	}	
	
	@InvokedByReflection
	public void informedPlayerSetIpState(final G2sMessage message)
	{
		informedPlayerCommandHandler.informedPlayerSetIpState(message);
	}

	@InvokedByReflection
	public void informedPlayerValidateIpAck(final G2sMessage message)
	{
		informedPlayerCommandHandler.informedPlayerValidateIpAck(message);
	}

	
		
	/**
	 * Main entry for an incoming message. It first reports the message to the keep-alive manager,
	 * then dispatches it through the HandlerInvoker, then releases the message's synchronous
	 * signal. Because the keep-alive report comes first, it happens even for messages that end up
	 * at undefinedClassHandler or undefinedCommandHandler. A thread waiting on the signal resumes
	 * only after dispatch has returned.
	 */
	public void invokeHandler(final G2sMessage message)
	{
		sendToKeepAliveManager(message);
		
		handlerInvoker.invokeHandler(message);
		// Releases one permit per message, only after handlerInvoker.invokeHandler returns
		// normally.
		message.getSynchronousSignal().release(1);
	}
	
	
	
	/**
	 * Media display entry points. The handler is the one constructed directly in the full
	 * constructor, so it cannot be replaced by overriding a factory.
	 */
	@InvokedByReflection
	public void mediaDisplayError(final G2sMessage message)
	{
		mediaDisplayCommandHandler.handleError(message);
	}
	
	@InvokedByReflection
	public void mediaDisplayGetContentLog(final G2sMessage message)
	{
		mediaDisplayCommandHandler.mediaDisplayGetContentLog(message);
	}

	@InvokedByReflection
	public void mediaDisplayGetContentLogStatus(final G2sMessage message)
	{
		mediaDisplayCommandHandler.mediaDisplayGetContentLogStatus(message);
	}

	@InvokedByReflection
	public void mediaDisplayGetContentStatus(final G2sMessage message)
	{
		mediaDisplayCommandHandler.mediaDisplayGetContentStatus(message);
	}

	@InvokedByReflection
	public void mediaDisplayGetMediaDisplayProfile(final G2sMessage message)
	{
		mediaDisplayCommandHandler.mediaDisplayGetMediaDisplayProfile(message);
	}

	@InvokedByReflection
	public void mediaDisplayGetMediaDisplayStatus(final G2sMessage message)
	{
		mediaDisplayCommandHandler.mediaDisplayGetMediaDisplayStatus(message);
	}
	
	@InvokedByReflection
	public void mediaDisplayHideMediaDisplay(final G2sMessage message)
	{
		mediaDisplayCommandHandler.mediaDisplayHideMediaDisplay(message);
	}
	
	/**
	 * The one media display entry whose handler method lacks the mediaDisplay prefix; it calls
	 * hostToContentMessage.
	 */
	@InvokedByReflection
	public void mediaDisplayHostToContentMessage(final G2sMessage message)
	{
		mediaDisplayCommandHandler.hostToContentMessage(message);
	}
	
	@InvokedByReflection
	public void mediaDisplayLoadContent(final G2sMessage message)
	{
		mediaDisplayCommandHandler.mediaDisplayLoadContent(message);
	}
	
	@InvokedByReflection
	public void mediaDisplayReleaseContent(final G2sMessage message)
	{
		mediaDisplayCommandHandler.mediaDisplayReleaseContent(message);
	}
	
	@InvokedByReflection
	public void mediaDisplaySetActiveContent(final G2sMessage message)
	{
		mediaDisplayCommandHandler.mediaDisplaySetActiveContent(message);
	}
	
	@InvokedByReflection
	public void mediaDisplaySetMediaDisplayLockOut(final G2sMessage message)
	{
		mediaDisplayCommandHandler.mediaDisplaySetMediaDisplayLockOut(message);
	}
	
	@InvokedByReflection
	public void mediaDisplaySetMediaDisplayState(final G2sMessage message)
	{
		mediaDisplayCommandHandler.mediaDisplaySetMediaDisplayState(message);
	}
	
	@InvokedByReflection
	public void mediaDisplayShowMediaDisplay(final G2sMessage message)
	{
		mediaDisplayCommandHandler.mediaDisplayShowMediaDisplay(message);
	}
	
	

	/**
	 * Meters entry points for meter subscriptions (set, get, clear), meter info and its
	 * acknowledgement, and errors.
	 */
	@InvokedByReflection
	public void metersClearMeterSub(final G2sMessage message)
	{
		metersCommandHandler.metersClearMeterSub(message);
	}

	@InvokedByReflection
	public void metersError(final G2sMessage message)
	{
		metersCommandHandler.handleError(message);
	}

	@InvokedByReflection
	public void metersGetMeterInfo(final G2sMessage message)
	{
		metersCommandHandler.metersGetMeterInfo(message);
	}

	@InvokedByReflection
	public void metersGetMeterSub(final G2sMessage message)
	{
		metersCommandHandler.metersGetMeterSub(message);
	}

	@InvokedByReflection
	public void metersMeterInfoAck(final G2sMessage message)
	{
		metersCommandHandler.metersMeterInfoAck(message);
	}
	
	@InvokedByReflection
	public void metersSetMeterSub(final G2sMessage message)
	{
		metersCommandHandler.metersSetMeterSub(message);
	}
	
	
	
	/**
	 * Mystery entry points for awards, commit and game-result acknowledgements, logs, profile,
	 * status, lock-out, messages, values and game delays.
	 */
	@InvokedByReflection
	public void mysteryGameResultAck(final G2sMessage message)
	{
		mysteryCommandHandler.mysteryGameResultAck(message);
	}

	@InvokedByReflection
	public void mysteryGetMysteryLog(final G2sMessage message)
	{
		mysteryCommandHandler.mysteryGetMysteryLog(message);
	}

	@InvokedByReflection
	public void mysteryGetMysteryLogStatus(final G2sMessage message)
	{
		mysteryCommandHandler.mysteryGetMysteryLogStatus(message);
	}

	@InvokedByReflection
	public void mysteryGetMysteryProfile(final G2sMessage message)
	{
		mysteryCommandHandler.mysteryGetMysteryProfile(message);
	}

	@InvokedByReflection
	public void mysteryGetMysteryStatus(final G2sMessage message)
	{
		mysteryCommandHandler.mysteryGetMysteryStatus(message);
	}
	
	/**
	 * Mystery multicast entries call handler methods with exactly the same names, with Multicast
	 * in the middle. The bonus, note acceptor and player handlers put Multicast at the end
	 * instead.
	 */
	@InvokedByReflection
	public void mysteryMulticastSetMysteryGameDelay(final G2sMessage message)
	{
		mysteryCommandHandler.mysteryMulticastSetMysteryGameDelay(message);
	}
	
	@InvokedByReflection
	public void mysteryMulticastSetMysteryMessage(final G2sMessage message)
	{
		mysteryCommandHandler.mysteryMulticastSetMysteryMessage(message);
	}
	
	@InvokedByReflection
	public void mysteryMulticastSetMysteryValue(final G2sMessage message)
	{
		mysteryCommandHandler.mysteryMulticastSetMysteryValue(message);
	}

	@InvokedByReflection
	public void mysteryMulticastSkipMysteryGameDelay(final G2sMessage message)
	{
		mysteryCommandHandler.mysteryMulticastSkipMysteryGameDelay(message);
	}
	
	@InvokedByReflection
	public void mysteryMysteryAward(final G2sMessage message)
	{
		mysteryCommandHandler.mysteryMysteryAward(message);
	}
	
	@InvokedByReflection
	public void mysteryMysteryCommitAck(final G2sMessage message)
	{
		mysteryCommandHandler.mysteryMysteryCommitAck(message);
	}
	
	@InvokedByReflection
	public void mysterySetMysteryGameDelay(final G2sMessage message)
	{
		mysteryCommandHandler.mysterySetMysteryGameDelay(message);
	}

	@InvokedByReflection
	public void mysterySetMysteryLockOut(final G2sMessage message)
	{
		mysteryCommandHandler.mysterySetMysteryLockOut(message);
	}

	@InvokedByReflection
	public void mysterySetMysteryMessage(final G2sMessage message)
	{
		mysteryCommandHandler.mysterySetMysteryMessage(message);
	}
	
	@InvokedByReflection
	public void mysterySetMysteryState(final G2sMessage message)
	{
		mysteryCommandHandler.mysterySetMysteryState(message);
	}
	
	@InvokedByReflection
	public void mysterySetMysteryValue(final G2sMessage message)
	{
		mysteryCommandHandler.mysterySetMysteryValue(message);
	}
	
	@InvokedByReflection
	public void mysterySkipMysteryGameDelay(final G2sMessage message)
	{
		mysteryCommandHandler.mysterySkipMysteryGameDelay(message);
	}
	

	/**
	 * Note acceptor entry points for profile, status, notes accepted and state, plus the multicast
	 * status and state forms below.
	 */
	@InvokedByReflection
	public void noteAcceptorError(final G2sMessage message)
	{
		noteAcceptorCommandHandler.handleError(message);
	}
	
	@InvokedByReflection
	public void noteAcceptorGetNoteAcceptorProfile(final G2sMessage message)
	{
		noteAcceptorCommandHandler.noteAcceptorGetNoteAcceptorProfile(message);
	}

	@InvokedByReflection
	public void noteAcceptorGetNoteAcceptorStatus(final G2sMessage message)
	{
		noteAcceptorCommandHandler.noteAcceptorGetNoteAcceptorStatus(message);
	}
	
	@InvokedByReflection
	public void noteAcceptorGetNotesAccepted(final G2sMessage message)
	{
		noteAcceptorCommandHandler.noteAcceptorGetNotesAccepted(message);
	}
	
	@InvokedByReflection
	public void noteAcceptorGetNotesAcceptedStatus(final G2sMessage message)
	{
		noteAcceptorCommandHandler.noteAcceptorGetNotesAcceptedStatus(message);
	}
	
	/**
	 * Multicast forms call handler methods that end in Multicast, distinct from the unicast status
	 * and state methods.
	 */
	@InvokedByReflection
	public void noteAcceptorMulticastGetNoteAcceptorStatus (final G2sMessage message)
	{
		noteAcceptorCommandHandler.noteAcceptorGetNoteAcceptorStatusMulticast (message);
	}
	
	@InvokedByReflection
	public void noteAcceptorMulticastSetNoteAcceptorState (final G2sMessage message)
	{
		noteAcceptorCommandHandler.noteAcceptorSetNoteAcceptorStateMulticast (message);
	}
	
	@InvokedByReflection
	public void noteAcceptorSetNoteAcceptorState(final G2sMessage message)
	{
		noteAcceptorCommandHandler.noteAcceptorSetNoteAcceptorState(message);
	}
	
	
	
	/**
	 * Note dispenser entry points for profile, status, notes dispensed and state, each forwarding
	 * to the note dispenser handler.
	 */
	@InvokedByReflection
	public void noteDispenserError(final G2sMessage message)
	{
		noteDispenserCommandHandler.handleError(message);
	}
	
	@InvokedByReflection
	public void noteDispenserGetNoteDispenserProfile(final G2sMessage message)
	{
		noteDispenserCommandHandler.noteDispenserGetNoteDispenserProfile(message);
	}

	@InvokedByReflection
	public void noteDispenserGetNoteDispenserStatus(final G2sMessage message)
	{
		noteDispenserCommandHandler.noteDispenserGetNoteDispenserStatus(message);
	}
	
	@InvokedByReflection
	public void noteDispenserGetNotesDispensed(final G2sMessage message)
	{
		noteDispenserCommandHandler.noteDispenserGetNotesDispensed(message);
	}
	
	@InvokedByReflection
	public void noteDispenserGetNotesDispensedStatus(final G2sMessage message)
	{
		noteDispenserCommandHandler.noteDispenserGetNotesDispensedStatus(message);
	}
	
	@InvokedByReflection
	public void noteDispenserSetNoteDispenserState(final G2sMessage message)
	{
		noteDispenserCommandHandler.noteDispenserSetNoteDispenserState(message);
	}

	
	

	/**
	 * Option configuration entry points for option changes, config mode, option lists and series,
	 * change logs and status acknowledgements.
	 */
	@InvokedByReflection
	public void optionConfigAuthorizeOptionChange(final G2sMessage message)
	{
		optionConfigCommandHandler.optionConfigAuthorizeOptionChange(message);
	}

	@InvokedByReflection
	public void optionConfigEnterOptionConfigMode(final G2sMessage message)
	{
		optionConfigCommandHandler.optionConfigEnterOptionConfigMode(message);
	}

	@InvokedByReflection
	public void optionConfigError(final G2sMessage message)
	{
		optionConfigCommandHandler.handleError(message);
	}

	@InvokedByReflection
	public void optionConfigGetOptionChangeLog(final G2sMessage message)
	{
		optionConfigCommandHandler.optionConfigGetOptionChangeLog(message);
	}

	@InvokedByReflection
	public void optionConfigGetOptionChangeLogStatus(final G2sMessage message)
	{
		optionConfigCommandHandler.optionConfigGetOptionChangeLogStatus(message);
	}

	@InvokedByReflection
	public void optionConfigGetOptionChangeStatus(final G2sMessage message)
	{
		optionConfigCommandHandler.optionConfigGetOptionChangeStatus(message);
	}

	@InvokedByReflection
	public void optionConfigGetOptionConfigModeStatus(final G2sMessage message)
	{
		optionConfigCommandHandler.optionConfigGetOptionConfigModeStatus(message);
	}

	@InvokedByReflection
	public void optionConfigGetOptionConfigProfile(final G2sMessage message)
	{
		optionConfigCommandHandler.optionConfigGetOptionConfigProfile(message);
	}

	@InvokedByReflection
	public void optionConfigGetOptionList(final G2sMessage message)
	{
		optionConfigCommandHandler.optionConfigGetOptionList(message);
	}
	
	@InvokedByReflection
	public void optionConfigGetOptionSeries(final G2sMessage message)
	{
		optionConfigCommandHandler.optionConfigGetOptionSeries(message);
	}
	
	@InvokedByReflection
	public void optionConfigOptionChangeStatusAck(final G2sMessage message)
	{
		optionConfigCommandHandler.optionConfigOptionChangeStatusAck(message);
	}
	
	@InvokedByReflection
	public void optionConfigOptionListAck(final G2sMessage message)
	{
		optionConfigCommandHandler.optionConfigOptionListAck(message);
	}

	@InvokedByReflection
	public void optionConfigSetOptionChange(final G2sMessage message)
	{
		optionConfigCommandHandler.optionConfigSetOptionChange(message);
	}
	
	
	
	/**
	 * Player entry points. Most player handler methods drop the class prefix: playerAskQuestion
	 * calls askQuestion, and playerPlayerSessionEndAck calls playerSessionEndAck.
	 */
	@InvokedByReflection
	public void playerAskQuestion(final G2sMessage message)
	{
		playerCommandHandler.askQuestion(message);
	}

	@InvokedByReflection
	public void playerError(final G2sMessage message)
	{
		playerCommandHandler.handleError(message);
	}

	@InvokedByReflection
	public void playerGetMeterDeltaSub(final G2sMessage message)
	{
		playerCommandHandler.getMeterDeltaSub(message);
	}

	@InvokedByReflection
	public void playerGetPlayerLog(final G2sMessage message)
	{
		playerCommandHandler.getPlayerLog(message);
	}

	@InvokedByReflection
	public void playerGetPlayerLogStatus(final G2sMessage message)
	{
		playerCommandHandler.getPlayerLogStatus(message);
	}

	@InvokedByReflection
	public void playerGetPlayerMeterLog(final G2sMessage message)
	{
		playerCommandHandler.getPlayerMeterLog(message);
	}

	@InvokedByReflection
	public void playerGetPlayerProfile(final G2sMessage message)
	{
		playerCommandHandler.getPlayerProfile(message);
	}

	@InvokedByReflection
	public void playerGetPlayerStatus(final G2sMessage message)
	{
		playerCommandHandler.getPlayerStatus(message);
	}
	
	/**
	 * Multicast player entries call handler methods that end in Multicast, such as
	 * setCountdownOverrideMulticast.
	 */
	@InvokedByReflection
	public void playerMulticastSetCountdownOverride(final G2sMessage message)
	{
		playerCommandHandler.setCountdownOverrideMulticast(message);
	}

	@InvokedByReflection
	public void playerMulticastSetPlayerMessage(final G2sMessage message)
	{
		playerCommandHandler.setPlayerMessageMulticast(message);
	}
	
	@InvokedByReflection
	public void playerPlayerAck(final G2sMessage message)
	{
		playerCommandHandler.playerPlayerAck(message);
	}

	@InvokedByReflection
	public void playerPlayerSessionEndAck(final G2sMessage message)
	{
		playerCommandHandler.playerSessionEndAck(message);
	}

	@InvokedByReflection
	public void playerPlayerSessionStartAck(final G2sMessage message)
	{
		playerCommandHandler.playerSessionStartAck(message);
	}
	
	@InvokedByReflection
	public void playerSendIM(final G2sMessage message)
	{
		playerCommandHandler.sendIM(message);
	}

	@InvokedByReflection
	public void playerSetCarryOver(final G2sMessage message)
	{
		playerCommandHandler.setCarryOver(message);
	}
	
	@InvokedByReflection
	public void playerSetCountdownOverride(final G2sMessage message)
	{
		playerCommandHandler.setCountdownOverride(message);
	}

	@InvokedByReflection
	public void playerSetHostPoints(final G2sMessage message)
	{
		playerCommandHandler.setHostPoints(message);
	}
	
	@InvokedByReflection
	public void playerSetMeterDeltaSub(final G2sMessage message)
	{
		playerCommandHandler.setMeterDeltaSub(message);
	}
	
	@InvokedByReflection
	public void playerSetPlayerMessage(final G2sMessage message)
	{
		playerCommandHandler.setPlayerMessage(message);
	}
	
	@InvokedByReflection
	public void playerSetPlayerOverride(final G2sMessage message)
	{
		playerCommandHandler.setPlayerOverride(message);
	}
	
	@InvokedByReflection
	public void playerSetPlayerState(final G2sMessage message)
	{
		playerCommandHandler.setPlayerState(message);
	}
	
	@InvokedByReflection
	public void playerSetPointBalance(final G2sMessage message)
	{
		playerCommandHandler.setPointBalance(message);
	}

	
	
	/**
	 * Printer entry points for profile, status, templates, the print log and its status, printing
	 * a ticket, and state.
	 */
	@InvokedByReflection
	public void printerError(final G2sMessage message)
	{
		printerCommandHandler.handleError(message);
	}
	
	@InvokedByReflection
	public void printerGetPrinterProfile(final G2sMessage message)
	{
		printerCommandHandler.printerGetPrinterProfile(message);
	}

	@InvokedByReflection
	public void printerGetPrinterStatus(final G2sMessage message)
	{
		printerCommandHandler.printerGetPrinterStatus(message);
	}
	
	@InvokedByReflection
	public void printerGetPrinterTemplates(final G2sMessage message)
	{
		printerCommandHandler.printerGetPrinterTemplates(message);
	}
	
	@InvokedByReflection
	public void printerGetPrintLog(final G2sMessage message)
	{
		printerCommandHandler.printerGetPrintLog(message);
	}
	
	@InvokedByReflection
	public void printerGetPrintLogStatus(final G2sMessage message)
	{
		printerCommandHandler.printerGetPrintLogStatus(message);
	}
	
	@InvokedByReflection
	public void printerPrintTicket(final G2sMessage message)
	{
		printerCommandHandler.printerPrintTicket(message);
	}
	
	@InvokedByReflection
	public void printerSetPrinterState(final G2sMessage message)
	{
		printerCommandHandler.printerSetPrinterState(message);
	}


	
	/**
	 * Progressive entry points for logs, profile, status, commit acknowledgement, host info,
	 * lock-out, state, values and wins.
	 */
	@InvokedByReflection
	public void progressiveError(final G2sMessage message)
	{
		progressiveCommandHandler.handleError(message);
	}
	
	@InvokedByReflection
	public void progressiveGetProgressiveLog(final G2sMessage message)
	{
		progressiveCommandHandler.progressiveGetProgressiveLog(message);
	}

	@InvokedByReflection
	public void progressiveGetProgressiveLogStatus(final G2sMessage message)
	{
		progressiveCommandHandler.progressiveGetProgressiveLogStatus(message);
	}

	@InvokedByReflection
	public void progressiveGetProgressiveProfile(final G2sMessage message)
	{
		progressiveCommandHandler.progressiveGetProgressiveProfile(message);
	}

	@InvokedByReflection
	public void progressiveGetProgressiveStatus(final G2sMessage message)
	{
		progressiveCommandHandler.progressiveGetProgressiveStatus(message);
	}
	
	/**
	 * Here the handler method keeps Multicast at the same position as the entry name,
	 * progressiveMulticastSetProgressiveValue, which is separate from
	 * progressiveSetProgressiveValue.
	 */
	@InvokedByReflection
	public void progressiveMulticastSetProgressiveValue(final G2sMessage message)
	{
		progressiveCommandHandler.progressiveMulticastSetProgressiveValue(message);
	}
	
	@InvokedByReflection
	public void progressiveProgressiveCommitAck(final G2sMessage message)
	{
		progressiveCommandHandler.progressiveProgressiveCommitAck(message);
	}
	
	@InvokedByReflection
	public void progressiveProgressiveHostInfo(final G2sMessage message)
	{
		progressiveCommandHandler.progressiveProgressiveHostInfo(message);
	}
	
	@InvokedByReflection
	public void progressiveSetProgressiveLockOut(final G2sMessage message)
	{
		progressiveCommandHandler.progressiveSetProgressiveLockOut(message);
	}
	
	@InvokedByReflection
	public void progressiveSetProgressiveState(final G2sMessage message)
	{
		progressiveCommandHandler.progressiveSetProgressiveState(message);
	}

	@InvokedByReflection
	public void progressiveSetProgressiveValue(final G2sMessage message)
	{
		progressiveCommandHandler.progressiveSetProgressiveValue(message);
	}

	@InvokedByReflection
	public void progressiveSetProgressiveWin(final G2sMessage message)
	{
		progressiveCommandHandler.progressiveSetProgressiveWin(message);
	}

	
	
	/**
	 * Resets every registered handler in registration order, starting with voucher. After the test
	 * constructor the list is empty and nothing happens.
	 */
	public void reset()
	{
		for (final SmartEgmCommandHandler handler : commandHandlers)
		{
			handler.reset ();
		}
	}

	
	
	/**
	 * Sign entry points for profile, status, display text, jackpot hits and state. The multicast
	 * forms call handler methods with the same names.
	 */
	@InvokedByReflection
	public void signGetSignProfile(final G2sMessage message)
	{
		signCommandHandler.signGetSignProfile(message);
	}

	@InvokedByReflection
	public void signGetSignStatus(final G2sMessage message)
	{
		signCommandHandler.signGetSignStatus(message);
	}
	
	@InvokedByReflection
	public void signMulticastSetDisplayText(final G2sMessage message)
	{
		signCommandHandler.signMulticastSetDisplayText(message);
	}
	
	@InvokedByReflection
	public void signMulticastSetJackpotHits(final G2sMessage message)
	{
		signCommandHandler.signMulticastSetJackpotHits(message);
	}

	@InvokedByReflection
	public void signSetDisplayText(final G2sMessage message)
	{
		signCommandHandler.signSetDisplayText(message);
	}

	@InvokedByReflection
	public void signSetJackpotHits(final G2sMessage message)
	{
		signCommandHandler.signSetJackpotHits(message);
	}

	@InvokedByReflection
	public void signSetSignState(final G2sMessage message)
	{
		signCommandHandler.signSetSignState(message);
	}
	
	
	
	/**
	 * Smart card entry points. The smart card handler was built with the ID reader handler, so
	 * both work with the same ID reader instance.
	 */
	@InvokedByReflection
	public void smartCardError(final G2sMessage message)
	{
		smartCardCommandHandler.handleError(message);
	}
	
	@InvokedByReflection
	public void smartCardGetSmartCardLog(final G2sMessage message)
	{
		smartCardCommandHandler.smartCardGetSmartCardLog(message);
	}
	
	@InvokedByReflection
	public void smartCardGetSmartCardLogStatus(final G2sMessage message)
	{
		smartCardCommandHandler.smartCardGetSmartCardLogStatus(message);
	}
	
	@InvokedByReflection
	public void smartCardGetSmartCardProfile(final G2sMessage message)
	{
		smartCardCommandHandler.smartCardGetSmartCardProfile(message);
	}
	
	@InvokedByReflection
	public void smartCardGetSmartCardStatus(final G2sMessage message)
	{
		smartCardCommandHandler.smartCardGetSmartCardStatus(message);
	}
	
	@InvokedByReflection
	public void smartCardHostMsg(final G2sMessage message)
	{
		smartCardCommandHandler.smartCardHostMsg(message);
	}
	
	@InvokedByReflection
	public void smartCardSetSmartCardLockOut(final G2sMessage message)
	{
		smartCardCommandHandler.smartCardSetSmartCardLockOut(message);
	}
	
	@InvokedByReflection
	public void smartCardSetSmartCardState(final G2sMessage message)
	{
		smartCardCommandHandler.smartCardSetSmartCardState(message);
	}
	
	@InvokedByReflection
	public void smartCardTransactionReportAck(final G2sMessage message)
	{
		smartCardCommandHandler.smartCardTransactionReportAck(message);
	}
	
	
	
	/**
	 * SPC entry points for logs, profile, status, state and level-reset acknowledgements.
	 */
	@InvokedByReflection
	public void spcError(final G2sMessage message)
	{
		spcCommandHandler.handleError(message);
	}
	
	@InvokedByReflection
	public void spcGetSpcLog(final G2sMessage message)
	{
		spcCommandHandler.spcGetSpcLog(message);
	}
	
	@InvokedByReflection
	public void spcGetSpcLogStatus(final G2sMessage message)
	{
		spcCommandHandler.spcGetSpcLogStatus(message);
	}
	
	@InvokedByReflection
	public void spcGetSpcProfile(final G2sMessage message)
	{
		spcCommandHandler.spcGetSpcProfile(message);
	}
	
	@InvokedByReflection
	public void spcGetSpcStatus(final G2sMessage message)
	{
		spcCommandHandler.spcGetSpcStatus(message);
	}

	@InvokedByReflection
	public void spcSetSpcState(final G2sMessage message)
	{
		spcCommandHandler.spcSetSpcState(message);
	}
	
	@InvokedByReflection
	public void spcSpcLevelResetAck(final G2sMessage message)
	{
		spcCommandHandler.spcSpcLevelResetAck(message);
	}
	
	

	/**
	 * Starts every registered handler in the order the constructor registered them, voucher first
	 * and sign last. An exception from one handler ends the loop, so handlers after it are not
	 * started.
	 */
	public void start()
	{
	    for (final SmartEgmCommandHandler handler : commandHandlers)
	    {
	        handler.start ();
	    }
	}

	/**
	 * Stops handlers in the same order start used, not in reverse. The voucher handler therefore
	 * stops before the cabinet and WAT handlers that were built with it.
	 */
	public void stop()
	{
	    for (final SmartEgmCommandHandler handler : commandHandlers)
	    {
	        handler.stop ();
	    }
	}
	
	

	/**
	 * The storage class has a single entry here, for storage info.
	 */
	@InvokedByReflection
	public void storageGetStorageInfo(final G2sMessage message)
	{
		storageCommandHandler.storageGetStorageInfo(message);
	}
	
	

	/**
	 * Every third-party message arriving here goes to the handler's handleCommand, which receives
	 * the whole message whatever its command name.
	 */
	public void thirdPartyHandleCommand(final G2sMessage message)
	{
		thirdPartyCommandHandler.handleCommand(message);
	}
	

	/**
	 * Shows only the source; after the test constructor this reads source=null.
	 */
	@Override
	public String toString()
	{
	    return "MasterCommandHandler( source="+source+" )";
	}


	
	/**
	 * Fallback for a message whose G2S class has no handler. Only requests get a reply, a
	 * G2S_APX007 error whose text includes the class name: a class name foo gives Class Not
	 * Supported [foo]. Non-requests return without logging.
	 */
	public void undefinedClassHandler(final G2sMessage message) 
	{
		if(message.isRequest())
		{
			errorf("undefinedClassHandler: We received a class we are not handling: %s", message);
			// transmitError rebuilds the message as a command before sending. If that fails, it
			// only logs, so the caller gets no sign that no reply went out.
			transmitError(message, "G2S_APX007", "Class Not Supported [" + message.getClassName() + "]");
		}
	}
	
	/**
	 * Fallback for a command with no entry point, checked in a fixed order: multicast, then error,
	 * then request versus response. A multicast request is therefore only logged and never
	 * answered. An error message is logged without a reply, and only a non-multicast request gets
	 * a G2S_APX008 reply naming the command.
	 */
	@InvokedByReflection
	public void undefinedCommandHandler(final G2sMessage message) 
	{
		// Checked before isRequest, so no multicast command ever gets an error reply from this
		// method.
		if(message.isMulticast())
		{
			errorf("undefinedCommandHandler: We received a multicast command we are not handling: %s", message);
			return;
		}
		
		// Logs the qualified command name and returns, so an unhandled error message never
		// triggers another error in reply.
		if(message.isError())
		{
			errorf("undefinedCommandHandler: We received an error we are not handling: %s.  This is almost always a coding error in MasterCommandHandler.", message.getQualifiedCommandName());
			return;
		}
		else
		{
			// A request gets a G2S_APX008 reply; for a command named foo, the text becomes Command
			// Not Supported [foo].
			if(message.isRequest())
			{
				errorf("undefinedCommandHandler: We received a request we are not handling: %s", message.getQualifiedCommandName());
				try
				{
					transmitError (message, "G2S_APX008", "Command Not Supported [" + message.getCommandName() + "]");
				}
				catch (final Exception e)
				{
					errorf (e, "Error converting command to AbstractG2sCommand.");
				}
			}
			else
			{
				// Responses to commands this class has no entry for are logged and dropped, and
				// nothing is sent back.
				errorf("undefinedCommandHandler: We received a response that has just been ignored: %s", message.getQualifiedCommandName());
			}
		}
	}

	
	
	/**
	 * Voucher entry points. The voucher handler is the same instance passed to the cabinet and WAT
	 * handlers at construction.
	 */
	@InvokedByReflection
	public void voucherAuthorizeVoucher(final G2sMessage message)
	{
		voucherCommandHandler.voucherAuthorizeVoucher(message);
	}

	@InvokedByReflection
	public void voucherCommitVoucherAck(final G2sMessage message)
	{
		voucherCommandHandler.voucherCommitVoucherAck(message);
	}

	@InvokedByReflection
	public void voucherError(final G2sMessage message)
	{
		voucherCommandHandler.handleError(message);
	}

	@InvokedByReflection
	public void voucherGetVoucherLog(final G2sMessage message)
	{
		voucherCommandHandler.voucherGetVoucherLog(message);
	}

	@InvokedByReflection
	public void voucherGetVoucherLogStatus(final G2sMessage message)
	{
		voucherCommandHandler.voucherGetVoucherLogStatus(message);
	}

	@InvokedByReflection
	public void voucherGetVoucherProfile(final G2sMessage message)
	{
		voucherCommandHandler.voucherGetVoucherProfile(message);
	}

	@InvokedByReflection
	public void voucherGetVoucherStatus(final G2sMessage message)
	{
		voucherCommandHandler.voucherGetVoucherStatus(message);
	}

	@InvokedByReflection
	public void voucherIssueVoucherAck(final G2sMessage message)
	{
		voucherCommandHandler.voucherIssueVoucherAck(message);
	}

	@InvokedByReflection
	public void voucherSetVoucherLockOut(final G2sMessage message)
	{
		voucherCommandHandler.voucherSetVoucherLockOut(message);
	}

	@InvokedByReflection
	public void voucherSetVoucherState(final G2sMessage message)
	{
		voucherCommandHandler.voucherSetVoucherState(message);
	}

	@InvokedByReflection
	public void voucherValidationData(final G2sMessage message)
	{
		voucherCommandHandler.voucherValidationData(message);
	}

	
	
	/**
	 * WAT entry points for transfers, requests, logs, profile, status, key pair, cash-out,
	 * lock-out, state, account lists and balances. The WAT handler was built with the voucher
	 * handler.
	 */
	@InvokedByReflection
	public void watAuthorizeTransfer(final G2sMessage message)
	{
		watCommandHandler.watAuthorizeTransfer(message);
	}
	
	@InvokedByReflection
	public void watCancelRequest(final G2sMessage message)
	{
		watCommandHandler.watCancelRequest(message);
	}
	
	@InvokedByReflection
	public void watCommitTransferAck(final G2sMessage message)
	{
		watCommandHandler.watCommitTransferAck(message);
	}
	
	@InvokedByReflection
	public void watError(final G2sMessage message)
	{
		watCommandHandler.handleError(message);
	}
	
	@InvokedByReflection
	public void watGetWatLog(final G2sMessage message)
	{
		watCommandHandler.watGetWatLog(message);
	}
	
	@InvokedByReflection
	public void watGetWatLogStatus(final G2sMessage message)
	{
		watCommandHandler.watGetWatLogStatus(message);
	}
	
	@InvokedByReflection
	public void watGetWatProfile(final G2sMessage message)
	{
		watCommandHandler.watGetWatProfile(message);
	}
	
	@InvokedByReflection
	public void watGetWatStatus(final G2sMessage message)
	{
		watCommandHandler.watGetWatStatus(message);
	}
	
	@InvokedByReflection
	public void watInitiateRequest(final G2sMessage message)
	{
		watCommandHandler.watInitiateRequest(message);
	}
	
	@InvokedByReflection
	public void watKeyPair(final G2sMessage message)
	{
		watCommandHandler.watKeyPair(message);
	}
	
	@InvokedByReflection
	public void watSetWatCashOut(final G2sMessage message)
	{
		watCommandHandler.watSetWatCashOut(message);
	}
	
	@InvokedByReflection
	public void watSetWatLockOut(final G2sMessage message)
	{
		watCommandHandler.watSetWatLockOut(message);
	}
	
	@InvokedByReflection
	public void watSetWatState(final G2sMessage message)
	{
		watCommandHandler.watSetWatState(message);
	}
	
	@InvokedByReflection
	public void watWatAccountList(final G2sMessage message)
	{
		watCommandHandler.watWatAccountList(message);
	}
	
	@InvokedByReflection
	public void watWatBalance(final G2sMessage message)
	{
		watCommandHandler.watWatBalance(message);
	}
	
	
	
	/**
	 * Protected factories let a subclass supply its own handler for a device class. The full
	 * constructor calls each once and registers whatever it returns. They run inside this class's
	 * constructor, so an override sees its own subclass's fields still unset.
	 */
	protected BonusCommandHandler createBonusCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new BonusCommandHandler(theSource);
	}

	/**
	 * Receives the voucher handler as an argument. The test constructor calls this with a null
	 * source and a null voucher handler.
	 */
	protected CabinetCommandHandler createCabinetCommandHandler(final SmartEgmCommandHandlerSource theSource, final VoucherCommandHandler theVoucherCommandHandler)
	{
		return new CabinetCommandHandler (theSource, theVoucherCommandHandler);
	}

	protected CashoutCommandHandler createCashoutCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new CashoutCommandHandler(theSource);
	}

	protected CentralCommandHandler createCentralCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new CentralCommandHandler (theSource);
	}

	protected CoinAcceptorCommandHandler createCoinAcceptorCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new CoinAcceptorCommandHandler(theSource);
	}
	
	protected CommConfigCommandHandler createCommConfigCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new CommConfigCommandHandler (theSource);
	}

	/**
	 * The only factory that reads config, so config must be non-null when the full constructor
	 * runs, because getHosts is called on it here.
	 */
	protected CommunicationsCommandHandler createCommunicationsCommandHandler(final SmartEgmCommandHandlerSource theSource, final SmartEgmConfig config) 
	{
		return new CommunicationsCommandHandler (theSource, config.getHosts ());
	}
	
	protected DeviceConfigCommandHandler createDeviceConfigCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new DeviceConfigCommandHandler (theSource);
	}

	protected DftCommandHandler createDftCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new DftCommandHandler (theSource);
	}
	
	protected DownloadCommandHandler createDownloadCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new DownloadCommandHandler(theSource);
	}

	protected EmployeeCommandHandler createEmployeeCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new EmployeeCommandHandler (theSource);
	}

	protected EventHandlerCommandHandler createEventHandlerCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new EventHandlerCommandHandler(theSource);
	}
	
	protected GamePlayCommandHandler createGamePlayCommandHandler(final SmartEgmCommandHandlerSource theSource) 
	{
		return new GamePlayCommandHandler (theSource);
	}
	
	protected GATCommandHandler createGATCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new GATCommandHandler (theSource);
	}

	protected HandpayCommandHandler createHandpayCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new HandpayCommandHandler(theSource);
	}
	
	protected HopperCommandHandler createHopperCommandHandler(final SmartEgmCommandHandlerSource theSource) 
	{
		return new HopperCommandHandler(theSource);
	}
	
	protected IDReaderCommandHandler createIdReaderCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new IDReaderCommandHandler(theSource);
	}
	
	protected InformedPlayerCommandHandler createInformedPlayerCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new InformedPlayerCommandHandler(theSource);
	}

	protected MetersCommandHandler createMetersCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new MetersCommandHandler (theSource);
	}
	
	protected MysteryCommandHandler createMysteryCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new MysteryCommandHandler (theSource);
	}

	protected NoteAcceptorCommandHandler createNoteAcceptorCommandHandler(final SmartEgmCommandHandlerSource theSource) 
	{
		return new NoteAcceptorCommandHandler (theSource);
	}
	
	protected NoteDispenserCommandHandler createNoteDispenserCommandHandler(final SmartEgmCommandHandlerSource theSource) 
	{
		return new NoteDispenserCommandHandler (theSource);
	}
	
	protected OptionConfigCommandHandler createOptionConfigCommandHandler(final SmartEgmCommandHandlerSource theSource) 
	{
		return new OptionConfigCommandHandler (theSource);
	}

	protected PlayerCommandHandler createPlayerCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new PlayerCommandHandler(theSource);
	}

	protected PrinterCommandHandler createPrinterCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new PrinterCommandHandler(theSource);
	}

	protected ProgressiveCommandHandler createProgressiveCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new ProgressiveCommandHandler(theSource);
	}
	
	
	
	protected SignCommandHandler createSignCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new SignCommandHandler(theSource);
	}
	
	/**
	 * Receives the ID reader handler, so the smart card handler works with the same instance the
	 * idReader entry points use.
	 */
	protected SmartCardCommandHandler createSmartCardCommandHandler(final SmartEgmCommandHandlerSource theSource, final IDReaderCommandHandler theIdReaderCommandHandler)
	{
		return new SmartCardCommandHandler (theSource, theIdReaderCommandHandler);
	}
	
	protected SpcCommandHandler createSpcCommandHandler (final SmartEgmCommandHandlerSource theSource)
	{
		return new SpcCommandHandler(theSource);
	}

	protected StorageCommandHandler createStorageCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new StorageCommandHandler (theSource);
	}
	
	protected ThirdPartyCommandHandler createThirdPartyCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new ThirdPartyCommandHandler(theSource);
	}
		
	
	
	protected VoucherCommandHandler createVoucherCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new VoucherCommandHandler(theSource);
	}

	protected VoucherCommandHandler createVoucherCommandHandler(final SmartEgmCommandHandlerSource theSource, final VoucherCommandHandler theVoucherCommandHandler)
	{
		return new VoucherCommandHandler(theSource);
	}

	/**
	 * Unlike the cabinet factory, this one takes the voucher handler from the field rather than a
	 * parameter. Called before that field is assigned, it would pass null; the constructor calls
	 * it after.
	 */
	protected WATCommandHandler createWATCommandHandler(final SmartEgmCommandHandlerSource theSource)
	{
		return new WATCommandHandler (theSource, voucherCommandHandler);
	}
	
	

	/**
	 * Appends the handler to commandHandlers and returns the same instance, so the constructor can
	 * create, register and assign in one expression. Registering one instance twice would list it
	 * twice, and start, stop and reset would then reach it twice. Being final, it cannot be
	 * overridden by a subclass.
	 */
	protected final <T extends SmartEgmCommandHandler> T register(final T handler)
	{
		commandHandlers.add(handler);
		return handler;
	}



	/**
	 * Reports a message to the keep-alive manager before dispatch. invokeHandler calls it for
	 * every message.
	 */
	private void sendToKeepAliveManager(final G2sMessage message)
	{
		// Resolves the Host through the source using the host id carried by the message.
		final Host host = source.getHost(message.getHostId());
		// The manager is obtained through a new KeepAliveManagerFactoryImpl instance on each call,
		// then given the host and the message.
		KeepAliveManagerFactoryImpl.newInstance().getKeepAliveManager().updateHostCommand(host, message);
	}

	/**
	 * Sends a G2S error in reply to a message. It rebuilds the message as an AbstractG2SCommand,
	 * finds the device that command addresses, and hands both to the source with the code and
	 * text. Any exception along the way is logged and swallowed, so callers never see a failure.
	 */
	private void transmitError(final G2sMessage message, final String errorCode, final String errorText) 
	{
		try
		{
			// The command factory is created for the source's schema version, so the message is
			// parsed against the version the source reports at call time.
			final AbstractG2SCommand request = new G2sCommandFactory(source.getSchemaVersion()).newInstance(message);
			// The device is looked up in the source's device manager by the identifier carried in
			// the rebuilt command.
			final AbstractDevice device =  source.getDeviceManager().getDevice(request.getDevice());
			
			source.transmitError (request, device, errorCode, errorText);
		}
		catch (final Exception e)
		{
			// Covers failures in all three steps above, including a null source after the test
			// constructor. The message is logged and nothing is rethrown.
			errorf (e, "Error converting command to AbstractG2sCommand.");
		}
	}

}
