/*
 * Builds the SmartHost configuration for the Dolphin RGE host by overriding three hooks of the
 * base builder: which host algorithms run, how each EGM connection behaves, and which platform
 * services start. The constructor's options, EGM limit and host id feed nearly every config
 * object. The options switch individual features on or off, and the EGM limit sizes voucher
 * storage. configureEgm and configurePlatformServices call the base method first and then adjust
 * or replace what it set up. The startup algorithm is added last, after the initializers of all
 * earlier algorithm configs are switched off.
 */
package com.caldanix.dolphin.main;

import com.caldanix.dolphin.algorithms.bonus.DrBonusAlgorithmConfig;
import com.caldanix.dolphin.algorithms.dr.DrAlgorithmConfig;
import com.caldanix.dolphin.algorithms.meters.DrMetersAlgorithmConfig;
import com.caldanix.dolphin.algorithms.player.DrPlayerAlgorithmConfig;
import com.caldanix.dolphin.configuration.DrConfigOptions;
import com.caldanix.dolphin.services.admin.DrAdminServiceConfig;
import com.caldanix.dolphin.services.dr.DrServiceConfig;
import com.caldanix.dolphin.services.rsc.RawSocketClientServiceConfig;
import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.cabinet.CabinetAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.central.CentralAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.coinacceptor.CoinAcceptorAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.commconfig.CommConfigAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.communications.CommunicationsAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.datamodel.DataModelAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.download.DownloadAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.eventhandler.EventHandlerAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.gameplay.GamePlayAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.gat.GatAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.handpay.HandpayAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.hopper.HopperAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.idreader.IdReaderAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerCommandHandler;
import com.caldanix.g2s.smarthost.v1.algorithms.noteacceptor.NoteAcceptorAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.notedispenser.NoteDispenserAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.optionconfig.OptionConfigAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.printer.PrinterAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.progressive.ProgressiveAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.StartupAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.storage.StorageAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.voucherserver.VoucherAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.watserver.WatAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.services.bonus.BonusServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.centraloutcome.CentralOutcomeServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.centraloutcomedb.CentralOutcomeDbServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.employee.EmployeeServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabaseMode;
import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.InformedPlayerDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairHashAlgorithms;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.mediadisplaydatabase.MediaDisplayDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressiveDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.remote.RemoteControlCloneServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.scriptrunner.ScriptRunnerServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.voucherdatabase.VoucherDatabaseServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabaseServiceConfig;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.dmv.DmvServiceConfig;
import com.caldanix.gsa.common.services.jdbc.JdbcServiceConfig;
import com.caldanix.gsa.common.services.transcript2.Transcript2ServiceConfig;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineConfig;
import com.caldanix.gsa.g2s.core.enums.ProgressivePayMethod;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.rge.main.RgeConfigurationBuilder;

import java.util.concurrent.TimeUnit;

import uber.prime.utils.EclipseUtil;
import uber.prime.utils.NetworkUtil;
import uber.prime.utils.UberEnvironment;

public class DrConfigurationBuilder extends RgeConfigurationBuilder<DrConfigOptions>
{
	/**
	 * Passed as the bonus service's update interval. It uses the same scale as the keep-alive
	 * value below, which is commented as 30 seconds.
	 */
	private static final int BONUS_SERVER_UPDATE_INTERVAL = 10000;
	/**
	 * Percentage meter values are scaled by 100, so 9000 stands for 90% and 7500 for 75%.
	 */
	private static final G2sMeterValue GAME_DELAY_PERCENTAGE = G2sMeterValue.getInstance(9000);	// 90%
	private static final int KEEP_ALIVE_INTERVAL = 30000;			// 30 seconds
	/**
	 * 1000 * 60 * 60 = 3,600,000 milliseconds, passed to the key-pair service.
	 */
	private static final int ONE_HOUR = 1000 * 60 * 60;
	/**
	 * Five seconds converted to 5000 milliseconds for the progressive service.
	 */
	private static final long PROGRESSIVE_MESSAGE_DURATION = TimeUnit.SECONDS.toMillis(5);
	private static final G2sMeterValue STATE_PERCENTAGE = G2sMeterValue.getInstance(7500); 	// 75%
	/**
	 * 50 dollars in millicents, which at 100,000 millicents per dollar is 5,000,000.
	 */
	private static final G2sMeterValue STATE_SESSION_LIMIT = G2sMeterValue.Utils.DOLLARS.toMillicents(50);
	/**
	 * Multiplied by the EGM limit to size the voucher database; for example, 200 EGMs gives
	 * 10,000.
	 */
	private static final int VOUCHERS_PER_EGM = 50;

