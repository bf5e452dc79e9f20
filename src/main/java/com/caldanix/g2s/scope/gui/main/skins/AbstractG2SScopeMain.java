/*
 * Bootstraps the desktop application and runs its startup sequence. The constructor sets default
 * logging properties, logs a product banner, checks the class path and installs the security
 * provider, look and feel, image search location and buttons. initLocalApplicationPriorToDesktop
 * then drives the splash window through a fixed order of steps: load schemas and configuration,
 * set the active schema version, set up the transcript processors and managers, filter
 * subscriptions, publish the data model viewer, validate the license, and start MTP and the
 * transcript database. The active schema version is stored in GuiDataModelFacade and read back by
 * several later steps, so it must be set before them. The debug flag is set by parseArgs and read
 * by showLicense.
 */
package com.caldanix.g2s.scope.gui.main.skins;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.configurator.ConfiguratorFacade;
import com.caldanix.common.gui.application.AbstractApplicationMainSimple;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.desktop.DesktopManagerFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.license.LicenseManagerFacade;
import com.caldanix.common.gui.swing.splash.SplashWindow2;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.g2s.scope.core.types.Version;
import com.caldanix.g2s.scope.engine.dmv.DataModelViewerSpike;
import com.caldanix.g2s.scope.engine.dmv.DataModelViewerSpikeMXBeanImpl;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager;
import com.caldanix.g2s.scope.engine.subscription.SubscriptionManagerFactoryImpl;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistry;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryFactory;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.scope.license.tools.LicenseChecker;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerImpl;
import com.caldanix.gsa.common.gui.transcript.G2sTranscriptMessageDisplayImpl;
import com.caldanix.gsa.common.gui.transcript.TranscriptProcessor;
import com.caldanix.gsa.common.gui.transcript.TranscriptProcessorFacade;
import com.caldanix.gsa.common.gui.transcript.browser.TranscriptConfig;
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
import com.caldanix.gsa.g2s.core.types.G2sSchemaMetadata;

import java.util.Collection;
import java.util.List;

import javax.management.ObjectName;
import javax.swing.JComponent;

import org.apache.commons.lang.exception.ExceptionUtils;

import uber.core.utils.BouncyCastleUtil;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.types.InterfaceProductVersion;
import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.Log4jUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SystemUtil;

@Deprecated
public abstract class AbstractG2SScopeMain extends AbstractApplicationMainSimple
{
    /**
     * Constant gate for launchDMV; while it is true, the viewer is always started and its MBean
     * published.
     */
    private static final boolean DMV_ENABLED = true;

    private static final long   serialVersionUID          = 1L;
    /**
     * Dialog title and fatal log text shared by both exit paths in establishRunTimeSchemaVersion.
     */
    private static final String UNABLE_TO_START_THE_RGS   = "Unable to start the RGS";
    private static final String WE_WERE_UNABLE_TO_START_THE_RGS = "We were unable to start the RGS";

    /**
     * Stays false until parseArgs reads the system property, so showLicense shows nothing unless
     * parseArgs ran first.
     */
    private boolean debug;

    /**
     * Same as the four-argument constructor with the status bar shown.
     */
    protected AbstractG2SScopeMain(final InterfaceProductVersion productVersion,
            final Class<?> clazz,
            final JComponent customStatusBarButton)
    {
        this(productVersion, clazz, customStatusBarButton, true);
    }

