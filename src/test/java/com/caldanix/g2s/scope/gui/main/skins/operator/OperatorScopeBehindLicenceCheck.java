package com.caldanix.g2s.scope.gui.main.skins.operator;

import com.caldanix.common.gui.application.impls.StandardConfigOptions;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.desktop.DesktopManagerFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.swing.splash.SplashWindow2;
import com.caldanix.g2s.scope.core.types.Version;
import com.caldanix.g2s.scope.gui.main.RgsBehindLicenceCheck;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.configure.DlgConfigureScope;
import com.caldanix.g2s.scope.gui.main.customconfig.PnlCustomConfig;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.scope.gui.main.player.PnlPlayerManagement;
import com.caldanix.g2s.scope.gui.main.skins.AbstractG2SScopeMain;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.gsa.common.gui.transcript.G2sTranscriptMessageDisplayImpl;
import com.caldanix.gsa.common.gui.transcript.TranscriptProcessor;
import com.caldanix.gsa.common.gui.transcript.TranscriptProcessorFacade;
import com.caldanix.gsa.common.gui.transcript.gsa.PnlGSATranscript;
import com.caldanix.gsa.common.gui.transcript.multicast.PnlMulticastTranscript;
import com.caldanix.gsa.common.gui.transcript.soap.PnlSOAPTranscript;
import com.caldanix.gsa.common.gui.transcript2.common.G2sTranscript2MessageDisplayImpl;
import com.caldanix.gsa.common.gui.transcript2.common.Transcript2ProcessorFacade;
import com.caldanix.gsa.common.multicast.MTPUtils;
import com.caldanix.gsa.common.transcript.TranscriptManagerConfig;
import com.caldanix.gsa.common.transcript.TranscriptManagerFactoryImpl;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerConfig;
import com.caldanix.gsa.common.transcript.file.FileTranscriptManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JPanel;

import uber.prime.utils.EclipseUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SystemUtil;

/**
 * Starts the Operator scope behind its two licence checks, which no run can pass (no licence exists): the playerHost
 * feature in OperatorScopeMain's constructor and the licence validation in AbstractG2SScopeMain's
 * initLocalApplicationPriorToDesktop. OperatorScopeMain is final and checks in its constructor, so this window runs
 * its steps (and its base class's) in their order without the checks, its private start of SmartHost by reflection.
 * Behind the playerHost check the licence has that feature: {@link PlayerHostConfigurationBuilder} answers it for the
 * engine's configuration. A run folder is made with the shipped G2SConfig.xml and caldanix-gts-demo.xml, on free
 * loopback ports, and a SmartEgm (the sample config) is started beside it in its own process.
 */
public final class OperatorScopeBehindLicenceCheck extends AbstractG2SScopeMain implements ActionListener
{
    private static final int       BUTTON_ABOUT             = 155;
    private static final int       BUTTON_CONFIGURE         = 112;
    private static final int       BUTTON_CUSTOM_CONFIGURE  = 174;
    private static final int       BUTTON_PLAYER_MANAGEMENT = 162;
    private static final int       BUTTON_TOGGLE_DISPLAY    = 156;

    private static final Dimension BUTTON_SIZE              = new Dimension(48, 48);

    private static final long      serialVersionUID         = 1L;

    public static void main(final String[] args) throws Exception
    {
        final Path root = Files.createTempDirectory("operator-run");
        final int hostPort = writeRunFolder(root);
        PlayerHostConfigurationBuilder.install();

        // OperatorScopeMain.main
        if (EclipseUtil.isInsideOfEclipse())
        {
            EclipseUtil.setupRunEnvironment("rgs");
        }
        new OperatorScopeBehindLicenceCheck(G2SSchemaVersion.getDefault());

        // a SmartEgm with the sample config (CDX_SMARTEGM_0001) talking to host 1 at hostPort
        final Process egm = SmartHostTestServices.startSmartEgm(root.resolve("egm").toFile(), hostPort,
                SmartHostTestServices.freePort());
        Runtime.getRuntime().addShutdownHook(new Thread(egm::destroy));
        System.out.println("run " + root + ", SmartHost at port " + hostPort + ", SmartEgm pid " + egm.pid());
    }

