/*
 * Lists the stored script scheduler configurations in a table and lets the user add, edit, remove
 * one, or mark one as active. The active file name and the enabled flag live in the shared
 * ConfigOptions and are saved after each change to them. Add and edit both go through
 * editScriptSchedule, which keeps the open editor in currentEditor so that the "Save As" callback
 * can copy its values into a new file. Making a configuration active, or deleting the active one,
 * also informs the script scheduler service when it is available. The table is reloaded from the
 * metadata of the current schema version after a confirmed add, an edit or a delete.
 */
package com.caldanix.g2s.scope.gui.main.schedulemanager;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.TextFieldConstraints;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.smarthost.v1.schedulerconfig.ScriptSchedule;
import com.caldanix.g2s.smarthost.v1.schedulerconfig.ScriptSchedulerConfig;
import com.caldanix.g2s.smarthost.v1.schedulerconfig.ScriptSchedulerConfigMetadata;
import com.caldanix.g2s.smarthost.v1.services.scriptscheduler.ScriptSchedulerServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetDatabaseRecord;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetId;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceApi;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.UberOptional;

public class PnlScheduleManagerConfiguration extends PnlFrameHarness implements ActionListener,
        FilingCabinetServiceApi.FilingCabinetListener {

    /**
     * Suffix added to typed names to form the stored file name; PnlSaveAsPrompt uses the same
     * constant, so its duplicate check tests the same name the callers later create.
     */
    static final String XML_EXTENSION = ".xml";
    /**
     * Ids passed to ButtonFacade.getStockButtonById in initComponent; they are not used anywhere
     * else in this class.
     */
    private static final int BUTTON_ADD = 108;
    private static final int BUTTON_EDIT = 110;
    private static final int BUTTON_REMOVE = 109;
    private static final int BUTTON_SET_AS_ACTIVE = 139;
    /**
     * Banner subtitle used whenever no active schedule is stored.
     */
    private static final String NOT_SET = "<not set>";
    private BannerPanel activeFile;
    /**
     * Editor of the edit dialog that is open or was opened last; set by editScriptSchedule and
     * read by CustomButtonCallbackImpl while that dialog is showing.
     */
    private PnlScriptSchedulerConfigurationEditor currentEditor;
    private JCheckBox enableScheduleManager;
    private JButton jbAdd;
    private JButton jbDefault;
    private JButton jbDelete;
    private JButton jbEdit;

    private final ModernLogger logger =
            LoggerFacade.getInstanceByClassName(PnlScheduleManagerConfiguration.class, "pnl-schedule-manager");
    private PnlBasicTable table;

    public PnlScheduleManagerConfiguration() {
        // The table must exist before loadScriptSchedulerConfigurations fills it, so the order of
        // these two calls matters.
        initComponent();
        loadScriptSchedulerConfigurations();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Add asks for a name and description, then builds a config whose file name gets ".xml"
        // only if it is missing, stamps it with the GUI's schema version and opens the editor. The
        // table is reloaded only when the editor is confirmed. Example: typing "nightly" gives
        // file "nightly.xml", while the typed "nightly" is passed as the second argument.
        if (e.getSource() == jbAdd) {
            logger.infof("Add button pressed");
            try {
                PnlSaveAsPrompt saveAs = new PnlSaveAsPrompt();
                DlgGenericDialog dlg = new DlgGenericDialog(saveAs);
                dlg.loadAndGo(this);
                if (dlg.isResultPositive()) {
                    String fileNameToUse = saveAs.getConfigurationFileName().endsWith(XML_EXTENSION) ? saveAs
                            .getConfigurationFileName() : saveAs.getConfigurationFileName() + XML_EXTENSION;
                    ScriptSchedulerConfig config =
                            ScriptSchedulerConfig.newInstance(fileNameToUse, saveAs.getConfigurationFileName());
                    config.getMetadata().setSchemaVersion(GuiDataModelFacade.getSchemaVersion());
                    config.getMetadata().setDescription(saveAs.getDescriptionText());
                    if (editScriptSchedule(config, true)) {
                        loadScriptSchedulerConfigurations();
                    }
                }
            } catch (final Exception ex) {
                // An exception from building the config or from the editor dialog is logged and
                // shown, and the handler returns without checking the other buttons.
                logger.errorf(ex, "Unable to create ScriptSchedulerConfig");
                DialogFacade.alertError(this,
                        "The Script Scheduler configuration could not be be created.  Please check the log for more details.",
                        "Unable to load Script Schedule");
                return;
            }
        }

        // Edit reads the full config from the selected metadata; a null result is reported and
        // nothing is opened. The table is reloaded whether or not the editor was confirmed, so a
        // file written through "Save As" also shows up.
        if (e.getSource() == jbEdit) {
            logger.infof("Edit button pressed");
            ScriptSchedulerConfigMetadata configMetadata = getSelectedItem();
            try {
                ScriptSchedulerConfig config = configMetadata.readConfig();
                if (config == null) {
                    DialogFacade.alertError(this, "Unable to load Script Scheduler definition from meta data.",
                            "Load Error");
                    return;
                }
                editScriptSchedule(config, false);

                // reload the available configurations
                loadScriptSchedulerConfigurations();
            } catch (final Exception ex) {
                logger.errorf(ex, "Unable to load ScriptSchedulerConfig");
                DialogFacade.alertError(this,
                        "The Script Scheduler configuration could not be loaded from disk.  Please check the log for more details.",
                        "Unable to load Script Schedule");
                return;
            }
        }

        // Delete needs a selection and a confirmation. When the selected file is the active one
        // (names compared ignoring case), the active schedule is cleared and saved, the banner and
        // check box are reset and the scheduler is stopped, all before the file is deleted.
        if (e.getSource() == jbDelete && table.isSomethingSelected()) {
            if (DialogFacade.askDeleteQuestion(this)) {
                ScriptSchedulerConfigMetadata configMetadata = getSelectedItem();
                if (configMetadata != null) {
                    if (configMetadata.getFileName().equalsIgnoreCase(ConfigOptions.getConfig().getActiveSchedule())) {
                        ConfigOptions.getConfig().setActiveSchedule("");
                        ConfigOptions.getConfig().save();
                        activeFile.setSubtitle(NOT_SET);
                        enableScheduleManager.setEnabled(false);
                        // Passing null triggers no schedule, and false tells the service to stop
                        // running.
                        updateScriptSchedulerService(false, null);
                    }
                    configMetadata.delete();
                    loadScriptSchedulerConfigurations();
                }
            }
        }

        if (e.getSource() == jbDefault && table.isSomethingSelected()) {
            ScriptSchedulerConfigMetadata configMetadata = getSelectedItem();
            // The schema check and the option updates are all in setAsActive.
            setAsActive(configMetadata);

        }

    }

    /**
     * Filing cabinet notifications are accepted but ignored; the table changes only through this
     * panel's own actions.
     */
    @Override
    public void dataRemoved(final FilingCabinetId id, final FilingCabinetDatabaseRecord<?> data) {
    }

    @Override
    public void dataUpdated(final FilingCabinetId id, final FilingCabinetDatabaseRecord<?> record) {
    }

    /**
     * Refuses a config whose schema the GUI does not accept (see schemasMatch) and leaves every
     * setting as it was. Otherwise it stores the file name as the active schedule, turns the
     * schedule manager on and saves the options, then reads the config and hands it to the
     * scheduler service as a trigger with the scheduler set to run. A read error is logged and
     * shown after the options have been saved.
     */
    protected void setAsActive(final ScriptSchedulerConfigMetadata configMetadata) {
        if (schemasMatch(configMetadata) == false) {
            logger.errorf("You cannot select this script scheduler configuration.  The current schema is %s",
                    GuiDataModelFacade.getSchemaVersion());
            DialogFacade
                    .alertError(this, "You cannot select this script scheduler configuration.  The current schema is "
                            + GuiDataModelFacade.getSchemaVersion(), "Incorrect Schema");
            return;
        }
        activeFile.setSubtitle(configMetadata.getFileName());
        ConfigOptions.getConfig().setActiveSchedule(configMetadata.getFileName());
        enableScheduleManager.setSelected(true);
        enableScheduleManager.setEnabled(true);
        ConfigOptions.getConfig().setScheduleManagerEnabled(true);
        ConfigOptions.getConfig().save();

        try {
            ScriptSchedulerConfig config = configMetadata.readConfig();
            updateScriptSchedulerService(true, config);
        } catch (Exception e) {
            logger.errorf(e, "You cannot load this script scheduler configuration.");
            DialogFacade.alertError(this,
                    "You cannot load this script scheduler configuration.  There was an error loading the script schedule.",
                    "Script Schedule Load Error");
            return;
        }
    }

    PnlScriptSchedulerConfigurationEditor getCurrentEditor() {
        return currentEditor;
    }

    JButton getDefault() {
        return jbDefault;
    }

    JButton getDelete() {
        return jbDelete;
    }

    JButton getEdit() {
        return jbEdit;
    }

    JCheckBox getEnableScheduleManager() {
        return enableScheduleManager;
    }

    /**
     * The cast holds because the table is built in initComponent for ScriptSchedulerConfigMetadata
     * rows.
     */
    ScriptSchedulerConfigMetadata getSelectedItem() {
        return (ScriptSchedulerConfigMetadata) getTable().getTable().getSelectedObject();
    }

    PnlBasicTable getTable() {
        return table;
    }

    /**
     * Shows the editor for config and, when confirmed, replaces its metadata and schedules with
     * the editor values and saves it. Returns true when confirmed, even if the save failed;
     * save errors are shown to the user.
     */
    private boolean editScriptSchedule(final ScriptSchedulerConfig config, final boolean isNew) {
        // Kept in a field rather than a local so CustomButtonCallbackImpl can read this editor's
        // author, description and schedules when "Save As" is pressed.
        currentEditor = new PnlScriptSchedulerConfigurationEditor(config);

        // Existing configs get a "Save As" custom button handled by CustomButtonCallbackImpl; for
        // a new config null is passed as that button's text.
        DlgGenericDialog dlg = new DlgGenericDialog(currentEditor, isNew ? null : "Save As");
        // A read-only config opens with the save button disabled.
        dlg.setInitialSaveButtonState(!config.getMetadata().isReadOnly());
        dlg.setCustomButtonCallback(new CustomButtonCallbackImpl());

        dlg.loadAndGo(this);
        if (dlg.isResultPositive()) {
            config.getMetadata().setAuthor(currentEditor.getAuthor());
            config.getMetadata().setDescription(currentEditor.getDescription());
            // Summary takes the same description text as Description.
            config.getMetadata().setSummary(currentEditor.getDescription());
            config.getMetadata().setVersion("1.0.0");

            // Clearing and then re-adding makes the saved file hold exactly the editor's list in
            // its order, so schedules removed in the editor are gone.
            config.clearSchedules();
            for (ScriptSchedule s : currentEditor.getScriptScheduleList()) {
                config.add(s);
            }

            try {
                // Save errors are handled here, so the caller still gets true and, for Add,
                // reloads the table.
                config.save();
            } catch (final Exception e) {
                SystemUtil.printStackTrace(e);
                DialogFacade.alertError(this,
                        "The Script Scheduler configuration could not be saved.  Please check the log for more details.",
                        "Unable to save Script Schedule");
            }

            return true;
        }

        return false;
    }

    private void initComponent() {
        // Establish this panel
        setLayout(new BorderLayout());

        // The buttons
        jbAdd = ButtonFacade.getStockButtonById(BUTTON_ADD, this, "Add");
        jbDelete = ButtonFacade.getStockButtonById(BUTTON_REMOVE, this, "Remove");
        jbEdit = ButtonFacade.getStockButtonById(BUTTON_EDIT, this, "Edit");
        jbDefault = ButtonFacade.getStockButtonById(BUTTON_SET_AS_ACTIVE, this, "Set As Active");

        ButtonPanel buttons = LayoutHelper.makeButtonPanel(jbAdd, jbDelete, jbEdit, jbDefault);

        enableScheduleManager = new JCheckBox("Enable Schedule Manager");
        enableScheduleManager.setName("");
        enableScheduleManager.setSelected(ConfigOptions.getConfig().isScheduleManagerEnabled());
        // Toggling stores and saves the flag, then starts or stops the scheduler service if it is
        // available; the active file is not changed.
        enableScheduleManager.addActionListener(e -> {
            ConfigOptions.getConfig().setScheduleManagerEnabled(getEnableScheduleManager().isSelected());
            ConfigOptions.getConfig().save();
            UberOptional<ScriptSchedulerServiceApi> optionalApi =
                    PlatformServicesManagerFactoryImpl.getServiceApi(ScriptSchedulerServiceApi.class, true);
            optionalApi.ifPresent(api -> {
                api.runScheduler(getEnableScheduleManager().isSelected());
            });
        });
        // The check box is usable only while an active schedule is stored; setAsActive enables it
        // and deleting the active file disables it.
        enableScheduleManager.setEnabled(!ConfigOptions.getConfig().getActiveSchedule().isEmpty());
        // The banner shows the stored active file name, or NOT_SET when it is empty, and carries
        // the enable check box.
        activeFile =
                new BannerPanel("Active Configuration", ConfigOptions.getConfig().getActiveSchedule().isEmpty() ? NOT_SET
                        : ConfigOptions.getConfig().getActiveSchedule(), enableScheduleManager);
        activeFile.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        activeFile.setBackground(Color.white);
        activeFile.setSubTitleColor(Color.BLUE);
        // Both sizes fix the height at 43; the small preferred width lets the layout stretch the
        // banner up to the 1000 maximum.
        activeFile.setMaximumSize(new Dimension(1000, 43));
        activeFile.setPreferredSize(new Dimension(10, 43));

        table = new PnlBasicTable(ScriptSchedulerConfigMetadata.class, null);

        // Create List Listener
        table.getTable().getTable().getSelectionModel().addListSelectionListener(e -> {
            // Remove follows the read-only flag of each new selection; when nothing is selected
            // the button keeps its last state.
            ScriptSchedulerConfigMetadata selected = getSelectedItem();
            if (getDelete() != null && selected != null) {
                getDelete().setEnabled(!selected.isReadOnly());
            }
        });

        table.getTable().setMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(final MouseEvent e) {
                ScriptSchedulerConfigMetadata selected = getSelectedItem();
                if (getEdit() != null && selected != null) {
                    // A double click on a selected row goes through doClick, so it takes the same
                    // path through actionPerformed as pressing Edit.
                    if (e.getClickCount() == 2) {
                        getEdit().doClick();
                    }
                }
            }

        });

        JLabel jlblTitle = new JLabel("Schedule Manager");
        jlblTitle.setFont(FontFacade.BIG_BOLD);
        jlblTitle.setForeground(Color.BLUE);
        jlblTitle.setHorizontalAlignment(SwingConstants.CENTER);
        jlblTitle.setPreferredSize(new Dimension(200, 10));

        add(LayoutHelper.pinToTheWestAndCenterAndEast(buttons, activeFile, jlblTitle, 5, 5), BorderLayout.NORTH);

        add(LayoutHelper.addTitledBorderTo("Available Schedule Configurations", table), BorderLayout.CENTER);
    }

    private void loadScriptSchedulerConfigurations() {

        // A fresh list on each call means the table is replaced, not appended to. If listing fails
        // partway, entries gathered before the error are still shown and the error is only logged.
        List<ScriptSchedulerConfigMetadata> list = CollectionUtil.newArrayList("scriptSchedulerConfigs");
        try {
            for (ScriptSchedulerConfigMetadata metaData : ScriptSchedulerConfigMetadata
                    .getInstances(GuiDataModelFacade.getSchemaVersion())) {
                list.add(metaData);
            }
        } catch (final Exception e) {
            logger.errorf(e, "Unable to load metadata");
        }
        table.setList(list);
    }

    /**
     * Used by setAsActive to decide whether a config may become active.
     */
    private boolean schemasMatch(final ScriptSchedulerConfigMetadata entry) {
        G2SSchemaVersion schemaVersion = GuiDataModelFacade.getSchemaVersion();
        // The GSA vendor schema accepts any configuration
        if (schemaVersion.isVendor("GSA")) {
            return true;
        }

        // The schema must match!
        return entry.getSchemaVersion().equals(schemaVersion);
    }

    /**
     * Does nothing when the service is not available. A non-null trigger is passed to
     * triggerSchedule before runScheduler is called with the run flag.
     */
    private void updateScriptSchedulerService(final boolean run, final ScriptSchedulerConfig trigger) {
        UberOptional<ScriptSchedulerServiceApi> optionalApi =
                PlatformServicesManagerFactoryImpl.getServiceApi(ScriptSchedulerServiceApi.class, true);
        optionalApi.ifPresent(api -> {
            if (trigger != null) {
                api.triggerSchedule(trigger);
            }
            api.runScheduler(run);
        });
    }

    /**
     * Dialog body asking for a new file name and description, used by both the Add action and the
     * Save As callback. It returns the raw typed name; callers add ".xml" themselves.
     */
    static final class PnlSaveAsPrompt extends JPanel implements InterfaceDialogable {
        private static final Dimension DEFAULT_DIMENSIONS = new Dimension(350, 60);
        private static final long serialVersionUID = 1L;

        private JTextField configurationFileName;

        private JTextField description;

        PnlSaveAsPrompt() {
            initComponents();
        }

        @Override
        public JComponent getMainControl() {
            return this;
        }

        @Override
        public String getPositiveButtonText() {
            return "Apply";
        }

        @Override
        public String getTitle() {
            return "Save As";
        }

        @Override
        public boolean validateControl() {
            // Checks run in order and stop at the first failure, showing one message each; a false
            // result keeps the dialog open.
            if (configurationFileName.getText().isEmpty()) {
                DialogFacade.alertError(this,
                        "You must enter a file name for the Script Scheduler Configuration.  Please try again.",
                        "Missing Required Field");
                return false;
            }
            if (description.getText().isEmpty()) {
                DialogFacade.alertError(this,
                        "You must enter a description for the Script Scheduler Configuration.  Please try again.",
                        "Missing Required Field");
                return false;
            }
            // Example: both "nightly" and "nightly.xml" are checked as "nightly.xml", the same
            // name the callers would create.
            if (ScriptSchedulerConfigMetadata.exists(getConfigurationFileName().endsWith(PnlScheduleManagerConfiguration.XML_EXTENSION) ? getConfigurationFileName()
                    : (getConfigurationFileName() + PnlScheduleManagerConfiguration.XML_EXTENSION))) {
                DialogFacade.alertError(this,
                        "A Script Scheduler configuration with that name already exists.  Please enter a new name.",
                        "Duplicate Error");
                return false;
            }
            return true;
        }

        String getConfigurationFileName() {
            return configurationFileName.getText();
        }

        String getDescriptionText() {
            return description.getText();
        }

        /**
         * Initializes the creation form.
         */
        private void initComponents() {
            setLayout(new BorderLayout());

            configurationFileName = new JTextField("");
            configurationFileName.setName("New Configuration File Name : ");
            configurationFileName
                    .setDocument(new TextFieldConstraints("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-0123456789_-"));

            description = new JTextField("");
            description.setName("New Description : ");

            LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {
                    configurationFileName, description });
            add(lcp, BorderLayout.CENTER);

            setPreferredSize(DEFAULT_DIMENSIONS);
        }
    }

    /**
     * Handles the editor dialog's "Save As" button: after a confirmed name it writes a new config
     * holding the open editor's author, description and schedules, and does not touch the config
     * being edited.
     */
    private class CustomButtonCallbackImpl implements Abstract2OptionDialog.CustomButtonCallback {

        CustomButtonCallbackImpl() {

        }

        @Override
        public boolean customButtonHit(final Component parent) {
            PnlSaveAsPrompt askName = new PnlSaveAsPrompt();
            DlgGenericDialog dlg = new DlgGenericDialog(askName);
            dlg.loadAndGo(parent);
            if (dlg.isResultPositive()) {
                try {
                    String fileNameToUse = askName.getConfigurationFileName().endsWith(XML_EXTENSION) ? askName
                            .getConfigurationFileName() : askName.getConfigurationFileName() + XML_EXTENSION;
                    ScriptSchedulerConfig newConfig =
                            ScriptSchedulerConfig.newInstance(fileNameToUse, askName.getConfigurationFileName());
                    newConfig.getMetadata().setDescription(askName.getDescriptionText());
                    newConfig.getMetadata().setSchemaVersion(GuiDataModelFacade.getSchemaVersion());
                    // currentEditor is the editor of the dialog that owns this button;
                    // editScriptSchedule sets it before the dialog opens.
                    newConfig.getMetadata().setAuthor(currentEditor.getAuthor());
                    newConfig.getMetadata().setSummary(currentEditor.getDescription());
                    // Schedules are added as they stand in the editor, with the new file starting
                    // from an empty list.
                    newConfig.getMetadata().setVersion("1.0");
                    for (ScriptSchedule s : getCurrentEditor().getScriptScheduleList()) {
                        newConfig.add(s);
                    }
                    newConfig.save();
                } catch (final Exception e) {
                    SystemUtil.printStackTrace(e);
                    DialogFacade.alertError(PnlScheduleManagerConfiguration.this,
                            "The Script Scheduler configuration could not be saved.  Please check the log for more details.",
                            "Unable to save Script Schedule");
                }
                // Returns true after a confirmed name even if the save failed; errors are shown
                // to the user.
                return true;
            }
            return false;
        }

    }

}
