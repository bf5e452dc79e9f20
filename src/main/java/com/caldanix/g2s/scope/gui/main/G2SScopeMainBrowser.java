/*
 * Starts the desktop host simulator and then serves its single main window. main prepares logging,
 * crypto, web-service and look-and-feel support. startApp then checks the license, begins a
 * background license-history check, loads schemas and configuration, starts transcripts, the smart
 * host platform and the database, and queues window building on the Swing event thread. That
 * queued task waits for the history result before enabling communications and the host service.
 * The static frame field is the shared state through which the static helpers, the close listener
 * and the menu actions reach the window; shutdown saves its geometry and exits the JVM.
 */
package com.caldanix.g2s.scope.gui.main;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.DefaultDockableBarHolder;
import com.jidesoft.pane.FloorTabbedPane;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.utils.Lm;
import com.caldanix.common.configuration.ConfigurationUtil;
import com.caldanix.common.configurator.ConfiguratorFacade;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.application.ApplicationMainFacade;
import com.caldanix.common.gui.application.GenericStatusBar;
import com.caldanix.common.gui.browser.BrowserFacade;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.OptionPaneFacade;
import com.caldanix.common.gui.desktop.DesktopChangeListener;
import com.caldanix.common.gui.desktop.DesktopDefinition;
import com.caldanix.common.gui.desktop.DesktopManagerFacade;
import com.caldanix.common.gui.desktop.DlgInitialDesktopSetup;
import com.caldanix.common.gui.desktop.MultiDesktopManager;
import com.caldanix.common.gui.desktop.TileRegistry;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.license.LicenseManagerFacade;
import com.caldanix.common.gui.menus.MenuHelperFacade;
import com.caldanix.common.gui.menus.CaldaNixMainMenu;
import com.caldanix.common.gui.menus.CaldaNixMainMenuToolBar;
import com.caldanix.common.gui.swing.ScreenLayout;
import com.caldanix.common.gui.swing.splash.SplashWindow;
import com.caldanix.common.gui.swing.splash.SplashWindow2;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.common.metadata.ToolMetadata;
import com.caldanix.core.utils.SerializationUtil;
import com.caldanix.g2s.scope.core.types.Version;
import com.caldanix.g2s.scope.engine.dmv.DataModelViewerSpike;
import com.caldanix.g2s.scope.engine.dmv.DataModelViewerSpikeMXBeanImpl;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManagerFactoryImpl;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigBackup;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.configure.DlgConfigureScope;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.scope.gui.main.history.RgsHistory;
import com.caldanix.g2s.scope.gui.main.history.RgsHistoryThread;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistry;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryFactory;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.scope.license.tools.LicenseChecker;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerImpl;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi;
import com.caldanix.gsa.common.cxf.CxfUtil;
import com.caldanix.gsa.common.environment.EnvironmentThread;
import com.caldanix.gsa.common.gui.logging.ErrorLoggerConsoleFactory;
import com.caldanix.gsa.common.gui.logging.LoggerUtils;
import com.caldanix.gsa.common.gui.schemas.SchemaMessageValidator;
import com.caldanix.gsa.common.gui.transcript.G2sTranscriptMessageDisplayImpl;
import com.caldanix.gsa.common.gui.transcript.TranscriptProcessor;
import com.caldanix.gsa.common.gui.transcript.TranscriptProcessorFacade;
import com.caldanix.gsa.common.gui.transcript.browser.TranscriptConfig;
import com.caldanix.gsa.common.gui.transcript.gsa.PnlGSATranscript;
import com.caldanix.gsa.common.gui.transcript.multicast.PnlMulticastTranscript;
import com.caldanix.gsa.common.gui.transcript.soap.PnlSOAPTranscript;
import com.caldanix.gsa.common.gui.transcript2.PnlTranscript2;
import com.caldanix.gsa.common.gui.transcript2.PnlTranscript2Viewer;
import com.caldanix.gsa.common.gui.transcript2.common.G2sTranscript2MessageDisplayImpl;
import com.caldanix.gsa.common.gui.transcript2.common.Transcript2ProcessorFacade;
import com.caldanix.gsa.common.multicast.MTPUtils;
import com.caldanix.gsa.common.services.PlatformServicesManager;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.http.HttpHostingServiceApi;
import com.caldanix.gsa.common.services.jdbc.JdbcServiceApi;
import com.caldanix.gsa.common.transcript.Transcript1Facade;
import com.caldanix.gsa.common.transcript.TranscriptManagerConfig;
import com.caldanix.gsa.common.transcript.TranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerConfig;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineImplFacade;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sSchemaMetadata;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerFactoryImpl;
import com.caldanix.rge.transcript.engine.RgeRestTranscriptEngineConfig;
import com.caldanix.rge.transcript.engine.RgeRestTranscriptEngineImplFacade;

import groovy.console.ui.Console;
import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.transform.ThreadInterrupt;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.management.ObjectName;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.customizers.ASTTransformationCustomizer;
import org.codehaus.groovy.control.customizers.CompilationCustomizer;
import org.codehaus.groovy.control.customizers.ImportCustomizer;

import uber.core.utils.BouncyCastleUtil;
import uber.core.utils.GroovyUtil;
import uber.core.utils.JavaLoggingUtil;
import uber.core.utils.ZipUtil;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;
import uber.prime.radblue.common.license.LicenseInfoSkeleton;
import uber.prime.threads.ShortRunningThread;
import uber.prime.types.UberDuration;
import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.Log4jUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.UberEnvironment;
import uber.prime.utils.UberOptional;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

/**
 * Main window and the target of the menu and toolbar callbacks. startApp creates one instance and
 * keeps it in frame, and the static helpers work through that field rather than through this.
 */
public final class G2SScopeMainBrowser extends DefaultDockableBarHolder implements SplashWindow.SplashWindowCallback, DesktopChangeListener, CaldaNixMainMenuToolBar {

	/**
	 * Used both as the label of the console menu item and as its action text in
	 * addCustomMenuItems.
	 */
	static final String GROOVY_CONSOLE = "Groovy Console";
	/**
	 * Sixty days in milliseconds: 60 × 24 × 60 × 60 × 1000 = 5,184,000,000. The long literal is
	 * needed because this is larger than Integer.MAX_VALUE.
	 */
	private static final long C_60_DAYS = 60L * 24 * 60 * 60 * 1000;
	/**
	 * Divider index rather than a pixel position: 0 selects the first divider of the split pane.
	 */
	private static final int DIVIDER_LOCATION_X = 0;
	/**
	 * Pixel location given to divider 0 when the floor tabs are shown; performToggleFloorTabs
	 * reopens the divider to this value.
	 */
	private static final int DIVIDER_LOCATION_Y = 100;
	/**
	 * The single main window. startApp sets it once and checks it, so a second call only brings
	 * the existing window to the front.
	 */
	private static G2SScopeMainBrowser frame;
	/**
	 * Size applied right after pack; restoreCoordinates then replaces it with the stored geometry.
	 */
	private static final int FRAME_HEIGHT = 700;
	private static final int FRAME_WIDTH = 1000;
	/**
	 * Stays null when the license expires more than 60 days out, which is why shutdown checks it
	 * before stopping it.
	 */
	private static RgsHistoryThread history;
	/**
	 * Shared by startHistory, which completes it directly or through the history thread, and by
	 * waitForRgsHistory on the event thread, which blocks on it.
	 */
	private static final RgsHistoryCallbackImpl HISTORY_CALLBACK = new RgsHistoryCallbackImpl();
	private static final int LICENSE_HEIGHT = 600;
	private static final int LICENSE_WIDTH = 700;
	/**
	 * Assigned in main only after the Log4j property and JUL have been configured; anything in
	 * this class that logs earlier would find it null.
	 */
	private static ModernLogger log;
	/**
	 * Defaults that restoreCoordinates writes back to the configuration when it resets the stored
	 * geometry.
	 */
	private static final int MAIN_WINDOW_HEIGHT = 750;
	private static final int MAIN_WINDOW_WIDTH = 1000;
	/**
	 * Caps the width of the floor-tab panel at 75 pixels; the -1 height is passed as is.
	 */
	private static final Dimension MAXIMUM_SIZE = new Dimension(75, -1);
	/**
	 * Profile key under which the dockable bar manager stores the toolbar layout and later loads
	 * it.
	 */
	private static final String PROFILE_NAME = "caldanix-g2shostsimulator";
	private static final long serialVersionUID = 1L;

