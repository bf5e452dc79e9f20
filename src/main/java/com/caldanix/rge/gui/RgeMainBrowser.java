/*
 * Builds the main Swing window for the RGE: a menu bar on top and a collapsible dashboard whose
 * toolbar holds a URL Info button. The logger console is set up in
 * initLocalApplicationPriorToDesktop, before the desktop exists. initLocalApplication then builds
 * the layout and asks the subclass for an admin REST server; if it gets one, it initializes and
 * starts it on a background thread. A click on the URL Info button goes through actionPerformed to
 * a dialog whose HTML text getRgeURLsInfo builds from the subclass config options and local
 * network addresses. The validator and transcript windows are created on first use and reused, and
 * exit saves window coordinates before shutting down.
 */
package com.caldanix.rge.gui;

import com.jidesoft.action.CommandBar;
import com.caldanix.common.configuration.ConfigurationUtil;
import com.caldanix.common.gui.application.AbstractApplicationMainSimple;
import com.caldanix.common.gui.application.impls.StandardConfigOptions;
import com.caldanix.common.gui.browser.BrowserFacade;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.dashboard.GenericCollapsiblePaneDashboard;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.menus.CaldaNixMainMenu;
import com.caldanix.common.gui.menus.CaldaNixMainMenuToolBar;
import com.caldanix.common.gui.swing.splash.SplashWindow2;
import com.caldanix.gsa.common.gui.logging.LoggerConsoleFactory;
import com.caldanix.gsa.common.gui.logging.LoggerUtils;
import com.caldanix.gsa.common.gui.schemas.SchemaMessageValidator;
import com.caldanix.gsa.common.gui.transcript2.PnlTranscript2Viewer;
import com.caldanix.gsa.common.gui.transcript2.TranscriptViewerConfigOptions;
import com.caldanix.rge.endpoints.RgeServer;
import com.caldanix.rge.gui.configure.PnlRgeURLInfo;
import com.caldanix.rge.gui.configure.RgeConfigOptionsSkeleton;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import uber.core.utils.BouncyCastleUtil;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.UserLogFacade;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.types.InterfaceProductVersion;
import uber.prime.types.UberStringBuilder;
import uber.prime.utils.Log4jUtil;
import uber.prime.utils.NetworkUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.UrlUtil;

/**
 * The main GUI used by the RGE.
 */
public abstract class RgeMainBrowser extends AbstractApplicationMainSimple implements CaldaNixMainMenuToolBar, ActionListener
{
    private static final long serialVersionUID = 1L;

    // raw instances
    private RgeServer adminRestServer;
    /**
     * Created in initLocalApplication, so getDashboard returns null if called before that.
     */
    private GenericCollapsiblePaneDashboard dashboard;
    /**
     * Created on the first performMessageValidation and reused by later calls.
     */
    private SchemaMessageValidator messageValidator;
    /**
     * Created on the first performTranscriptViewer and reused by later calls.
     */
    private PnlTranscript2Viewer transcriptViewer;

    /**
     * Protected, so instances come from concrete subclasses that implement createAdminRestServer
     * and getConfigOptions.
     */
    protected RgeMainBrowser(final InterfaceProductVersion version, final Class<?> imageMarker)
    {
        super(version, imageMarker, null);
    }

    @Override
    public void aboutHit()
    {
    }

    /**
     * Reacts only to the URL Info toolbar button, which initLocalApplication creates with id 210;
     * other event sources are ignored.
     */
    public void actionPerformed(final ActionEvent e)
    {
        // host url info (button id 210)
        if (ButtonFacade.isMatch(e.getSource(), 210))
        {
            // The URL text is rebuilt on every click, so it reflects the network interfaces and
            // config values at that moment.
            final PnlRgeURLInfo rgeURLs = new PnlRgeURLInfo(getRgeURLsInfo());
            final DlgGenericDialog dlg = new DlgGenericDialog(rgeURLs);
            // The dialog only displays text, so no cancel button is offered.
            dlg.showCancelButton(false);
            dlg.loadAndGo(this);
        }
    }

    @Override
    public void addCustomMenuItems(final CommandBar menubar)
    {
    }

    /**
     * Subclass hook called from initLocalApplication; returning null means no REST server is
     * started and getAdminRestServer stays null.
     */
    protected abstract RgeServer createAdminRestServer();

    @Override
    public void clearLogs()
    {
        LoggerUtils.clearLogs2(this);
    }

    @Override
    public void configureHit()
    {
    }

    /**
     * Null until initLocalApplication runs, and still null afterwards if createAdminRestServer
     * returned null.
     */
    protected RgeServer getAdminRestServer()
    {
        return adminRestServer;
    }