    protected AbstractG2SScopeMain(final InterfaceProductVersion productVersion,
            final Class<?> clazz,
            final JComponent customStatusBarButton,
            final boolean showStatusBar)
    {
        super(productVersion, clazz, customStatusBarButton, showStatusBar);

        // Defaults are applied only when no log4j configuration property is already defined, so a
        // value passed with -D wins; the log4j debug property is forced to "false" only in this
        // branch.
        if (!PropertiesUtil.isPropertyDefined(Log4jUtil.getLog4jConfigurationProperty()))
        {
            PropertiesUtil.setProperty(Log4jUtil.getLog4jConfigurationProperty(),
                    Log4jUtil.getDefaultLog4jConfigurationFilename());
            PropertiesUtil.setProperty(Log4jUtil.getLog4jDebugConfigurationProperty(), "false");
        }

        // Same rule for java.util.logging: a relative default file is set only when none was
        // given.
        if (!PropertiesUtil.isPropertyDefined("java.util.logging.config.file"))
        {
            PropertiesUtil.setProperty("java.util.logging.config.file",
                    "private/logging.properties");
        }
        if (EclipseUtil.isInsideOfEclipse())
        {
            EclipseUtil.setupRunEnvironment("RGS");
        }
        LoggerFacade.infof("-------------------------------------------------------------------------------------");
        LoggerFacade.infof("Product Name        : %s", Version.getInstance().getProductName());
        LoggerFacade.infof("Product Description : %s", Version.getInstance().getProductDescription());
        LoggerFacade.infof("Product Version     : %s", Version.getInstance().getVersionFull());
        LoggerFacade.infof("Build Date          : %s", Version.getInstance().getBuildDate());
        LoggerFacade.infof("Mode                : Operator Host");
        LoggerFacade.infof("-------------------------------------------------------------------------------------");

        // A class path problem is only logged; construction and startup go on.
        try
        {
            ClassPathUtil.verifyClassPath();
        }
        catch (ClassPathUtil.ClassPathUtilException e)
        {
            LoggerFacade.errorf(e, "We have a CLASSPATH problem");
        }

        // These global setups run in the constructor, so they are in place before
        // initLocalApplicationPriorToDesktop creates any dialog or transcript panel.
        BouncyCastleUtil.addBouncyCastle();
        LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
        CaldanixImageFactory.registerSearchLocation(ImageMarker.class);
        ButtonFacade.init();
    }