	/**
	 * Title of every fatal start-up dialog in this class.
	 */
	private static final String UNABLE_TO_START_THE_RGS = "Unable to start the RGS";

	/**
	 * This is the main() method for the program.
	 * 
	 * @param args command line arguments
	 */
	public static void main(final String[] args) {
		SystemUtil.println(G2SScopeMainBrowser.class.getName() + " has started...");
		System.out.flush();

		UberEnvironment.configureXmlTransformerFactory();

		// Only for runs inside the IDE, as EclipseUtil reports. The working folders are created
		// next to the uber.core.config folder: for example x/conf gives x/conf/../transcripts and
		// x/conf/../custom-config/... When that property is missing they go under ../tmp/rgs
		// instead.
		if (EclipseUtil.isInsideOfEclipse()) {
			EclipseUtil.setupRunEnvironment("rgs");

			if (PropertiesUtil.isPropertyDefined("uber.core.config")) {
				mkdir(PropertiesUtil.getProperty("uber.core.config") + File.separator + "../transcripts");

				mkdir(PropertiesUtil.getProperty("uber.core.config") + File.separator + "../custom-config");
				mkdir(PropertiesUtil.getProperty("uber.core.config") + File.separator
						+ "../custom-config/response-manager");
				mkdir(PropertiesUtil.getProperty("uber.core.config") + File.separator
						+ "../custom-config/script-runner");
				mkdir(PropertiesUtil.getProperty("uber.core.config") + File.separator
						+ "../custom-config/startup");
				mkdir(PropertiesUtil.getProperty("uber.core.config") + File.separator
						+ "../custom-config/custom-scripting");
			} else {
				SystemUtil.eprintf("You are running within Eclipse but you don't have %s defined.  Bad things *might* happen%n", "uber.core.config");

				mkdir("../tmp/rgs/custom-config");
				mkdir("../tmp/rgs/custom-config/response-manager");
				mkdir("../tmp/rgs/custom-config/script-runner");
				mkdir("../tmp/rgs/custom-config/startup");
				mkdir("../tmp/rgs/custom-config/custom-scripting");
			}
		} // Eclipse check

		// set the log4j property if it's not already
		if (!PropertiesUtil.isPropertyDefined(Log4jUtil.getLog4jConfigurationProperty())) {
			// The debug flag is forced to false only when the configuration property itself was
			// missing; a configuration supplied from outside keeps its own debug setting.
			PropertiesUtil.setProperty(Log4jUtil.getLog4jConfigurationProperty(), Log4jUtil.getDefaultLog4jConfigurationFilename());
			PropertiesUtil.setProperty(Log4jUtil.getLog4jDebugConfigurationProperty(), "false");
		}

		JavaLoggingUtil.reconfigure();

		// ok, now that we have the property and JUL set up, we can
		// create the rgs log you will use.
		log = LoggerFacade.getInstanceByClassName(G2SScopeMainBrowser.class, "rgs-main");

		// Read once here and used only in the start-up banner below.
		boolean jmxEnabled = JMXUtil.isEnabled();

		CommonGuiFacade.init();

		log.infof("------------------------------------------------------------", new Object[0]);
		log.infof("Product Name        : %s", Version.getInstance().getProductName());
		log.infof("Product Description : %s", Version.getInstance().getProductDescription());
		log.infof("Product Version     : %s", Version.getInstance().getVersionFull());
		log.infof("Build Date          : %s", Version.getInstance().getBuildDate());
		log.infof("Mode                : GUI", new Object[0]);
		log.infof("JMX Enabled         : %s", new Object[] { jmxEnabled });
		log.infof("Log4j Version       : %s", "Log4j2");
		log.infof("Log4j Config File   : %s", Log4jUtil.getLog4j2ConfigurationFileUrl());
		log.infof("Log4j Debug         : %s", Log4jUtil.isDebugEnabled());
		log.infof("Inside of Eclipse   : %s", EclipseUtil.isInsideOfEclipse());
		log.infof("------------------------------------------------------------", new Object[0]);

		try {
			// A class-path problem is logged with its exception, but start-up continues.
			ClassPathUtil.verifyClassPath();
		} catch (ClassPathUtil.ClassPathUtilException e) {
			log.errorf(e, "We have a CLASSPATH problem", new Object[0]);
		}

		CxfUtil.initializeCxf();

		SerializationUtil.setCacheEnabled(true);

		EnvironmentThread.logEnvironment();

		BouncyCastleUtil.addBouncyCastle();

		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();

		// The image search location is registered here and again in startApp, where a second
		// marker class from the operator skin package is added as well.
		CaldanixImageFactory.registerSearchLocation(ImageMarker.class);

		startApp(args);
	}

	/**
	 * Sets the title.
	 * 
	 * @param title the new the title
	 */
	public static void setTheTitle(final String title) {
		// Builds the suffix from license features. stateLab is checked first, so a license with
		// both features shows only " STATE LAB VERSION".
		String featureTitle = "";
		LicenseInfoSkeleton license = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense();
		if (license.isFeatureEnabled("stateLab")) {
			featureTitle = " STATE LAB VERSION";
		} else if (license.isFeatureEnabled("studentEdition")) {
			featureTitle = " STUDENT EDITION";
		}
		// Example: product name P and host id H give "P (Host ID: H) STUDENT EDITION" for a
		// student license. This needs frame to be set and ConfigOptions to be loaded.
		frame.setTitle(Version.getInstance().getProductName() + " (Host ID: " + ConfigOptions.getConfig().getHostId().toDisplayable() + ")" + featureTitle);
		frame.setIconImage(CaldanixImageFactory.getProductionBufferedImage("general/RB_blue.png"));

		// Inside the IDE the production icon set just above is replaced by one read from the kit
		// icons folder.
		if (EclipseUtil.isInsideOfEclipse()) {
			frame.setIconImage(CaldanixImageFactory.getImage("../RGS/kit/icons/rgs-32.png"));
		}
	}