    /**
     * Subclass hook; a null return makes getRgeURLsInfo return a placeholder sentence instead of
     * URLs.
     */
    protected abstract RgeConfigOptionsSkeleton getConfigOptions();

    @Override
    public StandardConfigOptions getConfigurationOptions()
    {
        // config options
        return null;
    }

    protected GenericCollapsiblePaneDashboard getDashboard()
    {
        return this.dashboard;
    }

    @Override
    public String getDebugFilename()
    {
        // For product abbreviation RGE and version 2.1 this gives Debug_RGE-2.1.zip.
        return "Debug_" + getVersion().getProductAbbreviation() + "-" + getVersion().getVersion() + ".zip";
    }

    protected List<String> getDebugFolders()
    {
        final List<String> debugFolders = new ArrayList<String>();
        // Falls back to ../ when uber.core.root is not set; new File("../").getPath() is "..", so
        // the default folders become ../conf, ../logs and ../license with the platform separator.
        final String rootDir = PropertiesUtil.getProperty("uber.core.root", "../");
        LoggerFacade.infof("Root Directory = %s", rootDir);

        final File f = new File(rootDir);

        debugFolders.add(f.getPath() + File.separator + "conf");
        debugFolders.add(f.getPath() + File.separator + "logs");
        debugFolders.add(f.getPath() + File.separator + "license");
        return debugFolders;
    }

    @Override
    public String getExtendedTitle()
    {
        return getVersion().getProductName();
    }

    /**
     * Returns an HTML fragment, not plain text, meant for display in the URL Info dialog.
     */
    public String getRgeURLsInfo()
    {
        final RgeConfigOptionsSkeleton config = getConfigOptions();

        if (config == null)
        {
            return "Please override this method to return RGE specific URL info";
        }

        final UberStringBuilder sb = new UberStringBuilder();

        // The whole fragment sits inside one monospace font element that is closed just before
        // returning.
        sb.printf("<font face=\"Courier, Courier-New, Helvetica\">%n");

        sb.printf("<b>RGE Host URLs:</b>%n");
        sb.printf("<br />%n");
        sb.printf("<font color='blue'>%n");

        for (final String ipAddress : NetworkUtil.getOneInetAddressesPerNetworkInterface())
        {
            sb.printf("http://%s:%d%s<br/>%n", ipAddress, config.getSoapPort(), config.getHostPath());
        }

        sb.printf("</font>%n");

        sb.printf("<b>SSL URLs:</b>%n");
        sb.printf("<br />%n");
        sb.printf("<font color='blue'>%n");

        // The interface list is queried a second time here, and each address is paired with the
        // SSL port and an https scheme.
        for (final String ipAddress : NetworkUtil.getOneInetAddressesPerNetworkInterface())
        {
            sb.printf("https://%s:%d%s<br/>%n", ipAddress, config.getSslPort(), config.getHostPath());
        }

        sb.printf("</font>%n");

        sb.printf("<br/>%n");
        // The host id value is formatted with %d, so it has to be an integral type or the format
        // call throws.
        sb.printf("<b>Host ID: </b><font color='blue'>%d</font><br/>%n", config.getHostId().getValue());
        sb.printf("</font>%n");

        return sb.toString();
    }

    /**
     * Each step also updates the splash progress text before it runs. Returns true on every path.
     */
    public boolean initLocalApplication(final SplashWindow2 splash)
    {
        UserLogFacade.infof("Adding BC Security Provider...");
        splash.setProgressText("Adding BC Security Provider...");
        // Registered before the REST server is created further down.
        BouncyCastleUtil.addBouncyCastle();

        splash.setProgressText("Adding Menu Bar...");
        // BorderLayout with 5-pixel gaps: the menu goes to NORTH and the dashboard fills the
        // remaining space.
        getContentPane().setLayout(new BorderLayout(5, 5));

        getContentPane().add(
                            new CaldaNixMainMenu("Menu Bar", this, getVersion(), null, null, false, false),
                            BorderLayout.NORTH);

        this.dashboard = new GenericCollapsiblePaneDashboard();

        // URL info button (id 210)
        this.dashboard.addToolBarComponent(LayoutHelper.pinToTheWestAndCenter(
                                                              new JLabel(" | "),
                                                              ButtonFacade.getStockJideButtonById(210,
                                                                                                  this,
                                                                                                  "URL Info",
                                                                                                  "URL Info")));

        // Added with no constraint, which BorderLayout places in CENTER.
        getContentPane().add(this.dashboard);

        getStatusBar().forceDesktopText("");

        splash.setProgressText("Starting RGE REST Server...");

        // Stored in the field before the thread starts, because StartRgeRestServer reads it back
        // through getAdminRestServer.
        this.adminRestServer = createAdminRestServer();

        if (this.adminRestServer != null)
        {
            // Runs server init and start on a separate thread rather than the thread building the
            // window.
            ThreadManagerUtil.newInstance(new StartRgeRestServer(), false).start();
        }

        // Skipped when no logger console exists; otherwise the debug archive name and folders are
        // registered now so the console knows them from the start.
        if (LoggerConsoleFactory.getLoggerConsole() != null)
        {
            LoggerConsoleFactory.getLoggerConsole().setDebugFolders(getDebugFilename(), getDebugFolders());
        }

        return true;
    }