	public DrConfigurationBuilder(
			final DrConfigOptions configOptions,
			final int maxEgms,
			final HostId hostId)
	{
		super(configOptions, maxEgms, hostId);
	}

	/**
	 * Each algorithm config gets the schema version and host id. Several also take a flag from the
	 * options, so those behaviours can be toggled without code changes.
	 */
	@Override
	protected void configureAlgorithms(
			final G2SSchemaVersion schemaVersion,
			final SmartHostConfig config)
	{
		config.add(new DrBonusAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new CabinetAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new CentralAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new CoinAcceptorAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new CommConfigAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new CommunicationsAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new DownloadAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new EventHandlerAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new GamePlayAlgorithmConfig(schemaVersion, getHostId(), true));

		config.add(new GatAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new HandpayAlgorithmConfig(schemaVersion, getHostId()));

		// Whether an unknown ID read at an EGM creates a new player comes from the options.
		config.add(new IdReaderAlgorithmConfig(
				schemaVersion,
				getHostId(),
				getConfigOptions().isRgeCreatePlayerOnUnknownId()));

		config.add(new InformedPlayerAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new HopperAlgorithmConfig(schemaVersion, getHostId()));

		// Meter update sending is switched by the options.
		config.add(new DrMetersAlgorithmConfig(
				schemaVersion,
				getHostId(),
				getConfigOptions().isRgeSendMetersUpdates()));

		config.add(new NoteAcceptorAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new NoteDispenserAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new OptionConfigAlgorithmConfig(schemaVersion, getHostId()));

		// Player session sending is switched by the options.
		config.add(new DrPlayerAlgorithmConfig(
				schemaVersion,
				getHostId(),
				getConfigOptions().isRgeSendPlayerSession()));

		config.add(new PrinterAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new ProgressiveAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new StorageAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new VoucherAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new WatAlgorithmConfig(schemaVersion, getHostId()));

		config.add(new DataModelAlgorithmConfig(schemaVersion, getHostId()));

		// Adds a raw socket client pointed at localhost port 7778. The DR service later relies on
		// it being present.
		config.add(
				new RawSocketClientServiceConfig(schemaVersion, getHostId(), true, "localhost", 7778));

		// The DR algorithm takes the EGM idle timeout and three event-forwarding switches from the
		// options.
		config.add(new DrAlgorithmConfig(
				schemaVersion,
				getHostId(),
				getConfigOptions().getRgeEgmIdleTimeOut(),
				getConfigOptions().isRgeSendGameWonEvents(),
				getConfigOptions().isRgeSendServiceLampEvents(),
				getConfigOptions().isRgeSendEgmEvents()));

		// Disable the initializers of all algorithms added so far; the startup algorithm below is added afterwards
		for (HostAlgorithmConfig algorithmConfig : config.getAlgorithmConfigs()) {
			algorithmConfig.setRunInitializer(false);
		}
		// Adding this after the loop leaves its initializer setting untouched. Its script path is
		// the logging directory plus "/current-startup-script.xml".
		config.add(new StartupAlgorithmConfig(
				schemaVersion,
				getHostId(),
				UberEnvironment.getLoggingDirectory() +
						"/current-startup-script.xml",
				false));
	}

