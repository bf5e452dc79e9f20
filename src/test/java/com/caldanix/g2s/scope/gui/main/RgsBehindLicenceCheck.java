package com.caldanix.g2s.scope.gui.main;

import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.application.ApplicationMainFacade;
import com.caldanix.common.gui.common.OptionPaneFacade;
import com.caldanix.common.gui.desktop.DesktopDefinition;
import com.caldanix.common.gui.desktop.DesktopManagerFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.menus.CaldaNixMainMenu;
import com.caldanix.common.gui.swing.splash.SplashWindow2;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.core.utils.SerializationUtil;
import com.caldanix.g2s.scope.core.types.Version;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;
import com.caldanix.gsa.common.cxf.CxfUtil;
import com.caldanix.gsa.common.gui.transcript.G2sTranscriptMessageDisplayImpl;
import com.caldanix.gsa.common.gui.transcript.TranscriptProcessorFacade;
import com.caldanix.gsa.common.gui.transcript.gsa.PnlGSATranscript;
import com.caldanix.gsa.common.gui.transcript.multicast.PnlMulticastTranscript;
import com.caldanix.gsa.common.gui.transcript.soap.PnlSOAPTranscript;
import com.caldanix.gsa.common.gui.transcript2.PnlTranscript2;
import com.caldanix.gsa.common.gui.transcript2.common.G2sTranscript2MessageDisplayImpl;
import com.caldanix.gsa.common.gui.transcript2.common.Transcript2ProcessorFacade;
import com.caldanix.gsa.common.multicast.MTPUtils;
import com.caldanix.gsa.common.transcript.Transcript1Facade;
import com.caldanix.gsa.common.transcript.TranscriptManagerConfig;
import com.caldanix.gsa.common.transcript.TranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerConfig;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.utils.Lm;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import uber.core.utils.BouncyCastleUtil;
import uber.core.utils.JavaLoggingUtil;
import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;
import uber.prime.utils.DateUtil;
import uber.prime.utils.Log4jUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.UberEnvironment;

/**
 * Starts the RGS window behind its licence check: the steps of {@code G2SScopeMainBrowser.main} and
 * {@code startApp} in the order the browser joins them (private ones by reflection), without the
 * licence check itself, which no run can pass (no licence exists). The RGS history check runs as in
 * the program; {@code com.caldanix.g2s.scope.history.probe} must point its probe at this machine.
 * Started by hand under Xvfb through {@link #main}, or by the tests through {@link #startForTests}.
 */
public final class RgsBehindLicenceCheck
{
    /** The tiles of the desktop the run opens (tile ids of the General floor tab). */
    static final List<String> TILES = Arrays.asList("G2S Engine", "Send Command To EGM");

    private RgsBehindLicenceCheck()
    {
    }

    public static void main(final String[] args) throws Exception
    {
        start();
    }

    /**
     * For the tests: runs the start-up once per JVM in a fresh run folder (the shipped G2SConfig.xml,
     * free loopback ports for SOAP and Derby, the history probe on this machine).
     */
    public static synchronized G2SScopeMainBrowser startForTests() throws Exception
    {
        if (G2SScopeMainBrowser.getFrame() != null)
        {
            return G2SScopeMainBrowser.getFrame();
        }
        writeRunFolder(Files.createTempDirectory("rgs-run"));
        System.setProperty("com.caldanix.g2s.scope.history.probe", "127.0.0.1");
        return start();
    }

    /**
     * A scope's run folder at root, made its user home, root and config folder: conf/rgs/G2SConfig.xml (the shipped
     * one, Derby on a free loopback port) and conf/datamodelmanager.xml (SOAP and SSL on free loopback ports);
     * answers the SOAP port, where SmartHost listens.
     */
    public static int writeRunFolder(final Path root) throws Exception
    {
        final Path conf = Files.createDirectories(root.resolve("conf").resolve("rgs"));
        String config = new String(RgsBehindLicenceCheck.class.getResourceAsStream("/rgs/G2SConfig.xml").readAllBytes(), StandardCharsets.UTF_8);
        config = config.replace("</config-options>", "<derby-port>" + SmartHostTestServices.freePort() + "</derby-port></config-options>");
        Files.write(conf.resolve("G2SConfig.xml"), config.getBytes(StandardCharsets.UTF_8));
        final int soapPort = SmartHostTestServices.freePort();
        final Properties ports = new Properties();
        ports.setProperty("soapPort", Integer.toString(soapPort));
        ports.setProperty("sslPort", Integer.toString(SmartHostTestServices.freePort()));
        try (OutputStream out = Files.newOutputStream(root.resolve("conf").resolve("datamodelmanager.xml")))
        {
            ports.storeToXML(out, null);
        }
        System.setProperty("user.home", root.resolve("home").toString());
        System.setProperty("uber.core.root", root.toString());
        System.setProperty("uber.core.config", root.resolve("conf").toString());
        System.setProperty("uber.core.logging.directory", Files.createDirectories(root.resolve("logs")).toString());
        return soapPort;
    }

    /**
     * Starts a SmartEgm (the sample config) beside the RGS and waits until it has connected; each EGM that connects
     * to the RGS from then on is handed to the consumer.
     */
    static Process startConnectedSmartEgm(final Consumer<CoreSmartHostEgm> connectedEgm) throws Exception
    {
        final CountDownLatch connected = new CountDownLatch(1);
        SmartHostPlatformSingleton.getInstance().addListener(event -> {
            if (event instanceof SmartHostPlatformListener.EgmConnectedEvent)
            {
                connectedEgm.accept(((SmartHostPlatformListener.EgmConnectedEvent) event).getEgm());
                connected.countDown();
            }
        });
        // the shipped sample config, its EGM on free loopback ports, talking to the RGS started by startForTests
        final Process smartEgm = SmartHostTestServices.startSmartEgm(Files.createTempDirectory("smartegm-run").toFile(),
                DataModelManagerConfig.getInstance().getSoapPort(), SmartHostTestServices.freePort());
        if (!connected.await(20, TimeUnit.SECONDS))
        {
            throw new IllegalStateException("the SmartEgm did not connect to the RGS");
        }
        return smartEgm;
    }