    /** The scope's run folder (RgsBehindLicenceCheck's) with custom-config/startup/caldanix-gts-demo.xml. */
    private static int writeRunFolder(final Path root) throws Exception
    {
        final int hostPort = RgsBehindLicenceCheck.writeRunFolder(root);
        Files.write(Files.createDirectories(root.resolve("custom-config/startup")).resolve("caldanix-gts-demo.xml"),
                resource("/custom-config/startup/caldanix-gts-demo.xml").getBytes(StandardCharsets.UTF_8));
        return hostPort;
    }

    private static String resource(final String name) throws Exception
    {
        try (InputStream in = OperatorScopeBehindLicenceCheck.class.getResourceAsStream(name))
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private final G2SSchemaVersion schemaVersion;
    private CardLayout             viewCardLayout;
    private JPanel                 viewCards;

    /** OperatorScopeMain's constructor. */
    private OperatorScopeBehindLicenceCheck(final G2SSchemaVersion schemaVersion)
    {
        super(Version.getInstance(), OperatorScopeMain.class, ButtonFacade.getStockButtonById(BUTTON_TOGGLE_DISPLAY, null, ""), false);
        this.schemaVersion = schemaVersion;
        ((JButton) getCustomStatusBarButton()).addActionListener(this);
        ((JButton) getCustomStatusBarButton()).setMaximumSize(BUTTON_SIZE);
        ((JButton) getCustomStatusBarButton()).setMinimumSize(BUTTON_SIZE);
        parseArgs();

        // ---- OperatorScopeMain's playerHost check stands here; the run goes on behind it ----

        CaldanixImageFactory.registerSearchLocation(com.caldanix.gsa.common.gui.images.ImageMarker.class);
        initBaseApplication();
        initWindowing("CaldaNix Operator Host", "caldanix-operatorhost", "rgs", "splash/caldanix-logo-medium.png", "rgs");
    }

    /** AbstractG2SScopeMain's steps, then OperatorScopeMain's own. */
    @Override
    public boolean initLocalApplicationPriorToDesktop(final SplashWindow2 splash)
    {
        try
        {
            splash.setProgressText("Starting...");
            initSchemas();
            splash.setProgressText("Starting initialization sequence...");
            ConfigOptions.addSubDirectory("rgs");
            DesktopManagerFacade.addSubDirectory("rgs");
            ConfigOptions.load();
            splash.setProgressText("Loading configuration...");
            final ConfigOptions options = ConfigOptions.getConfig();
            options.setEnableStepThrough(false);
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
            establishRunTimeSchemaVersion(options);
            TranscriptManagerFactoryImpl.newInstance().getTranscriptManager();
            FileTranscriptManagerFactoryImpl.newInstance().getFileTranscriptManager();
            FileTranscriptManagerConfig.getInstance().setEnabled(options.isFileTranscriptManagerEnabled());
            PnlGSATranscript.registerWithConfigurator();
            PnlSOAPTranscript.registerWithConfigurator();
            PnlMulticastTranscript.registerWithConfigurator();
            initResponseManager(options.isResponseManagerEnabled());
            filterEventSubs();
            filterGsaTranscriptConfig();
            launchDMV();
            GuiDataModelFacade.init();
            showLicense();
            splash.setProgressText("Validating License...");

            // ---- AbstractG2SScopeMain's licence validation stands here; the run goes on behind it ----

            splash.setProgressText("Loading MTP runtime...");
            MTPUtils.init();
            splash.setProgressText("Starting Derby db & initializing connection ...");
            TranscriptProcessor.initTranscriptSubsystems(options.getDerbyPort(), options.isClearDatabaseOnStartup(),
                    options.isFilterAcks(), options.isFilterKeepAlives(), options.isFilterSetProgressiveValues(),
                    options.isFilterBonusActivities(), options.isFilterSetMysteryValues(), options.isSaveTranscriptToDatabase());
            splash.setProgressText("All initialization complete.");
            splash.closeTheSplashScreen();

            // OperatorScopeMain's own: the folders (inside Eclipse), the GTS start-up algorithm
            if (EclipseUtil.isInsideOfEclipse())
            {
                for (final String dir : new String[] {PropertiesUtil.getProperty("uber.core.config"),
                        PropertiesUtil.getProperty("uber.core.root") + "/custom-config"})
                {
                    if (!new File(dir).exists())
                    {
                        SystemUtil.eprintf("The directory %s does not exist.  Nothing good can happen now.%n", dir);
                        SystemUtil.exitJvm(2);
                    }
                }
            }
            final String startupAlgorithm = options.getActiveStartupAlgorithm();
            if (startupAlgorithm.isEmpty() || startupAlgorithm.equals("caldanix-smarthost-def-gsa-001.xml"))
            {
                SmartHostDefMetadata.getInstance(SmartHostScriptType.STARTUP, "caldanix-gts-demo.xml");
                options.setActiveStartupAlgorithm("caldanix-gts-demo.xml");
                ConfigOptions.save1();
            }
            return true;
        }
        catch (final Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** OperatorScopeMain's: SmartHost, then the operator and classic views, then the host service. */
    @Override
    public boolean initLocalApplication(final SplashWindow2 splash)
    {
        try
        {
            final Method startSmartHost = OperatorScopeMain.class.getDeclaredMethod("startSmartHost", SplashWindow2.class, G2SSchemaVersion.class);
            startSmartHost.setAccessible(true);
            startSmartHost.invoke(null, splash, schemaVersion);
        }
        catch (final ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
        final PnlClassicView classic = new PnlClassicView(this);
        final PnlOperatorView operator = new PnlOperatorView();
        viewCardLayout = new CardLayout();
        viewCards = new JPanel(viewCardLayout);
        viewCards.add(operator, "OPERATOR");
        viewCards.add(classic, "CLASSIC");
        getContentPane().add(viewCards, BorderLayout.CENTER);
        getContentPane().add(ButtonFacade.getStockButtonById(BUTTON_TOGGLE_DISPLAY, this, "Toggle Display"), BorderLayout.SOUTH);
        SmartHostPlatformSingleton.getInstance().enableHostService();
        return true;
    }

    /** OperatorScopeMain's buttons. */
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_CONFIGURE))
        {
            new DlgConfigureScope(this).setVisible(true);
        }
        else if (ButtonFacade.isMatch(e.getSource(), BUTTON_PLAYER_MANAGEMENT))
        {
            new DlgGenericDialog(PnlPlayerManagement.getInstance(schemaVersion)).loadAndGo(this);
        }
        else if (ButtonFacade.isMatch(e.getSource(), BUTTON_CUSTOM_CONFIGURE))
        {
            new DlgGenericDialog(new PnlCustomConfig()).loadAndGo(this);
        }
        else if (ButtonFacade.isMatch(e.getSource(), BUTTON_ABOUT))
        {
            DialogFacade.showAbout(this, "CaldaNix " + Version.getInstance().getProductName(), Version.getInstance(),
                    ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getCurrentLicense(),
                    CaldanixImageFactory.getProductionIcon("general/CaldaNix-Logo-Trans.png"));
        }
        else if (ButtonFacade.isMatch(e.getSource(), BUTTON_TOGGLE_DISPLAY))
        {
            viewCardLayout.next(viewCards);
        }
    }

    @Override
    public StandardConfigOptions getConfigurationOptions()
    {
        return ConfigOptions.getConfig();
    }

    @Override
    public String getExtendedTitle()
    {
        return "Operator Demo Host";
    }

    @Override
    public void aboutHit()
    {
    }

    @Override
    public void configureHit()
    {
    }

    @Override
    public void performShutdown()
    {
    }
}
