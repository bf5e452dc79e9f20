/*
 * Swing panel that lists the Script Runner script files found for one schema version, and lets the
 * user create, edit, delete and run them. Each button carries a stock id, and actionPerformed
 * routes on that id. Add and edit dispatch by script type to one of three wizards, then to a save
 * or update method that writes the file and reloads the table. Running builds a ScriptConfig from
 * the selected file, picks an EGM and executes a MacroBase on a background thread. The inner
 * monitor receives that run's callbacks, toggles Run/Stop, echoes messages to the status pane and
 * reports stop requests through the shared stopScript flag.
 */
package com.caldanix.g2s.scope.gui.main.scriptrunner;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedTextPane;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.GenericFilterEntryTable;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.engine.PnlSelectEgm;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.scope.gui.main.wizard.common.pages.PnlScriptDetails;
import com.caldanix.g2s.scope.gui.main.wizard.dmvupdate.DMVUpdateWizard;
import com.caldanix.g2s.scope.gui.main.wizard.dmvupdate.PnlClassDeviceSelection;
import com.caldanix.g2s.scope.gui.main.wizard.downloadpackage.DownloadPackageWizard;
import com.caldanix.g2s.scope.gui.main.wizard.downloadpackage.PnlDownloadScriptDetails;
import com.caldanix.g2s.scope.gui.main.wizard.downloadpackage.PnlDownloadServerInfo;
import com.caldanix.g2s.scope.gui.main.wizard.downloadpackage.PnlScriptOptions;
import com.caldanix.g2s.scope.gui.main.wizard.regression.PnlRegressionClassSelection;
import com.caldanix.g2s.scope.gui.main.wizard.regression.RegressionTestWizard;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.core.enums.ScriptRunnerScriptType;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MacroRunnerMonitorSkeleton;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroBase;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroResult;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfig;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfigMetadata;
import com.caldanix.g2s.smarthost.v1.scriptrunner.dmvupdate.DmvUpdateScriptConfig;
import com.caldanix.g2s.smarthost.v1.scriptrunner.download.DownloadScriptConfig;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.RegressionScriptConfig;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.XSDSchemaUtil;

/**
 * Serves both as the dialog body (InterfaceDialogable) and as the single ActionListener for every
 * button it creates, so all button handling goes through actionPerformed.
 */
public final class PnlScriptRunner extends JPanel implements InterfaceDialogable, ActionListener {

    /**
     * Stock button ids: each one is passed to ButtonFacade.getStockButtonById when the button is
     * built in initComponent, and matched again with ButtonFacade.isMatch in actionPerformed, so
     * each id must stay unique within this panel.
     */
    private static final int BUTTON_ADD = 108;
    private static final int BUTTON_CLEAR_STATUS = 126;
    private static final int BUTTON_EDIT = 110;
    private static final int BUTTON_REFERSH = 182;
    private static final int BUTTON_REMOVE = 109;
    private static final int BUTTON_RUN_MACRO = 129;
    private static final int BUTTON_STOP_MACRO = 130;
    /**
     * Preferred size of the script table, set in initComponent.
     */
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(100, 150);
    private static final String ERROR_SAVING_FILE = "Error Saving File";
    private static final String ERROR_WHILE_SAVING_SCRIPT_FILE = "Error while saving script file";
    /**
     * Preferred size of the scroll pane around the status text, which is only laid out when the
     * testerToolkit feature is off.
     */
    private static final Dimension PREFERRED_SIZE = new Dimension(200, 100);
    private static final long serialVersionUID = 1;
    /**
    * The edit button, also triggered by double-clicking a row of the script table
    */
    private JButton jbEdit;
    private JButton jbRun;
    private JButton jbStop;
    /**
     * One monitor instance is shared by every run started from this panel, so all runs report into
     * the same status pane and read the same stop flag.
     */
    private final MacroRunnerMonitorImpl monitor;
    /**
     * Used by loadAvailableScripts to choose which script files are listed.
     */
    private final G2SSchemaVersion schemaVersion;
    /**
     * The same list object is handed to the table in initComponent and refilled in place by
     * loadAvailableScripts.
     */
    private List<ScriptConfigMetadata> scriptList;
    private FormattedTextPane scriptStatus;
    private GenericFilterEntryTable<ScriptConfigMetadata> scriptTable;
    /**
     * Written by the Stop button and by setScriptButtons, and read by the monitor's
     * shouldMacroStop, which is how a running script learns that a stop was requested.
     */
    private boolean stopScript;

