/*
 * Starts the operator host desktop application: main builds the frame, whose constructor checks
 * the license for the playerHost feature, registers an image search location and then hands off to
 * the base application and windowing setup. Before the desktop appears,
 * initLocalApplicationPriorToDesktop checks the config directories when run inside Eclipse and
 * replaces the startup algorithm with the GTS demo script if it is unset or the GSA default.
 * initLocalApplication then starts the smart host platform and builds a two-card view, operator
 * first and classic second, which the toggle button, setClassicView and setOperatorView switch
 * between. Button clicks reach actionPerformed, which matches the event source against stock
 * button ids.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator;

import com.caldanix.common.gui.application.impls.StandardConfigOptions;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.swing.splash.SplashWindow2;
import com.caldanix.g2s.scope.core.types.Version;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.configure.DlgConfigureScope;
import com.caldanix.g2s.scope.gui.main.customconfig.PnlCustomConfig;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.scope.gui.main.player.PnlPlayerManagement;
import com.caldanix.g2s.scope.gui.main.skins.AbstractG2SScopeMain;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.license.LicenseInfoSkeleton;
import uber.prime.types.UberDuration;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ValidateUtils;

@Deprecated
public final class OperatorScopeMain extends AbstractG2SScopeMain implements ActionListener {

    /**
     * Stock button ids passed to ButtonFacade; actionPerformed compares each click's source
     * against them to pick the action, so each id must stay distinct.
     */
    private static final int       BUTTON_ABOUT             = 155;
    private static final int       BUTTON_CONFIGURE         = 112;
    private static final int       BUTTON_CUSTOM_CONFIGURE  = 174;
    private static final int       BUTTON_PLAYER_MANAGEMENT = 162;
    private static final int       BUTTON_TOGGLE_DISPLAY    = 156;

    /**
     * Both bounds are 48x48, which pins the status bar toggle button to a fixed square size.
     */
    private static final Dimension MAXIMUM_SIZE             = new Dimension(48, 48);
    private static final Dimension MINIMUM_SIZE             = new Dimension(48, 48);

    private static final long      serialVersionUID         = 1L;

    /**
     * Start up method. Instantiate the application instance.
     */
    public static void main(final String args[]) {
        // The run environment is set up before the application is constructed, and only when
        // running inside Eclipse.
        if (EclipseUtil.isInsideOfEclipse()) {
            EclipseUtil.setupRunEnvironment("rgs");
        }
        // All startup work happens inside the constructor, using the default schema version; the
        // instance is not kept anywhere.
        @SuppressWarnings("unused") OperatorScopeMain appsline = new OperatorScopeMain(G2SSchemaVersion.getDefault());
        ValidateUtils.neverUsed(appsline);
    }

    /**
     * Starts the platform for the given schema version and waits up to one hour for it to come up.
     * Any exception is logged and swallowed, so the caller carries on building the views and
     * enabling the host service even if the start failed.
     */
    private static void startSmartHost(final SplashWindow2 splash, final G2SSchemaVersion schemaVersion) {
        try {
            splash.setProgressText("Starting the Smart Host Platform...");
            SmartHostPlatformSingleton.getInstance().start(schemaVersion);
            SmartHostPlatformSingleton.getInstance().waitForStart(UberDuration.C_1_HOUR);
        } catch (Exception e) {
            LoggerFacade.errorf("--------------------------------------------------------------------------------------------------");
            LoggerFacade.errorf("An fatal exception was caught during start up.  The Host is not functioning properly at this time.");
            LoggerFacade.errorf("--------------------------------------------------------------------------------------------------");
            LoggerFacade.errorf(e, "%s", e.getMessage());
        }
    }

    /**
     * Fixed at construction; it is passed to the platform at start and to the player management
     * panel.
     */
    private final G2SSchemaVersion schemaVersion;
    /**
     * Both are set only in initLocalApplication; until then the toggle branch, setClassicView and
     * setOperatorView would dereference null.
     */
    private CardLayout             viewCardLayout;
    private JPanel                 viewCards;

    /**
     * Constructor, pass up the arguments.
     * 
     * @param schemaVersion
     */
    @Deprecated
    public OperatorScopeMain(final G2SSchemaVersion schemaVersion) {
        // The stock toggle button is handed up as the custom status bar button; the casts below
        // rely on getCustomStatusBarButton returning it as a JButton.
        super(Version.getInstance(), OperatorScopeMain.class, ButtonFacade.getStockButtonById(BUTTON_TOGGLE_DISPLAY, null, ""), false);

        this.schemaVersion = schemaVersion;

        ((JButton) getCustomStatusBarButton()).addActionListener(this);
        ((JButton) getCustomStatusBarButton()).setMaximumSize(MAXIMUM_SIZE);
        ((JButton) getCustomStatusBarButton()).setMinimumSize(MINIMUM_SIZE);

        parseArgs();

        // Without the playerHost feature the user sees an error and the JVM exits with -1, before
        // any image registration or windowing is set up.
        LicenseInfoSkeleton license = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getCurrentLicense();
        if (!license.isFeatureEnabled("playerHost")) {
            DialogFacade.alertError(new JFrame(), "You cannot run this application.  You do not have the playerHost feature in your license.",
                    "Invalid License");
            SystemUtil.exitJvm(-1);
        }

        // Lets image lookups also search relative to the gsa ImageMarker class.
        CaldanixImageFactory.registerSearchLocation(com.caldanix.gsa.common.gui.images.ImageMarker.class);

        // These two calls come last, after the license gate, so a run without the feature never
        // reaches them.
        initBaseApplication();
        initWindowing("CaldaNix Operator Host", "caldanix-operatorhost", "rgs", "splash/caldanix-logo-medium.png", "rgs");
    }

    public void aboutHit() {
    }

    /**
     * Handle button clicks.
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // Each branch returns once handled; a source that matches none of the ids is ignored.
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_CONFIGURE)) {
            DlgConfigureScope dlg = new DlgConfigureScope(this);
            dlg.setVisible(true);
            return;
        }

        if (ButtonFacade.isMatch(e.getSource(), BUTTON_PLAYER_MANAGEMENT)) {
            // Player management uses the panel obtained for this schema version, shown in a
            // generic dialog owned by this frame.
            DlgGenericDialog dlg = new DlgGenericDialog(PnlPlayerManagement.getInstance(schemaVersion));
            dlg.loadAndGo(this);
            return;
        }

        if (ButtonFacade.isMatch(e.getSource(), BUTTON_CUSTOM_CONFIGURE)) {
            DlgGenericDialog dlg = new DlgGenericDialog(new PnlCustomConfig());
            dlg.loadAndGo(this);
            return;
        }

        if (ButtonFacade.isMatch(e.getSource(), BUTTON_ABOUT)) {
            // The license is fetched again from a new license manager factory on each About click.
            DialogFacade.showAbout(this, "CaldaNix " + Version.getInstance().getProductName(), Version.getInstance(),
                    ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getCurrentLicense(),
                    CaldanixImageFactory.getProductionIcon("general/CaldaNix-Logo-Trans.png"));
            return;
        }

        if (ButtonFacade.isMatch(e.getSource(), BUTTON_TOGGLE_DISPLAY)) {
            // CardLayout.next wraps around, so with two cards each click alternates between the
            // operator and classic views.
            viewCardLayout.next(viewCards);
            return;
        }
    }

    public void configureHit() {
    }

    /**
     * @return application specific configuration options.
     */
    public StandardConfigOptions getConfigurationOptions() {
        return ConfigOptions.getConfig();
    }

    /**
     * @return any addendum you want for your application.
     */
    public String getExtendedTitle() {
        return "Operator Demo Host";
    }

    /**
     * Start up the local application, ie the JOB which this app does.
     */
    public boolean initLocalApplication(final SplashWindow2 splash) {
        // Runs before the views are built; a failed start is only logged, so the rest of this
        // method still runs.
        startSmartHost(splash, schemaVersion);

        PnlClassicView classic = new PnlClassicView(this);

        PnlOperatorView operator = new PnlOperatorView();

        viewCardLayout = new CardLayout();
        viewCards = new JPanel(viewCardLayout);
        // Operator is added first, so it is the card shown initially; OPERATOR and CLASSIC are the
        // names setOperatorView and setClassicView show.
        viewCards.add(operator, "OPERATOR");
        viewCards.add(classic, "CLASSIC");

        getContentPane().add(viewCards, BorderLayout.CENTER);
        // A second toggle button, listening to this frame, sits below the views; it and the status
        // bar button are created with the same id, so both reach the toggle branch.
        getContentPane().add(ButtonFacade.getStockButtonById(BUTTON_TOGGLE_DISPLAY, this, "Toggle Display"), BorderLayout.SOUTH);

        // The host service is enabled only once the views are in place; this method returns true
        // whatever the start outcome.
        SmartHostPlatformSingleton.getInstance().enableHostService();
        return true;
    }

    /**
     * @return a flag indicating if initialization was successful.
     */
    @Override
    public boolean initLocalApplicationPriorToDesktop(final SplashWindow2 splash) {
        // The base class checks run first; if they fail, their result is returned as is and the
        // checks below are skipped.
        boolean retval = super.initLocalApplicationPriorToDesktop(splash);
        if (!retval) {
            return retval;
        }

        // Only inside Eclipse: a missing uber.core.config directory, or no custom-config folder
        // under uber.core.root, stops the JVM with status 2.
        if (EclipseUtil.isInsideOfEclipse()) {
            if (!new File(PropertiesUtil.getProperty("uber.core.config")).exists()) {
                SystemUtil.eprintf("The directory %s does not exist.  Nothing good can happen now.%n", PropertiesUtil.getProperty("uber.core.config"));
                SystemUtil.exitJvm(2);
            }
            if (!new File(PropertiesUtil.getProperty("uber.core.root") + "/custom-config").exists()) {
                SystemUtil.eprintf("The directory %s does not exist.  Nothing good can happen now.%n", PropertiesUtil.getProperty("uber.core.root")
                        + "/custom-config");
                SystemUtil.exitJvm(2);
            }
        }

        /* Validate the Startup algorithm. */
        String startupAlgorithm = ConfigOptions.getConfig().getActiveStartupAlgorithm();

        // Example: an empty value or caldanix-smarthost-def-gsa-001.xml is replaced. The GTS demo
        // script is loaded first to prove it exists; if that throws, the JVM exits with status 2,
        // otherwise the new name is stored and the config saved. Any other value is left
        // unchanged.
        if (startupAlgorithm.isEmpty() || startupAlgorithm.equals("caldanix-smarthost-def-gsa-001.xml")) {
            LoggerFacade.warnf("Startup Algorithm is undefined or is the GSA default.  Will switch to GTS Startup algorithm.");
            try {
                SmartHostDefMetadata.getInstance(SmartHostScriptType.STARTUP, "caldanix-gts-demo.xml");
            } catch (Exception e) {
                SystemUtil.eprintf("The GTS Startup algorithm was not found (%s)%n", "caldanix-gts-demo.xml");
                SystemUtil.exitJvm(2);
            }
            ConfigOptions.getConfig().setActiveStartupAlgorithm("caldanix-gts-demo.xml");
            ConfigOptions.save1();
        }

        return true;
    }

    /**
     * Shutdown the application.
     */
    public void performShutdown() {
    }

    /**
     * Requires initLocalApplication to have run, since the layout and card panel are created
     * there.
     */
    public void setClassicView() {
        viewCardLayout.show(viewCards, "CLASSIC");
    }

    public void setOperatorView() {
        viewCardLayout.show(viewCards, "OPERATOR");
    }

}
