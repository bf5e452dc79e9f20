package com.caldanix.g2s.scope.gui.main.startup;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlAskAlgorithmName;
import com.caldanix.g2s.scope.gui.main.startup.common.SmartHostDefEditor;
import com.caldanix.g2s.scope.gui.main.startup.execution.CustomScriptExecution;
import com.caldanix.g2s.scope.gui.main.startup.execution.PnlCustomScriptExecution;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.PnlVariableTable;
import com.caldanix.g2s.scope.gui.main.startup.stepper.PnlAlgorithmUserStepper;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistry;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryFactory;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SbxDocumentedSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SbxObservedSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostType;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.FilingCabinetInfo;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetDatabaseRecord;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetId;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceApi;
import com.caldanix.gsa.common.services.filingcabinet.StringDatabaseRecord;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.UIResource;

import uber.core.utils.EqualsUtil;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;
import uber.prime.utils.HashUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.XSDSchemaUtil;

/**
 * Our startup configuration screen.
 */
public final class PnlScriptConfiguration extends PnlFrameHarness
  implements ActionListener, MouseListener, ChangeListener, FilingCabinetServiceApi.FilingCabinetListener, SmartHostPlatformListener, CustomScriptExecution {
  public static final int BUTTON_SET_AS_ACTIVE = 139;
  public static final String NO_EGMS_CONNECTED = "<No Connected EGMs>";

  // Button id's.
  protected static final int BUTTON_GLOBALS = 188;

  protected static final Dimension DEFAULT_DIMENSION = new Dimension(800, 600);
  private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(255, 125);
  private static final String NOT_SET = "<not set>";
  private static final long serialVersionUID = 1;

  // The components available to the script runner.
  private BannerPanel bpActiveAlgorithm;
  private DefaultComboBoxModel<Object> egmsModel;
  private JCheckBox enablePromptBeep;
  private JCheckBox enableStepThrough;
  private JButton jbAdd;
  private JButton jbDefault;
  private JButton jbDelete;
  private JButton jbEdit;
  private JComboBox<Object> jcbEgms;

  // A logger for this class.
  private final ModernLogger logger;
  private final SmartHostScriptType scriptType;
  private PnlBasicTable table;
  private volatile JideTabbedPane tabs;
  private TabTitle tabTitle;

  /**
   * Create new instance of this class with the given script type.
   */
  public PnlScriptConfiguration(final SmartHostScriptType scriptType) {
    this.scriptType = scriptType;
    this.logger = LoggerFacade.getInstanceByClassName(PnlScriptConfiguration.class, "pnl-script-config");

    this.initComponent();

    SmartHostPlatformSingleton.getInstance().addListener(this);
    this.loadScriptsFromDisk();

    // We're a Filing Cabinet listener, listening for remote control changes
    // to the active startup script.
    if (
        (this.isStartupScript())
        && (ApplicationLicenseManagerFactoryImpl
            .newInstance()
            .getLicenseManager()
            .getLicense()
            .isFeatureEnabled("remoteControl"))) {
      final FilingCabinetServiceApi api =
        PlatformServicesManagerFactoryImpl
          .newInstance()
          .getInstance()
          .getServiceApi(FilingCabinetServiceApi.class)
          .get();
      api.addListener(this);
    }
  }

  /**
   * One listener serves the EGM combo box and every stock button. Each branch returns, so a single
   * event is handled by one branch only.
   */
  @Override // ActionListener
  public void actionPerformed(final ActionEvent e) {
    // Check to see which EGM is selected.
    if (e.getSource() == this.jcbEgms) {
      // The combo box fires while initComponent is still building it, before the tabs field is
      // assigned, so a null check is needed here.
      if (this.tabs == null) {
        return;
      }

      if ((this.tabs.getSelectedComponent() instanceof PnlCustomScriptExecution)) {
        ((PnlCustomScriptExecution) this.tabs.getSelectedComponent()).setSelectedEgm(this.getSelectedEgm());
      }

      return;
    }

    // Check for the Add button.
    if (ButtonFacade.isMatch(e.getSource(), 108)) {
      final PnlAskAlgorithmName start = new PnlAskAlgorithmName(this.scriptType);
      final DlgGenericDialog dlgAdd = new DlgGenericDialog(start);
      dlgAdd.loadAndGo(this);

      if (dlgAdd.isResultPositive()) {
        // Create a new algorithm.  We make an educated assumption that
        // the user wants an XML file.  Too many files floating around
        // with no extension for the unsuspecting user.
        final String fileNameToUse =
          (
            start.getAlgorithmName().endsWith(".xml")
            ? start.getAlgorithmName()
            : start.getAlgorithmName() + ".xml"
          );

        SmartHostDef hostDefinition = null;
        if (start.getSmartHostType().equals(SmartHostType.SBX_DOCUMENTED)) {
          hostDefinition = new SbxDocumentedSmartHostDef(fileNameToUse, start.getAlgorithmName(), this.scriptType);
        } else if (start.getSmartHostType().equals(SmartHostType.SBX_OBSERVED)) {
          hostDefinition = new SbxObservedSmartHostDef(fileNameToUse, start.getAlgorithmName(), this.scriptType);
        } else {
          final VendorGuiComponentRegistry factory =
            VendorGuiComponentRegistryFactory
              .getInstance(GuiDataModelFacade.getSchemaVersion());

          hostDefinition =
            factory
              .newSmartHostDefInstance(fileNameToUse, start.getAlgorithmName(), start.getSmartHostType(), this.scriptType);
        }

        // We populate the variables with the globals.
        if (hostDefinition instanceof CaldaNixSmartHostDef) {
          ((CaldaNixSmartHostDef) hostDefinition).getVariableMap().clear();

          for (final CaldaNixSmartHostDef.VariableMap.Variable v : ConfigOptions
            .getConfig()
            .getGlobalVariables()
            .getVariables()) {
            ((CaldaNixSmartHostDef) hostDefinition).getVariableMap().add(v);
          }
        }

        // Only the two SBX branches are known never to produce null here, so the null check guards
        // the vendor factory result.
        if (hostDefinition != null) {
          // Description and summary should always be the name of the script.
          this.setDescriptionOfNewConfig(fileNameToUse, hostDefinition);
          hostDefinition.getMetadata().setSchemaVersion(start.getSchema());
          hostDefinition.getMetadata().setScriptType(this.scriptType);

          // Allow the user to modify the fields in the file.
          this.editAlgorithm(hostDefinition, true);

          // We load the algorithms again to get the newly saved alg in there.
          this.loadScriptsFromDisk();
        }
      }

      return;
    }

    // Check for the edit button.
    if (ButtonFacade.isMatch(e.getSource(), 110)) {
      if (this.table.isSomethingSelected()) {
        final SmartHostDef hostDefinition = this.loadSelectedScript();
        if (hostDefinition != null) {
          // If they clicked OK to save, then reload the configuration
          // if the active algorithm was edited.  Make sure to reset the
          // subtitle as well.
          if (this.editAlgorithm(hostDefinition, false)) {
            // Startup edits reload the config, which may fall back to the default algorithm.
            // Custom script edits instead push the new definition into the open execution tab.
            if (hostDefinition.getMetadata().getScriptType() == SmartHostScriptType.STARTUP) {
              this.reloadConfig();
              if (
                hostDefinition.getFileName().equalsIgnoreCase(ConfigOptions.getConfig().getActiveStartupAlgorithm())
              ) {
                this.bpActiveAlgorithm.setSubtitle(hostDefinition.getMetadata().getDescription());
              }
            } else {
              // The tab is looked up by the edited script's name, whichever tab is selected.
              final SmartHostDefMetadata edited =
                (SmartHostDefMetadata) this.table.getTable().getSelectedObject();
              final PnlCustomScriptExecution scriptComponent =
                this.getSelectedScriptExecutionControl(edited.getName());

              if (scriptComponent != null) {
                scriptComponent.setHostDefinition((CaldaNixSmartHostDef) hostDefinition);
              }
            }
          }

          this.loadScriptsFromDisk();
        }
      }

      return;
    }

    // Check for the delete button.
    if (ButtonFacade.isMatch(e.getSource(), 109)) {
      if (this.table.isSomethingSelected() && DialogFacade.askDeleteQuestion(this)) {
        final SmartHostDefMetadata alg =
          (SmartHostDefMetadata) this.table.getTable().getSelectedObject();

        // We have to unset the currently selected algorithm if
        // they are deleting.
        if (alg.getFileName().equalsIgnoreCase(ConfigOptions.getConfig().getActiveStartupAlgorithm())) {
          ConfigOptions.getConfig().setActiveStartupAlgorithm("");
          ConfigOptions.getConfig().save();

          this.bpActiveAlgorithm.setSubtitle(PnlScriptConfiguration.NOT_SET);
        }

        // Reset config, and remove the selected entry.
        alg.remove();

        // Reload the config and alg list.
        this.reloadConfig();
        this.loadScriptsFromDisk();

        // Remove the tab
        this.removeTab(alg.getName());
      }

      return;
    }

    // Check for the globals button.
    if (ButtonFacade.isMatch(e.getSource(), PnlScriptConfiguration.BUTTON_GLOBALS)) {
      final PnlVariableTable editor =
        new PnlVariableTable(ConfigOptions.getConfig().getGlobalVariables(), "Global Variables");
      final DlgGenericDialog dlg = new DlgGenericDialog(editor);
      dlg.loadAndGo(this);

      // On cancel the globals stay untouched. On OK they are replaced wholesale and not merged.
      if (dlg.isResultPositive()) {
        // Replace everything.
        ConfigOptions.getConfig().getGlobalVariables().clear();
        for (final CaldaNixSmartHostDef.VariableMap.Variable v : editor.getVariables()) {
          ConfigOptions.getConfig().getGlobalVariables().add(v);
        }

        // Save the config.
        ConfigOptions.getConfig().save();
      }

      return;
    }

    // We offer the option to set the configuration as active.
    if (ButtonFacade.isMatch(e.getSource(), PnlScriptConfiguration.BUTTON_SET_AS_ACTIVE)) {
      this.setAsActive();

      return;
    }
  }

  @Override // FilingCabinetListener
  public void dataRemoved(final FilingCabinetId id, final FilingCabinetDatabaseRecord<?> record) {
    // Doing nothing for now.
  }

  @Override // FilingCabinetListener
  public void dataUpdated(final FilingCabinetId id, final FilingCabinetDatabaseRecord<?> record) {
    // We're only concerned with one piece of information that is coming in as part
    // of the remote control API set of events.  And only if it's actually changing.
    if (
        (record instanceof StringDatabaseRecord)
        && (id.equals(FilingCabinetInfo.STARTUP_SCRIPT))
        && (!((StringDatabaseRecord) record).getValue().equalsIgnoreCase(ConfigOptions.getConfig().getActiveStartupAlgorithm()))
    ) {
      SmartHostDefMetadata metadata = null;
      final String fileName = ((StringDatabaseRecord) record).getValue();

      // Find the corresponding metadata for this filename.  Should be startup type.
      for (final Object obj : this.table.getList()) {
        final SmartHostDefMetadata md = (SmartHostDefMetadata) obj;
        if (md.getFileName().equals(fileName)) {
          metadata = md;
          break;
        }
      }

      if (metadata == null) {
        logger
          .warnf(
              "We failed to find an algorithm with the filename '%s'.",
              fileName);
        return;
      }

      // Emit a logging statement.
      logger
        .infof(
            "Remote Control API setting the active startup algorithm file to %s",
            fileName);

      // Set this algorithm as the active one.
      this.setAsActive(metadata, true);
      return;
    }
  }

  // Default implementation of equality.
  @Override // Object
  public boolean equals(final Object obj) {
    return EqualsUtil.identityEquals(this, obj);
  }

  // Default implementation of hashCode.
  @Override // Object
  public int hashCode() {
    return HashUtil.identityHash(this);
  }

  @Override // CustomScriptExecution
  public boolean isScriptInProgress() {
    // Index 0 is skipped because the custom script layout always adds the "Quick Start" tab first,
    // and that tab is not a PnlCustomScriptExecution. Every later tab is cast to one. A startup
    // panel never adds tabs, so there the loop body does not run.
    for (int ii = 1; ii < this.getTabsCount(); ii++) {
      final Component comp = this.tabs.getComponentAt(ii);
      final PnlCustomScriptExecution pnlScript = (PnlCustomScriptExecution) comp;
      if (pnlScript.isScriptRunning()) {
        return true;
      }
    }

    return false;
  }

  // Double click allows the user to undock a tab to a separate panel.
  @Override // MouseListener
  public void mouseClicked(final MouseEvent e) {
    // Only closable tabs can be undocked, which excludes "Quick Start". The dialog is
    // application-modal, so this call blocks until the dialog closes.
    if ((e.getSource() == this.tabs) && (e.getClickCount() == 2)) {
      if (this.tabs.isTabClosableAt(this.tabs.getSelectedIndex())) {
        final String tabName = this.tabs.getTitleAt(this.tabs.getSelectedIndex());
        final Component tabComp = this.tabs.getSelectedComponent();
        final String tooltip = this.tabs.getToolTipTextAt(this.tabs.getSelectedIndex());
        final TabbedComponent popUp = new TabbedComponent(tabName, tabComp, tooltip);

        popUp.setModal(true);
        popUp.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        popUp.setLocationRelativeTo(this);
        popUp.setVisible(true);
      }
    }
  }

  @Override // MouseListener
  public void mouseEntered(final MouseEvent e) {
    // Doing nothing.
  }

  @Override // MouseListener
  public void mouseExited(final MouseEvent e) {
    // Doing nothing.
  }

  @Override // MouseListener
  public void mousePressed(final MouseEvent e) {
    // Doing nothing.
  }

  @Override // MouseListener
  public void mouseReleased(final MouseEvent e) {
    // Doing nothing.
  }

  @Override // SmartHostPlatformListener
  public void post(final SmartHostPlatformEvent event) {
    // The placeholder string is the only String the model ever holds. It is taken out before an
    // EGM is added or removed, so it never sits beside a real EGM entry.
    if (
      (
        (event instanceof EgmConnectedEvent)
        || (event instanceof EgmDisconnectedEvent)
      ) && (this.egmsModel.getElementAt(0) instanceof String)) {
      this.egmsModel.removeElement(PnlScriptConfiguration.NO_EGMS_CONNECTED);
    }

    // Removing before adding keeps one entry per EGM when a connect event repeats for an EGM
    // already listed.
    if (event instanceof EgmConnectedEvent) {
      this.egmsModel.removeElement(((EgmConnectedEvent) event).getEgm());
      this.egmsModel.addElement(((EgmConnectedEvent) event).getEgm());
    }

    if (event instanceof EgmDisconnectedEvent) {
      this.egmsModel.removeElement(((EgmDisconnectedEvent) event).getEgm());
    }

    // When the last EGM disconnects the model would be empty, so the placeholder goes back in.
    // This keeps getSelectedEgm returning null rather than selecting nothing.
    if (this.egmsModel.getSize() < 1) {
      this.egmsModel.addElement(PnlScriptConfiguration.NO_EGMS_CONNECTED);
    }
  }

  @Override // ChangeListener
  public void stateChanged(final ChangeEvent e) {
    // The title is cleared first so that selecting "Quick Start" shows no stale title. Selecting a
    // script tab also passes the current EGM to it.
    if (e.getSource() == this.tabs) {
      this.tabTitle.setText("");

      // Get tab title
      if ((this.tabs.getSelectedComponent() instanceof PnlCustomScriptExecution)) {
        this.tabTitle.setText(((PnlCustomScriptExecution) this.tabs.getSelectedComponent()).getTabTitle());
        ((PnlCustomScriptExecution) this.tabs.getSelectedComponent()).setSelectedEgm(this.getSelectedEgm());

        return;
      }
    }
  }

  /**
   * Each new tab is appended, so the last index is the one just added. The new tab also becomes
   * the selected tab.
   */
  protected void addTab(final String title, final Component component, final boolean tabCloseable, final String tooltip) {
    this.tabs.addTab(title, null, component, tooltip);
    this.tabs.setTabClosableAt(this.getTabsCount() - 1, tabCloseable);
    this.tabs.setSelectedIndex(this.getTabsCount() - 1);
  }

  protected JButton getJbDelete() {
    return this.jbDelete;
  }

  /**
   * Returns null while the placeholder string is selected. Any other item in the model is a
   * CoreSmartHostEgm.
   */
  protected CoreSmartHostEgm getSelectedEgm() {
    return (
      (this.jcbEgms.getSelectedItem() instanceof String)
      ? null
      : (CoreSmartHostEgm) this.jcbEgms.getSelectedItem()
    );
  }

  protected boolean isStartupScript() {
    return (this.scriptType == SmartHostScriptType.STARTUP);
  }

  // Check if given title's tab already exists, and switch to the tab if found.
  protected boolean isTabExist(final String title) {
    for (int ii = 0; ii < this.getTabsCount(); ii++) {
      if (this.tabs.getTitleAt(ii).equals(title)) {
        this.tabs.setSelectedIndex(ii);

        return true;
      }
    }

    return false;
  }

  /**
   * Returns null on any load failure after the user has been alerted. A schema validation cause
   * also has its individual errors logged.
   */
  protected SmartHostDef loadSelectedScript() {
    try {
      final SmartHostDefMetadata alg =
        (SmartHostDefMetadata) this.table.getTable().getSelectedObject();

      final SmartHostDef hostDefinition = alg.readHostDef();

      if (hostDefinition != null) {
        return hostDefinition;
      }
      DialogFacade
        .alertError(
            this,
            "Unable to load host definition from meta data.",
            "Load Error");

      return null;
    } catch (final Exception ex) {
      // We have our own message for validation, if that's the problem.
      final Throwable t = ex.getCause();
      if (t instanceof XSDSchemaUtil.RBGMessageValidationException) {
        final XSDSchemaUtil.RBGMessageValidationException validationEx =
          (XSDSchemaUtil.RBGMessageValidationException) t;
        this.logger
          .errorf(
              validationEx,
              "Unable to load SmartHostDef");
        this.logger
          .errorf(
              "Errors: %s",
              validationEx.getErrors());
        DialogFacade
          .alertError(
              this,
              "The Custom Configuration could not be loaded from disk.  Please check the log for more details.",
              "Unable to load Custom Configuration");
      } else {
        this.logger
          .errorf(
              ex,
              "Unable to load SmartHostDef");
        DialogFacade
          .alertError(
              this,
              "The Custom Configuration could not be loaded from disk.  Please check the log for more details.",
              "Unable to load Custom Configuration");
      }
    }

    // If we got here, something went wrong.
    return null;
  }

  /**
   * A running script is closed only after the user confirms. The script is flagged as interrupted
   * even when it is not running, which has no visible effect then.
   */
  protected void processTabCloseAction() {
    final PnlCustomScriptExecution pnlScript =
      (PnlCustomScriptExecution) this.tabs.getSelectedComponent();

    // Cannot close Tab if any Script is in progress.
    if (
      (pnlScript.isScriptRunning())
      && (!DialogFacade
        .askQuestion(
            this,
            "Custom script runner is in progress. Closing the tab might stop "
            + "the custom script processing.\nDo you really want to close the tab?",
            "Custom Script In Progress"))) {
      return;
    }

    // Interrupt the script if it's running.
    pnlScript.setScriptInterrrupted(true);

    // Remove the tab.
    this.tabs.remove(this.tabs.getSelectedIndex());

    // Clear the selection
    this.table.getTable().getTable().clearSelection();
  }

  /**
   * Update the stepper based on whether the enable step through is selected
   * or not.
   */
  protected void updateStepper() {
    PnlAlgorithmUserStepper.setStepperState(this.enableStepThrough.isSelected());
  }

  JCheckBox getEnablePromptBeep() {
    return this.enablePromptBeep;
  }

  JButton getJbEdit() {
    return this.jbEdit;
  }

  PnlBasicTable getTable() {
    return this.table;
  }

  private void addHeaderTab() {
    final JPanel pnlHeader = new JPanel();
    pnlHeader.setLayout(new BorderLayout());
    final JTextPane htmlPage = new JTextPane();
    try {
      htmlPage.setPage(PnlScriptConfiguration.class.getResource("ttk_customscripting.html"));
    } catch (final IOException e) {
      SystemUtil.printStackTrace(e);
    }
    pnlHeader.add(new JScrollPane(htmlPage));
    this.addTab("Quick Start", pnlHeader, false, "");
  }

  /**
   * Returns true only when the vendor editor reports a save. Without an editor for the host type,
   * an error is shown and false is returned.
   */
  private boolean editAlgorithm(
      final SmartHostDef hostDefinition,
      final boolean isNew) {
    final VendorGuiComponentRegistry factory =
      VendorGuiComponentRegistryFactory
        .getInstance(GuiDataModelFacade.getSchemaVersion());

    final SmartHostDefEditor editor = factory.getSmartHostDefEditor(hostDefinition);
    if (editor != null) {
      return editor.edit(this, isNew, this.scriptType);
    } else {
      DialogFacade
        .alertError(
            this,
            "At this time we do not have an editor for Startup Configuration type '"
            + hostDefinition.getMetadata().getSmartHostType() + "'.",
            "No Config Editor");
    }

    // We were not able to edit this one.
    return false;
  }

  /**
   * Flush changes to the configuration. If the previous selected algorithm is null,
   * then this is the first one that was selected. If the host type has changed,
   * we need to let the user know they may have to re-start the application.
   *
   * @param currentSmartHostDef The current active startup algorithm.
   * @param newSmartHostDef     The one they selected to be active.
   */
  private void flushConfig(
      final SmartHostDefMetadata currentSmartHostDef,
      final SmartHostDefMetadata newSmartHostDef,
      final boolean silent) {
    try {
      final SmartHostConfig shc =
        SmartHostPlatformSingleton
          .getInstance()
          .generateSmartHostConfiguration(GuiDataModelFacade.getSchemaVersion());

      if (shc.isDefaultAlgorithm()) {
        this.logger.errorf("Unable to select the algorithm.  Will switch to the default algorithm.");

        // Alert the user if this operation wasn't triggered remotely.
        if (!silent) {
          DialogFacade.alertError(this, "Unable to select the algorithm.  Will switch to the default algorithm.", "Algorithm Selection Error");
        }

        // Switch to the default alg set.
        ConfigOptions.getConfig().setActiveStartupAlgorithm("");
        this.bpActiveAlgorithm.setSubtitle(PnlScriptConfiguration.NOT_SET);
      } else {
        // Let the user know what the current algorithm was set to.
        if (currentSmartHostDef != null) {
          // A change of host type only takes effect after a restart, so the message says so. Every
          // branch logs the change, and dialogs appear only when not silent.
          if (currentSmartHostDef.getSmartHostType().equals(newSmartHostDef.getSmartHostType())) {
            this.logger
              .infof(
                  "The active Startup Algorithm is now set to '%s'.",
                  newSmartHostDef.getDescription());
            if (!silent) {
              DialogFacade
                .showInformational(
                    this,
                    "The active Startup Algorithm is now set to '"
                    + newSmartHostDef.getDescription() + "'.",
                    "Algorithm Selected");
            }
          } else {
            this.logger
              .infof(
                  "The active Startup Algorithm is now set to '%s'",
                  newSmartHostDef.getDescription());
            if (!silent) {
              DialogFacade
                .showInformational(
                    this,
                    "The active Startup Algorithm is now set to '"
                    + newSmartHostDef.getDescription()
                    + "'.\n\nYou have changed the Host Type from '"
                    + currentSmartHostDef.getSmartHostType().toDisplayable()
                    + "'.  You must restart the tool for this change to take effect.",
                    "Algorithm Selected");
            }
          }
        } else {
          this.logger
            .infof(
                "The active Startup Algorithm is now set to '%s'",
                newSmartHostDef.getDescription());
          if (!silent) {
            DialogFacade
              .showInformational(
                  this,
                  "The active Startup Algorithm is now set to '"
                  + newSmartHostDef.getDescription() + "'.",
                  "Algorithm Selected");
          }
        }
      }
    } catch (final Exception ex) {
      this.logger.errorf("Unable to select the algorithm.  Will switch to the default algorithm.");

      // Alert the user if this operation wasn't triggered remotely.
      if (!silent) {
        DialogFacade
          .alertError(
              this,
              "Unable to select the algorithm.  Will switch to the default algorithm.",
              "Algorithm Selection Error");
      }

      // Switch to the default alg set.
      ConfigOptions.getConfig().setActiveStartupAlgorithm("");
      this.bpActiveAlgorithm.setSubtitle(PnlScriptConfiguration.NOT_SET);
    }
  }

  /**
   * Returns the description of the first script whose file name matches, ignoring case. Returns ""
   * when none matches or loading fails.
   */
  private String getAlgorithmName(final String fileName) {
    try {
      for (final Iterator iterator = SmartHostDefMetadata.getInstances(
          GuiDataModelFacade.getSchemaVersion(),
          this.scriptType)
          .iterator(); iterator.hasNext();) {
        final SmartHostDefMetadata s = (SmartHostDefMetadata) iterator.next();
        if (s.getFileName().equalsIgnoreCase(fileName)) {
          return s.getDescription();
        }
      }
    } catch (final Exception e) {
      SystemUtil.printStackTrace(e);
    }

    return "";
  }

  /**
   * Returns null when no tab has this title. A title that matches the Quick Start tab throws
   * ClassCastException.
   */
  private PnlCustomScriptExecution getSelectedScriptExecutionControl(final String title) {
    for (int ii = 0; ii < this.getTabsCount(); ii++) {
      if (this.tabs.getTitleAt(ii).equals(title)) {
        return (PnlCustomScriptExecution) this.tabs.getComponentAt(ii);
      }
    }

    return null;
  }

  private int getTabsCount() {
    return this.tabs.getTabCount();
  }

  /**
   * Initialize the components on this panel.
   */
  private void initComponent() {
    this.setLayout(new BorderLayout());

    this.jbAdd = ButtonFacade.getStockButtonById(108, this, "Add");
    this.jbDelete = ButtonFacade.getStockButtonById(109, this, "Remove");
    this.jbEdit = ButtonFacade.getStockButtonById(110, this, "Edit");
    this.jbDefault =
      ButtonFacade
        .getStockButtonById(PnlScriptConfiguration.BUTTON_SET_AS_ACTIVE, this, "Set As Active");

    // Make sure we pay attention to the enable step through option.
    this.enableStepThrough = new JCheckBox("Enable Step-Through");
    this.enableStepThrough.setName("");
    // This starts enabled whenever any active algorithm is set. The startup-only block below
    // narrows it to non-SBX types.
    this.enableStepThrough.setEnabled(!ConfigOptions.getConfig().getActiveStartupAlgorithm().isEmpty());
    this.enableStepThrough.addActionListener(
        e -> {
          // Make sure the user step is visible on the main gui display
          this.updateStepper();
        }
    );

    // The active algorithm banner panel.
    this.bpActiveAlgorithm =
      new BannerPanel(
          "Active Algorithm",
          (
              ConfigOptions
                .getConfig()
                .getActiveStartupAlgorithm()
                .isEmpty() ? "<not set>" : this.getAlgorithmName(ConfigOptions.getConfig().getActiveStartupAlgorithm())
          ),
          this.enableStepThrough);
    this.bpActiveAlgorithm.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    this.bpActiveAlgorithm.setBackground(Color.WHITE);
    this.bpActiveAlgorithm.setSubTitleColor(Color.BLUE);
    this.bpActiveAlgorithm.setMaximumSize(new Dimension(1000, 43));
    this.bpActiveAlgorithm.setPreferredSize(new Dimension(10, 43));

    this.updateStepper();

    this.enablePromptBeep = new JCheckBox("Enable Prompt Beep ");
    this.enablePromptBeep.setName("");
    this.enablePromptBeep.setSelected(ConfigOptions.getConfig().isPromptBeep());
    this.enablePromptBeep.addActionListener(
        event -> ConfigOptions
          .getConfig()
          .setPromptBeep(this.getEnablePromptBeep().isSelected())
    );

    // Available EGM names to choose Starts and Stops.
    this.egmsModel = new DefaultComboBoxModel<>();
    this.jcbEgms = new JComboBox<>(this.egmsModel);
    this.jcbEgms.setName("EGM :");
    this.jcbEgms.setRenderer(new MyBoxRenderer());
    // The placeholder is added before the listener is attached, so building the model fires no
    // action events.
    this.egmsModel.addElement(PnlScriptConfiguration.NO_EGMS_CONNECTED);
    this.jcbEgms.addActionListener(this);

    if (
        this.scriptType.equals(SmartHostScriptType.STARTUP)
        && (!ConfigOptions.getConfig().getActiveStartupAlgorithm().isEmpty())
    ) {
      try {
        final SmartHostDefMetadata metadata =
          SmartHostDefMetadata
            .getInstance(
                this.scriptType,
                ConfigOptions.getConfig().getActiveStartupAlgorithm());

        // An SBX host type, or metadata that is missing or fails to load, leaves step-through
        // disabled.
        this.enableStepThrough.setEnabled(
          (metadata != null) && (!metadata.getSmartHostType().isMainline("SBX")));
      } catch (final Exception e1) {
        // Doesn't matter.
        SystemUtil.printStackTrace(e1);
      }
    }

    if (this.isStartupScript()) {
      this.table = new PnlBasicTable(SmartHostDefMetadata.class, null);
    } else {
      this.table = new PnlBasicTable(SmartHostDefMetadata.class, null, "CS");
    }

    this.table.getTable().getTable().setRequestFocusEnabled(false);
    this.table.getTable().getTable().getSelectionModel().addListSelectionListener(
        new ListSelectionListenerImpl());
    this.table.getTable().setMouseListener(new MouseAdapter() {

      @Override // MouseAdapter
      public void mouseClicked(final MouseEvent e) {
        if (e.getClickCount() == 2) {
          // Only custom scripts get tabs. Startup scripts just open the editor.
          if (!PnlScriptConfiguration.this.isStartupScript()) {
            final SmartHostDefMetadata selected =
              (SmartHostDefMetadata) PnlScriptConfiguration.this.getTable().getTable()
                .getSelectedObject();

            // Add tab for the selected config file on double click.
            if (!PnlScriptConfiguration.this.isTabExist(selected.getName())) {
              final CaldaNixSmartHostDef smartHostDef =
                (CaldaNixSmartHostDef) PnlScriptConfiguration.this.loadSelectedScript();

              PnlScriptConfiguration.this
                .addTab(
                    selected.getName(),
                    new PnlCustomScriptExecution(
                        smartHostDef,
                        PnlScriptConfiguration.this.getSelectedEgm(),
                        PnlScriptConfiguration.this),
                    true,
                    "Double-click to undock");
            }
          }

          // Trigger edit by clicking the edit button which supports all the listener events.
          PnlScriptConfiguration.this.getJbEdit().doClick();
        }
      }
    });

    ButtonPanel buttons = null;

    this.tabs = new JideTabbedPane();
    this.tabs.setBoldActiveTab(true);
    // With one tab the tab strip is hidden, so a custom panel that shows only "Quick Start" has no
    // visible tabs.
    this.tabs.setHideOneTab(true);
    this.tabTitle = new TabTitle("");

    // We want something different to draw for the Startup configuration.  The Custom Script
    // configuration is a split panel with the second panel a JTabbedPane.
    if (this.isStartupScript()) {
      final JLabel jlblTitle = new JLabel("Startup Algorithm");
      jlblTitle.setFont(FontFacade.BIG_BOLD);
      jlblTitle.setForeground(Color.BLUE);
      jlblTitle.setHorizontalAlignment(SwingConstants.CENTER);
      jlblTitle.setPreferredSize(new Dimension(200, 10));

      buttons =
        LayoutHelper
          .makeButtonPanel(new Component[] {
              this.jbAdd,
              this.jbDelete,
              this.jbEdit,
              this.jbDefault
          });

      final JPanel pnlNorth =
        LayoutHelper
          .pinToTheWestAndCenterAndEast(
              buttons,
              this.bpActiveAlgorithm,
              jlblTitle,
              5,
              5);

      this.add(pnlNorth, BorderLayout.NORTH);

      this.add(LayoutHelper.addTitledBorderTo("Available Startup Algorithms", this.table), BorderLayout.CENTER);
      this.add(new PnlAlgorithmUserStepper(this.scriptType), BorderLayout.SOUTH);
    } else {
      buttons =
        LayoutHelper
          .makeButtonPanel(new Component[] {
              this.jbAdd,
              this.jbDelete,
              this.jbEdit
          });

      this.table.setPreferredSize(PnlScriptConfiguration.DEFAULT_PREFERRED_SIZE);
      final JPanel pnlWest =
        LayoutHelper
          .pinToTheNorthAndCenter(
              LayoutHelper
                .placeInVerticalGrid(new Component[] {
                    buttons,
                    LayoutHelper
                      .addTitledBorderTo(
                          new LineBorder(Color.GRAY, 0),
                          "",
                          new LabeledControlPanel(FontFacade.STANDARD_BOLD, Color.BLUE, new Component[] {this.jcbEgms}))
                }),
              LayoutHelper.addTitledBorderTo("Available Custom Scripts", this.table));

      this.tabs.setTabPlacement(JTabbedPane.BOTTOM);
      this.tabs.setShowCloseButton(true);
      this.tabs.setShowCloseButtonOnTab(true);
      this.tabs.setShowCloseButtonOnSelectedTab(true);
      this.tabs.addMouseListener(this);
      this.tabs.addChangeListener(this);
      this.tabs.setTabTrailingComponent(this.tabTitle);
      // Jide calls this when a tab's close button is pressed. Only actionPerformed does any work;
      // the other Action methods are inert.
      this.tabs.setCloseAction(new Action() {
        @Override // Action
        public void actionPerformed(final ActionEvent e) {
          PnlScriptConfiguration.this.processTabCloseAction();
        }

        @Override // Action
        public void addPropertyChangeListener(final PropertyChangeListener listener) {
          // Doing nothing.
        }

        @Override // Action
        public Object getValue(final String key) {
          return null;
        }

        @Override // Action
        public boolean isEnabled() {
          return true;
        }

        @Override // Action
        public void putValue(final String key, final Object value) {
          // Doing nothing.
        }

        @Override // Action
        public void removePropertyChangeListener(final PropertyChangeListener listener) {
          // Doing nothing.
        }

        @Override // Action
        public void setEnabled(final boolean b) {
          // Doing nothing.
        }
      });

      // Added first so that it sits at index 0, which isScriptInProgress depends on.
      this.addHeaderTab();

      // Add (Left) panel into the center/main panel of this screen
      final JPanel pnlLeft =
        LayoutHelper.pinToCenterAndSouth(pnlWest, LayoutHelper.addTitledBorderTo("Settings", this.enablePromptBeep));

      final JideSplitPane split = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
      split.setContinuousLayout(true);
      split.setShowGripper(true);

      split.add(pnlLeft);
      split.add(this.tabs);

      this.add(split, BorderLayout.CENTER);
    }

    // License checking. but first make sure we have a license we can use.
    final ApplicationLicenseManager.ApplicationLicense license =
      ApplicationLicenseManagerFactoryImpl
        .newInstance()
        .getLicenseManager()
        .getLicense();

    final boolean marlieScripting = license.isFeatureEnabled("marlieScripting");
    final boolean testerToolkit = license.isFeatureEnabled("testerToolkit");

    // Editing is blocked only when both features are off. Either feature alone enables all
    // buttons.
    if ((!marlieScripting) && (!testerToolkit)) {
      // If licensing does not allow me to do this then I just disable all the buttons.
      this.jbAdd.setEnabled(false);
      this.jbDelete.setEnabled(false);
      this.jbEdit.setEnabled(false);
      this.jbDefault.setEnabled(false);

      // I also want to disable the table so they cannot activate anything inside.
      this.table.getTable().getTable().setEnabled(false);
    }
  }

  /**
   * A failure to load leaves the table with an empty list instead of propagating the error.
   */
  private void loadScriptsFromDisk() {
    final List<SmartHostDefMetadata> list = new ArrayList<>();

    try {
      for (
          final SmartHostDefMetadata s : SmartHostDefMetadata
            .getInstances(GuiDataModelFacade.getSchemaVersion(), this.scriptType)) {
        list.add(s);
      }
    } catch (final Exception e) {
      // we scarf the exception and simply add no entries.
      this.logger.errorf(e, "Unable to load metadata");
      SystemUtil.printStackTrace(e);
    }

    // Set the list in the table, and be done.
    this.table.setList(list);
  }

  /**
   * After editing the algorithms, reload the configuration to make sure we haven't
   * changed the selection. Just in case the user saves their modifications to this
   * algorithm, we'd fail to let them know we switched it back to default. Not sure
   * if we should warn the user before we actually try to load? In that case there
   * is no guarantee. Will leave silent.
   */
  private void reloadConfig() {
    try {
      final SmartHostConfig shc =
        SmartHostPlatformSingleton
          .getInstance()
          .generateSmartHostConfiguration(GuiDataModelFacade.getSchemaVersion());

      if (shc.isDefaultAlgorithm()) {
        ConfigOptions.getConfig().setActiveStartupAlgorithm("");
        this.bpActiveAlgorithm.setSubtitle(PnlScriptConfiguration.NOT_SET);
      }
    } catch (final Exception ex) {
      this.logger.errorf(ex, "Unable to select algorithm");
      ConfigOptions.getConfig().setActiveStartupAlgorithm("");
      this.bpActiveAlgorithm.setSubtitle(PnlScriptConfiguration.NOT_SET);
    }
  }

  // Remove particular tab as chosen configuration removed
  private void removeTab(final String title) {
    for (int ii = 0; ii < this.getTabsCount(); ii++) {
      if (this.tabs.getTitleAt(ii).equals(title)) {
        this.tabs.remove(ii);

        return;
      }
    }
  }

  /**
   * Check whether the schema of the given entry may be used with the schema
   * currently associated with this application.
   *
   * @param entry The algorithm metadata to check.
   * @return true if the entry may be selected for use.
   */
  private boolean schemasMatch(final SmartHostDefMetadata entry) {
    final G2SSchemaVersion schemaVersion = GuiDataModelFacade.getSchemaVersion();

    // The GSA vendor schema accepts any algorithm.
    if (schemaVersion.isVendor("GSA")) {
      return true;
    }

    // Otherwise, make sure that the schema versions match.
    return entry.getSchemaVersion().equals(schemaVersion);
  }

  /**
   * Set the selected script as active and update the panel banner. A warning
   * will be issued if the schema is not the same.
   */
  private void setAsActive() {
    final SmartHostDefMetadata entry =
      (SmartHostDefMetadata) this.table.getTable().getSelectedObject();

    this.setAsActive(entry, false);
  }

  /**
   * Set this script as active. Refuses to do so if the schema of this script
   * doesn't match the current schema. Shows UI elements unless the silent
   * flag says otherwise.
   *
   * @param entry  The entry to reference. Do nothing if null.
   * @param silent If true, don't show messages to the user, if false, do.
   */
  private void setAsActive(final SmartHostDefMetadata entry, final boolean silent) {
    if (entry == null) {
      this.logger
        .errorf("You tried to select an algorithm but no entry in the table was highlighted.  Please try again.");

      if (!silent) {
        DialogFacade
          .alertError(
              null,
              "You tried to select an algorithm but no entry in the table was highlighted.  Please try again.",
              "Selection Error.");
      }
      return;
    }

    // Grab the current configuration of Smart Host Host Definition.
    SmartHostDefMetadata currentSmartHostDef = null;
    try {
      currentSmartHostDef =
        SmartHostDefMetadata
          .getInstance(
              this.scriptType,
              ConfigOptions.getConfig().getActiveStartupAlgorithm());
    } catch (final Exception e) {
      // Doesn't matter.
    }

    // Verify that this is okay to select for use.
    if (!this.schemasMatch(entry)) {
      this.logger
        .errorf(
            "You cannot select this algorithm.  The current schema is %s",
            GuiDataModelFacade.getSchemaVersion());

      if (!silent) {
        DialogFacade
          .alertError(
              null,
              "You cannot select this algorithm.  The current schema is "
              + GuiDataModelFacade.getSchemaVersion(),
              "Incorrect Schema");
      }
      return;
    }

    // If we got here, we have a selected algorithm, and we can replace the current
    // default startup algorithm.
    this.bpActiveAlgorithm.setSubtitle(entry.getDescription());
    this.enableStepThrough.setEnabled(!entry.getSmartHostType().isMainline("SBX"));
    this.enableStepThrough.setSelected(false);
    this.updateStepper();
    ConfigOptions.getConfig().setEnableStepThrough(false);

    // Saved before flushConfig, because flushConfig regenerates the platform config from the saved
    // options.
    ConfigOptions.getConfig().setActiveStartupAlgorithm(entry.getFileName());
    ConfigOptions.getConfig().save();

    this.flushConfig(currentSmartHostDef, entry, silent);
  }

  private void setDescriptionOfNewConfig(final String fileNameToUse, final SmartHostDef hostDefinition) {
    // Description and summary are the file name with ".xml" removed, e.g. "Foo.xml" gives "Foo".
    final String s = TextUtil.remove(fileNameToUse, ".xml");
    hostDefinition.getMetadata().setDescription(s);
    hostDefinition.getMetadata().setSummary(s);
  }

  /**
   * Class for undocking the tabs so can be viewed in a separate panel.
   */
  protected class TabbedComponent extends JDialog implements WindowListener {
    private static final long serialVersionUID = 1;
    private final Component component;
    private final String title;
    private final String tooltip;

    /**
     * Create new instance of this class with given title, component, and tooltip.
     */
    public TabbedComponent(final String title, final Component component, final String tooltip) {
      this.title = title;
      this.component = component;
      this.tooltip = tooltip;
      this.initComponents();
    }

    @Override // WindowListener
    public void windowActivated(final WindowEvent event) {
      // Doing nothing.
    }

    @Override // WindowListener
    public void windowClosed(final WindowEvent event) {
      // Doing nothing.
    }

    @Override // WindowListener
    public void windowClosing(final WindowEvent event) {
      // Closing the undocked dialog puts the same component back as a new last tab. The tab is
      // closable, so it can be undocked again.
      PnlScriptConfiguration.this.addTab(this.title, this.component, true, this.tooltip);
    }

    @Override // WindowListener
    public void windowDeactivated(final WindowEvent event) {
      // Doing nothing.
    }

    @Override // WindowListener
    public void windowDeiconified(final WindowEvent event) {
      // Doing nothing.
    }

    @Override // WindowListener
    public void windowIconified(final WindowEvent event) {
      // Doing nothing.
    }

    @Override // WindowListener
    public void windowOpened(final WindowEvent event) {
      // Doing nothing.
    }

    // Instantiate for the GUI elements.
    private void initComponents() {
      this.addWindowListener(this);

      this.setLayout(new BorderLayout());
      // The tooltip is shown in brackets, e.g. "Foo [ Double-click to undock ] ".
      this.setTitle((this.tooltip != null) ? this.title + " [ " + this.tooltip + " ] " : this.title);
      this.add(this.component);
      this.setSize(PnlScriptConfiguration.DEFAULT_DIMENSION);
    }
  }

  /**
   * Listener implementation for when a selection of the list is made.
   */
  private class ListSelectionListenerImpl implements ListSelectionListener {

    /**
     * Create new instance of this class.
     */
    ListSelectionListenerImpl() {
    }

    @Override // ListSelectionListener
    public void valueChanged(final ListSelectionEvent e) {
      final SmartHostDefMetadata selected =
        (SmartHostDefMetadata) PnlScriptConfiguration.this.getTable().getTable()
          .getSelectedObject();
      // Read-only entries cannot be deleted. The button keeps its previous state when the
      // selection becomes empty.
      if ((PnlScriptConfiguration.this.getJbDelete() != null) && (selected != null)) {
        PnlScriptConfiguration.this.getJbDelete().setEnabled(!selected.isReadOnly());
      }

      // For sub-tabbed panel, clicking on list add entry of the selected config file.
      if (
          (selected != null)
          && (!PnlScriptConfiguration.this.isStartupScript())
          && (!PnlScriptConfiguration.this.isTabExist(selected.getName()))
      ) {
        final CaldaNixSmartHostDef smartHostDef =
          (CaldaNixSmartHostDef) PnlScriptConfiguration.this.loadSelectedScript();

        PnlScriptConfiguration.this
          .addTab(
              selected.getName(),
              new PnlCustomScriptExecution(smartHostDef, PnlScriptConfiguration.this.getSelectedEgm(), PnlScriptConfiguration.this),
              true,
              "Double-click to undock");
      }
    }
  }

  /**
   * Box renderer for the EGMs.
   */
  private class MyBoxRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    MyBoxRenderer() {
    }

    @Override // DefaultListCellRenderer
    public Component getListCellRendererComponent(
        final JList<?> list,
        final Object value,
        final int index,
        final boolean isSelected,
        final boolean cellHasFocus) {
      final JLabel comp =
        (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value != null) {
        if (value instanceof CoreSmartHostEgm) {
          // EGMs are shown by their id. The placeholder string is shown as its text.
          comp.setText(((CoreSmartHostEgm) value).getEgmId().getEgmId());
        } else {
          comp.setText(value.toString());
        }
      }

      return comp;
    }
  }

  // Renderer for Tab component color and font.
  private class TabTitle extends JLabel implements UIResource {
    private static final long serialVersionUID = 1;

    /**
     * Create new instance of this class with the given title.
     */
    TabTitle(final String title) {
      this.setText(title);
      this.setForeground(Color.BLUE);
      this.setFont(FontFacade.STANDARD_BOLD);
    }
  }

}