    /** Runs the start-up and answers the shown main window. */
    public static G2SScopeMainBrowser start() throws Exception
    {
        // G2SScopeMainBrowser.main: the environment
        UberEnvironment.configureXmlTransformerFactory();
        if (!PropertiesUtil.isPropertyDefined(Log4jUtil.getLog4jConfigurationProperty()))
        {
            PropertiesUtil.setProperty(Log4jUtil.getLog4jConfigurationProperty(), Log4jUtil.getDefaultLog4jConfigurationFilename());
            PropertiesUtil.setProperty(Log4jUtil.getLog4jDebugConfigurationProperty(), "false");
        }
        JavaLoggingUtil.reconfigure();
        setStatic("log", LoggerFacade.getInstanceByClassName(G2SScopeMainBrowser.class, "rgs-main"));
        CommonGuiFacade.init();
        CxfUtil.initializeCxf();
        SerializationUtil.setCacheEnabled(true);
        BouncyCastleUtil.addBouncyCastle();
        LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
        CaldanixImageFactory.registerSearchLocation(ImageMarker.class);

        // G2SScopeMainBrowser.startApp
        final ApplicationLicenseManager.ApplicationLicense license =
                ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense();
        call("startHistory", license);
        final G2SScopeMainBrowser frame = new G2SScopeMainBrowser("");
        setStatic("frame", frame);
        final SplashWindow2 splash = new SplashWindow2(frame,
                CaldanixImageFactory.getProductionIcon("splash/caldanix-logo-medium.png"), "CaldaNix G2S Scope", "RGS");

        call("initSchemas");
        ConfigOptions.addSubDirectory("rgs");
        DesktopManagerFacade.addSubDirectory("rgs");
        ConfigOptions.load();
        call("saveToolMetadata");
        final ConfigOptions options = ConfigOptions.getConfig();
        options.setEnableStepThrough(false);
        DateUtil.setCurrentTimeZone(options.getTimeZone());
        DateUtil.setDisplayZTimezoneAsDoubleZero(options.isDisplayZAs());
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
        call("establishRunTimeSchemaVersion", options);
        FileTranscriptManagerConfig.getInstance().setEnabled(options.isFileTranscriptManagerEnabled());
        TranscriptManagerFactoryImpl.newInstance().getTranscriptManager();
        FileTranscriptManagerFactoryImpl.newInstance().getFileTranscriptManager();
        PnlGSATranscript.registerWithConfigurator();
        PnlSOAPTranscript.registerWithConfigurator();
        PnlMulticastTranscript.registerWithConfigurator();
        PnlTranscript2.registerWithConfigurator();
        call("startSmartHost", splash, G2SSchemaVersion.getInstance(options.getSchemaVersion()));
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Lm.setParent(frame);
        frame.getDockableBarManager().setProfileKey("caldanix-g2shostsimulator");
        frame.getDockableBarManager().addDockableBar(new CaldaNixMainMenu("Menu Bar", frame, Version.getInstance()));
        call("parseArgs");
        OptionPaneFacade.init();
        CaldanixImageFactory.registerSearchLocation(ImageMarker.class);
        CaldanixImageFactory.registerSearchLocation(com.caldanix.g2s.scope.gui.main.skins.operator.ImageMarker.class);
        call("initResponseManager", options.isResponseManagerEnabled());
        call("filterEventSubs");
        call("filterGsaTranscriptConfig");
        call("launchDMV");
        GuiDataModelFacade.init();

        // ---- the licence check of startApp stands here; the run goes on behind it ----

        MTPUtils.init();
        call("initDerbyNewSchool");
        call("initDerbyOldSchool");

        // the desktop the user would pick in the start-up dialog: the tiles of TILES
        if (DesktopManagerFacade.getByName("RGS") == null)
        {
            final DesktopDefinition desktop = new DesktopDefinition("RGS");
            desktop.setLayouts(Arrays.asList(TILES));
            DesktopManagerFacade.save(desktop);
        }
        options.setDefaultDesktopName("RGS");

        SwingUtilities.invokeAndWait(() -> {
            frame.initComponents(splash);
            frame.getDockableBarManager().loadLayoutData();
            frame.pack();
            frame.setSize(1000, 700);
            frame.restoreCoordinates();
            frame.getSplit().setDividerLocation(0, 100);
            frame.getSplit().getDividerAt(0).collapse();
            frame.setVisible(true);
            frame.toFront();
            G2SScopeMainBrowser.waitForRgsHistory();
            splash.closeTheSplashScreen();
            ApplicationMainFacade.register(frame, Version.getInstance().getProductAbbreviation());
            if (ConfigOptions.getConfig().isSaveTranscriptToDatabase())
            {
                Transcript1Facade.startTranscriptWorker(ConfigOptions.getConfig().getTranscriptsToSave());
            }
            SmartHostPlatformSingleton.getInstance().enableHostService();
        });
        return frame;
    }

    private static void call(final String name, final Object... args) throws Exception
    {
        for (final Method m : G2SScopeMainBrowser.class.getDeclaredMethods())
        {
            if (m.getName().equals(name) && m.getParameterCount() == args.length)
            {
                m.setAccessible(true);
                m.invoke(G2SScopeMainBrowser.getFrame(), args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void setStatic(final String name, final Object value) throws Exception
    {
        final Field f = G2SScopeMainBrowser.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