	/**
	 * Start app.
	 * 
	 * @param args command line arguments
	 */
	public static void startApp(final String[] args) {
		// Re-entry guard: once a window exists, later calls only raise it and skip the whole
		// start-up sequence.
		if (frame != null) {
			frame.toFront();
			return;
		}

		// This license object is kept for startHistory and for the history update after a failed
		// validation. playerHost is removed from it before any of those steps read it.
		ApplicationLicenseManager.ApplicationLicense license = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense();
		if (license.isFeatureEnabled("playerHost")) {
			log.warnf("You have the %s license feature but are running RGS.exe.  You need to run PlayerHost.exe to access that feature.", "playerHost");

			license.removeFeature("playerHost");
		} // end if

		// Started before the frame and the rest of start-up, so the history check can run in
		// parallel; waitForRgsHistory collects the result at the end of the queued task.
		startHistory(license);

		// Created before the try block so that the catch block below can show its error dialog
		// over a real window.
		frame = new G2SScopeMainBrowser("");

		SplashWindow2 splash = new SplashWindow2(frame, CaldanixImageFactory.getProductionIcon("splash/caldanix-logo-medium.png"), "CaldaNix G2S Scope", "RGS");
		splash.setProgressText("Starting RGS...");

		// Any Throwable from these steps ends in the catch below: an error dialog, fatal log
		// entries and exit code 1. Helpers such as establishRunTimeSchemaVersion and the Derby
		// checks exit the JVM themselves instead of throwing.
		try {
			initSchemas();

			// Both registries get the "rgs" sub-directory before ConfigOptions.load runs.
			// saveToolMetadata and getConfig below read the loaded configuration, so they must
			// follow load.
			ConfigOptions.addSubDirectory("rgs");
			DesktopManagerFacade.addSubDirectory("rgs");
			ConfigOptions.load();

			saveToolMetadata();

			ConfigOptions options = ConfigOptions.getConfig();

			// Step-through is forced off on every start, whatever the stored configuration holds.
			options.setEnableStepThrough(false);

			// The date utilities take their time zone and the Z-as-double-zero display rule from
			// the configuration before any transcript code formats times.
			DateUtil.setCurrentTimeZone(options.getTimeZone());
			DateUtil.setDisplayZTimezoneAsDoubleZero(options.isDisplayZAs());

			splash.setProgressText("Using G2S Schema " + options.getSchemaVersion() + "...");
			splash.setProgressText("Loading configuration...");

			// GuiDataModelFacade holds one schema version object, and the nice and second-pass
			// flags are set on it. Both transcript processors receive that same instance as their
			// active schema and inside their display callbacks.
			TranscriptManagerConfig.getInstance().setEnabled(options.isTranscriptManagerEnabled());
			GuiDataModelFacade.setSchemaVersion(G2SSchemaVersion.getInstance(options.getSchemaVersion()));
			GuiDataModelFacade.getSchemaVersion().setNice(options.isNice());
			GuiDataModelFacade.getSchemaVersion().setSecondPassValidation(options.isSecondPassValidation());

			TranscriptProcessorFacade.setMessageDisplayCallback(new G2sTranscriptMessageDisplayImpl(GuiDataModelFacade.getSchemaVersion()));
			TranscriptProcessorFacade.setActiveSchema(GuiDataModelFacade.getSchemaVersion());
			TranscriptProcessorFacade.setMultiEgmEnabled(true);

			Transcript2ProcessorFacade.setMessageDisplayCallback(new G2sTranscript2MessageDisplayImpl(GuiDataModelFacade.getSchemaVersion()));
			Transcript2ProcessorFacade.setActiveSchema(GuiDataModelFacade.getSchemaVersion());
			Transcript2ProcessorFacade.setMultiEgmEnabled(true);

			// Runs after setSchemaVersion so it can check that the facade actually received a
			// version object. On either failure it exits the JVM itself.
			establishRunTimeSchemaVersion(options);

			FileTranscriptManagerConfig.getInstance().setEnabled(options.isFileTranscriptManagerEnabled());

			// Both factory calls are made for effect only and their results are discarded. They
			// come after the enabled flags above have been set from the configuration.
			TranscriptManagerFactoryImpl.newInstance().getTranscriptManager();

			FileTranscriptManagerFactoryImpl.newInstance().getFileTranscriptManager();

			// The REST transcript engine starts only when the license has rgeDemo and the
			// configuration option is on. It is keyed by the configuration's unique identifier and
			// writes to file, not to the database.
			if (license.isFeatureEnabled("rgeDemo")) {
				// if this boolean (set via (Configure) : RGE Demo G2S Engine?) is false,
				// we aren't gonna start the engine
				if (options.isRgeG2sEngineDemo()) {
					RgeRestTranscriptEngineConfig.Builder rgeTranscriptBuilder = new RgeRestTranscriptEngineConfig.Builder(G2SScopeMainBrowser.class,
							options.getUniqueIdentifier());

					rgeTranscriptBuilder.fileTranscriptEnabled(true).dbTranscriptEnabled(false);

					RgeRestTranscriptEngineConfig restConfig = rgeTranscriptBuilder.build();

					RgeRestTranscriptEngineImplFacade.start(restConfig);
				} else {
					LoggerFacade.warnf("You have the RGE DEMO license feature (%s) but you've disabled it via the GUI.", "rgeDemo");
				}
			}

			PnlGSATranscript.registerWithConfigurator();
			PnlSOAPTranscript.registerWithConfigurator();
			PnlMulticastTranscript.registerWithConfigurator();
			PnlTranscript2.registerWithConfigurator();

			// startSmartHost swallows its own exceptions, so start-up continues even if the
			// platform failed. The subscription-manager initialization it performs comes before
			// filterEventSubs below.
			startSmartHost(splash, G2SSchemaVersion.getInstance(options.getSchemaVersion()));

			// Closing disposes the window, and the listener added below also calls shutdown, which
			// saves the geometry and exits the JVM.
			frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

			Lm.setParent(frame);

			// The profile key must be set before the queued task calls loadLayoutData on the same
			// manager.
			frame.getDockableBarManager().setProfileKey(PROFILE_NAME);

			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(final WindowEvent e) {
					super.windowClosing(e);
					G2SScopeMainBrowser.getFrame().shutdown();
				}
			});

			frame.getDockableBarManager().addDockableBar(new CaldaNixMainMenu("Menu Bar", frame, Version.getInstance()));

			// Reads the debug flag that showLicense consults a few steps later, so it must run
			// first.
			frame.parseArgs();

			OptionPaneFacade.init();

			CaldanixImageFactory.registerSearchLocation(ImageMarker.class);
			CaldanixImageFactory.registerSearchLocation(com.caldanix.g2s.scope.gui.main.skins.operator.ImageMarker.class);

			splash.setProgressText("Starting initialization sequence...");

			initResponseManager(options.isResponseManagerEnabled());

			filterEventSubs();

			filterGsaTranscriptConfig();

			launchDMV();

			GuiDataModelFacade.init();

			// Shows license details only in debug mode; the validation below runs either way.
			frame.showLicense();

			splash.setProgressText("Validating License...");

			// When validation fails, the license history is updated first and then the JVM exits
			// with code 1.
			if (!LicenseManagerFacade.validateLicense(frame, ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager())) {
				updateRgsHistory(license);
				SystemUtil.exitJvm(1);
				return;
			}

			splash.setProgressText("Loading MTP runtime...");

			MTPUtils.init();

			splash.setProgressText("Starting Derby DB & initializing connection ...");

			// The new-school check comes first: it waits for the JDBC service and exits if Derby
			// failed or is not running. The old-school step then initializes the transcript
			// subsystems on the configured Derby port.
			initDerbyNewSchool();
			initDerbyOldSchool();

			splash.setProgressText("Initializing web help ... ");

			File helpDir = ConfigurationUtil.findHelpDirectory();
			UberOptional<HttpHostingServiceApi> optionalApi = PlatformServicesManagerFactoryImpl.getServiceApi(HttpHostingServiceApi.class);
			// Help is published only when a help folder exists on disk and the platform offers an
			// HTTP hosting service. The folder is served under "/help" at the configured web-help
			// URL.
			if ((helpDir != null) && helpDir.exists() && optionalApi.isPresent()) {
				HttpHostingServiceApi hostingApi = optionalApi.get();
				URL helpURL = ConfigOptions.getConfig().getWebHelpUrl();

				LoggerFacade.infof("Launching help on : %s/index.htm", helpDir.getAbsolutePath());
				LoggerFacade.infof("\tHelp URL : %s", helpURL.toExternalForm());

				hostingApi.publish(helpURL, helpDir.getAbsolutePath(), "/help");
			}

			splash.setProgressText("Initializing main GUI pages ...");