    public PnlScriptRunner(final G2SSchemaVersion schemaVersion) {
        // schemaVersion and monitor are assigned before initComponent because initComponent calls
        // loadAvailableScripts, which reads schemaVersion.
        this.schemaVersion = schemaVersion;
        this.monitor = new MacroRunnerMonitorImpl();
        initComponent();
    }

    /**
    * {@inheritDoc } based on the action
    */
    @Override
    public void actionPerformed(final ActionEvent e) {

        // These branches are an else-if chain, so at most one of them runs. Clear Status is tested
        // separately below, but because the source matches only one id, only one action happens
        // per event.
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_REFERSH)) {
            loadAvailableScripts();
        }
        else if (ButtonFacade.isMatch(e.getSource(), BUTTON_ADD)) {
            // Asks for a name and a type first, and opens a wizard only if that dialog ends
            // positively.
            PnlAskNameAndScriptType start = new PnlAskNameAndScriptType();
            DlgGenericDialog dlg1 = new DlgGenericDialog(start);
            dlg1.loadAndGo(this);

            if (dlg1.isResultPositive()) {
                String fileName = null;
                // Makes sure the file name ends in ".xml": "nightly" becomes "nightly.xml", while
                // "nightly.xml" is left as is. The check is case-sensitive, so "NIGHTLY.XML"
                // becomes "NIGHTLY.XML.xml".
                if (start.getScriptFileName().endsWith(".xml")) {
                    fileName = start.getScriptFileName();
                } else {
                    fileName = start.getScriptFileName() + ".xml";
                }
                // Each script type maps to its own wizard and save method. isFinishHit is read
                // right after the wizard is built, and nothing is saved unless it is true. A type
                // with no branch here does nothing.
                if (start.getScriptType() == ScriptRunnerScriptType.DOWNLOAD_ADD_PACKAGE) {
                    DownloadPackageWizard wizard = new DownloadPackageWizard("Download A Package", fileName, false);
                    if (wizard.isFinishHit()) {
                        saveDownloadAPackageScriptFile(wizard);
                    }
                } else if (start.getScriptType() == ScriptRunnerScriptType.DMV_UPDATE) {
                    DMVUpdateWizard wizard = new DMVUpdateWizard("DMV Update", fileName, false);
                    if (wizard.isFinishHit()) {
                        saveDMVUpdateScriptFile(wizard);
                    }
                } else if (start.getScriptType() == ScriptRunnerScriptType.REGRESSION_TEST) {
                    RegressionTestWizard wizard = new RegressionTestWizard("Regression Wizard", fileName, false);
                    if (wizard.isFinishHit()) {
                        saveRegressionTestScriptFile(wizard);
                    }
                }
            }
        } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_REMOVE)) {
            Object[] selectedObjects = (Object[]) this.scriptTable.getSelectedObjects();
            // Exactly one row must be selected; zero rows or several rows show the hint and stop.
            if ( (selectedObjects == null) || (selectedObjects.length != 1)) {
                DialogFacade.showInformational(this, "Please select a script from the list below to remove.", "Select A Script");
                return;
            }
            for (Object selected: selectedObjects) {
                if (selected instanceof ScriptConfigMetadata) {
                    // Asks for confirmation before deleting. The file is removed from the
                    // component directory, and the table is reloaded so the deleted entry
                    // disappears.
                    if (DialogFacade.askDeleteQuestion(this)) {
                        String fileName = ((ScriptConfigMetadata)selected).getFileName();
                        FileUtil.delete(ScriptConfigMetadata.getComponentDir() +
                            File.separator + fileName);
                        loadAvailableScripts();
                    }
                }
            }
        } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_EDIT)) {
            Object[] selectedObjects = (Object[]) this.scriptTable.getSelectedObjects();
            if ( (selectedObjects == null) || (selectedObjects.length != 1)) {
                DialogFacade.showInformational(this, "Please select a script from the list below to edit.", "Select A Script");
                return;
            }
            for (Object selected: selectedObjects) {
                if (selected instanceof ScriptConfigMetadata) {
                    ScriptConfigMetadata scriptConfig = (ScriptConfigMetadata)selected;
                    // Matches the stored script-type string against each enum's facet. Edit
                    // wizards open on the existing file name (last argument true), and the update
                    // methods write back to that same file.
                    if (scriptConfig.getScriptType().equals(ScriptRunnerScriptType.DOWNLOAD_ADD_PACKAGE.getFacet())) {
                        DownloadPackageWizard editWizard = new DownloadPackageWizard("Edit - Download A Package Wizard", scriptConfig.getFileName(), true);
                        if (editWizard.isFinishHit()) {
                            updateScriptFile(editWizard, scriptConfig.getFileName());
                        }
                    } else if (scriptConfig.getScriptType().equals(ScriptRunnerScriptType.DMV_UPDATE.getFacet())) {
                        DMVUpdateWizard editWizard = new DMVUpdateWizard("Edit - DMV Update", scriptConfig.getFileName(), true);
                        if (editWizard.isFinishHit()) {
                            updateDMVUpdateScriptFile(editWizard, scriptConfig.getFileName());
                        }
                    } else if (scriptConfig.getScriptType().equals(ScriptRunnerScriptType.REGRESSION_TEST.getFacet())) {
                        RegressionTestWizard editWizard = new RegressionTestWizard("Edit - Regression Test Script", scriptConfig.getFileName(), true);
                        if (editWizard.isFinishHit()) {
                            updateRegressionTestScriptFile(editWizard, scriptConfig.getFileName());
                        }
                    } else {
                        DialogFacade.showInformational(this, "Editing script type " + scriptConfig.getScriptType() + " is not supported in this release", "Not Supported");
                        return;
                    }
                    // Returns after handling the first ScriptConfigMetadata. The message below is
                    // therefore reached only when the single selected object is not a
                    // ScriptConfigMetadata.
                    return;
                }
            }
            DialogFacade.showInformational(this, "Please select a script from the list below to edit.", "Select A Script");
        } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_RUN_MACRO)) {
            this.runAScript();
        } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_STOP_MACRO)) {
            // Sets only the request flag; the running script sees it through the monitor's
            // shouldMacroStop.
            this.stopScript = true;
        }
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_CLEAR_STATUS)) {
            this.scriptStatus.setText("");
        }
    }

    /**
     * Called from the monitor's macroDone. On failure it shows a blocking error dialog and also
     * appends the message to the status pane. On success it shows only the dialog.
     */
    public void displayPopupMessage(final MacroResult result) {
        if (result.isError()) {
            DialogFacade.alertError(this, "Script Failed.\n" + result.getMessage(), "Script Failed");
            displayStatusMessage(result.getMessage());
        } else {
            DialogFacade.showInformational(this, "Script Successfully Completed.", "Script Message");
        }

    }

    public void displayStatusMessage(final String text) {
        // Appends one line and moves the caret to the end of the document, so the pane scrolls to
        // the newest message.
        this.scriptStatus.insertText(text + "\n");
        this.scriptStatus.setCaretPosition(this.scriptStatus.getDocument().getLength());
    }

    public JComponent getMainControl() {
        return this;
    }

    /**
    * {@inheritDoc }
    */
    @Override
    public String getPositiveButtonText() {
        return null;
    }

    /**
    * Defines the dialog's title
    *
    * @return the title to use
    */
    public String getTitle() {
        return "RGS Script Runner";
    }

    /**
     * Polled through the monitor's shouldMacroStop while a script runs.
     */
    public boolean isStopScriptRequested() {
        return this.stopScript;
    }

    /**
     * Keeps Run and Stop mutually exclusive. Starting a run clears any earlier stop request;
     * finishing a run sets the flag to true, and the next aboutToStartMacro clears it again.
     */
    public void setScriptButtons(final boolean isRunning) {
        this.jbRun.setEnabled(!isRunning);
        this.jbStop.setEnabled(isRunning);
        this.stopScript = !isRunning;
    }

    /**
    * {@inheritDoc } the dialogable logic that needs to be exectued
    */
    public boolean validateControl() {
        // Returns true without checking any field.
        return true;
    }

    /**
     * Hook for the monitor's error logging, so that monitor messages go through the panel.
     */
    protected void errorf(final String msg, final Object...objs) {
        LoggerFacade.errorf(msg, objs);
    }

    /**
     * init, execute and shutdown run in order on a new thread, so the Swing thread is not blocked.
     * If any step throws, the rest are skipped: for example, a failing execute leaves shutdown
     * uncalled. The error is logged but not shown in the panel. Button state and the result popup
     * come from the monitor callbacks, not from this method.
     */
    protected void executeScript(final MacroBase script) {
        Thread thread = ThreadManagerUtil.newInstance(new ShortRunningThread() {

            public void execute() {
                try {
                    script.init();
                    MacroResult result = script.execute();
                    script.shutdown();
                    PnlScriptRunner.this.infof("Script Result: %s", result);
                }
                catch(final Throwable t) {
                    LoggerFacade.errorf(t, "Unable to execute script - %s", t.getMessage());
                }
            }
        }, "Script Runner: " + script.getClass().getName(), false);
        thread.start();

    }

    /**
     * Returns the first EGM in the collection's iteration order, or null when the collection is
     * null or empty.
     */
    protected CoreSmartHostEgm getFirstEgm(final Collection<CoreSmartHostEgm> egmlist) {
        if (egmlist == null) {
            return null;
        }
        for (CoreSmartHostEgm baseEgm: egmlist) {
           return (baseEgm);
        }
        return (null);
    }

    protected void infof(final String msg, final Object...objs) {
        LoggerFacade.infof(msg, objs);
    }

    /**
     * Clears the list first and then adds each entry found for the schema version. If loading
     * throws partway, the entries added so far are kept, and the table is still refreshed with
     * them.
     */
    protected void loadAvailableScripts() {
        this.scriptList.clear();
        try {
            for (ScriptConfigMetadata script : ScriptConfigMetadata.getInstances(this.schemaVersion)) {
                this.scriptList.add(script);
            }
        } catch (Exception e) {
            LoggerFacade.errorf(e, "Error while loading available Script Runner script files");
        }
        this.scriptTable.setList(this.scriptList);

    }

    /**
     * Builds a new DMV Update config from the details page and adds every selected device class.
     * Saving and then reloading makes the new file show up in the table. Any failure is logged and
     * shown in an error dialog instead of being thrown.
     */
    protected void saveDMVUpdateScriptFile(final DMVUpdateWizard wizard) {
        try {
            PnlScriptDetails scriptDetails = wizard.getScriptDetails();
            PnlClassDeviceSelection classDeviceSelection = wizard.getClassDeviceSelection();
            DmvUpdateScriptConfig config = DmvUpdateScriptConfig.newInstance(scriptDetails.getFileName(), "");

            config.getMetadata().setAuthor(scriptDetails.getAuthor());
            config.getMetadata().setDescription(scriptDetails.getDescription());
            config.getMetadata().setVersion(scriptDetails.getVersion());
            for (DeviceClass deviceClass : classDeviceSelection.getSelectedClassDevices()) {
                config.addDevice(deviceClass);
            }
            config.save();
            this.loadAvailableScripts();
        }
        catch (Exception exp) {
            LoggerFacade.errorf(exp, "Error while saving the DMV Update script file");
            DialogFacade.alertError(this,
                ERROR_SAVING_FILE,
                ERROR_WHILE_SAVING_SCRIPT_FILE,
                "The following information may be useful to CaldaNix.", exp);
        }
    }

    /**
     * The transfer location, parameters and package id go into newInstance; the remaining server
     * fields, the GAT options, the install/delete flags and the authorizers are applied to the
     * config afterwards, and only then is it saved.
     */
    protected void saveDownloadAPackageScriptFile(final DownloadPackageWizard wizard) {
        try {
            PnlDownloadServerInfo downloadServer = wizard.getDownloadServerInfo();
            PnlDownloadScriptDetails scriptDetails = wizard.getScriptDetails();
            PnlScriptOptions scriptOptions = wizard.getScriptOptions();

            DownloadScriptConfig config = DownloadScriptConfig.newInstance(
                scriptDetails.getFileName(),
                "",
                downloadServer.getTransferLocation(),
                downloadServer.getTransferParameters(),
                downloadServer.getPackageId());

            config.getMetadata().setDescription(scriptDetails.getDescription());
            config.getMetadata().setAuthor(scriptDetails.getAuthor());
            config.getMetadata().setVersion(scriptDetails.getVersion());

            config.setTransferType(downloadServer.getTransferType());
            config.setReasonCode(downloadServer.getReasonCode());
            config.setCommand(downloadServer.getCommandString());
            config.setPackageSize(downloadServer.getPackageSize());

            config.configureGat(scriptOptions.isGATAuthenticate(), scriptOptions.getGATAlgorithmType());

            config.setInstallAfterDownload(scriptOptions.isInstallAfterDownload());
            config.setDeleteAfterInstall(scriptOptions.isDeleteAfterInstall());

            // The authorizer list can hold up to two hosts. The local host uses the configured
            // host id with the chosen auto-authorize setting; another host always gets
            // auto-authorize false. If neither is chosen, an empty list is still passed to
            // enableAuthorization.
            List<DownloadScriptConfig.AuthorizationHost> authorizeHostList = new ArrayList<DownloadScriptConfig.AuthorizationHost>();
            if (scriptOptions.isRGSAuthorizer()) {
                authorizeHostList.add(new DownloadScriptConfig.AuthorizationHost(
                    ConfigOptions.getConfig().getHostId(), scriptOptions.isRGSAutoAuthorize(), scriptOptions.getRGSResponseTimeout()));
            }
            if (scriptOptions.isOtherHostAuthorizer()) {
                authorizeHostList.add(new DownloadScriptConfig.AuthorizationHost(
                    HostId.getInstance(scriptOptions.getOtherHostID()), false, scriptOptions.getHostResponseTimeout()));
            }
            config.enableAuthorization(authorizeHostList);

            config.save();
            this.loadAvailableScripts();
        }
        catch (Exception exp) {
            LoggerFacade.errorf(exp, "Error while saving the download script file");
            DialogFacade.alertError(this,
                ERROR_SAVING_FILE,
                ERROR_WHILE_SAVING_SCRIPT_FILE,
                "The following information may be useful to CaldaNix.", exp);
        }
    }

    /**
     * Same flow as saveDMVUpdateScriptFile, but the config is built with the
     * RegressionScriptConfig constructor, and a failure shows a message specific to regression
     * scripts.
     */
    protected void saveRegressionTestScriptFile(final RegressionTestWizard wizard) {
        try {
            PnlScriptDetails scriptDetails = wizard.getScriptDetails();
            PnlRegressionClassSelection classDeviceSelection = wizard.getClassDeviceSelection();
            RegressionScriptConfig config = new RegressionScriptConfig(scriptDetails.getFileName(), "");

            config.getMetadata().setAuthor(scriptDetails.getAuthor());
            config.getMetadata().setDescription(scriptDetails.getDescription());
            config.getMetadata().setVersion(scriptDetails.getVersion());
            for (DeviceClass deviceClass : classDeviceSelection.getSelectedClassDevices()) {
                config.addDevice(deviceClass);
            }
            config.save();
            this.loadAvailableScripts();
        }
        catch (Exception exp) {
            LoggerFacade.errorf(exp, "Error while saving the Regression Test script file");
            DialogFacade.alertError(this,
                ERROR_SAVING_FILE,
                "Error while saving Regression Test script file",
                "The following information may be useful to CaldaNix.", exp);
        }
    }

    /**
     * Loads the existing file by name and returns silently if nothing is loaded. A wizard page
     * that comes back null leaves its part of the loaded file unchanged.
     */
    protected void updateDMVUpdateScriptFile(final DMVUpdateWizard wizard, final String fileName) {
        try {
            PnlScriptDetails scriptDetails = wizard.getScriptDetails();
            PnlClassDeviceSelection classDeviceSelection = wizard.getClassDeviceSelection();
            DmvUpdateScriptConfig config = DmvUpdateScriptConfig.newInstance(fileName);

            if (config == null) {
                return;
            }

            if (scriptDetails != null) {
                config.getMetadata().setAuthor(scriptDetails.getAuthor());
                config.getMetadata().setDescription(scriptDetails.getDescription());
                config.getMetadata().setVersion(scriptDetails.getVersion());
            }
            if (classDeviceSelection != null) {
                // Removes all devices before re-adding the selection, so the saved device list
                // matches the wizard exactly and is not appended to. For example, stored {A,B}
                // with selection {B,C} becomes {B,C}.
                config.removeAllDevices();
                for (DeviceClass deviceClass : classDeviceSelection.getSelectedClassDevices()) {
                    config.addDevice(deviceClass);
                }
            }
            config.save();
            this.loadAvailableScripts();
        }
        catch (Exception exp) {
            LoggerFacade.errorf(exp, "Error while saving the DMV Update script file");
            DialogFacade.alertError(this,
                ERROR_SAVING_FILE,
                ERROR_WHILE_SAVING_SCRIPT_FILE,
                "The following information may be useful to CaldaNix.", exp);
        }
    }

    /**
     * Mirrors updateDMVUpdateScriptFile for regression scripts: it loads through getInstance,
     * returns silently on null, skips null pages and replaces the device list.
     */
    protected void updateRegressionTestScriptFile(final RegressionTestWizard wizard, final String fileName) {
        try {
            PnlScriptDetails scriptDetails = wizard.getScriptDetails();
            PnlRegressionClassSelection classDeviceSelection = wizard.getClassDeviceSelection();
            RegressionScriptConfig config = RegressionScriptConfig.getInstance(fileName);

            if (config == null) {
                return;
            }

            if (scriptDetails != null) {
                config.getMetadata().setAuthor(scriptDetails.getAuthor());
                config.getMetadata().setDescription(scriptDetails.getDescription());
                config.getMetadata().setVersion(scriptDetails.getVersion());
            }
            if (classDeviceSelection != null) {
                config.removeAllDevices();
                for (DeviceClass deviceClass : classDeviceSelection.getSelectedClassDevices()) {
                    config.addDevice(deviceClass);
                }
            }
            config.save();
            this.loadAvailableScripts();
        }
        catch (Exception exp) {
            LoggerFacade.errorf(exp, "Error while updating Regression Test script file");
            DialogFacade.alertError(this,
                "Error Updating File",
                "Error while updating Regression Test script file",
                "The following information may be useful to CaldaNix.", exp);
        }
    }

    /**
     * Updates an existing download script in place. Each non-null wizard page overwrites its group
     * of settings, and groups whose page is null keep the values read from the file.
     */
    protected void updateScriptFile(final DownloadPackageWizard wizard, final String fileName) {
        try {
            PnlDownloadServerInfo downloadServer = wizard.getDownloadServerInfo();
            PnlDownloadScriptDetails scriptDetails = wizard.getScriptDetails();
            PnlScriptOptions scriptOptions = wizard.getScriptOptions();
            DownloadScriptConfig config = DownloadScriptConfig.getInstance(fileName);

            if (scriptDetails != null) {
                config.getMetadata().setDescription(scriptDetails.getDescription());
                config.getMetadata().setAuthor(scriptDetails.getAuthor());
                config.getMetadata().setVersion(scriptDetails.getVersion());
            }
            if (downloadServer != null) {
                config.setTransferLocation(downloadServer.getTransferLocation());
                config.setTransferParameters(downloadServer.getTransferParameters());
                config.setPackageId(downloadServer.getPackageId());
                config.setPackageSize(downloadServer.getPackageSize());
                config.setTransferType(downloadServer.getTransferType());
                config.setReasonCode(downloadServer.getReasonCode());
                config.setCommand(downloadServer.getCommandString());
            }

            if (scriptOptions != null) {
                config.configureGat(scriptOptions.isGATAuthenticate(), scriptOptions.getGATAlgorithmType());
                config.setInstallAfterDownload(scriptOptions.isInstallAfterDownload());
                config.setDeleteAfterInstall(scriptOptions.isDeleteAfterInstall());

                // The authorizer list is rebuilt only when the options page is present, using the
                // same rules as when a new script is saved.
                List<DownloadScriptConfig.AuthorizationHost> authorizeHostList = new ArrayList<DownloadScriptConfig.AuthorizationHost>();
                if (scriptOptions.isRGSAuthorizer()) {
                    authorizeHostList.add(new DownloadScriptConfig.AuthorizationHost(
                        ConfigOptions.getConfig().getHostId(), scriptOptions.isRGSAutoAuthorize(), scriptOptions.getRGSResponseTimeout()));
                }
                if (scriptOptions.isOtherHostAuthorizer()) {
                    authorizeHostList.add(new DownloadScriptConfig.AuthorizationHost(
                        HostId.getInstance(scriptOptions.getOtherHostID()), false, scriptOptions.getHostResponseTimeout()));
                }
                config.enableAuthorization(authorizeHostList);
            }
            config.save();
            this.loadAvailableScripts();
        }
        catch (Exception exp) {
            LoggerFacade.errorf(exp, "Error while saving the download script file");
            DialogFacade.alertError(this,
                ERROR_SAVING_FILE,
                ERROR_WHILE_SAVING_SCRIPT_FILE,
                "The following information may be useful to CaldaNix.", exp);
        }
    }

    /**
     * Used by the table's double-click handler, so a double-click takes the same path as pressing
     * Edit.
     */
    JButton getJbEdit() {
        return (this.jbEdit);
    }

    private void initComponent() {
        // set up the panel layout
        this.setLayout(new BorderLayout());
        // make the buttons
        JButton jbAdd = ButtonFacade.getStockButtonById(BUTTON_ADD, this, "Add");
        jbAdd.setToolTipText("Click to Add Macro");

        JButton jbClear = ButtonFacade.getStockButtonById(BUTTON_CLEAR_STATUS, this, "Clear Status");
        jbClear.setToolTipText("Click to Clear Macro Status");

        this.jbEdit = ButtonFacade.getStockButtonById(BUTTON_EDIT, this, "Edit");
        this.jbEdit.setToolTipText("Click to Edit Macro");

        JButton jbRemove = ButtonFacade.getStockButtonById(BUTTON_REMOVE, this, "Remove");
        jbRemove.setToolTipText("Click to Remove Macro");

        this.jbRun = ButtonFacade.getStockButtonById(BUTTON_RUN_MACRO, this, "Run Macro");
        this.jbRun.setToolTipText("Click to Run Macro");

        this.jbStop = ButtonFacade.getStockButtonById(BUTTON_STOP_MACRO, this, "Stop Macro");
        this.jbStop.setEnabled(false);
        this.jbStop.setToolTipText("Click to Stop Macro");

        // All five table columns take part in filtering.
        int[] filterColumns = new int[]{0, 1, 2, 3, 4};
        this.scriptList = new ArrayList<ScriptConfigMetadata>();
        this.scriptTable = new GenericFilterEntryTable<ScriptConfigMetadata>(ScriptConfigMetadata.class,
            this.scriptList, filterColumns, "*", false);
        // Sorts by column 2 first and then by column 0.
        this.scriptTable.getTable().sortColumn(2, true, true);
        this.scriptTable.getTable().sortColumn(0, false, true);
        this.scriptTable.setPreferredSize(DEFAULT_PREFERRED_SIZE);
        this.scriptTable.setMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // Only a double-click triggers Edit; a single click just selects the row.
                if (e.getClickCount() == 2) {
                    getJbEdit().doClick();
                }
            }
        });

        JButton jbutRefresh = ButtonFacade.getStockButtonById(BUTTON_REFERSH, this, "Refresh");

        this.scriptStatus = new FormattedTextPane();
        JLabel jlblTitle = new JLabel("Macros");
        jlblTitle.setFont(FontFacade.BIG_BOLD);
        jlblTitle.setForeground(Color.BLUE);
        jlblTitle.setHorizontalAlignment(SwingConstants.CENTER);

        JPanel tableControl = null;
        // With testerToolkit, the button row leaves out Run, Stop and Clear, and the status pane
        // is not laid out. scriptStatus is still created, so displayStatusMessage keeps writing to
        // a pane that is not shown.
        if (ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense().isFeatureEnabled("testerToolkit")) {
            tableControl = LayoutHelper.pinToTheWestAndCenter(
                LayoutHelper.makeButtonPanel(new Component[]{jbAdd, jbRemove, this.jbEdit, jbutRefresh}), jlblTitle);
        } else {
            tableControl = LayoutHelper.pinToTheWestAndCenter(
                LayoutHelper.makeButtonPanel(new Component[]{jbAdd, jbRemove, this.jbEdit, jbutRefresh, this.jbRun, this.jbStop, jbClear}), jlblTitle);
            JScrollPane jsp = new JScrollPane(this.scriptStatus);
            jsp.setPreferredSize(PREFERRED_SIZE);

            this.add(LayoutHelper.addTitledBorderTo("Macro Status", jsp), BorderLayout.SOUTH);
        }

        this.add(LayoutHelper.pinToTheNorthAndCenter(tableControl,
            LayoutHelper.addTitledBorderTo("Available Macros", this.scriptTable)));
        // Runs only after scriptList and scriptTable exist, because loadAvailableScripts uses
        // both.
        this.loadAvailableScripts();

        ApplicationLicenseManager.ApplicationLicense license = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense();

        boolean marlieScripting = license.isFeatureEnabled("marlieScripting");
        boolean testerToolkit = license.isFeatureEnabled("testerToolkit");

        // A license with neither feature still lists the scripts, but every action button and the
        // table itself are disabled. Refresh stays enabled.
        if (!marlieScripting && !testerToolkit) {
            jbClear.setEnabled(false);
            jbAdd.setEnabled(false);
            this.jbEdit.setEnabled(false);
            jbRemove.setEnabled(false);
            this.jbRun.setEnabled(false);
            this.jbStop.setEnabled(false);
            this.scriptTable.getTable().setEnabled(false);
        }
    }

    private void runAScript() {
        Object[] selectedObjects = (Object[]) this.scriptTable.getSelectedObjects();

        // Running needs exactly one selected row, the same rule as Edit and Remove.
        if ( (selectedObjects == null) || (selectedObjects.length != 1)) {
            DialogFacade.showInformational(this, "Please select a script from the list below to run.", "Select A Script");
            return;
        }
        for (Object selected: selectedObjects) {
            if (selected instanceof ScriptConfigMetadata) {
                String fileName = ((ScriptConfigMetadata)selected).getFileName();
                try {
                    Collection<CoreSmartHostEgm> egmList = SmartHostPlatformSingleton.getInstance().getEgms();

                    // No EGM stops the run with an error. Exactly one EGM runs directly on it.
                    // More than one EGM shows a selection dialog first.
                    if (egmList.size()<1) {
                        DialogFacade.alertError(null, "There is no currently connected EGM.  The Script Runner cannot execute at this time.", "No EGM");
                        return;
                    }
                    // Parsed once, before the EGM is chosen, so a malformed file fails here and
                    // reaches the ScriptConfigException handler before any dialog appears.
                    ScriptConfig config = ScriptConfig.newInstance(fileName);
                    if (egmList.size()==1) {
                        CoreSmartHostEgm firstEgm;

                        firstEgm = this.getFirstEgm(egmList);

                        // If the single entry is null, control falls through to the selection
                        // dialog instead of running.
                        if (firstEgm != null) {
                            MacroBase script = MacroBase.newInstance(firstEgm, this.monitor, config, DeviceId.ALL_DEVICES);
                            executeScript(script);
                            return;
                        }
                    }
                    DlgGenericDialog dlg = new DlgGenericDialog(new PnlSelectEgm(egmList));
                    dlg.loadAndGo(this);
                    PnlSelectEgm pnlSelectEgm = (PnlSelectEgm)dlg.getCallback();
                    CoreSmartHostEgm selectedEgm = pnlSelectEgm.getSelectedEgm();
                    // Runs only if the dialog ended positively and an EGM was actually picked.
                    // Every run targets all devices on that EGM.
                    if ( (dlg.isResultPositive()) && (selectedEgm != null)) {
                        MacroBase script = MacroBase.newInstance(selectedEgm, this.monitor, config, DeviceId.ALL_DEVICES);
                        executeScript(script);
                    }
                }
                catch (final ScriptConfig.ScriptConfigException e) {
                    // A schema validation cause gets a short parse message in the panel, and its
                    // detailed errors go only to the log. Any other config error shows its own
                    // message.
                    if (e.getCause() instanceof XSDSchemaUtil.RBGMessageValidationException) {
                        XSDSchemaUtil.RBGMessageValidationException ex = (XSDSchemaUtil.RBGMessageValidationException)e.getCause();
                        LoggerFacade.errorf("Unable to parse the Script Runner file %s", fileName);
                        LoggerFacade.errorf("Errors: %s", ex.getErrors());
                        this.displayStatusMessage("Unable to parse the Script Runner file " + fileName);
                    } else {
                       LoggerFacade.errorf(e, "Unable to execute script - %s", e.getMessage());
                       this.displayStatusMessage("Unable to execute script - " + e.getMessage());
                    }
                }
                catch (final Throwable t) {
                    LoggerFacade.errorf(t, "Unable to execute script - %s", t.getMessage());
                    this.displayStatusMessage("Unable to execute script - " + t.getMessage());
                }
            }
        }
    }

    /**
     * Receives callbacks from a running MacroBase and turns them into panel updates:
     * aboutToStartMacro switches the buttons to running, infof and errorf log each message with a
     * "[Monitor]" prefix and echo it unprefixed to the status pane, shouldMacroStop reports the
     * stop flag, and macroDone shows the result and then resets the buttons.
     */
    private class MacroRunnerMonitorImpl extends MacroRunnerMonitorSkeleton {
        MacroRunnerMonitorImpl() {
        }

        public void aboutToStartMacro(final MacroBase script) {
            PnlScriptRunner.this.setScriptButtons(true);
        }

        public void errorf(final String msg, final Object... args) {
            // The message is formatted once for the log, where it gets the prefix, and again for
            // the status pane, where it does not.
            PnlScriptRunner.this.errorf("[Monitor] %s", TextUtil.format(msg, args));
            PnlScriptRunner.this.displayStatusMessage(TextUtil.format(msg, args));
        }

        public void infof(final String msg, final Object...args) {
            PnlScriptRunner.this.infof("[Monitor] %s", TextUtil.format(msg, args));
            PnlScriptRunner.this.displayStatusMessage(TextUtil.format(msg, args));
        }

        public void macroDone(final MacroBase script, final MacroResult result) {
            // The popup comes before the buttons are reset, so Run becomes enabled again only
            // after the result dialog.
            PnlScriptRunner.this.displayPopupMessage(result);
            PnlScriptRunner.this.setScriptButtons(false);
        }

        public boolean shouldMacroStop(final MacroBase script) {
            return PnlScriptRunner.this.isStopScriptRequested();
        }

    }


}
