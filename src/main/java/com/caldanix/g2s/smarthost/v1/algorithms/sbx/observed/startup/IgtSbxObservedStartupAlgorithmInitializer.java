/*
 * Brings the host's mirror of an EGM into line with the EGM at session start by sending a fixed
 * series of G2S requests, plus state-setting commands for devices that are not yet host-enabled.
 * The constructor builds an ordered list of Step objects: a descriptor fetch for all device
 * classes, then two JailBreakStep groups whose sub-steps run in parallel on a thread pool, and an
 * optional comm-config step. execute() tells the owning algorithm the run is starting, runs
 * doExecute(), and then reports completion. doExecute() first waits for the configured number of
 * communications.commsDisabled notifications, using a latch that post() resets on commsOnLine and
 * counts down on commsDisabled. It then runs the steps for as long as the comms device stays SYNC
 * or ONLINE, and every request goes through the sendRequest overrides, which tag it and report it
 * to the algorithm before sending.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.common.IgtSbxCommHostConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.common.IgtSbxEventSubComparator;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.DescriptorListHandler;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusProfile;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusProfile;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusState;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCabinetProfile;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCabinetStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetCabinetProfile;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetCabinetStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetCabinetState;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigAuthorizeCommChange;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommChangeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommConfigModeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCommHostList;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigEnterCommConfigMode;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommConfigModeStatus;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigGetCommHostList;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigSetCommChange;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsStatus;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsDescriptorList;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetDescriptor;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsGetMcastList;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsMcastList;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetCommsState;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetKeepAlive;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetKeepAliveAck;
import com.caldanix.gsa.g2s.commands.download.DownloadDownloadStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadGetModuleList;
import com.caldanix.gsa.g2s.commands.download.DownloadGetPackageList;
import com.caldanix.gsa.g2s.commands.download.DownloadGetScriptList;
import com.caldanix.gsa.g2s.commands.download.DownloadModuleList;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageList;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptList;
import com.caldanix.gsa.g2s.commands.download.DownloadSetDownloadState;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventHandlerStatus;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventSubList;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventSub;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetSupportedEvents;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventHandlerState;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventSub;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventSubAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSupportedEvents;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGameDenomList;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGamePlayProfile;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGamePlayStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetGameDenoms;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetGamePlayProfile;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetGamePlayStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlaySetGamePlayState;
import com.caldanix.gsa.g2s.commands.gat.GatComponentList;
import com.caldanix.gsa.g2s.commands.gat.GatGetComponentList;
import com.caldanix.gsa.g2s.commands.handpay.HandpayGetHandpayProfile;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayProfile;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayStatus;
import com.caldanix.gsa.g2s.commands.handpay.HandpaySetHandpayState;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderGetIdReaderProfile;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderGetIdReaderStatus;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderIdReaderProfile;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderIdReaderStatus;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderSetIdReaderState;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetMediaDisplayProfile;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetMediaDisplayStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayProfile;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplaySetMediaDisplayState;
import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterInfo;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionConfigModeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionList;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionConfigModeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList;
import com.caldanix.gsa.g2s.commands.player.PlayerGetPlayerProfile;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerProfile;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerState;
import com.caldanix.gsa.g2s.commands.printer.PrinterGetPrinterProfile;
import com.caldanix.gsa.g2s.commands.printer.PrinterPrinterProfile;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DownloadDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.devices.PrinterDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.threads.UberThreadFactoryImpl;
import uber.prime.types.APICallResult;
import uber.prime.types.UberDuration;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.DateUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ThreadUtil;

/**
 * An algorithm initializer for the SBX observed startup.  Every step of the algorithm is defined by a G2S Command.
 *
 */
public class IgtSbxObservedStartupAlgorithmInitializer extends AlgorithmInitializerSkeleton implements G2sCommsManager.CommsChannelListener {

	/** The time to wait in the event of short term failures */
	protected static final UberDuration SLEEP_INTERVAL = UberDuration.newInstance( 15000L );

	/**
	 * Owning algorithm. It receives aboutToStart, one verb for each request sent, and
	 * scriptIsDone, and its config sets how many commsDisabled notifications to wait for.
	 */
	private final IgtSbxObservedStartupAlgorithm algorithm;
	/**
	 * Mirror into which CommunicationsGetDescriptorStep loads the descriptor list it receives from
	 * the EGM.
	 */
	private final CoreSmartHostEgm baseEgm;
	/**
	 * Assigned at the start of doExecute() and null until then, so getCommsDevice() and the steps
	 * that read it depend on doExecute() having looked it up first.
	 */
	private CommunicationsDevice commsDevice;
	/**
	 * Written by post() on the message thread and awaited by doExecute(); volatile so the waiting
	 * thread sees a latch that was replaced on commsOnLine. It starts at count 0, so if no
	 * commsOnLine has arrived, await() returns true at once and the wait in doExecute() ends
	 * immediately.
	 */
	private volatile CountDownLatch commsDisabledLock;
	/**
	 * Built once in the constructor and run in list order by doExecute(). A JailBreakStep entry
	 * runs its own sub-steps in parallel and returns only after it has waited on all of them.
	 */
	private final List<Step> steps;

	public IgtSbxObservedStartupAlgorithmInitializer( final IgtSbxObservedStartupAlgorithm algorithm, final CoreSmartHostEgm baseEgm ) {
		super( algorithm );
		this.algorithm = algorithm;
		this.baseEgm = baseEgm;

		commsDisabledLock = new CountDownLatch( 0 );

		// Order: descriptors for DeviceClass.ALL first, then the first parallel group (handpay,
		// player, main event and comms setup, ID reader, bonus, GAT), then the second group. Each
		// group is a separate list entry, so the second group starts only after the first group's
		// futures have all been waited on.
		steps = new ArrayList<>();

		// Request all the descriptors for the EGM during algorithm initialization
		steps.add( new CommunicationsGetDescriptorStep( DeviceClass.ALL ) );

		// These steps are run in parallel
		steps.add( new JailBreakStep( new HandpayStartupStep(), new PlayerStartupStep(), new MainStartupStep(),
			new IdReaderStartupStep(), new BonusStartupStep(), new GatStartupStep() ) );

		// The second group (cabinet, printer, game play, download, media display) gets its own
		// pool, sized to its five sub-steps.
		steps.add( new JailBreakStep( new CabinetStartupStep(), new PrinterStartupStep(), new GamePlayStartupStep(),
			new DownloadStartupStep(), new MediaDisplayStartupStep() ) );

		// CommConfigStep is appended last, and only when this SystemUtil check returns true;
		// otherwise the list has three entries.
		if ( SystemUtil.isAlwaysFalse( "unknown" ) ) {
			steps.add( new CommConfigStep() );
		}

	}