    // called earlier than initLocalApplication, don't use dashboard or transcript viewer here. 
    public boolean initLocalApplicationPriorToDesktop(final SplashWindow2 splash)
    {
        // initialize logger console
        LoggerConsoleFactory.init(1000);
        return true;
    }

    @Override
    public void performAbout()
    {
    }

    @Override
    public void performAddLayout(final ActionEvent e)
    {
    }

    @Override
    public void performConfigure()
    {
    }

    @Override
    public void performExit()
    {
        // Coordinates are saved first because performShutdown ends with SystemUtil.exitJvm(0), and
        // nothing after that call runs.
        saveCoordinates();
        performShutdown();
    }

    @Override
    public void performExportConfiguration()
    {
        DialogFacade.showInformational(this, "Coming Soon!", "Coming Soon");
    }

    @Override
    public void performExportDebug()
    {
        if (LoggerConsoleFactory.getLoggerConsole() != null)
        {
            // Folders and file name are registered again right before the export, so the archive
            // uses the current root directory property.
            LoggerConsoleFactory.getLoggerConsole().setDebugFolders(getDebugFilename(), getDebugFolders());
            LoggerConsoleFactory.getLoggerConsole().exportDebugFile();
        }
    }

    @Override
    public void performHelpContents()
    {
        // A missing help directory shows an error and returns before any help path is built.
        if (ConfigurationUtil.findHelpDirectory() == null)
        {
            DialogFacade.alertError(this, "Help directory was not found.", "Help Error");
            return;
        }

        // helpFile is used only for the log line; the URL below is built from the same index.htm
        // path.
        final File helpFile = new File(ConfigurationUtil.findHelpDirectory().getAbsoluteFile() + "/index.htm");

        LoggerFacade.infof("Launching help on : %s", helpFile);

        final URL helpURL = UrlUtil.newInstance(new File(ConfigurationUtil.findHelpDirectory().getAbsoluteFile() + "/index.htm"));
        BrowserFacade.launchSystemBrowser(helpURL);
    }

    @Override
    public void performImportConfiguration()
    {
        DialogFacade.showInformational(this, "Coming Soon!", "Coming Soon");
    }

    @Override
    public void performMessageValidation()
    {
        // The validator window is built once and positioned relative to this window only on that
        // first creation.
        if (this.messageValidator == null)
        {
            this.messageValidator = new SchemaMessageValidator();
            this.messageValidator.setLocationRelativeTo(this);
        }

        if (!this.messageValidator.isVisible())
        {
            this.messageValidator.setVisible(true);
        }

        // Called on every invocation, so repeat calls bring an already open window forward.
        this.messageValidator.toFront();
    }

    @Override
    public void performNewDesktop(final ActionEvent e)
    {
    }

    @Override
    public void performOpenDesktop(final ActionEvent e)
    {
    }

    @Override
    public void performRemoveLayout(final ActionEvent e)
    {
    }

    @Override
    public void performSaveDesktop(final ActionEvent e)
    {
    }

    @Override
    public void performShutdown()
    {
        // Logging is shut down before the exit call with status 0.
        Log4jUtil.shutdown();
        SystemUtil.exitJvm(0);
    }

    @Override
    public void performToggleFloorTabs()
    {
    }

    @Override
    public void performTranscriptViewer()
    {
        if (this.transcriptViewer == null)
        {
            // Built once with a default options implementation, then reused just like the message
            // validator.
            this.transcriptViewer = new PnlTranscript2Viewer(new TranscriptViewerConfigOptions.TranscriptViewerConfigOptionsImpl());
            this.transcriptViewer.setLocationRelativeTo(this);
        }

        if (!this.transcriptViewer.isVisible())
        {
            this.transcriptViewer.setVisible(true);
        }

        this.transcriptViewer.toFront();
    }

    /**
     * Non-static inner class, so execute can reach getAdminRestServer on the enclosing window.
     */
    class StartRgeRestServer extends ShortRunningThread
    {
        @Override
        protected void execute() throws Exception
        {
            // init runs before start; this assumes a non-null server, which initLocalApplication
            // checks before launching the thread.
            getAdminRestServer().init();
            getAdminRestServer().start();
        }
    }
}
