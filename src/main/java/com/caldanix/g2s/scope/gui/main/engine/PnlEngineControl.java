package com.caldanix.g2s.scope.gui.main.engine;

import com.jidesoft.swing.JideToggleButton;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.core.types.Version;
import com.caldanix.g2s.scope.engine.mbevents.RgsMasterResetMBEvent;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.engine.dashboard.PnlEgmStatusDashboard;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi;
import com.caldanix.gsa.common.gui.logging.PnlErrorLogger;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.UberLocationInfo;
import uber.prime.logger.UberLogLevel;
import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;
import uber.prime.radblue.common.license.LicenseInfoSkeleton;
import uber.prime.utils.PropertiesUtil;

/**
 * This panel supports controlling of the G2S engine. It includes a button to start up the engine as well as
 * the logging console.
 *
 */
public class PnlEngineControl extends JPanel implements ActionListener,
  ApplicationLicenseManager.ApplicationLicenseManagerListener, LoggerBridge.LoggerBridgeListener
{
  private final static int BUTTON_MASTER_RESET = 154;

  private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(400, 300);

  /**
   * The logger bridge can be used by other threads to communicate with this panel safely.
   */
  private static volatile LoggerBridge loggerBridge = new LoggerBridge();

  /**
   * Serializes report calls from any thread, so that loggerConsole is checked and written by one
   * caller at a time across every instance.
   */
  private final static Object REPORT_LOCK = new Object();

  private static final long serialVersionUID = 1L;

  public static LoggerBridge getLoggerBridge()
  {
    return loggerBridge;
  }

  private final G2SSchemaVersion schemaVersion;
  private JButton jbClearEgms;
  /**
   * The start button to start up the app.
   */
  private JButton jbStart;

  /**
   * The logger that is used to display all engine logging.
   */
  private volatile PnlErrorLogger loggerConsole;
  /**
   * Shows the host URLs; hidden until toggled by the info button.
   */
  private JPanel pnlInfo;

  public PnlEngineControl(final G2SSchemaVersion schemaVer)
  {
    this.schemaVersion = schemaVer;

    // The platform listener is registered before initComponents. Its post method is empty, so no
    // event handled there can touch jbStart or loggerConsole while they are still null.
    SmartHostPlatformSingleton.getInstance().addListener(new PlatformListener());

    initComponents();

    // This panel registers as a license listener only after initComponents, because licenseChanged
    // dereferences jbStart, which is created there.
    ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().addListener(this);

    if (ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense().isValid()) {
      // Only automatically start the engine if this is a valid license.
      if (ConfigOptions.getConfig().isAutoStartEngine()) {
        // doClick fires actionPerformed synchronously, so the start button's handlers run before
        // the constructor returns.
        jbStart.doClick();
      }
    } else {
      // Start button stays disabled until licenseChanged reports a valid license
      jbStart.setEnabled(false);

      // These are the messages output when the engine can't start
      // because the license is not valid.
      LoggerFacade.errorf("Can't start the engine.");
      LoggerFacade.errorf("License Error: %s",
        ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicenseLoadError());
      LoggerFacade.errorf("You do not have a valid license.");
      LoggerFacade.errorf("Please contact the vendor (license@vendor.example) to receive a valid license.");
      LoggerFacade.errorf(
        "Please use Configure --> License Manager option to load a valid license and restart the application.");
    }
  }

  @Override
  public void actionPerformed(final ActionEvent e)
  {
    // The master reset button is matched by its stock id. The other buttons are matched by action
    // command, compared without regard to case.
    if (ButtonFacade.isMatch(e.getSource(), BUTTON_MASTER_RESET)) {
      MessageBusFactoryImpl.getInstance().post(new RgsMasterResetMBEvent());
    } else if (e.getActionCommand().equalsIgnoreCase("CMD_CONFIG")) {
      // Changes are saved only when the dialog ends with a positive result. Cancelling discards
      // them.
      DlgGenericDialog dlg = new DlgGenericDialog(new PnlStartupConfiguration(schemaVersion));
      dlg.loadAndGo(this);
      if (dlg.isResultPositive()) {
        ((PnlStartupConfiguration) dlg.getCallback()).save();
      }
    } else if (e.getActionCommand().equalsIgnoreCase("CMD_ABOUT")) {
      // Each click flips the visibility of the info panel. Showing it also refreshes its content
      // when it is a PnlHostURLInfo.
      if (pnlInfo.isVisible()) {
        pnlInfo.setVisible(false);
      } else {
        pnlInfo.setVisible(true);
      }
    } else if (e.getActionCommand().equalsIgnoreCase("CMD_CLEAR")) {
      // Clearing the console is disabled; the command is ignored.
    } else if (e.getActionCommand().equalsIgnoreCase("CMD_APP_START")) {
      // Disable the start button
      jbStart.setEnabled(false);
    } else if (e.getActionCommand().equalsIgnoreCase("CMD_APP_STOP")) {
      // enable the start button
      jbStart.setEnabled(true);
    } else if (e.getActionCommand().equalsIgnoreCase("CMD_DELETE")) {
      if (DialogFacade.askQuestion(this, "Are you sure that you want to clear the lost EGMs?",
        "Confirm Remove")) {
        // get() assumes the EgmBuilder service is registered. This runs only after the user
        // confirms.
        EgmBuilderServiceApi api = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
          .getServiceApi(EgmBuilderServiceApi.class).get();
        api.clearDeadEgms();
      }
    }
  }

  public Class<?> getPreferenceClass()
  {
    return PnlEngineControl.class;
  }

  @Override
  public void licenseChanged(final LicenseInfoSkeleton newLicense)
  {
    // Only allow the user to start the application
    // if this is a valid license
    jbStart.setEnabled(newLicense.isValid());
  }

  @Override
  public void report(final Calendar date, final String logClass, final String msg, final UberLogLevel level,
                     final UberLocationInfo location, final String[] throwableInformation)
  {
    synchronized (REPORT_LOCK) {
      // loggerConsole is null until initComponents builds it. Reports that arrive before then are
      // logged through LoggerFacade and not shown in the console.
      if (loggerConsole != null) {
        loggerConsole.report(date, logClass, msg, level, location, throwableInformation);
      } else {
        LoggerFacade.errorf("PnlEngineControl.report - Dropped report %s", msg);
      }
    }
  }

  @Override
  public String toString()
  {
    return "PnlEngineControl()";
  }

  private String getDebugFilename()
  {
    // The name uses the current license's customer id, for example Debug_ABC-1.2_C42.zip. Product
    // ABC, version 1.2 and id C42 are illustrative.
    String filename;

    //
    // Filename:
    // Debug_[product]-[version]_[customer_id].zip
    //
    filename = "Debug" + "_" +
      Version.getInstance().getProductAbbreviation() + "-" + Version.getInstance().getVersion() + "_" +
      ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense().getCustomerId() + ".zip";

    return filename;
  }

  private List<String> getDebugFolders()
  {
    List<String> debugFolders = new ArrayList<String>();
    // If the uber.core.config property is unset, this falls back to ../conf resolved against the
    // working directory. The sibling folders below are taken from its parent.
    String confDir = PropertiesUtil.getProperty("uber.core.config", new File("../conf").getAbsolutePath());
    LoggerFacade.infof("Configure Directory = %s", confDir);

    File f = new File(confDir);
    debugFolders.add(confDir);
    // getParent() is null when confDir has no parent, which gives paths like "null/bin".
    debugFolders.add(f.getParent() + File.separator + "bin");
    debugFolders.add(f.getParent() + File.separator + "logs");
    debugFolders.add(f.getParent() + File.separator + "license");
    debugFolders.add(f.getParent() + File.separator + "custom-config");
    debugFolders.add(f.getParent() + File.separator + "backup");
    debugFolders.add(f.getParent() + File.separator + "scripts");

    return debugFolders;
  }

  /**
   * This method is called from within the constructor to initialize the
   * form.
   */
  private void initComponents()
  {
    // Set the pane layout to border
    setLayout(new BorderLayout());

    // Start button (component)
    jbStart = CaldaNixButtonFactory.APP_START.getInstance("Start Engine", this);

    // Info button (component)
    JideToggleButton jbInfo = CaldaNixButtonFactory.ABOUT.getToggleButtonInstance("RGS URLs", this, false);
    jbInfo.setFocusPainted(false);

    // Clear button (component)
    jbClearEgms = CaldaNixButtonFactory.DELETE.getInstance("Clear Lost EGMs", this);
    jbClearEgms.setFocusPainted(false);

    // Add panel on which buttons are gonna sit
    JToolBar tBar = new JToolBar();

    // Add widgets on tool bar
    tBar.add(jbStart);
    tBar.addSeparator();
    tBar.add(jbInfo);
    tBar.add(jbClearEgms);

    LicenseInfoSkeleton license = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense();
    // The master reset button is only shown for internal customer ids
    if (license.getCustomerId().contains("CaldaNix")) {
      tBar.addSeparator();
      tBar.add(ButtonFacade.getStockButtonById(BUTTON_MASTER_RESET, this, "Master Reset"));
    }

    // Add the console logger
    loggerConsole = new PnlErrorLogger(ConfigOptions.getConfig().getLoggerQueueSize(), tBar);
    loggerConsole.setDebugFolders(getDebugFilename(), getDebugFolders());
    loggerConsole.setDisplayFont();
    loggerConsole.setEditState(false);
    // Add the remote URL info panel, but hide it by default
    // (a button to show/hide it will be found on top).
    pnlInfo = new PnlHostUrlInfoV2();
    // The info panel starts hidden. The toggle button, created with false as its last argument,
    // starts in the matching state.
    pnlInfo.setVisible(false);

    // Add EGM status dashboard on west
    add(new PnlEgmStatusDashboard(), BorderLayout.WEST);
    // Add tool bar on top
    add(LayoutHelper.addToTheSouth(tBar, pnlInfo), BorderLayout.NORTH);
    // Add logger console in the middle
    add(LayoutHelper.addTitledBorderTo("Debug Console", loggerConsole), BorderLayout.CENTER);

    setPreferredSize(DEFAULT_PREFERRED_SIZE);

    // Register this panel as a client to the loggerBridge
    getLoggerBridge().addListener(this);
  }

  private class PlatformListener implements SmartHostPlatformListener
  {

    @Override
    public void post(final SmartHostPlatformEvent event)
    {

    }
  } // end PlatformListener
}