	/**
	 * Bracketing calls: the algorithm is told aboutToStart before any request verb, and
	 * scriptIsDone once doExecute() returns, whether its result was true or false.
	 */
	@Override
	public boolean execute() {
		aboutToStart( getEgmId() );

		// The boolean from doExecute() is passed back unchanged; the completion call below gets a
		// new, empty MarlieEngineResult rather than anything derived from it.
		final boolean result = doExecute();

		// The initializer is done
		scriptIsDone( getEgmId(), new MarlieEngineResult() );
		return result;
	}

	/**
	 * Called for every EGM message that is received.
	 * Watches the communications.commsOnLine and communications.commsDisabled notifications
	 */
	@Override
	public void post( final AbstractG2SCommand command ) {

		// Each commsOnLine replaces the latch, so a later commsOnLine restarts the count. For
		// example, with a configured count of 2, two commsDisabled messages must arrive after the
		// latest commsOnLine before doExecute() stops waiting.
		if ( command.isCommand( "communications.commsOnLine" ) ) {
			// Reset the lock so that we can wait until we receive the required commsState=Disabled notifications
			commsDisabledLock = new CountDownLatch( algorithm.getConfig().getCommsDisabledCount() );
			return;
		}
		if ( command.isCommand( "communications.commsDisabled" ) ) {
			// countDown() on a latch already at zero has no effect, so surplus commsDisabled
			// messages change nothing. With a count of 3, the first message logs that 2 more are
			// awaited, the second logs 1, and the third opens the latch without logging.
			commsDisabledLock.countDown();
			if ( commsDisabledLock.getCount() > 0 ) {
				infof( "Waiting for %d more commsDisabled request(s) from the EGM", commsDisabledLock.getCount() );
			}
			return;
		}
	}

	/**
	 * A session has started and we need to make sure the EGM mirror has the same views as the actual EGM
	 */
	protected boolean doExecute() {

		// Looked up by host id and kept in the field, because the later steps read the comms state
		// or send through this device via getCommsDevice().
		commsDevice = getDeviceByHostId( CommunicationsDevice.class );

		// Without a communications device there is no state to watch, so the run fails before any
		// waiting or sending.
		if ( commsDevice == null ) {
			warnf( "There is no Communications device.  Terrible things are about to happen." );
			return false;
		}

		// While the commsDevice is SYNC or ONLINE wait for the required commsDisabled notifications
		while ( commsDevice.getCommsState() == CommunicationsState.SYNC || commsDevice.getCommsState() == CommunicationsState.ONLINE ) {
			// Polls in 2-second slices rather than one unbounded await, so the loop condition is
			// rechecked: if the comms state leaves SYNC and ONLINE during the wait, the loop ends
			// without the latch having opened. The latch field is re-read on each pass, so a latch
			// replaced by post() during the wait is the one awaited next.
			try {
				if ( commsDisabledLock.await( 2, TimeUnit.SECONDS ) ) {
					break;
				}
			} catch ( final InterruptedException e ) {
				// An interrupt ends the run with false, and no steps are executed.
				return false;
			}
		}

		// The state guard runs before each step. A run that drops out of SYNC/ONLINE after the
		// wait therefore stops at the next step boundary, while a step already running is not
		// interrupted.
		for ( final Step step : steps ) {
			if ( commsDevice.getCommsState() != CommunicationsState.SYNC && commsDevice.getCommsState() != CommunicationsState.ONLINE ) {
				warnf( "SBX Startup algorithm has been short circuited.  Communications state is %s", commsDevice.getCommsState() );
				return false;
			}
			infof( "Step: %s", step );
			// The step's boolean result is not read here. A step that returns false does not stop
			// the following ones; only the comms-state check above can end the loop early.
			step.executeStep();
		}
		return true;
	}

	protected IgtSbxObservedStartupAlgorithm getAlgorithm() {
		return algorithm;
	}

	protected CoreSmartHostEgm getBaseEgm() {
		return baseEgm;
	}

	/**
	 * Returns null if called before doExecute() has looked the device up.
	 */
	protected CommunicationsDevice getCommsDevice() {
		return commsDevice;
	}

	/**
	 * Tag the SBX request, report it to the algorithm and send it.
	 */
	@Override
	protected <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest( final AbstractG2SCommand request, final Class<K> clazz ) {
		// Every request sent through this override gets the same comment, overwriting any comment
		// the caller set, such as the one DownloadStartupStep sets on getScriptList. The verb is
		// handed to the algorithm before super.sendRequest is called, so the algorithm sees each
		// command before its response comes back.
		request.setComment( "SBX Observed Startup" );
		infof( "Send command %s to device %s", request.getQualifiedCommandName(), request.getDevice() );
		evaluateVerb( getEgmId(), request );
		return super.sendRequest( request, clazz );
	}

	/**
	 * Tag the SBX request, report it to the algorithm and send it.
	 */
	@Override
	protected ResponseAPICallResult sendRequest( final AbstractG2SCommand request, final String expectedResponse ) {
		// Same tagging and reporting as the typed overload, for callers that name the expected
		// response as a string instead of a class.
		request.setComment( "SBX Observed Startup" );
		infof( "Send command %s to device %s", request.getQualifiedCommandName(), request.getDevice() );
		evaluateVerb( getEgmId(), request );
		return super.sendRequest( request, expectedResponse );
	}

	/**
	 * Call through to the algorithm.
	 */
	private void aboutToStart( final EgmId egmId ) {
		algorithm.aboutToStart( egmId );
	}

	/**
	 * Create a placeholder verb for the request and hand it to the algorithm.
	 */
	private void evaluateVerb( final EgmId egmId, final AbstractG2SCommand request ) {
		// Wraps the request in an anonymous MarlieVerb stamped with the current time, so a plain
		// G2S command can be passed to the algorithm's verb-based evaluateVerb. Its execute()
		// returns null and toXML() writes nothing, so only toNaturalString(), which returns the
		// qualified command name, carries information.
		algorithm.evaluateVerb( egmId, new MarlieVerb( DateUtil.getCurrentTimeMillis() ) {

			@Override
			public MarlieEngineResult execute( final MarlieEngineContext context ) {
				return null;
			}

			@Override
			public String toNaturalString() {
				return request.getQualifiedCommandName();
			}

			@Override
			public void toXML( final XmlContentBuilder.XElement root ) {

			}
		} );
	}

	/**
	 * Call through to the algorithm.
	 */
	private void scriptIsDone( final EgmId egmId, final MarlieEngineResult result ) {
		algorithm.scriptIsDone( egmId, result );
	}