	@Override
	protected void configureEgm(
			final G2SSchemaVersion schemaVersion,
			final SmartHostConfig config)
	{
		// The base setup runs first, so the settings below override whatever it chose.
		super.configureEgm(schemaVersion, config);

		// Disables the per-EGM response manager for these connections.
		config.getEgmConfig().getResponseManagerConfig().setEnabled(false);

		// The bootstrap skips event-handler and meters device commands for each EGM.
		config.getEgmConfig().getBootstrapAlgorithmConfig().setSkipEventHandlerDeviceCommands(true);
		config.getEgmConfig().getBootstrapAlgorithmConfig().setSkipMetersDeviceCommands(true);

		// The bootstrap waits for a comms-disabled command before it proceeds.
		config.getEgmConfig().getBootstrapAlgorithmConfig().setWaitForCommsDisabledCommand(true);

		// send acks for keep-alive commands automatically
		config.getEgmConfig().getCommunicationsConfig().setAutoSendKeepAliveAck(true);
	}

	@Override
	protected void configurePlatformServices(
			final G2SSchemaVersion schemaVersion,
			final String configDir,
			final SmartHostConfig config)
	{
		// The base services are added first. The JDBC service it adds is then removed and
		// replaced, and removal would find nothing if it ran before this call.
		super.configurePlatformServices(schemaVersion, configDir, config);

		// Replace the inherited jdbc service with our own configuration
		config.removePlatformService(JdbcServiceConfig.class);
		config.add(new JdbcServiceConfig(31301, false, false));

		// The transcript engine has database transcripts disabled and is identified by the
		// configured main class and unique identifier.
		final Transcript2EngineConfig.Builder builder = Transcript2EngineConfig.builder().dbTranscriptEnabled(false);
		builder
				.rootClass(getConfigOptions().getMainClass())
				.uniqueIdentifier(getConfigOptions().getUniqueIdentifier());
		final Transcript2EngineConfig t2Config = builder.build();
		config.add(new Transcript2ServiceConfig(schemaVersion, getHostId(), true, t2Config));

		config.add(new DmvServiceConfig());

		// configDir is joined to file names by plain concatenation, so it must end with a path
		// separator. This holds for every database file below.
		config.add(new KeyPairServiceConfig(
				schemaVersion,
				getHostId(),
				configDir + "key-pair-database.xml",
				ONE_HOUR,
				new KeyPairHashAlgorithms(),
				false));

		config.add(new MediaDisplayDatabaseServiceConfig(
				schemaVersion,
				getHostId(),
				configDir + "media-display-database.xml"));

		// The MTP service reuses the time-to-live already set on the SmartHost config.
		config.add(new MtpServiceConfig(
				schemaVersion,
				getHostId(),
				config.getTimeToLive(),
				true));

		config.add(new ProgressiveDatabaseServiceConfig(
				schemaVersion,
				getHostId(),
				configDir + "progressive-database.xml"));

		config.add(new CentralOutcomeDbServiceConfig(
				schemaVersion,
				getHostId(),
				configDir + "central-outcome-database.xml"));

		config.add(new CentralOutcomeServiceConfig(schemaVersion, getHostId()));

		// The bonus service takes the bonus update interval above and its own multicast location.
		config.add(new BonusServiceConfig(
				schemaVersion,
				getHostId(),
				BONUS_SERVER_UPDATE_INTERVAL,
				false,
				new MulticastLocation("com-gamingstandards-mtps://239.129.0.1:2525"),
				true,
				false));

		config.add(new IdDatabaseServiceConfig(
				schemaVersion,
				getHostId(),
				IdDatabaseMode.LOOKUP,
				configDir + "id-database.xml",
				true));

		config.add(new WatDatabaseServiceConfig(
				schemaVersion,
				getHostId(),
				configDir + "wat-database.xml"));

		// Voucher capacity is the EGM limit times VOUCHERS_PER_EGM. For example, 100 EGMs allow
		// 5000 vouchers.
		config.add(new VoucherDatabaseServiceConfig(
				schemaVersion,
				getHostId(),
				configDir + "voucher-database.xml",
				false,
				true,
				true,
				"3",
				getMaxEgms() * VOUCHERS_PER_EGM,
				true
		));

		// The progressive service uses pay method PAY_ANY, its own multicast location and a 5000
		// ms message duration.
		config.add(new ProgressiveServiceConfig(
				schemaVersion,
				getHostId(),
				0,
				ProgressivePayMethod.PAY_ANY,
				false,
				new MulticastLocation("com-gamingstandards-mtps://239.129.0.1:2828"),
				PROGRESSIVE_MESSAGE_DURATION,
				true));

		config.add(new PlayerServiceConfig(
				schemaVersion,
				getHostId(),
				configDir + "player-session-database.xml",
				true));

		// The player service waits for the employee service's API.
		config.add(new EmployeeServiceConfig(schemaVersion, getHostId(), configDir + "employee-database.xml"));

		config.add(new InformedPlayerDatabaseServiceConfig(
				schemaVersion,
				getHostId(),
				configDir + "ip-database.xml"));

		// The informed-player service config is filled in step by step below and only added to the
		// config once it is complete.
		InformedPlayerServiceConfig ipServiceConfig = new InformedPlayerServiceConfig(schemaVersion, getHostId());

		// The informed-player host algorithm is based on money wagered.
		ipServiceConfig.setIpHostAlgorithm(InformedPlayerCommandHandler.IpHostAlgorithm.MONEY_WAGERED);

		ipServiceConfig.setNoPinsMessage("Please see attendant to register for Informed Player.");

		ipServiceConfig.setNoIdReadersMessage("Please see attendant, this EGM is not capable of authentication.");

		// The keep-alive issues informedPlayer.setIpState at the configured interval
		ipServiceConfig.setKeepAliveCommand("informedPlayer.setIpState");
		ipServiceConfig.setKeepAliveInterval(KEEP_ALIVE_INTERVAL);

		// A state percentage of 7500 means 75%.
		ipServiceConfig.setSetStatePercentage(STATE_PERCENTAGE);

		// The value is in millicents
		ipServiceConfig.setSetStateSessionLimit(STATE_SESSION_LIMIT);

		// A game delay percentage of 9000 means 90%.
		ipServiceConfig.setSetGameDelayPercentage(GAME_DELAY_PERCENTAGE);

		config.add(ipServiceConfig);

		config.add(new ScriptRunnerServiceConfig(schemaVersion, getHostId()));

		// Inside Eclipse, the web pages are served from the project tree under the "/RGE" context.
		// Otherwise they come from "../webapps" with an empty context.
		String context = EclipseUtil.isInsideOfEclipse() ? "/RGE" : "";
		String webApp = EclipseUtil.isInsideOfEclipse()	? "../../../DolphinRge/webapp/pages" : "../webapps";
		// The remote-control clone service binds to this machine's host name and the configured
		// remote-control port.
		String hostAddress = NetworkUtil.getHostName();

		RemoteControlCloneServiceConfig remoteControlCloneConfig =
				new RemoteControlCloneServiceConfig(
						hostAddress,
						getConfigOptions().getRemoteControlPort(),
						webApp,
						context);

		config.add(remoteControlCloneConfig);

		// The DR service takes its location, ping interval and engine port from the RGE options.
		DrServiceConfig drServiceConfig = new DrServiceConfig(schemaVersion, getHostId());
		drServiceConfig.setHostLocation(getConfigOptions().getRgeSystemLocation());
		drServiceConfig.setPingInterval(getConfigOptions().getRgePingInterval());
		drServiceConfig.setEnginePort(getConfigOptions().getRgePort());
		// The raw socket client above is enabled; the DR service sends its events to it.
		drServiceConfig.setRawSocketEnabled(true);
		config.add(drServiceConfig);

		// The admin service uses the general engine and admin ports, which are separate options
		// from the RGE port given to the DR service.
		DrAdminServiceConfig drAdminServiceConfig = new DrAdminServiceConfig(schemaVersion, getHostId());
		drAdminServiceConfig.setEnginePort(getConfigOptions().getEnginePort());
		drAdminServiceConfig.setAdminPort(getConfigOptions().getAdminPort());
		config.add(drAdminServiceConfig);
	}

	@Override
	protected String getProductName()
	{
		// Product name reported to the base builder.
		return "Dolphin RGE";
	}
}
