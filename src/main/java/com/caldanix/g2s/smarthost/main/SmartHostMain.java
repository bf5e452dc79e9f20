package com.caldanix.g2s.smarthost.main;

import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.config.SmartHostConfigIO;
import com.caldanix.g2s.smarthost.main.mbeans.SmartHostMBean;
import com.caldanix.g2s.smarthost.main.platform.VirtualEgmTransportServiceConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.services.G2sPlatformServiceSource;
import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServicesLauncher;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.transport.TransportServiceApi;
import com.caldanix.gsa.common.services.transport.TransportServiceConfig;
import com.caldanix.gsa.common.services.transport.TransportServiceConfigDefinition;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript.TranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineConfig;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineImplFacade;
import com.caldanix.gsa.common.transport.types.GsaEncodingType;
import com.caldanix.gsa.common.transport.types.GsaProtocolType;
import com.caldanix.gsa.common.transport.types.GsaTransportType;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceSourceBase;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;
import com.caldanix.gsa.g2s.transport.soap.HostSoapServiceListener;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.io.File;
import java.net.URI;

import javax.management.ObjectName;

import org.apache.cxf.management.annotation.ManagedAttribute;
import org.apache.cxf.version.Version;

import uber.core.utils.UriUtil;
import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.LoggerProvider;
import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.jmx.JMXUtil;

/**
 * The SmartHostMain launches the HDK (Host Development Kit) This is the main entry point for HDK
 */