	/**
	 * Queries the comm-config mode status once and only logs the reply. It fails when
	 * getDeviceByHostId finds no CommConfigDevice or when the request returns an error.
	 */
	class CommConfigGetCommConfigModeStatusStep extends Step {

		@Override
		public String toString() {
			return "CommConfigGetCommConfigModeStatusStep";
		}

		@Override
		boolean executeStep() {
			final CommConfigDevice commConfigDevice = getDeviceByHostId( CommConfigDevice.class );
			if ( commConfigDevice == null ) {
				warnf( "There is no comm config device.  SBX startup cannot proceed" );
				return false;
			}
			final CommConfigGetCommConfigModeStatus request = new CommConfigGetCommConfigModeStatus( commConfigDevice );
			final ResponseAPICallResult2<CommConfigCommConfigModeStatus> response = sendRequest( request, CommConfigCommConfigModeStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			return true;
		}

	}

	/**
	 * For each bonus device in turn it requests the profile and the status, then sends an enable
	 * request only if the device is not already host-enabled. The first failure returns false and
	 * leaves later devices untouched; an empty device collection counts as success.
	 */
	private class BonusStartupStep extends Step {

		BonusStartupStep() {
		}


		@Override
		public String toString() {
			return "BonusStartupStep()";
		}

		@Override
		boolean executeStep() {

			final Collection<AbstractDevice> devices = getAllOwnedDevices( DeviceClass.BONUS );
			if ( devices.isEmpty() ) {
				return true;
			}

			for ( final AbstractDevice device : devices ) {
				if ( !getBonusProfile( (BonusDevice) device ) ) {
					return false;
				}

				if ( !getBonusStatus( (BonusDevice) device ) ) {
					return false;
				}

				if ( !setBonusState( (BonusDevice) device ) ) {
					return false;
				}
			}
			return true;
		}