    /**
     * Returns true whenever it returns normally; failure paths show a dialog and call
     * SystemUtil.exitJvm(1) rather than returning false.
     */
    public boolean initLocalApplicationPriorToDesktop(final SplashWindow2 splashWindow)
    {
        try
        {
            splashWindow.setProgressText("Starting...");

            // Schemas and vendor registries are loaded before the configuration is read and before
            // a schema version is looked up from its configured string.
            initSchemas();
            splashWindow.setProgressText("Starting initialization sequence...");

            // Both "rgs" sub directories are registered before ConfigOptions.load() is called.
            ConfigOptions.addSubDirectory("rgs");
            DesktopManagerFacade.addSubDirectory("rgs");

            ConfigOptions.load();
            splashWindow.setProgressText("Loading configuration...");

            ConfigOptions options = ConfigOptions.getConfig();
            // Step-through is always turned off here, whatever the loaded configuration holds.
            options.setEnableStepThrough(false);

            TranscriptManagerConfig.getInstance().setEnabled(options.isTranscriptManagerEnabled());

            // G2SSchemaVersion.getInstance is called before establishRunTimeSchemaVersion checks
            // the string. The stored version is read back by the transcript facades below and by
            // filterEventSubs, filterGsaTranscriptConfig and launchDMV.
            GuiDataModelFacade.setSchemaVersion(G2SSchemaVersion.getInstance(options.getSchemaVersion()));
            GuiDataModelFacade.getSchemaVersion().setNice(options.isNice());
            GuiDataModelFacade.getSchemaVersion().setSecondPassValidation(options.isSecondPassValidation());

            // Both transcript processor facades get the same active schema, a display callback for
            // it and multi-EGM mode.
            TranscriptProcessorFacade.setMessageDisplayCallback(new G2sTranscriptMessageDisplayImpl(GuiDataModelFacade.getSchemaVersion()));
            TranscriptProcessorFacade.setActiveSchema(GuiDataModelFacade.getSchemaVersion());
            TranscriptProcessorFacade.setMultiEgmEnabled(true);

            Transcript2ProcessorFacade.setMessageDisplayCallback(new G2sTranscript2MessageDisplayImpl(GuiDataModelFacade.getSchemaVersion()));
            Transcript2ProcessorFacade.setActiveSchema(GuiDataModelFacade.getSchemaVersion());
            Transcript2ProcessorFacade.setMultiEgmEnabled(true);

            establishRunTimeSchemaVersion(options);

            // The returned managers are not kept; these calls are made for their effect of
            // creating the managers before the transcript panels register with the configurator.
            TranscriptManagerFactoryImpl.newInstance().getTranscriptManager();

            FileTranscriptManagerFactoryImpl.newInstance().getFileTranscriptManager();
            FileTranscriptManagerConfig.getInstance().setEnabled(ConfigOptions.getConfig().isFileTranscriptManagerEnabled());
            PnlGSATranscript.registerWithConfigurator();
            PnlSOAPTranscript.registerWithConfigurator();
            PnlMulticastTranscript.registerWithConfigurator();

            // The response manager's enabled flag comes straight from the configuration.
            initResponseManager(options.isResponseManagerEnabled());

            filterEventSubs();
            filterGsaTranscriptConfig();

            launchDMV();

            GuiDataModelFacade.init();

            showLicense();

            splashWindow.setProgressText("Validating License...");

            // License validation gates the rest. On false the JVM exits with status 1, so MTP and
            // the database are never started without a valid license.
            if (LicenseManagerFacade.validateLicense(this, ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager()))
            {
                splashWindow.setProgressText("Loading MTP runtime...");
                MTPUtils.init();

                splashWindow.setProgressText("Starting Derby db & initializing connection ...");
                // A database start failure gets its own dialog, which points to a second running
                // copy as the usual cause, then a fatal log and exit with status 1.
                try
                {
                    TranscriptProcessor.initTranscriptSubsystems(ConfigOptions.getConfig().getDerbyPort(),
                            ConfigOptions.getConfig().isClearDatabaseOnStartup(),
                            ConfigOptions.getConfig().isFilterAcks(),
                            ConfigOptions.getConfig().isFilterKeepAlives(),
                            ConfigOptions.getConfig().isFilterSetProgressiveValues(),
                            ConfigOptions.getConfig().isFilterBonusActivities(),
                            ConfigOptions.getConfig().isFilterSetMysteryValues(),
                            ConfigOptions.getConfig().isSaveTranscriptToDatabase());
                }
                catch (final Exception e)
                {
                    DialogFacade.alertError(this,
                            "We were unable to start the RGS.  There was a problem starting the database.  " +
                                    "This usually means a second copy of the RGS is running.\n\n" +
                                    "The RGS will now terminate.  " +
                                    "You may find more information regarding this problem in the logs/caldanix-g2s-scope.txt.",
                                    "Unable to start the RGS");
                    LoggerFacade.fatalf("We were unable to start the RGS");
                    LoggerFacade.fatalf(ExceptionUtils.getFullStackTrace(e));
                    SystemUtil.exitJvm(1);
                }
            }
            else
            {
                SystemUtil.exitJvm(1);
            }

            splashWindow.setProgressText("All initialization complete.");
            splashWindow.closeTheSplashScreen();
        }
        catch(Throwable t)
        {
            SystemUtil.printStackTrace(t);
            final Throwable rootCause = ExceptionUtils.getRootCause(t);
            final String stackDump;
            // ExceptionUtils.getRootCause returns null when t has no cause, so the dialog then
            // shows t's own stack trace; otherwise it shows only the innermost cause. The fatal
            // log below always gets t's full trace.
            if (rootCause == null)
            {
                stackDump = ExceptionUtils.getStackTrace(t);
            }
            else
            {
                stackDump = ExceptionUtils.getStackTrace(rootCause);
            }
            DialogFacade.alertError(this,
                    "We were unable to start the RGS.  An exception was thrown.  Here are the details:\n\n"
                            + stackDump + "\n" +
                            "The RGS will now terminate.  You may find more information regarding this problem in the logs/caldanix-g2s-scope.txt.",
                            "Unable to start the RGS");
            LoggerFacade.fatalf("We were unable to start the RGS");
            LoggerFacade.fatalf(ExceptionUtils.getFullStackTrace(t));
            SystemUtil.exitJvm(1);
        }
        return true;
    }


    /**
     * Runs two checks in order. An invalid version string fails first, so a null stored version is
     * reported only for a string that passes G2SSchemaVersion.isValid.
     */
    protected void establishRunTimeSchemaVersion(final ConfigOptions options)
    {
        if (!G2SSchemaVersion.isValid(options.getSchemaVersion()))
        {
            DialogFacade.alertError(this,
                    "We were unable to start the RGS.  The schema version in the RGS config file ["+options.getSchemaVersion()+"] is invalid",
                    UNABLE_TO_START_THE_RGS);
            LoggerFacade.fatalf(WE_WERE_UNABLE_TO_START_THE_RGS);
            SystemUtil.exitJvm(1);
            // The return keeps the second check from running if exitJvm returns.
            return;
        }
        if (GuiDataModelFacade.getSchemaVersion() == null)
        {
            DialogFacade.alertError(this,
                    "We were unable to start the RGS.  The schema version in the RGS config ["+options.getSchemaVersion()+"] file is missing",
                    UNABLE_TO_START_THE_RGS);
            LoggerFacade.fatalf(WE_WERE_UNABLE_TO_START_THE_RGS);
            SystemUtil.exitJvm(1);
            return;
        }
    }