			// Everything in this task runs later on the Swing event thread, while startApp and
			// then main return. The splash stays up until the history wait finishes.
			SwingUtilities.invokeLater(new ShortRunningThread() {
				protected void execute() throws Exception {
					// initComponents must run before the layout load, the pack and the split
					// calls, because it creates split and fills the main container.
					G2SScopeMainBrowser.getFrame().initComponents(splash);

					G2SScopeMainBrowser.getFrame().getDockableBarManager().loadLayoutData();

					G2SScopeMainBrowser.getFrame().pack();

					G2SScopeMainBrowser.getFrame().setSize(FRAME_WIDTH, FRAME_HEIGHT);

					G2SScopeMainBrowser.getFrame().restoreCoordinates();

					// Divider 0 is placed at 100 pixels and then collapsed, so the floor tabs
					// start hidden but reopen to that width.
					G2SScopeMainBrowser.getFrame().getSplit().setDividerLocation(DIVIDER_LOCATION_X, DIVIDER_LOCATION_Y);
					G2SScopeMainBrowser.getFrame().getSplit().getDividerAt(0).collapse();

					G2SScopeMainBrowser.getFrame().setVisible(true);

					G2SScopeMainBrowser.getFrame().toFront();

					// wait for the rgs history check before finishing the start up
					G2SScopeMainBrowser.waitForRgsHistory();

					splash.closeTheSplashScreen();

					ApplicationMainFacade.register(G2SScopeMainBrowser.getFrame(), Version.getInstance().getProductAbbreviation());

					// The database transcript worker starts only when saving to the database is
					// configured. Like the host service on the last line, it starts only after the
					// history result is in.
					if (ConfigOptions.getConfig().isSaveTranscriptToDatabase()) {
						// we are writing to the database
						Transcript1Facade.startTranscriptWorker(ConfigOptions.getConfig().getTranscriptsToSave());
					}

					SmartHostPlatformSingleton.getInstance().enableHostService();
				}
			});
		} catch (Throwable t) {
			// The dialog shows the stack trace of the root cause when there is one, and otherwise
			// that of the throwable itself.
			if (frame != null) {
				Throwable rootCause = ExceptionUtils.getRootCause(t);

				DialogFacade.alertError(
						frame,
						"We were unable to start the RGS.  An exception was thrown.  Here are the details:\n\n"
								+ ExceptionUtils.getStackTrace(rootCause != null ? rootCause : t)
								+ "\nThe RGS will now terminate.  You may find more information regarding this problem in the logs/caldanix-g2s-scope.txt.",
						UNABLE_TO_START_THE_RGS);
			}

			log.fatalf("We were unable to start the RGS", new Object[0]);
			log.fatalf(ExceptionUtils.getFullStackTrace(t), new Object[0]);

			SystemUtil.exitJvm(1);
		}
	}

	/**
	 * Gets the frame.
	 *
	 * @return the frame
	 */
	protected static G2SScopeMainBrowser getFrame() {
		return frame;
	}

	/**
	 * Wait for rgs history.
	 */
	protected static void waitForRgsHistory() {
		// Blocks until the history callback reports done. A true result enables communications;
		// anything else disables them and shows an error dialog, but start-up still goes on and
		// the splash closes.
		HISTORY_CALLBACK.waitForResult();

		if (! HISTORY_CALLBACK.isResult()) {
			CommsManagerFactoryImpl.newInstance().disableCommunicationsActivity();

			DialogFacade.alertError(frame, "We were unable to start the RGS.  The DRC Interrupt did not fire correctly.  Please contact CaldaNix.",
					UNABLE_TO_START_THE_RGS);

			log.errorf("We were unable to initialize the RGS", new Object[0]);
		} else {
			CommsManagerFactoryImpl.newInstance().enableCommunicationsActivity();
		}
	}

	/**
	 * Two fatal checks, each exiting with code 1: the configured schema version string must be
	 * valid, and GuiDataModelFacade must hold a version object.
	 */
	private static void establishRunTimeSchemaVersion(final ConfigOptions options) {
		if (!G2SSchemaVersion.isValid(options.getSchemaVersion())) {
			DialogFacade.alertError(frame, "We were unable to start the RGS.  The schema version in the RGS config file [" + options.getSchemaVersion()
					+ "] is invalid", UNABLE_TO_START_THE_RGS);
			log.fatalf("We were unable to start the RGS", new Object[0]);
			SystemUtil.exitJvm(1);

			return;
		}

		if (GuiDataModelFacade.getSchemaVersion() == null) {
			DialogFacade.alertError(frame, "We were unable to start the RGS.  The schema version in the RGS config [" + options.getSchemaVersion()
					+ "] file is missing", UNABLE_TO_START_THE_RGS);
			log.fatalf("We were unable to start the RGS", new Object[0]);
			SystemUtil.exitJvm(1);
		}
	}

	private static void filterEventSubs() {
		// Called after startSmartHost has run the subscription-manager initializer and after the
		// active schema is set; it hands that schema to removeAll.
		SubscriptionManager subMan = SubscriptionManagerFactoryImpl.newInstance().getSubscriptionManager();

		subMan.removeAll(GuiDataModelFacade.getSchemaVersion());
	}

	private static void filterGsaTranscriptConfig() {
		// Same pattern for the configurator's RGS-GSA-TRANSCRIPT entry: the active schema version
		// is handed to its removeAll.
		TranscriptConfig transcriptConfig = ConfiguratorFacade.getConfigurator().retrieveConfig("RGS-GSA-TRANSCRIPT");

		transcriptConfig.removeAll(GuiDataModelFacade.getSchemaVersion());
	}

	private static void initDerbyNewSchool() {
		// Blocks until the platform offers a JdbcServiceApi, then calls get on the result without
		// checking presence.
		JdbcServiceApi api = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(JdbcServiceApi.class).get();

		// Either a failed Derby start or Derby not running ends the program with exit code 1,
		// after the same dialog and fatal log entry.
		if (api.didDerbyFailToStart()) {
			log.warnf("Derby Failed To Start: %s", api.didDerbyFailToStart());

			DialogFacade.alertError(
					frame,
					"We were unable to start the RGS.  There was a problem starting the database.  This usually means a second copy of the RGS is running.\n\nThe RGS will now terminate.  You may find more information regarding this problem in the logs/caldanix-g2s-scope.txt.",
					UNABLE_TO_START_THE_RGS);
			log.fatalf("We were unable to start the RGS", new Object[0]);
			SystemUtil.exitJvm(1);
		}

		if (!api.isDerbyRunning()) {
			log.warnf("Derby is running: %s", api.isDerbyRunning());

			DialogFacade.alertError(
					frame,
					"We were unable to start the RGS.  There was a problem starting the database.  This usually means a second copy of the RGS is running.\n\nThe RGS will now terminate.  You may find more information regarding this problem in the logs/caldanix-g2s-scope.txt.",
					UNABLE_TO_START_THE_RGS);
			log.fatalf("We were unable to start the RGS", new Object[0]);
			SystemUtil.exitJvm(1);
		}
	}

	private static void initDerbyOldSchool() {
		boolean saveTranscriptToDatabase = ConfigOptions.getConfig().isSaveTranscriptToDatabase();
		try {

			// Passes the Derby port, the filter flags for acks, keep-alives, progressive values,
			// bonus activities and mystery values, and the save-to-database flag. Any exception is
			// fatal with exit code 1.
			TranscriptProcessor.initTranscriptSubsystems(false, ConfigOptions.getConfig().getDerbyPort(), false, ConfigOptions.getConfig().isFilterAcks(), ConfigOptions
					.getConfig().isFilterKeepAlives(), ConfigOptions.getConfig().isFilterSetProgressiveValues(),
					ConfigOptions.getConfig().isFilterBonusActivities(), ConfigOptions.getConfig().isFilterSetMysteryValues(), saveTranscriptToDatabase);

		} catch (Exception e) {
			DialogFacade.alertError(
					frame,
					"We were unable to start the RGS.  There was a problem starting the database.  This usually means a second copy of the RGS is running.\n\nThe RGS will now terminate.  You may find more information regarding this problem in the logs/caldanix-g2s-scope.txt.",
					UNABLE_TO_START_THE_RGS);
			log.fatalf("We were unable to start the RGS", new Object[0]);
			log.fatalf(ExceptionUtils.getFullStackTrace(e), new Object[0]);
			SystemUtil.exitJvm(1);

		}
	}

	private static void initResponseManager(final boolean enabled) {
		ResponseManagerImpl.setEnabled(enabled);
	}

	private static void initSchemas() throws Exception {
		Collection<G2sSchemaMetadata> schemas = G2sSchemaMetadata.getAll();

		// Empty metadata throws, and startApp's catch turns that into the fatal dialog. A single
		// schema that fails to load is only logged, so the others still load.
		if (schemas.isEmpty()) {
			throw new UberRuntimeException("No G2S schema metadata was found.  The installer has failed us.", new Object[0]);
		}

		for (G2sSchemaMetadata schemaMetadata : schemas) {
			try {
				schemaMetadata.load();
			} catch (Exception e) {
				LoggerFacade.errorf(e, "Unable to load schema metadata", new Object[0]);
			}
		}

		// Afterwards, for each known schema version that has a vendor registry, the registry is
		// initialized; versions without one are skipped.
		for (G2SSchemaVersion aSchemaVersion : G2SSchemaVersion.getAllVersions()) {
			VendorGuiComponentRegistry registry = VendorGuiComponentRegistryFactory.getInstance(aSchemaVersion);
			if (registry != null) {
				registry.initVendor();
			} // end if
		} // end for
	}

	private static boolean isDmvEnabled() {
		return ConfigOptions.getConfig().isDmvEnabled();
	}

	private static void launchDMV() {
		// The viewer is built for the active schema with the configured enabled flag and then
		// exposed as a JMX MXBean. A publish failure is logged, with a null name if publishSelf
		// threw, and does not stop start-up.
		DataModelViewerSpike monitor = DataModelViewerSpike.getAsynchronousInstance(GuiDataModelFacade.getSchemaVersion(), isDmvEnabled());

		ObjectName name = null;
		try {
			DataModelViewerSpikeMXBeanImpl mbean = new DataModelViewerSpikeMXBeanImpl(monitor);
			name = mbean.publishSelf("com.caldanix:Thing=The Data Model Viewer");

			log.debugf("Published MXBean %s at %s", mbean.toDisplayable(), name);
		} catch (Exception e) {
			log.errorf(e, "Unable to publish MXBean - %s", name);
		}
	}

	private static void mkdir(final String directory) {
		FileUtil.mkdir(directory);
	}

	private static void saveToolMetadata() {
		try {
			// Builds tool metadata from all schema versions, the license, a copy of the system
			// properties with the current schema version added under a schema.current key, and the
			// current version object. Any error is logged only.
			List<ToolMetadata.ToolMetadataSchema> schemas = new ArrayList<ToolMetadata.ToolMetadataSchema>();
			schemas.addAll(G2SSchemaVersion.getAllVersions());

			ApplicationLicenseManager.ApplicationLicense license = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense();

			Properties props = PropertiesUtil.cloneSystemProperties();

			G2SSchemaVersion currentSchemaVersion = G2SSchemaVersion.getInstance(ConfigOptions.getConfig().getSchemaVersion());
			props.put("com.caldanix.rgs.schema.current", currentSchemaVersion.getSchemaVersionAsString());

			ToolMetadata.newInstance(Version.getInstance(), license, schemas, props, currentSchemaVersion);
		} catch (Exception e) {
			log.errorf(e, "We caught a problem with the ToolMetadata", new Object[0]);
		}
	}

	private static void startHistory(final ApplicationLicenseManager.ApplicationLicense license) {
		Calendar now = DateUtil.newInstance();

		// Example: an expiration 90 days away gives a delta of about 7,776,000,000 ms, above
		// C_60_DAYS, so the callback completes with true and no thread runs. At 30 days out, or
		// for an expired license with a negative delta, the history thread starts and reports
		// through HISTORY_CALLBACK.
		long delta = license.getProductExpirationDate().getTimeInMillis() - now.getTimeInMillis();

		if (delta > C_60_DAYS) {
			HISTORY_CALLBACK.done(true);
		} else {
			history = new RgsHistoryThread(license.getLicenseNumber(), HISTORY_CALLBACK);

			history.start();
		}
	}

	private static void startSmartHost(final SplashWindow2 splash, final G2SSchemaVersion schemaVersion) {
		try {
			// Runs the subscription-manager initializer, then starts the platform for the given
			// schema version and waits up to one hour for it. Exceptions are logged under a banner
			// and not rethrown.
			new SubscriptionManagerInitializer().execute();

			splash.setProgressText("Starting the Smart Host Platform...");

			SmartHostPlatformSingleton.getInstance().start(schemaVersion);

			SmartHostPlatformSingleton.getInstance().waitForStart(UberDuration.C_1_HOUR);
		} catch (Exception e) {
			log.errorf("--------------------------------------------------------------------------------------------------", new Object[0]);
			log.errorf("An fatal exception was caught during start up.  The Host is not functioning properly at this time.", new Object[0]);
			log.errorf("--------------------------------------------------------------------------------------------------", new Object[0]);
			log.errorf(e, "%s", e.getMessage());
		}
	}

	private static void updateRgsHistory(final ApplicationLicenseManager.ApplicationLicense license) {
		// Used only on the failed-validation path in startApp, just before the JVM exits.
		new RgsHistory(license.getLicenseNumber()).updateRgsHistory();
	}

	/**
	 * Set by parseArgs from a system property; it gates showLicense.
	 */
	private boolean debug;

	/**
	 * Created in initComponents. The desktop and layout actions forward their events to it, so
	 * they rely on initComponents having run.
	 */
	private MultiDesktopManager desktop;

	/**
	 * Created on first use by performMessageValidation and reused after that.
	 */
	private SchemaMessageValidator messageValidator;

	/**
	 * Floor tab pane from FloorTabLoader, placed in the left side of split.
	 */
	private FloorTabbedPane options;

	/**
	 * Two-sided split: the floor-tab panel on side 0 and the desktop manager next to it.
	 */
	private JideSplitPane split;

	/**
	 * Gets license information in initComponents and the desktop name on each setCurrentDesktop.
	 */
	private GenericStatusBar statuBar;

	/**
	 * Created on first use by performTranscriptViewer and reused after that.
	 */
	private PnlTranscript2Viewer transcriptViewer;

	/**
	 * G2SScopeMainBrowser constructor.
	 * 
	 * @param title the title
	 */
	public G2SScopeMainBrowser(final String title) {
		// startApp passes an empty title; setTheTitle sets the real one later.
		super(title);
	}

	public void addCustomMenuItems(final CommandBar menubar) {
		// Adds the console entry only for IDE runs. It inserts the item at position 0 of the first
		// menu whose text is exactly "File" and then stops; if there is no File menu, nothing is
		// added.
		if (!EclipseUtil.isInsideOfEclipse()) {
			return; // don't add this in production
		} // end if
		for (int ii = 0; ii < menubar.getMenuCount(); ii++) {
			if ("File".equals(menubar.getMenu(ii).getText())) {
				menubar.getMenu(ii).add(
						MenuHelperFacade.getMenuItem(GROOVY_CONSOLE, ButtonFacade.getStockButtonById(141).getIcon(),
								GROOVY_CONSOLE, e -> openGroovyConsole(), true), 0);
				return;
			}
		}
	}

	public void clearLogs() {
		LoggerUtils.clearLogs2(this);
	} // end clearLogs()

	public void performAbout() {
		DialogFacade.showAbout(frame, "CaldaNix " + Version.getInstance().getProductName(), Version.getInstance(), ApplicationLicenseManagerFactoryImpl
				.newInstance().getLicenseManager().getCurrentLicense(), CaldanixImageFactory.getProductionIcon("general/CaldaNix-Logo-Trans.png"));
	}

	public void performAddLayout(final ActionEvent e) {
		desktop.actionPerformed(e);
	}

	public void performConfigure() {
		// Any Throwable from building or showing the dialog is logged rather than passed up to the
		// menu.
		try {
			DlgConfigureScope dlg = new DlgConfigureScope(frame);

			dlg.setVisible(true);
		} catch (Throwable t) {
			log.errorf(t, "Unable to load the DlgConfigureScope dialog.  Please report this to CaldaNix - %s", t.getMessage());
		}
	} // end performConfigure()

	public void performExit() {
		// Goes through shutdown, so an exit from the menu saves the geometry just as closing the
		// window does.
		frame.shutdown();
	}

	public void performExportConfiguration() {
		// Suggests Configure_<abbreviation>-<version>_<customerId>.zip in the user's Desktop
		// folder; nothing happens when no file is returned.
		File selectedFile = FileUtil.getZipFile(getConfigureFilename(), new File(PropertiesUtil.getProperty("user.home") + File.separator + "Desktop"), this,
				"Export Configuration");

		if (selectedFile != null) {
			try {
				ConfigBackup configBackup = new ConfigBackup();
				// The temporary folder is deleted and recreated, so the archive is built from an
				// empty folder.
				File backupDir = FileUtil.createTmpDirectory("backup");

				FileUtil.deleteTree(backupDir);
				if (!backupDir.exists()) {
					backupDir.mkdirs();
				}

				// Copies from root/conf; with the default root "../" this resolves to ../conf.
				File configDir = new File(getRootDir() + File.separator + "conf");
				LoggerFacade.infof("ConfigDir :%s  BackupDir :%s", configDir.getAbsoluteFile(), backupDir.getAbsoluteFile());
				configBackup.copyBackupFiles(configDir, backupDir);

				configBackup.createConfigProperties(configDir, backupDir, ConfigOptions.getConfig());

				List<String> zipDirs = new ArrayList<String>();
				zipDirs.add(backupDir.getAbsolutePath());

				ZipUtil.createZip(selectedFile.getAbsolutePath(), zipDirs);

				DialogFacade.showInformational(this, "File " + selectedFile.getAbsolutePath() + " created successfully.", "File Save Confirmation");

				// The temporary folder is removed after the user has been told the zip exists.
				FileUtil.deleteTree(backupDir);

			} catch (Exception exp) {
				DialogFacade.alertError(this, "Failed to Save the zip file. " + exp.getMessage(), "Failed");
			}
		}
	}

	public void performExportDebug() {
		// if the log console is open,
		// use these directories instead
		if (ErrorLoggerConsoleFactory.getLoggerConsole() != null) {
			// The console gets the current archive name and folders before exporting, since the
			// user may have changed config folders since initComponents.
			ErrorLoggerConsoleFactory.getLoggerConsole().setDebugFolders(getDebugFilename(), getDebugFolders());
			ErrorLoggerConsoleFactory.getLoggerConsole().exportDebugFile();
			return;
		} // end if

		JFileChooser fc = new JFileChooser();

		// Add a custom file filter for zip files.

		fc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(final File file) {
				// Directories stay visible so the user can navigate. Files pass only when
				// FileUtil.getExtension gives exactly ".zip", so this check is case-sensitive,
				// unlike the one on import.
				if (file.isDirectory()) {
					return true;
				}

				return ".zip".equals(FileUtil.getExtension(file));
			}

			@Override
			public String getDescription() {
				return "*.zip";
			}
		});

		fc.setCurrentDirectory(new File(PropertiesUtil.getProperty("user.home") + File.separator + "Desktop"));
		// Suggests Debug_<abbreviation>-<version>_<customerId>.zip, built by getDebugFilename.
		fc.setSelectedFile(new File(getDebugFilename()));
		int returnVal = fc.showSaveDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			try {
				// The JMX dump is written first, to the path getJmxExportFile picks from the debug
				// folders. A failure is only printed, and the zip is still attempted.
				JMXUtil.exportToDisk(getJmxExportFile());
			} catch (JMXUtilException e) {
				SystemUtil.printStackTrace(e);
			}
			try {
				// Zips the seven folders from getDebugFolders, passing ZipUtil the extension list
				// .exe, .sh, .bat and .gz.
				ZipUtil.createZip(file.getAbsolutePath(), getDebugFolders(), CollectionUtil.asList(".exe", ".sh", ".bat", ".gz"));

				DialogFacade.showInformational(this, "File " + file.getAbsolutePath() + " created successfully.", "File Save Confirmation");
			} catch (Exception exp) {
				DialogFacade.alertError(this, "Failed to Save the zip file. " + exp.getMessage(), "Failed");
			}
		}
	}

	public void performHelpContents() {
		// Only checks that a help folder can be found. The browser then opens the configured
		// web-help URL, which startApp published when the hosting service was present.
		if (ConfigurationUtil.findHelpDirectory() == null) {
			DialogFacade.alertError(frame, "Help directory was not found.", "Help Error");
			return;
		}

		URL helpURL = ConfigOptions.getConfig().getWebHelpUrl();

		log.infof("Launching help on : %s", helpURL);
		BrowserFacade.launchSystemBrowser(helpURL);
	}

	public void performImportConfiguration() {
		File selectedFile = FileUtil.getZipFile("", new File(PropertiesUtil.getProperty("user.home") + File.separator + "Desktop"), this,
				"Import Configuration");

		// ensure it was selected
		if ((selectedFile != null) && selectedFile.exists() && (".zip".equalsIgnoreCase(FileUtil.getExtension(selectedFile)))) {
			LoggerFacade.infof("Starting to unpack the file: %s", selectedFile.getAbsolutePath());

			try {
				File unpackDir = new File(getRootDir());

				LoggerFacade.infof("Unpack dir %s", unpackDir.getAbsolutePath());

				// The root/backup folder (../backup with the default root) is deleted and
				// recreated empty, and the archive is then unpacked into the root directory.
				String backupDir = getConfigBackupFolder().get(0);
				boolean deleted = FileUtil.deleteTree(backupDir);
				LoggerFacade.infof("Dir %s deleted? %s", getConfigBackupFolder().get(0), deleted);

				FileUtil.mkdir(new File(backupDir));

				ZipUtil.unpackAll(selectedFile.getAbsolutePath(), unpackDir.getCanonicalPath());

				LoggerFacade.infof("Unpack %s to %s", selectedFile.getAbsolutePath(), unpackDir.getCanonicalPath());

				// Only the construction of ConfigBackup from the root folder matters here. The
				// object is passed to ValidateUtils.neverUsed and dropped.
				Object object = new ConfigBackup(new File(getRootDir()), true);
				ValidateUtils.neverUsed(object);

				// Clears the backup-updated flag on the loaded configuration before the user is
				// asked to restart.
				ConfigOptions.getConfig().setBackupUpdated(false);

				DialogFacade.showInformational(this,
						"Imported configuration settings successfully.\nPlease restart for the application so that these changes may take affect.",
						"Imported Configuration Settings");

			} catch (Exception exp) {
				DialogFacade.alertError(this, "Exception : " + exp.getMessage(), "Import Configuration Exception");
			}
		}
	}

	public void performMessageValidation() {
		// There is one validator window: it is created on first use, positioned relative to this
		// window, then reused, shown if hidden and brought to the front.
		if (messageValidator == null) {
			messageValidator = new SchemaMessageValidator();
			messageValidator.setLocationRelativeTo(this);
		}

		if (!messageValidator.isVisible()) {
			messageValidator.setVisible(true);
		}

		messageValidator.toFront();
	} // end performMessageValidation()

	public void performNewDesktop(final ActionEvent e) {
		desktop.actionPerformed(e);
	}

	public void performOpenDesktop(final ActionEvent e) {
		desktop.actionPerformed(e);
	}

	public void performRemoveLayout(final ActionEvent e) {
		desktop.actionPerformed(e);
	}

	public void performSaveDesktop(final ActionEvent e) {
		desktop.actionPerformed(e);
	} // end performSaveDesktop()

	public void performToggleFloorTabs() {
		// Acts on divider 0: any positive location collapses it to 0 pixels, and otherwise it
		// reopens at 100 pixels.
		if (frame.split.getDividerLocation(0) > 0) {
			frame.split.setDividerLocation(0, 0);
		} else {
			frame.split.setDividerLocation(0, DIVIDER_LOCATION_Y);
		} // end if
	} // end performToggleFloorTabs()

	public void performTranscriptViewer() {
		// Same single-instance pattern as the validator; the viewer is built from the loaded
		// configuration.
		if (transcriptViewer == null) {
			transcriptViewer = new PnlTranscript2Viewer(ConfigOptions.getConfig());
			transcriptViewer.setLocationRelativeTo(this);
		} // end if

		if (!transcriptViewer.isVisible()) {
			transcriptViewer.setVisible(true);
		} // end if

		transcriptViewer.toFront();
	} // end performTranscriptViewer()

	public void setCurrentDesktop(final DesktopDefinition dd) {
		// DesktopChangeListener callback. statuBar must already exist, and initComponents creates
		// it before the desktop manager.
		statuBar.setDesktop(dd.getName());

		setTheTitle(dd.getName());
	}

	public boolean shouldAddTranscriptViewer() {
		return true;
	} // end shouldAddTranscriptViewer()

	public void splashWindowClosing() {
		// omitted on purpose
	}

	/**
	 * Initialize the frame's components.
	 */
	protected void initComponents(final SplashWindow2 splash) {
		// Runs on the event thread from startApp's queued task, after configuration, license and
		// database have been set up.
		splash.setProgressText("Initializing GUI components...");

		frame.getDockableBarManager().getMainContainer().setLayout(new BorderLayout());

		ConfigOptions configOptions = ConfigOptions.getConfig();

		// Fills options first, because the left panel built next places it.
		createFloorTabs(isDmvEnabled(), configOptions.getMaxVoucherDatabaseLines(), configOptions.getMaxVoucherHistoryLines());

		JPanel cPanel = new JPanel(new BorderLayout());
		cPanel.add(options, BorderLayout.CENTER);
		cPanel.setMaximumSize(MAXIMUM_SIZE);

		this.statuBar = new GenericStatusBar(null, true);
		this.statuBar.setVersion(Version.getInstance().getVersionFull());

		LicenseInfoSkeleton newLicense = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense();
		statuBar.licenseChanged(newLicense);
		// Example: vendor "abc" on the active schema gives "   [ABC]", which is appended to the
		// license's expiration-delta text in the status bar.
		String licenseType = "   [" + GuiDataModelFacade.getSchemaVersion().getVendor().toUpperCase() + "]";
		statuBar.setLicenseValue(newLicense.isValid(), newLicense.getProductExpirationDateDelta() + licenseType);

		// When the boolean system property high.performance is true, the desktop named "hp"
		// replaces the configured default.
		String desktopName = PropertiesUtil.getProperty("high.performance", false) ? "hp" : configOptions.getDefaultDesktopName();

		DesktopDefinition initialDesktop = DesktopManagerFacade.getByName(desktopName);
		// The setup dialog appears when the configuration asks for it or when the named desktop is
		// not found. Cancelling it exits the JVM with code 0.
		if (configOptions.isAskDesktopAtStartup() || (initialDesktop == null)) {
			DlgInitialDesktopSetup dlg = new DlgInitialDesktopSetup("G2S Scope 2.0 (" + Version.getInstance().getVersionFull() + ")");

			dlg.loadAndGo(this);

			if (dlg.isResultPositive()) {
				initialDesktop = dlg.getSelectedDesktop();
			} else {
				SystemUtil.exitJvm(0);
			}
		}

		splash.setProgressText("Loading desktop information...");

		// The manager receives the chosen desktop and this frame; the 3 is passed as is.
		desktop = new MultiDesktopManager("caldanix-g2s-scope", initialDesktop, new TileRegistry(), frame, 3);

		split = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
		split.setOneTouchExpandable(true);
		split.setShowGripper(true);

		// The order matters: cPanel becomes side 0, which the divider calls in startApp and
		// performToggleFloorTabs act on.
		split.add(cPanel);
		split.add(desktop);

		splash.setProgressText("Putting all of the components together...");

		frame.getDockableBarManager().getMainContainer().add(split, BorderLayout.CENTER);
		frame.getDockableBarManager().getMainContainer().add(statuBar, BorderLayout.SOUTH);

		setTheTitle(desktop.getCurrentDesktop().getName());

		// A logger console that already exists learns the debug archive name and folders now;
		// performExportDebug passes them again before each export.
		if (ErrorLoggerConsoleFactory.getLoggerConsole() != null) {
			ErrorLoggerConsoleFactory.getLoggerConsole().setDebugFolders(getDebugFilename(), getDebugFolders());
		}

		log.infof("Radical Blue Gaming G2S Scope GUI has initialized.", new Object[0]);

		// Without the testerToolkit feature, the desktop tab named TesterToolkit is shown as
		// CustomConfiguration.
		if (!ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense().isFeatureEnabled("testerToolkit")) {
			desktop.renameTabName("TesterToolkit", "CustomConfiguration");
		} // end if

	}

	protected void saveCoordinates() {
		// Stores the position and size in the configuration and saves it. shutdown calls this so
		// the next restoreCoordinates reopens the window where it was.
		int xPos = frame.getX();
		int yPos = frame.getY();
		int width = frame.getWidth();
		int height = frame.getHeight();

		ConfigOptions.getConfig().setMainWindowWidth(width);
		ConfigOptions.getConfig().setMainWindowHeight(height);
		ConfigOptions.getConfig().setMainWindowXPos(xPos);
		ConfigOptions.getConfig().setMainWindowYPos(yPos);

		ConfigOptions.getConfig().save();
	}

	protected void shutdown() {
		// Order: save the geometry, stop the history thread if one was started, shut down the file
		// transcript manager and the transcript2 engine, and shut down Log4j last so the earlier
		// steps can still log. Then exit with code 0.
		frame.saveCoordinates();

		if (history != null) {
			history.stop();
		}

		FileTranscriptManagerFactoryImpl.newInstance().getFileTranscriptManager().shutdown();

		Transcript2EngineImplFacade.shutdown();

		Log4jUtil.shutdown();

		SystemUtil.exitJvm(0);
	} // end shutdown()

	JideSplitPane getSplit() {
		return split;
	}

	/**
	 * Initialize the window's location and size based on the configuration settings (e.g. open the window where it was when the user closed it).
	 */
	void restoreCoordinates() {
		if (!ScreenLayout.isVirtualDeviceBoundsChange(ConfigOptions.getConfig().getVirtualDeviceBounds())) {
			ConfigOptions.getConfig().setMainWindowXPos(0);
			ConfigOptions.getConfig().setMainWindowYPos(0);
			ConfigOptions.getConfig().setMainWindowHeight(MAIN_WINDOW_HEIGHT);
			ConfigOptions.getConfig().setMainWindowWidth(MAIN_WINDOW_WIDTH);

			ConfigOptions.getConfig().setVirtualDeviceBounds(ScreenLayout.getVirtualDeviceBounds());
		} // end if

		// Applies the stored size and then the stored location, either those saved by
		// saveCoordinates or the defaults written just above.
		frame.setSize(ConfigOptions.getConfig().getMainWindowWidth(), ConfigOptions.getConfig().getMainWindowHeight());

		frame.setLocation(ConfigOptions.getConfig().getMainWindowXPos(), ConfigOptions.getConfig().getMainWindowYPos());
	}

	/**
	 * Creates the floor tab loader.
	 *
	 * @param dmvEnabled the dmv enabled
	 * @param maxVoucherDatabaseEntries the max voucher database entries
	 * @param maxVoucherHistoryEntries the max voucher history entries
	 * @return the floor tab loader
	 */
	private FloorTabLoader createFloorTabLoader(final boolean dmvEnabled, final int maxVoucherDatabaseEntries, final int maxVoucherHistoryEntries) {
		// Builds the loader for the active schema version together with the DMV flag and the two
		// voucher line limits from the configuration.
		return new FloorTabLoader(GuiDataModelFacade.getSchemaVersion(), dmvEnabled, maxVoucherDatabaseEntries, maxVoucherHistoryEntries);
	}

	/**
	 * Creates the floor tabs.
	 *
	 * @param dmvEnabled the dmv enabled
	 * @param maxVoucherDatabaseEntries the max voucher database entries
	 * @param maxVoucherHistoryEntries the max voucher history entries
	 */
	private void createFloorTabs(final boolean dmvEnabled, final int maxVoucherDatabaseEntries, final int maxVoucherHistoryEntries) {
		// options is read by initComponents right after this call.
		options = createFloorTabLoader(dmvEnabled, maxVoucherDatabaseEntries, maxVoucherHistoryEntries).getOptions();
	}

	/**
	 * Gets the rgs backup debug folder
	 *
	 * @return the list debug folders
	 */
	private List<String> getConfigBackupFolder() {
		// Single entry, root/backup. With the default root "../", File drops the trailing
		// separator, giving "../backup".
		List<String> debugFolders = new ArrayList<String>();
		File f = new File(getRootDir());
		debugFolders.add(f.getPath() + File.separator + "backup");
		return debugFolders;
	}

	/**
	 * Gets the configure filename.
	 *
	 * @return the configure filename
	 */
	private String getConfigureFilename() {
		// Example: abbreviation A, version V and customer id C give "Configure_A-V_C.zip".
		return "Configure_" + Version.getInstance().getProductAbbreviation() + "-" + Version.getInstance().getVersion() + "_"
				+ ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense().getCustomerId() + ".zip";
	}

	/**
	 * Gets the debug filename.
	 *
	 * @return the debug filename
	 */
	private String getDebugFilename() {
		// Same pattern as getConfigureFilename: A, V and C give "Debug_A-V_C.zip".
		return "Debug_" + Version.getInstance().getProductAbbreviation() + "-" + Version.getInstance().getVersion() + "_"
				+ ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense().getCustomerId() + ".zip";
	}

	/**
	 * Gets the debug folders.
	 *
	 * @return the debug folders
	 */
	private List<String> getDebugFolders() {
		List<String> debugFolders = new ArrayList<String>();
		// The config folder comes from uber.core.config, defaulting to ../conf made absolute; the
		// other six folders are its siblings. Example: x/conf yields x/bin, x/logs, x/license,
		// x/custom-config, x/backup and x/scripts.
		String confDir = PropertiesUtil.getProperty("uber.core.config", new File("../conf").getAbsolutePath());

		log.infof("Configure Directory = %s", confDir);

		File f = new File(confDir);
		debugFolders.add(confDir);
		debugFolders.add(f.getParent() + File.separator + "bin");
		debugFolders.add(f.getParent() + File.separator + "logs");
		debugFolders.add(f.getParent() + File.separator + "license");
		debugFolders.add(f.getParent() + File.separator + "custom-config");
		debugFolders.add(f.getParent() + File.separator + "backup");
		debugFolders.add(f.getParent() + File.separator + "scripts");

		return debugFolders;
	}

	/**
	 * Gets the jmx export file name.
	 *
	 * @return the jmx export file name
	 */
	private String getJmxExportFile() {
		String jmxExportFile = "jmx-dump.xml";

		// try to use the log directory
		for (String dir : getDebugFolders()) {
			// Takes the first folder, in getDebugFolders order (conf first), whose lowercased path
			// contains "log". With conf at x/conf that is x/logs, giving x/logs/jmx-dump.xml.
			if (dir.toLowerCase().indexOf("log") > -1) {
				return dir + File.separator + jmxExportFile;
			} // end if
		} // for

		// use a hard coded something
		String rootDir = PropertiesUtil.getProperty("uber.core.root", "../");

		File f = new File(rootDir);
		return f.getPath() + File.separator + "logs" + jmxExportFile;
	}

	/**
	 * Get the root directory base on uber root property
	 *
	 * @return root directory.
	 */
	private String getRootDir() {
		String rootDir = PropertiesUtil.getProperty("uber.core.root", "../");

		// Logs the root on every call, and performImportConfiguration calls this several times.
		LoggerFacade.infof("Root Directory = %s", rootDir);

		return rootDir;
	}

	/**
	 * Open the Groovy Console.
	 */
	private void openGroovyConsole() {
		// Scripts typed in the console see the services manager as "platform", the
		// EgmBuilderServiceApi lookup result as "egmService" and the configured host id as
		// "hostId".
		Binding binding = GroovyUtil.newBinding();

		PlatformServicesManager manager = PlatformServicesManagerFactoryImpl.newInstance().getInstance();

		binding.setProperty("platform", manager);
		binding.setProperty("egmService", manager.getServiceApi(EgmBuilderServiceApi.class));
		binding.setProperty("hostId", ConfigOptions.getConfig().getHostId());

		Console console = new CaldaNixConsole(binding);

		console.run();
	}

	private void parseArgs() {
		// Reads no command-line arguments: debug comes from the boolean system property
		// com.caldanix.g2s.scope.main.debug, and is false when it is absent.
		debug = PropertiesUtil.getProperty("com.caldanix.g2s.scope.main.debug", false);
	}

	/**
	 * License details are shown only when the system property com.caldanix.g2s.scope.main.debug is
	 * true.
	 */
	private void showLicense() {
		if (!debug) {
			return;
		}

		try {
			// The checker's text lines are shown in a 700 by 600 text box. Any failure shows a
			// license error dialog instead of stopping start-up.
			List<String> result = new LicenseChecker().executeToString();

			DialogFacade.showTextBox(this, "\nThis is the current license information.\n", "License Info", result, LICENSE_WIDTH, LICENSE_HEIGHT);
		} catch (Exception e) {
			DialogFacade.alertLicenseInvalidError(this, "Unable to load the license file", "License Load Error", e);
		}
	}

	/**
	 * Groovy console whose scripts compile with extra default imports.
	 */
	private static class CaldaNixConsole extends Console {
		public CaldaNixConsole(final Binding binding) {
			super(binding);
		}

		/**
		 * Builds the shell for a new script. EgmId, HostId and DeviceId are imported so scripts
		 * can use their simple names, and when the console's thread-interrupt option is on, the
		 * ThreadInterrupt transformation is added so a running script can be interrupted.
		 */
		public void newScript(final ClassLoader parent, final Binding binding) {
			ImportCustomizer importCustomizer = new ImportCustomizer();
			importCustomizer.addImports(EgmId.class.getCanonicalName(), HostId.class.getCanonicalName(), DeviceId.class.getCanonicalName());

			CompilerConfiguration config = new CompilerConfiguration().addCompilationCustomizers(new CompilationCustomizer[] { importCustomizer });

			if (isThreadInterrupt()) {
				config.addCompilationCustomizers(new CompilationCustomizer[] { new ASTTransformationCustomizer(ThreadInterrupt.class) });
			}

			setShell(new GroovyShell(parent, binding, config));
		}
	}

	/**
	 * One-shot latch for the history check: done stores the result and wakes waiters under lock,
	 * and waitForResult blocks until done has been called.
	 */
	private static class RgsHistoryCallbackImpl implements RgsHistory.RgsHistoryCallback {
		private boolean done;
		private final Object lock = new Object();
		/**
		 * False until done delivers a value; isResult reads it after waitForResult returns.
		 */
		private boolean result;

		/**
		 * RgsHistoryCallbackImpl constructor.
		 */
		RgsHistoryCallbackImpl() {
			super();
		}

		@Override
		public void done(final boolean newResult) {
			synchronized (lock) {
				this.result = newResult;

				done = true;

				lock.notifyAll();
			}
		}

		boolean isResult() {
			return result;
		}

		void waitForResult() {
			synchronized (lock) {
				// Waits in 5-second slices, checking done again each time. If the thread is
				// interrupted, it stops waiting and result keeps its current value, which is false
				// unless done was called.
				while (!done) {
					try {
						lock.wait(UberDuration.C_5_SECONDS.asMilliseconds());
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}
	}
}