		private boolean getBonusProfile( final BonusDevice device ) {
			// Get the profile of the bonus device.
			final BonusGetBonusProfile request = new BonusGetBonusProfile( device );
			final ResponseAPICallResult2<BonusBonusProfile> response = sendRequest( request, BonusBonusProfile.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			return true;
		}

		private boolean getBonusStatus( final BonusDevice device ) {
			// Get the status of the bonus device
			final BonusGetBonusStatus request = new BonusGetBonusStatus( device );
			final ResponseAPICallResult2<BonusBonusStatus> response = sendRequest( request, BonusBonusStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			return true;
		}

		private boolean setBonusState( final BonusDevice device ) {
			// An already host-enabled device is skipped, so a repeated run sends it no
			// setBonusState. The reply to setBonusState is expected as a bonusStatus, the same
			// type as getBonusStatus returns.
			if ( device.isHostEnabled() ) {
				return true;
			}
			// Enable the bonus function
			final BonusSetBonusState request = new BonusSetBonusState( device );
			final ResponseAPICallResult2<BonusBonusStatus> response = sendRequest( request, BonusBonusStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			return true;
		}

	}

	/**
	 * For each cabinet device it requests the profile and status, then the option list through the
	 * shared Step.getOptionList(AbstractDevice), then an enable request if the device is not
	 * host-enabled. It stops at the first failure.
	 */
	private class CabinetStartupStep extends Step {

		CabinetStartupStep() {
		}


		@Override
		public String toString() {
			return "CabinetStartupStep()";
		}

		@Override
		boolean executeStep() {

			final Collection<AbstractDevice> devices = getAllOwnedDevices( DeviceClass.CABINET );
			if ( devices.isEmpty() ) {
				return true;
			}

			for ( final AbstractDevice device : devices ) {
				if ( !getCabinetProfile( (CabinetDevice) device ) ) {
					return false;
				}

				if ( !getCabinetStatus( (CabinetDevice) device ) ) {
					return false;
				}

				// The option list is read before the state change, so the state request is sent
				// only after every read for that device has succeeded.
				if ( !getOptionList( device ) ) {
					return false;
				}

				if ( !setCabinetState( (CabinetDevice) device ) ) {
					return false;
				}
			}
			return true;
		}

		private boolean getCabinetProfile( final CabinetDevice device ) {
			// Get the profile of the cabinet device.
			final CabinetGetCabinetProfile request = new CabinetGetCabinetProfile( device );
			final ResponseAPICallResult2<CabinetCabinetProfile> response = sendRequest( request, CabinetCabinetProfile.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			return true;
		}

		private boolean getCabinetStatus( final CabinetDevice device ) {
			// Get the status of the cabinet device
			final CabinetGetCabinetStatus request = new CabinetGetCabinetStatus( device );
			final ResponseAPICallResult2<CabinetCabinetStatus> response = sendRequest( request, CabinetCabinetStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			return true;
		}

		private boolean setCabinetState( final CabinetDevice device ) {
			if ( device.isHostEnabled() ) {
				return true;
			}
			// Enable the cabinet function
			final CabinetSetCabinetState request = new CabinetSetCabinetState( device );
			final ResponseAPICallResult2<CabinetCabinetStatus> response = sendRequest( request, CabinetCabinetStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Compares the EGM's comm host list with a local XML configuration and, only when they differ,
	 * takes the EGM through a comm change: comms state, keep-alive, enter config mode,
	 * setCommChange, authorize, exit config mode. A missing or unreadable config file makes the
	 * step a successful no-op. The volatile transactionId field is written by sendSetCommChange
	 * and read by sendAuthCommChange; it keeps its default of 0 when sendSetCommChange returns
	 * without sending.
	 */
	private class CommConfigStep extends Step {

		// Transaction ID returned by a successful setCommChange
		private volatile long transactionId;

		CommConfigStep() {

		}

		@Override
		boolean executeStep() {
			return processCommConfig();
		}

		/**
		 * Tell the EGM whether or not we are going to modify the communications configuration.
		 */
		private boolean commConfigEnterCommConfigMode( final boolean enable ) {
			final CommConfigDevice commConfigDevice = getDeviceByHostId( CommConfigDevice.class );
			if ( commConfigDevice == null ) {
				return false;
			}

			// Sends enterCommConfigMode only while the comms state is neither SYNC nor ONLINE. If
			// the state is already SYNC or ONLINE when the method is called, nothing is sent and
			// it returns true. Each pass builds a fresh request carrying the enable flag.
			while ( getCommsDevice().getCommsState() != CommunicationsState.SYNC && getCommsDevice().getCommsState() != CommunicationsState.ONLINE ) {
				final CommConfigEnterCommConfigMode request = new CommConfigEnterCommConfigMode( commConfigDevice, enable, "SBX is about to change the communications configuration" );
				final ResponseAPICallResult2<CommConfigCommConfigModeStatus> response = sendRequest( request, CommConfigCommConfigModeStatus.class );
				logIt( response, request );
				if ( !response.isError() ) {
					break;
				}

				// G2S_CCX003 is the only error that is retried, after sleeping SLEEP_INTERVAL; any
				// other error code fails the method. There is no retry limit, so the loop keeps
				// going while the EGM returns that code and the state condition holds.
				if ( !response.getErrorCode().equals( "G2S_CCX003" ) ) {
					return false;
				}
				warnf( "The EGM has returned CCX003 [EGM must be idle].  We will try again in 15 seconds." );
				SLEEP_INTERVAL.sleep();
			}

			return true;
		}

		/**
		 * Get the active communications configuration from the EGM
		 */
		private CommConfigCommHostList commConfigGetCommHostList() {
			// Returns the reply body, or null when there is no comm-config device or the request
			// fails; processCommConfig treats null as failure.
			final CommConfigDevice commConfigDevice = getDeviceByHostId( CommConfigDevice.class );
			if ( commConfigDevice == null ) {
				return null;
			}
			final CommConfigGetCommHostList request = new CommConfigGetCommHostList( commConfigDevice );
			final ResponseAPICallResult2<CommConfigCommHostList> response = sendRequest( request, CommConfigCommHostList.class );
			logIt( response, request );
			if ( response.isError() ) {
				return null;
			}
			return response.getResponse();
		}

		private boolean communicationsSetCommsState() {
			final CommunicationsSetCommsState request = new CommunicationsSetCommsState( getCommsDevice() );
			final ResponseAPICallResult2<CommunicationsCommsStatus> response = sendRequest( request, CommunicationsCommsStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			return true;
		}

		private boolean communicationsSetKeepAlive() {
			// Builds the request from the device alone, whereas MainStartupStep.setKeepAlive also
			// passes 60000.
			final CommunicationsSetKeepAlive request = new CommunicationsSetKeepAlive( getCommsDevice() );
			final ResponseAPICallResult2<CommunicationsSetKeepAliveAck> response = sendRequest( request, CommunicationsSetKeepAliveAck.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			return true;
		}

		private IgtSbxCommHostConfig getCommHostConfig() {
			// The path is relative, so java.io.File resolves it against the process working
			// directory. A missing file is only a warning: the caller then treats comm-host
			// configuration as switched off and succeeds.
			final File file = new File( "../conf/comm-host-config.xml" );
			if ( !file.exists() ) {
				warnf( "There is no Communications Host Config file %s.  Communications Host configuration is disabled.", file );
				return null;
			}

			try {
				// Any exception while loading or parsing is logged and turned into null, which
				// processCommConfig also treats as nothing to do, returning true.
				return IgtSbxCommHostConfig.getInstance( file );
			} catch ( final Exception e ) {
				errorf( e, "Unable to open/parse Communications Host Config File [../conf/comm-host-config.xml]" );
			}
			return null;
		}

		private boolean processCommConfig() {
			// Outcomes: no config returns true; an unreadable host list returns false; a compile
			// error returns false; no difference returns true. A difference runs the six-call
			// change sequence, which returns false at the first failing call without running the
			// later ones, including the closing enterCommConfigMode(false).
			final IgtSbxCommHostConfig commHostConfig = getCommHostConfig();

			if ( commHostConfig == null ) {
				return true;
			}

			// Get the list of EGM comm hosts
			final CommConfigCommHostList commHostList = commConfigGetCommHostList();

			if ( commHostList == null ) {
				return false;
			}

			// Calculate if there is a difference in the comm host configurations.
			// The calculation is done piecemeal and stored in the result object
			final IgtSbxCommHostConfig.CommHostConfigCallResult result = commHostConfig.compile( commHostList, getHostId() );

			// compile() receives the EGM's host list and this host's id. Its result holds both the
			// error state and the setCommChange payload that sendSetCommChange and
			// sendAuthCommChange use later.
			infof( "Communications Host Config result: %s", result );

			if ( result.isError() ) {
				warnf( "We encountered an error processing the Communications Configuration.  We cannot proceed." );
				return false;
			}

			// isThereADifference reports a difference as an error result. A non-error result means
			// the EGM already matches and nothing is sent; an error carries the description of the
			// difference, which is logged below.
			final APICallResult result2 = result.isThereADifference();
			if ( !result2.isError() ) {
				infof( "The EGM has the correct Communications Configuration." );
				return true;
			}

			// Log the error message
			warnf( "Communications Host List compare found a difference: %s", result2.getMessage() );

			// Order matters: comms state and keep-alive go first, config mode is entered before
			// setCommChange, and authorize follows setCommChange because it needs the transaction
			// id that call stores.
			if ( !communicationsSetCommsState() ) {
				return false;
			}

			if ( !communicationsSetKeepAlive() ) {
				return false;
			}

			if ( !commConfigEnterCommConfigMode( true ) ) {
				return false;
			}

			if ( !sendSetCommChange( result ) ) {
				return false;
			}

			if ( !sendAuthCommChange( result, commHostConfig ) ) {
				return false;
			}

			// Turn off the comm config mode
			if ( !commConfigEnterCommConfigMode( false ) ) {
				return false;
			}

			return true;
		}

		private boolean sendAuthCommChange( final IgtSbxCommHostConfig.CommHostConfigCallResult result, final IgtSbxCommHostConfig commHostConfig ) {

			// Wait the configured auth delay for the EGM to start processing the setCommChange
			infof( "Waiting %d milliseconds for the EGM to start processing the setCommChange...", commHostConfig.getAuthDelay() );
			// Blocks the calling thread for the auth delay read from the config file before
			// sending the authorize request.
			ThreadUtil.sleep( commHostConfig.getAuthDelay() );

			final CommConfigDevice commConfigDevice = getDeviceByHostId( CommConfigDevice.class );
			if ( commConfigDevice == null ) {
				return false;
			}

			// Authorizes the configuration id from the compiled setCommChange payload together
			// with the stored transactionId.
			final CommConfigAuthorizeCommChange request = new CommConfigAuthorizeCommChange( commConfigDevice, result.getSetCommChange().getConfigurationId(), transactionId );

			final ResponseAPICallResult2<CommConfigCommChangeStatus> response = sendRequest( request, CommConfigCommChangeStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

		private boolean sendSetCommChange( final IgtSbxCommHostConfig.CommHostConfigCallResult result ) {
			// When the algorithm config's processSetCommChange flag is true, this returns success
			// without sending anything, and transactionId is not assigned before the authorize
			// call that follows.
			if ( getAlgorithm().getConfig().isProcessSetCommChange() ) {
				return true;
			}

			warnf( "Oh no, we are sending the setCommChange.  Will this ever work?" );

			final CommConfigDevice commConfigDevice = getDeviceByHostId( CommConfigDevice.class );
			if ( commConfigDevice == null ) {
				return false;
			}

			// A null payload fails the step before anything is sent.
			if ( result.getSetCommChange() == null ) {
				warnf( "For some reason the setCommChange data is null but it should not be." );
				return false;
			}

			// Tell the EGM what we want the communications configuration to be
			final CommConfigSetCommChange request = new CommConfigSetCommChange( commConfigDevice, result.getSetCommChange() );
			final ResponseAPICallResult2<CommConfigCommChangeStatus> response = sendRequest( request, CommConfigCommChangeStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			// Stores the transaction id from the reply's status so that sendAuthCommChange can
			// include it.
			transactionId = response.getResponse().getStatus().getTransactionId();

			return true;
		}
	}

	/**
	 * Fetches the descriptors for one device class (DeviceClass.ALL in the constructor) and passes
	 * them to a DescriptorListHandler, which loads them into the base EGM mirror. It is the first
	 * entry in the step list, so it finishes before either parallel group looks up devices by
	 * class.
	 */
	private class CommunicationsGetDescriptorStep extends Step {

		private final DeviceClass deviceClass;

		CommunicationsGetDescriptorStep( final DeviceClass deviceClass ) {
			this.deviceClass = deviceClass;
		}

		/**
		 * Get the descriptors and load them into the EGM Mirror
		 */
		@Override
		public boolean executeStep() {

			final CommunicationsGetDescriptor request = new CommunicationsGetDescriptor( getCommsDevice(), deviceClass );
			final ResponseAPICallResult2<CommunicationsDescriptorList> response = sendRequest( request, CommunicationsDescriptorList.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			// Devices are loaded only on success; an error reply leaves the mirror unchanged and
			// returns false.
			loadTheDevices( response );
			return true;
		}



		@Override
		public String toString() {
			return "CommunicationsGetDescriptorStep( deviceClass=" + deviceClass + " )";
		}

		private void loadTheDevices( final ResponseAPICallResult2<CommunicationsDescriptorList> response ) {
			final DescriptorListHandler handler = new DescriptorListHandler( getBaseEgm(), response.getResponse().getDescriptors() );
			handler.execute();
		}

	}


	/**
	 * For each download device the state request is sent first, with no host-enabled check,
	 * followed by the script, package and module lists. The first failure stops the step.
	 */
	private class DownloadStartupStep extends Step {

		DownloadStartupStep() {
		}


		@Override
		public String toString() {
			return "DownloadStartupStep()";
		}

		@Override
		boolean executeStep() {

			final Collection<AbstractDevice> devices = getAllOwnedDevices( DeviceClass.DOWNLOAD );
			if ( devices.isEmpty() ) {
				return true;
			}

			for ( final AbstractDevice device : devices ) {

				if ( !setDownloadState( (DownloadDevice) device ) ) {
					return false;
				}

				if ( !getScriptList( (DownloadDevice) device ) ) {
					return false;
				}

				if ( !getPackageList( (DownloadDevice) device ) ) {
					return false;
				}

				if ( !getModuleList( (DownloadDevice) device ) ) {
					return false;
				}
			}
			return true;
		}

		private boolean getModuleList( final DownloadDevice device ) {
			final DownloadGetModuleList request = new DownloadGetModuleList( device );
			final ResponseAPICallResult2<DownloadModuleList> response = sendRequest( request, DownloadModuleList.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			return true;
		}

		private boolean getPackageList( final DownloadDevice device ) {
			final DownloadGetPackageList request = new DownloadGetPackageList( device );
			final ResponseAPICallResult2<DownloadPackageList> response = sendRequest( request, DownloadPackageList.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			return true;
		}

		private boolean getScriptList( final DownloadDevice device ) {
			final DownloadGetScriptList request = new DownloadGetScriptList( device );
			// This comment is replaced by the sendRequest override, which sets its own comment on
			// every request before sending it.
			request.setComment( "XXX" );
			final ResponseAPICallResult2<DownloadScriptList> response = sendRequest( request, DownloadScriptList.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			return true;
		}

		private boolean setDownloadState( final DownloadDevice device ) {
			final DownloadSetDownloadState request = new DownloadSetDownloadState( device );
			final ResponseAPICallResult2<DownloadDownloadStatus> response = sendRequest( request, DownloadDownloadStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Each game-play device is queried in two identical passes of profile, status, denominations
	 * and option list. setGamePlayState is considered only after the second pass, and then only
	 * for a device that is not host-enabled. With two devices that makes 16 reads plus up to 2
	 * state requests, and the first failure ends the step.
	 */
	private class GamePlayStartupStep extends Step {

		GamePlayStartupStep() {
		}


		@Override
		public String toString() {
			return "GamePlayStartupStep()";
		}

		@Override
		boolean executeStep() {

			final Collection<AbstractDevice> devices = getAllOwnedDevices( DeviceClass.GAME_PLAY );
			if ( devices.isEmpty() ) {
				return true;
			}

			for ( final AbstractDevice device : devices ) {
				// Query the device twice; the state is only set on the second pass
				for ( int count = 1; count <= 2; count++ ) {
					if ( !getGamePlayProfile( (GamePlayDevice) device ) ) {
						return false;
					}

					if ( !getGamePlayStatus( (GamePlayDevice) device ) ) {
						return false;
					}

					if ( !getGameDenoms( (GamePlayDevice) device ) ) {
						return false;
					}

					if ( !getOptionList( device ) ) {
						return false;
					}

					// count reaches 2 only on the second pass, so the state request follows a full
					// re-read of the device.
					if ( count == 2 ) {
						if ( !setGamePlayState( (GamePlayDevice) device ) ) {
							return false;
						}
					}
				}
			}
			return true;
		}

		private boolean getGameDenoms( final GamePlayDevice device ) {
			final GamePlayGetGameDenoms request = new GamePlayGetGameDenoms( device );
			final ResponseAPICallResult2<GamePlayGameDenomList> response = sendRequest( request, GamePlayGameDenomList.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

		private boolean getGamePlayProfile( final GamePlayDevice device ) {
			final GamePlayGetGamePlayProfile request = new GamePlayGetGamePlayProfile( device );
			final ResponseAPICallResult2<GamePlayGamePlayProfile> response = sendRequest( request, GamePlayGamePlayProfile.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

		private boolean getGamePlayStatus( final GamePlayDevice device ) {
			final GamePlayGetGamePlayStatus request = new GamePlayGetGamePlayStatus( device );
			final ResponseAPICallResult2<GamePlayGamePlayStatus> response = sendRequest( request, GamePlayGamePlayStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

		private boolean setGamePlayState( final GamePlayDevice device ) {
			if ( device.isHostEnabled() ) {
				return true;
			}
			final GamePlaySetGamePlayState request = new GamePlaySetGamePlayState( device );
			final ResponseAPICallResult2<GamePlayGamePlayStatus> response = sendRequest( request, GamePlayGamePlayStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

	}

	/**
	 * Reads only the component list of each GAT device and sets no state; an empty collection
	 * counts as success.
	 */
	private class GatStartupStep extends Step {

		GatStartupStep() {
		}


		@Override
		public String toString() {
			return "GatStartupStep()";
		}

		@Override
		boolean executeStep() {

			final Collection<AbstractDevice> devices = getAllOwnedDevices( DeviceClass.GAT );
			if ( devices.isEmpty() ) {
				return true;
			}

			for ( final AbstractDevice device : devices ) {
				if ( !getComponentList( (GATDevice) device ) ) {
					return false;
				}
			}
			return true;
		}

		private boolean getComponentList( final GATDevice device ) {
			final GatGetComponentList request = new GatGetComponentList( device );
			final ResponseAPICallResult2<GatComponentList> response = sendRequest( request, GatComponentList.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			return true;
		}

	}

	/**
	 * For each handpay device it requests the profile and then, if the device is not host-enabled,
	 * sends the state request, whose reply is expected as a handpayStatus. No status query is
	 * sent.
	 */
	private class HandpayStartupStep extends Step {

		HandpayStartupStep() {
		}


		@Override
		public String toString() {
			return "HandpayStartupStep()";
		}

		@Override
		boolean executeStep() {

			final Collection<AbstractDevice> devices = getAllOwnedDevices( DeviceClass.HANDPAY );
			if ( devices.isEmpty() ) {
				return true;
			}

			for ( final AbstractDevice device : devices ) {
				if ( !getHandpayProfile( (HandpayDevice) device ) ) {
					return false;
				}

				if ( !setHandpayState( (HandpayDevice) device ) ) {
					return false;
				}
			}
			return true;
		}

		private boolean getHandpayProfile( final HandpayDevice device ) {
			final HandpayGetHandpayProfile request = new HandpayGetHandpayProfile( device );
			final ResponseAPICallResult2<HandpayHandpayProfile> response = sendRequest( request, HandpayHandpayProfile.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

		private boolean setHandpayState( final HandpayDevice device ) {
			if ( device.isHostEnabled() ) {
				return true;
			}
			final HandpaySetHandpayState request = new HandpaySetHandpayState( device );
			final ResponseAPICallResult2<HandpayHandpayStatus> response = sendRequest( request, HandpayHandpayStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

	}

	/**
	 * For each ID reader it requests the profile and the status, then sends the state request if
	 * the device is not host-enabled. The first failure stops the step.
	 */
	private class IdReaderStartupStep extends Step {

		IdReaderStartupStep() {
		}


		@Override
		public String toString() {
			return "IdReaderStartupStep()";
		}

		@Override
		boolean executeStep() {

			final Collection<AbstractDevice> devices = getAllOwnedDevices( DeviceClass.ID_READER );
			if ( devices.isEmpty() ) {
				return true;
			}

			for ( final AbstractDevice device : devices ) {
				if ( !getIdReaderProfile( (IdReaderDevice) device ) ) {
					return false;
				}

				if ( !getIdReaderStatus( (IdReaderDevice) device ) ) {
					return false;
				}

				if ( !setIdReaderState( (IdReaderDevice) device ) ) {
					return false;
				}
			}
			return true;
		}

		private boolean getIdReaderProfile( final IdReaderDevice device ) {
			final IdReaderGetIdReaderProfile request = new IdReaderGetIdReaderProfile( device );
			final ResponseAPICallResult2<IdReaderIdReaderProfile> response = sendRequest( request, IdReaderIdReaderProfile.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

		private boolean getIdReaderStatus( final IdReaderDevice device ) {
			final IdReaderGetIdReaderStatus request = new IdReaderGetIdReaderStatus( device );
			final ResponseAPICallResult2<IdReaderIdReaderStatus> response = sendRequest( request, IdReaderIdReaderStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

		private boolean setIdReaderState( final IdReaderDevice device ) {
			if ( device.isHostEnabled() ) {
				return true;
			}
			final IdReaderSetIdReaderState request = new IdReaderSetIdReaderState( device );
			final ResponseAPICallResult2<IdReaderIdReaderStatus> response = sendRequest( request, IdReaderIdReaderStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

	}

	/**
	 * A helper step to allow steps to be executed in parallel
	 */
	private class JailBreakStep extends Step {

		/**
		 * Sub-steps to run concurrently. The array's length also sizes the thread pool, so every
		 * sub-step gets its own thread at once.
		 */
		private final Step[] jailBreakSteps;

		JailBreakStep( final Step... jailBreakSteps ) {
			this.jailBreakSteps = jailBreakSteps;
		}

		@Override
		public String toString() {
			return "JailBreakStep()";
		}

		@Override
		boolean executeStep() {

			// Wrap the step in a Callable
			final List<Callable<Boolean>> callables = new ArrayList<>();
			for ( final Step step : jailBreakSteps ) {
				// Each lambda captures its own loop variable, so each Callable runs a different
				// sub-step. The sub-steps then call sendRequest and getDeviceByHostId at the same
				// time from pool threads.
				final Callable<Boolean> callable = () -> step.executeStep();
				callables.add( callable );
			}

			// Create the thread pool
			final ExecutorUtil.UberExecutorService executor = ExecutorUtil.newFixedThreadPoolExecutor( "SBX-observed-startup", UberThreadFactoryImpl.newInstance( "SBX Observed" ), jailBreakSteps.length );

			// Submit the callables to the thread pool
			final List<Future<Boolean>> futures = new ArrayList<>();
			// All callables are submitted before any result is awaited, so the sub-steps overlap;
			// for example, the first group's six steps start together on six threads.
			for ( final Callable<Boolean> callable : callables ) {
				final Future<Boolean> future = executor.submit( callable );
				futures.add( future );
			}

			// Starts as true and is ANDed with each result, so any sub-step returning false makes
			// the whole group false. A sub-step that throws is logged and leaves the result
			// unchanged.
			boolean finalResult = true;

			// Go through them one-by-one waiting for each to finish
			for ( final Future<Boolean> future : futures ) {
				try {
					// get() blocks in submission order, so a slow early sub-step delays the
					// reading of later results but not their execution.
					final Boolean result = future.get();
					finalResult &= result;
				} catch ( final Exception e ) {
					errorf( e, "Step has failed: %s", future );
				}
			}
			// Shut down after the loop over the futures; each run of a group creates its own pool
			// and releases it here.
			executor.shutdown();
			return finalResult;
		}
	}

	/**
	 * Host-level setup that runs inside the first parallel group. The fixed order is:
	 * option-config mode status, event handler state, supported events, reading and if needed
	 * replacing event subscriptions, keep-alive, comms state, multicast list, option lists of
	 * owned event-handler devices, meter info, comm host list. Any failing call ends the step.
	 * Replies are only logged, except the event subscription list, which feeds the comparison.
	 */
	private class MainStartupStep extends Step {

		MainStartupStep() {
		}

		@Override
		public String toString() {
			return "MainStartupStep()";
		}

		@Override
		boolean executeStep() {

			if ( !getOptionConfigModeStatus() ) {
				return false;
			}

			if ( !setEventHandlerState() ) {
				return false;
			}

			if ( !getSupportedEvents() ) {
				return false;
			}

			// Null when there is no event-handler device or the request failed; it is passed on to
			// the comparator either way.
			final EventHandlerEventSubList eventSubList = eventHandlerGetEventSub();

			if ( !eventHandlerSetEventSub( eventSubList ) ) {
				return false;
			}

			if ( !setKeepAlive() ) {
				return false;
			}

			if ( !setCommsState() ) {
				return false;
			}

			if ( !getMcastList() ) {
				return false;
			}

			if ( !getOptionList( DeviceClass.EVENT_HANDLER ) ) {
				return false;
			}

			if ( !getMeterInfo() ) {
				return false;
			}

			if ( !getCommHostList() ) {
				return false;
			}

			return true;
		}

		private EventHandlerEventSubList eventHandlerGetEventSub() {
			final EventHandlerDevice eventHandlerDevice = getDeviceByHostId( EventHandlerDevice.class );
			if ( eventHandlerDevice == null ) {
				return null;
			}
			final EventHandlerGetEventSub request = new EventHandlerGetEventSub( eventHandlerDevice );
			final ResponseAPICallResult2<EventHandlerEventSubList> response = sendRequest( request, EventHandlerEventSubList.class );
			logIt( response, request );
			if ( response.isError() ) {
				return null;
			}

			return response.getResponse();
		}

		private boolean eventHandlerSetEventSub( final EventHandlerEventSubList eventSubList ) {
			final EventHandlerDevice eventHandlerDevice = getDeviceByHostId( EventHandlerDevice.class );
			if ( eventHandlerDevice == null ) {
				return false;
			}
			// The comparator receives this initializer and the current subscription list. When
			// compare() returns true, the subscriptions from getNewEventSubs() are sent in one
			// setEventSub; otherwise nothing is sent.
			final IgtSbxEventSubComparator comparator = new IgtSbxObservedEventSubComparator( IgtSbxObservedStartupAlgorithmInitializer.this, eventSubList );
			if ( comparator.compare() ) {

				infof( "The EGM is missing some or all of the required event subscriptions.  New event subs will be sent." );

				final EventHandlerSetEventSub request = new EventHandlerSetEventSub( eventHandlerDevice, comparator.getNewEventSubs() );
				final ResponseAPICallResult2<EventHandlerSetEventSubAck> response = sendRequest( request, EventHandlerSetEventSubAck.class );
				logIt( response, request );
				if ( response.isError() ) {
					return false;
				}
			}
			else {
				infof( "The EGM has the required event subscriptions.  No change is required." );
			}
			return true;
		}

		/**
		 * Reads the comm host list only to check that the request succeeds; the reply is logged
		 * and dropped, whereas CommConfigStep compares it.
		 */
		private boolean getCommHostList() {
			final CommConfigDevice commConfigDevice = getDeviceByHostId( CommConfigDevice.class );
			if ( commConfigDevice == null ) {
				return false;
			}

			final CommConfigGetCommHostList request = new CommConfigGetCommHostList( commConfigDevice );
			final ResponseAPICallResult2<CommConfigCommHostList> response = sendRequest( request, CommConfigCommHostList.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

		private boolean getMcastList() {
			final CommunicationsGetMcastList request = new CommunicationsGetMcastList( getCommsDevice() );
			final ResponseAPICallResult2<CommunicationsMcastList> response = sendRequest( request, CommunicationsMcastList.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			return true;
		}

		/**
		 * A missing meters device fails the step with a warning, before any request is sent.
		 */
		private boolean getMeterInfo() {
			final MetersDevice metersDevice = getDeviceByHostId( MetersDevice.class );
			if ( metersDevice == null ) {
				warnf( "There is no Meters device." );
				return false;
			}
			final MetersGetMeterInfo request = new MetersGetMeterInfo( metersDevice );
			final ResponseAPICallResult2<MetersMeterInfo> response = sendRequest( request, MetersMeterInfo.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

		private boolean getOptionConfigModeStatus() {
			final OptionConfigDevice optionConfigDevice = getDeviceByHostId( OptionConfigDevice.class );
			if ( optionConfigDevice == null ) {
				warnf( "There is no Option Config device." );
				return false;
			}
			final OptionConfigGetOptionConfigModeStatus request = new OptionConfigGetOptionConfigModeStatus( optionConfigDevice );
			final ResponseAPICallResult2<OptionConfigOptionConfigModeStatus> response = sendRequest( request, OptionConfigOptionConfigModeStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

		private boolean getSupportedEvents() {
			final EventHandlerDevice eventHandlerDevice = getDeviceByHostId( EventHandlerDevice.class );
			if ( eventHandlerDevice == null ) {
				warnf( "There is no Event Handler device." );
				return false;
			}
			final EventHandlerGetSupportedEvents request = new EventHandlerGetSupportedEvents( eventHandlerDevice );
			final ResponseAPICallResult2<EventHandlerSupportedEvents> response = sendRequest( request, EventHandlerSupportedEvents.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

		private boolean setCommsState() {
			final CommunicationsSetCommsState request = new CommunicationsSetCommsState( getCommsDevice() );
			final ResponseAPICallResult2<CommunicationsCommsStatus> response = sendRequest( request, CommunicationsCommsStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

		private boolean setEventHandlerState() {
			final EventHandlerDevice eventHandlerDevice = getDeviceByHostId( EventHandlerDevice.class );
			if ( eventHandlerDevice == null ) {
				warnf( "There is no Event Handler device." );
				return false;
			}
			final EventHandlerSetEventHandlerState request = new EventHandlerSetEventHandlerState( eventHandlerDevice );
			final ResponseAPICallResult2<EventHandlerEventHandlerStatus> response = sendRequest( request, EventHandlerEventHandlerStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

		private boolean setKeepAlive() {
			// Passes 60000 to the keep-alive request, whereas
			// CommConfigStep.communicationsSetKeepAlive uses the single-argument constructor.
			final CommunicationsSetKeepAlive request = new CommunicationsSetKeepAlive( getCommsDevice(), 60000 );
			final ResponseAPICallResult2<CommunicationsSetKeepAliveAck> response = sendRequest( request, CommunicationsSetKeepAliveAck.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

	}

	/**
	 * For each device it requests the status before the profile, then sends the state request
	 * unconditionally; there is no isHostEnabled check here, unlike in the other enabling steps.
	 */
	private class MediaDisplayStartupStep extends Step {

		MediaDisplayStartupStep() {
		}


		@Override
		public String toString() {
			return "MediaDisplayStartupStep()";
		}

		@Override
		boolean executeStep() {

			final Collection<AbstractDevice> devices = getAllOwnedDevices( DeviceClass.MEDIA_DISPLAY );
			if ( devices.isEmpty() ) {
				return true;
			}

			for ( final AbstractDevice device : devices ) {
				if ( !getMediaDisplayStatus( (MediaDisplayDevice) device ) ) {
					return false;
				}

				if ( !getMediaDisplayProfile( (MediaDisplayDevice) device ) ) {
					return false;
				}

				if ( !setMediaDisplayState( (MediaDisplayDevice) device ) ) {
					return false;
				}
			}

			return true;
		}

		private boolean getMediaDisplayProfile( final MediaDisplayDevice device ) {
			final MediaDisplayGetMediaDisplayProfile request = new MediaDisplayGetMediaDisplayProfile( device );
			final ResponseAPICallResult2<MediaDisplayMediaDisplayProfile> response = sendRequest( request, MediaDisplayMediaDisplayProfile.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

		private boolean getMediaDisplayStatus( final MediaDisplayDevice device ) {
			final MediaDisplayGetMediaDisplayStatus request = new MediaDisplayGetMediaDisplayStatus( device );
			final ResponseAPICallResult2<MediaDisplayMediaDisplayStatus> response = sendRequest( request, MediaDisplayMediaDisplayStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

		private boolean setMediaDisplayState( final MediaDisplayDevice device ) {
			final MediaDisplaySetMediaDisplayState request = new MediaDisplaySetMediaDisplayState( device );
			final ResponseAPICallResult2<MediaDisplayMediaDisplayStatus> response = sendRequest( request, MediaDisplayMediaDisplayStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

	}

	/**
	 * For each owned player device it requests the profile and, if the device is not host-enabled,
	 * sends the state request. It stops at the first failure.
	 */
	private class PlayerStartupStep extends Step {

		PlayerStartupStep() {
		}

		@Override
		public String toString() {
			return "PlayerStartupStep()";
		}

		@Override
		boolean executeStep() {

			final Collection<AbstractDevice> devices = getAllOwnedDevices( DeviceClass.PLAYER );
			if ( devices.isEmpty() ) {
				return true;
			}
			for ( final AbstractDevice device : devices ) {
				if ( !getPlayerProfile( (PlayerDevice) device ) ) {
					return false;
				}

				if ( !setPlayerState( (PlayerDevice) device ) ) {
					return false;
				}
			}

			return true;
		}

		private boolean getPlayerProfile( final PlayerDevice device ) {
			final PlayerGetPlayerProfile request = new PlayerGetPlayerProfile( device );
			final ResponseAPICallResult2<PlayerPlayerProfile> response = sendRequest( request, PlayerPlayerProfile.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

		private boolean setPlayerState( final PlayerDevice device ) {
			if ( device.isHostEnabled() ) {
				return true;
			}
			final PlayerSetPlayerState request = new PlayerSetPlayerState( device );
			final ResponseAPICallResult2<PlayerPlayerStatus> response = sendRequest( request, PlayerPlayerStatus.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

	}

	/**
	 * Uses getAllDevices rather than the getAllOwnedDevices call the other per-class steps use.
	 * Only each printer's profile is read, and no state is set.
	 */
	private class PrinterStartupStep extends Step {

		PrinterStartupStep() {

		}

		@Override
		public String toString() {
			return "PrinterStartupStep()";
		}

		@Override
		boolean executeStep() {

			// Get all printer devices
			final Collection<AbstractDevice> devices = getAllDevices( DeviceClass.PRINTER );
			if ( devices.isEmpty() ) {
				return true;
			}
			for ( final AbstractDevice device : devices ) {
				if ( !getPrinterProfile( (PrinterDevice) device ) ) {
					return false;
				}
			}

			return true;
		}

		private boolean getPrinterProfile( final PrinterDevice device ) {
			final PrinterGetPrinterProfile request = new PrinterGetPrinterProfile( device );
			final ResponseAPICallResult2<PrinterPrinterProfile> response = sendRequest( request, PrinterPrinterProfile.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}

			return true;
		}

	}

	/**
	 * The base class of every startup step, so that jail break steps can be made
	 */
	private abstract class Step {

		/**
		 * Base of every step. Subclasses implement executeStep, returning false on failure, and
		 * share the two getOptionList helpers below.
		 */
		Step() {
		}

		/**
		 * Requests the option list for one device through the option-config device, with both
		 * selector arguments set to G2S_all and the final flag true. It fails when no
		 * option-config device is found or the reply is an error.
		 */
		protected boolean getOptionList( final AbstractDevice device ) {
			final OptionConfigDevice optionConfigDevice = getDeviceByHostId( OptionConfigDevice.class );
			if ( optionConfigDevice == null ) {
				return false;
			}
			final OptionConfigGetOptionList request = new OptionConfigGetOptionList( optionConfigDevice, device, "G2S_all", "G2S_all", true );
			final ResponseAPICallResult2<OptionConfigOptionList> response = sendRequest( request, OptionConfigOptionList.class );
			logIt( response, request );
			if ( response.isError() ) {
				return false;
			}
			return true;
		}

		/**
		 * Sends one option-list request for each owned device of the class and stops at the first
		 * error. With no such devices it sends nothing and returns true; the missing option-config
		 * device check comes first, though, and returns false even then.
		 */
		protected boolean getOptionList( final DeviceClass deviceClass ) {
			final OptionConfigDevice optionConfigDevice = getDeviceByHostId( OptionConfigDevice.class );
			if ( optionConfigDevice == null ) {
				return false;
			}

			final Collection<AbstractDevice> devices = getAllOwnedDevices( deviceClass );
			for ( final AbstractDevice device : devices ) {
				final OptionConfigGetOptionList request = new OptionConfigGetOptionList( optionConfigDevice, device, "G2S_all", "G2S_all", true );
				final ResponseAPICallResult2<OptionConfigOptionList> response = sendRequest( request, OptionConfigOptionList.class );
				logIt( response, request );
				if ( response.isError() ) {
					return false;
				}
			}
			return true;
		}

		/**
		 * JailBreakStep combines its sub-steps' values with AND; doExecute logs the step name but
		 * does not read the value.
		 */
		abstract boolean executeStep();

	}

}