    protected void filterEventSubs()
    {
        // Drop the event subscriptions of the active schema version
        SubscriptionManager subMan = SubscriptionManagerFactoryImpl.newInstance().getSubscriptionManager();
        // Removes, from the shared subscription manager, the entries tied to the active schema
        // version set during startup.
        subMan.removeAll(GuiDataModelFacade.getSchemaVersion());
    }

    protected void filterGsaTranscriptConfig()
    {
        // Drop the GSA transcript config entries of the active schema version
        TranscriptConfig transcriptConfig = ConfiguratorFacade.getConfigurator().retrieveConfig("RGS-GSA-TRANSCRIPT");
        // Uses the configurator entry keyed "RGS-GSA-TRANSCRIPT" and removes its entries for the
        // active schema version.
        transcriptConfig.removeAll(GuiDataModelFacade.getSchemaVersion());
    }

    /**
     * Pixel width and height of the license text box shown by showLicense.
     */
    private static final int WIDTH2    = 700;
    private static final int HEIGHT2   = 600;

    /**
     * Set the 'enabled' flag for the {@link ResponseManagerImpl}.
     */
    protected void initResponseManager(final boolean enabled)
    {
        ResponseManagerImpl.setEnabled(enabled);
    }


    /** Load up all the G2S schema classes and populate vendor specific singletons */
    protected void initSchemas() throws Exception
    {
        final Collection<G2sSchemaMetadata> schemas = G2sSchemaMetadata.getAll();
        // An empty metadata collection is fatal. The exception reaches the Throwable handler in
        // initLocalApplicationPriorToDesktop, which shows it and exits.
        if (schemas.isEmpty()) throw new UberRuntimeException("No G2S schema metadata was found.  The installer has failed us.");
        
        for (G2sSchemaMetadata schemaMetadata : schemas)
        {
            try
            {
                // A failure to load one schema is only printed; the loop goes on, so the other
                // schemas still load.
                schemaMetadata.load();
            }
            catch (Exception e)
            {
                SystemUtil.printStackTrace(e);
            }
        }

        // Every known schema version is checked; versions without a vendor registry (null) are
        // skipped.
        for (G2SSchemaVersion aSchemaVersion : G2SSchemaVersion.getAllVersions())
        {
            final VendorGuiComponentRegistry registry = VendorGuiComponentRegistryFactory.getInstance(aSchemaVersion);
            if (registry != null) registry.initVendor();
        }
    }
    
    /**
     * Launch a separate thread & initiate a DataModelViewerSpike
     */
    protected void launchDMV()
    {
        if (DMV_ENABLED)
        {
            // The viewer is bound to the active schema version, so this must run after
            // GuiDataModelFacade.setSchemaVersion.
            DataModelViewerSpike monitor =
                    DataModelViewerSpike.getAsynchronousInstance(GuiDataModelFacade.getSchemaVersion(), true);

            // Starts as null so that, if building or publishing the MBean fails, the error log
            // shows a null name and startup continues.
            ObjectName name = null;
            try
            {
                DataModelViewerSpikeMXBeanImpl mbean = new DataModelViewerSpikeMXBeanImpl(monitor);
                name = mbean.publishSelf("com.caldanix:Thing=The Data Model Viewer");
                LoggerFacade.debugf("Published %s at %s", mbean.toDisplayable(), name);
            }
            catch(Exception e)
            {
                LoggerFacade.errorf(e, "Unable to publish DMV MBean %s", name);
            }
        }
    }

    protected void parseArgs()
    {
        // Defaults to false when the property is absent.
        debug = PropertiesUtil.getProperty("com.caldanix.g2s.scope.main.debug", false);
    }

    protected void showLicense()
    {
        // Outside debug mode this method does nothing, even though it is always called during
        // startup.
        if (debug)
        {
            try
            {
                List<String> result = new LicenseChecker().executeToString();
                DialogFacade.showTextBox(this,
                        "\nThis is the current license information.\n",
                        "License Info",
                        result,
                        WIDTH2,
                        HEIGHT2);
            }
            catch (Exception e)
            {
                // A failure to read the license is shown in a dialog only; it does not stop
                // startup, since the license is validated separately afterwards.
                DialogFacade.alertLicenseInvalidError(this, "Unable to load the license file", "Licnese Load Error", e);
            }
        }
    }
}