public class SmartHostMain extends //
		LoggerProvider implements SmartHost, MessageBus.MessageBusListener {

	/**
	 * SmartHostMain specific Exception
	 * 
	 */
	public static final class SmartHostMainException extends UberException {

		/** Serial Number */
		private static final long serialVersionUID = 1L;

		/**
		 * Builds a SmartHostMainException
		 *
		 * @param e
		 */
		SmartHostMainException(final Exception e) {
			super(e);
		}
	}

	//
	// PRIVATE STATIC CONSTANT(S)
	//
	/** The default number of records to keep */
	private static final int DEFAULT_MAX_RECORDS = 25;

	//
	// FIELD(S)
	//
	/** The configuration of the SmartHost */
	private final SmartHostConfig config;

	/** The EGM Factory */
	private final CommsManagerEgmFactory egmFactory;

	/** The platform service source */
	private final PlatformServiceSourceImpl platformServiceSource;

	//
	// STATIC METHOD(S)
	//
	//
	/**
	 * The main entry point for HDK (Launches the HDK)
	 *
	 * @param args
	 */
	public static void main(final String[] args) throws Exception {
		//
		// THIS ENTRY POINT IS DISABLED
		//
		if (SystemUtil.isAlwaysTrue("unknown")) {
			// This guard always exits the JVM, so nothing below runs from this entry point.
			LoggerFacade.errorf("This main WILL NOT WORK the configuration file loading does not work.  Stop looking here!");
			SystemUtil.exitJvm(-1);
		}

		//
		// SET UP THE RUN ENVIRONMENT
		//
		EclipseUtil.setupRunEnvironment("smarthost", true);

		// PROPERTIES
		if (!PropertiesUtil.isPropertyDefined("com.caldanix.g2s.smarthost.main.smarthostconfig.filename")) {

			// Each property is set only when absent, so values given on the command line win over
			// these defaults.
			PropertiesUtil.setProperty("com.caldanix.g2s.smarthost.main.smarthostconfig.filename", //
					"src/main/resources/com/caldanix/g2s/smarthost/main/smarthost-config.xml");
		}

		// The core config location defaults to the temp directory.
		if (!PropertiesUtil.isPropertyDefined("uber.core.config")) {
			PropertiesUtil.setProperty("uber.core.config", FileUtil.getRealTempDir());
		}

		if (!PropertiesUtil.isPropertyDefined("java.util.logging.config.file")) {

			PropertiesUtil.setProperty("java.util.logging.config.file", //
					"private/logging.properties");
		}

		// LOGGING DIRECTORY
		if (!PropertiesUtil.isPropertyDefined("uber.core.logging.directory")) {

			// Inside Eclipse the log directories are created first, since the relative path may
			// not exist yet; outside Eclipse "../logs" is expected to exist.
			if (EclipseUtil.isInsideOfEclipse()) {
				FileUtil.mkdir("../tmp/HDK");
				FileUtil.mkdir("../tmp/HDK/logs");

				PropertiesUtil.setProperty("uber.core.logging.directory", "../tmp/HDK/logs");

			} else {
				PropertiesUtil.setProperty("uber.core.logging.directory", "../logs");
			}
		}

		//
		// LOAD CONFIGURATION
		//
		final SmartHostConfigIO io = new SmartHostConfigIO();
		// A null config means loading failed, and main returns before any transcript or service is
		// started.
		final SmartHostConfig config = io.newInstance(//
				new File(PropertiesUtil.getProperty("com.caldanix.g2s.smarthost.main.smarthostconfig.filename")));
		if (config == null) {
			return;
		}
		//
		// VERIFY CLASS PATH
		//
		ClassPathUtil.verifyClassPath();

		//
		// START TRANSCRIPT
		//
		TranscriptManagerFactoryImpl.newInstance().getTranscriptManager();

		//
		// START FILE TRANSCRIPT
		//
		FileTranscriptManagerFactoryImpl//
				.newInstance().getFileTranscriptManager();

		//
		// START TRANSCRIPT2
		//
		final Transcript2EngineConfig t2Config = //
				Transcript2EngineConfig.builder()
						.enabled(false)
						.dbTranscriptEnabled(false)
						.fileTranscriptEnabled(true)
						.maxRecords(DEFAULT_MAX_RECORDS)
						.build();

		//
		// START TRANSCRIPT 2
		//
		Transcript2EngineImplFacade.start(config.getSchemaVersion(), t2Config);

		//
		// EXECUTE SMART HOST MAIN
		//
		final SmartHostMain main = new SmartHostMain(config);

		//
		// Execute SmartHost MAIN
		//
		main.execute();	

		//
		// SMARTHOST IS READY TO BIND SOAP SERVICES
		//
		main.enableHostService();

	}

	//
	// CONSTRUCTOR(S)
	//
	/**
	 * Constructs the SmartHostMain
	 *
	 * @param config
	 */
	@ClassUtil.NewInstanceConstructor
	public SmartHostMain(//
			final SmartHostConfig config/*          */
	) throws SmartHostMainException {
		// The default component name used for logging is "smart-host-main".
		this(config, "smart-host-main");

	}

	/**
	 * Constructs the SmartHostMain
	 *
	 * @param config
	 * @param component
	 */
	protected SmartHostMain(//
			final SmartHostConfig config/*             */,
			final String component/**/) throws SmartHostMainException {
		// Fields are assigned after the logger is set up so the config dump below can log.
		super(SmartHostMain.class, component);

		//
		// SAVE THE CONFIG
		//
		this.config = config;

		//
		// DUMP SMARTHOST CONFIG DETAILS
		//
		infof("---------------------------------------------");
		infof("Example Gaming - G2S Smart Host");
		infof("---------------------------------------------");
		config.getHostConfigs()//
				.stream()//
				.forEach(hostConfig -> {
					infof("G2S Host Configuration");
					infof("    Host ID              : %s", hostConfig.getHostId());
					infof("    G2S Schema Version   : %s", hostConfig.getSchemaVersion());
					// An empty bind address is shown as disabled rather than as a blank value.
					infof("    SOAP Bind Address    : %s",
							hostConfig.getBindAddress().isEmpty()
									? "<disabled>"
									: hostConfig.getBindAddress());
					infof("    SOAP SSL Bind Address: %s",
							hostConfig.getSslBindAddress().isEmpty()
									? "<disabled>"
									: hostConfig.getSslBindAddress());
				});
		infof("Apache CXF Version: %s", Version.getCurrentVersion());
		infof("JMX Enabled       : %s", JMXUtil.isEnabled());
		infof("Configured Platform Services:");
		config.getPlatformServiceConfigs()//
				.stream()//
				.forEach((final PlatformServiceConfig platformServiceConfig) -> //
				infof("    %s", platformServiceConfig));

		//
		// DUMP ALGORITHM CONFIG
		//
		infof("Configured Algorithms:");
		// Only a warning: the host still starts with no algorithms.
		if (config.getAlgorithmConfigs().isEmpty()) {
			warnf("There are no configured algorithms.  This is usually a bad idea.");
		}
		config.getAlgorithmConfigs()//
				.stream()//
				.forEach((final HostAlgorithmConfig algorithmConfig) -> {

					// Debug logging shows the algorithm class name as well; otherwise the plain
					// toString form is logged.
					if (isDebugEnabled()) {
						debugf("    %s [%s]", //
								algorithmConfig.toDisplayable(),//
								algorithmConfig.getAlgorithmClass().getCanonicalName());

					} else {
						infof("    %s", algorithmConfig);
					}

				});

		//
		// Create your EGM Factory
		//
		egmFactory = createEgmFactory();

		// A config read from a file names no transport service: its host configs' bind addresses are
		// served, with this host's EGM factory, as SmartHostPlatformMain serves them.
		if (config.getPlatformServiceConfigs().stream().noneMatch(TransportServiceConfig.class::isInstance)) {
			final TransportServiceConfigDefinition definition = new TransportServiceConfigDefinition();
			config.getHostConfigs().forEach(hostConfig -> {
				if (hostConfig.getBindAddress().isEmpty()) {
					return;
				}
				final URI uri = UriUtil.buildUri(hostConfig.getBindAddress());
				definition.addPort(uri.getPort(), hostConfig.getHostId(), hostConfig.getSchemaVersion(), false)
						.addTransport(uri, GsaProtocolType.G2S, "3.0", TranscriptManager.End.HOST, GsaTransportType.SOAP,
								"1.2", 0).addEncoding(GsaEncodingType.TEXT, 0);
			});
			config.add(new VirtualEgmTransportServiceConfig(definition, egmFactory, config));
		}

		//
		// SETUP PLATFORM SERVICE SOURCE
		//
		platformServiceSource = new PlatformServiceSourceImpl();
	}

	//
	// PUBLIC METHOD(S)
	//
	//
	/**
	 * Adds a SOAP service listener
	 * 
	 * Useful for testing and monitoring activity bound to the SmartHost.
	 *
	 * @param listener The Listener
	 */
	public void addListener(final HostSoapServiceListener listener) {
		
		// Each listener call looks up the transport service again; if it is absent the call does
		// nothing, with no error.
		final UberOptional<TransportServiceApi> optional = //
				PlatformServicesManagerFactoryImpl.getServiceApi(TransportServiceApi.class, true);
		
		optional.ifPresent(api -> api.addListener(listener));
	}

	/**
	 * Enables the bound SOAP service implementation
	 */
	public void enableHostService() {
		
		// Must run after execute, since the transport service exists only once platform services
		// have started.
		final UberOptional<TransportServiceApi> optional = //
				PlatformServicesManagerFactoryImpl.getServiceApi(TransportServiceApi.class, true);
		
		optional.ifPresent(TransportServiceApi::enableHostService);
	}
	
	/**
	 * Execute SmartHostMain
	 * 
	 * @throws Exception
	 */
	public void execute()//
			throws Exception/**/ {

		//
		// START PLATFORM SERVICES
		//
		startPlatformServices();
		
		//
		// BIND MBEAN
		//
		publishHdkMBean();

		// Reached only if every platform service launched; publishing the MBean cannot stop this
		// line, as its errors are logged.
		infof("Smart Host is now running");
	}

	/** {@inheritDoc} */
	@Override
	@ManagedAttribute
	public SmartHostConfig getConfig() {
		return config;
	}

	/**
	 * Retrieve the platform service source
	 *
	 * @return the platform service source
	 */
	public G2sPlatformServiceSourceBase getPlatformServiceSource() {
		return platformServiceSource;
	}

	/** N/A */
	@Override
	public void post(final AbstractMBEvent mbe) {
	}

	/**
	 * Removes a SOAP service listener
	 * 
	 * Useful for testing and monitoring activity bound to the SmartHost.
	 * 
	 * @param listener The Listener
	 */
	public void removeListener(final HostSoapServiceListener listener) {
		
		final UberOptional<TransportServiceApi> optional = //
				PlatformServicesManagerFactoryImpl.getServiceApi(TransportServiceApi.class, true);
		
		optional.ifPresent(api -> api.removeListener(listener));
	}

	/**
	 * @uber.comment SmartHost configuration
	 */
	@Override
	public String toString() {
		return "SmartHostMain" + "(" + " config=" + config + " " + ")";
	}

	//
	// PROTECTED METHOD(S)
	//
	/**
	 * Retrieve the EGM Factory
	 *
	 * @return CommsManagerEgmFactory
	 */
	protected CommsManagerEgmFactory getEgmFactory() {
		return egmFactory;
	}

	/**
	 * Publish your platform services MBeans here
	 */
	protected void publishPlatformMBeans() {
	}

	//
	// PRIVATE METHOD(S)
	//
	/**
	 * Creates an EGM Factory
	 *
	 * @return CommsManagerEgmFactory
	 * @throws SmartHostMainException
	 */
	private CommsManagerEgmFactory createEgmFactory() throws SmartHostMainException {
		try {
			final Class<? extends CommsManagerEgmFactory> factoryClass = //
					ClassUtil.forName(config.getEgmFactory());

			return ClassUtil.newInstance(factoryClass);

		} catch (final ClassUtil.ClassUtilException e) {
			throw new SmartHostMainException(e);
		}
	}

	/**
	 * Publish the HDK MBEan
	 */
	private void publishHdkMBean() {
		// Kept outside the try so the error message can show the name if publishing got that far,
		// or null otherwise.
		ObjectName name = null;
		try {
			final SmartHostMBean mbean = new SmartHostMBean(this);
			name = mbean.publishSelf("com.caldanix:Thing=The HDK");

			debugf("Published %s at %s", mbean.toDisplayable(), name);

		} catch (final Exception e) {
			errorf(e, "Unable to publish HDK MBean - %s", name);
		}
	}

	/**
	 * Starts all the platform services
	 *
	 * @throws Exception
	 */
	private void startPlatformServices() throws Exception {

		//
		// LAUNCH THE SERVICES ALL AT ONCE
		//
		final PlatformServicesLauncher launcher = new PlatformServicesLauncher(//
				config.getPlatformServiceConfigsInStartupOrder(), //
				getPlatformServiceSource());

		//
		// LAUNCH NOW
		//
		launcher.execute();
	}

	/**
	 * Private implementation of our platform service source
	 */
	private class PlatformServiceSourceImpl implements G2sPlatformServiceSource {

		/**
		 * Delegates to the outer instance, so services always see the host's current config and
		 * factory.
		 */
		PlatformServiceSourceImpl() {
		}

		/** {@inheritDoc} */
		@Override
		public SmartHostConfig getConfig() {
			return SmartHostMain.this.getConfig();
		}

		/** {@inheritDoc} */
		@Override
		public CommsManagerEgmFactory getEgmFactory() {
			return SmartHostMain.this.getEgmFactory();
		}

		@Override
		public String toString() {
			return "PlatformServiceSourceImpl" + "(" + " " + ")";
		}

	}
}
