/*
 * Swing panel that runs one custom Marlie script against a selected EGM and mirrors the run on
 * screen. On the left, the user sets run options and reconciles script variables; Run Script then
 * starts a CustomScriptEngine on its own thread, and the engine calls back into this panel through
 * the MarlieScriptStepper and MarlieGui methods. Each callback wraps its GUI work in a
 * ShortRunningThread and passes it to executeThread. That runs the work inline on the event
 * dispatch thread, or blocks the engine thread with invokeAndWait until the work is done. The
 * volatile scriptThread, running and scriptInterrupted fields are the state shared by both
 * threads, and scriptThread is non-null from launch until ScriptIsDoneThread clears it. On the
 * right, a CardLayout switches between the status and artifact tabs, a prompt panel and a notice
 * panel.
 */
package com.caldanix.g2s.scope.gui.main.startup.execution;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedTextPane;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.engine.custom.CustomScriptEngine;
import com.caldanix.g2s.scope.engine.custom.CustomScriptEngineConfig;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.DriverLoader;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.startup.balanced.PnlBalancedMetersTreeTable;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.PnlAlgorithmCommandTree;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.MarlieGui;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.MarlieScriptStepper;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApi;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsBalancedMetersAnalyzerArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsDMVSnapshotArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsDiffAnalyzeArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieTranscriptMarkerVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.common.gui.modelviewer.snapshot.PnlModelViewerCompareSnapshotDeltas;
import com.caldanix.gsa.common.gui.modelviewer.tree.PnlModelViewerTree;
import com.caldanix.gsa.g2s.common.dmv.DMVCompareSnapshotsResult;
import com.caldanix.gsa.g2s.common.dmv.analyze.SsDiffAnalyzerResult;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.SchemaLoader;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.UberLogLevel;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.SystemUtil;

/**
 * Serves as the ActionListener for every button and as the callback target the engine is
 * configured with, so one instance follows a single script run at a time.
 */
public final class PnlCustomScriptExecution extends PnlFrameHarness implements ActionListener, InterfaceDialogable, MarlieScriptStepper, MarlieGui {

    /**
     * Ids passed to ButtonFacade when the buttons are created and matched in actionPerformed to
     * tell which one fired; initComponents creates no button for BUTTON_NOT_DEFINED, whose branch
     * reloads the host definition.
     */
    private static final int BUTTON_NOT_DEFINED = 9999;
    private static final int BUTTON_OPTIONS = 208;
    private static final int BUTTON_RECONCILE = 188;
    private static final int BUTTON_START = 129;
    private static final int BUTTON_STOP = 173;

    private static final int HEIGHT2 = 400;
    private static final String NO_EGM_SELECTED = "No EGM Selected";

    /**
     * Names under which the tabs, prompt and notice panels are registered in the CardLayout of
     * jpnlCards; showCard must be given one of these.
     */
    private static final String NOTICE = "notice";

    private static final String PROMPT = "prompt";
    private static final Dimension SELECTED_EGM_PREFERRED_SIZE = new Dimension(20, 21);
    private static final long serialVersionUID = 1L;
    private static final Dimension STATUS_PREFERRED_SIZE = new Dimension(20, 12);
    private static final String TABS = "tabs";
    private static final Dimension TREE_PREFERRED_SIZE = new Dimension(150, 10);
    private static final int WIDTH2 = 800;
    /**
     * Preferred size of the whole panel, the same 800 by 400 that main passes to executeHarness.
     */
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(WIDTH2, HEIGHT2);
    /**
     * Stand-alone entry point: initialises the schema provider, vendor drivers and config options,
     * then opens the first custom script found in a harness frame with no EGM and no owning
     * CustomScriptExecution.
     */
    public static void main(final String[] args) throws Exception {

        // Init the provider
        G2SSchemaVersion.getInstance(SchemaLoader.class);
        DriverLoader.loadVendors();
        ConfigOptions.load();

        try {
            Collection<SmartHostDefMetadata> scripts = SmartHostDefMetadata.getInstances(G2SSchemaVersion.getDefault(), SmartHostScriptType.CUSTOM);
            // Takes element zero of the metadata collection; if no custom script exists, indexing
            // the empty array throws and the catch below prints the trace.
            CaldaNixSmartHostDef hostDef = (CaldaNixSmartHostDef) scripts.toArray(new SmartHostDefMetadata[0])[0].readHostDef();

            new PnlCustomScriptExecution(hostDef, null, null).executeHarness("Script Runner", WIDTH2, HEIGHT2);

        } catch (Exception e) {
            SystemUtil.printStackTrace(e);
        }


    }
    /**
     * Lazily built variable reconciliation panel, shared by the Edit Variables button and
     * startScript; reset to null whenever the host definition or the selected EGM changes, so it
     * is rebuilt for the new pair.
     */
    private PnlVariableReconciliation editor;
    private CaldaNixSmartHostDef hostDefinition;
    private JButton jbOptions;
    private JButton jbReconcile;
    private JButton jbStart;
    private JButton jbStop;
    private JLabel jlblSelectedEgm;
    private JProgressBar jpbStatus;
    private JPanel jpnlCards;
    private PnlNoticeInteraction notice;
    private PnlPlayerPromptInteraction prompt;
    /**
     * Written on the event dispatch thread by AboutToStartThread and ScriptIsDoneThread; volatile
     * so isScriptRunning sees the change from any thread.
     */
    private volatile boolean running;
    private final CustomScriptExecution scriptExecution;
    /**
     * Reset to false by each new CustomScriptEngineThread; once true, both evaluateVerb overloads
     * answer STOP instead of NEXT.
     */
    private volatile boolean scriptInterrupted;
    /**
     * Non-null from runSelectedScript until ScriptIsDoneThread clears it; while set,
     * runSelectedScript refuses a second run and setSelectedEgm ignores changes.
     */
    private volatile CustomScriptEngineThread scriptThread;
    private CoreSmartHostEgm selectedEgm;
    /**
     * Created on the first Run Options click and kept, so chosen limits carry over to later runs;
     * while still null, CustomScriptEngineThread applies no limits.
     */
    private PnlIterationsSelector selector;
    private JideTabbedPane tabs;
    private FormattedTextPane textPane;
    private PnlAlgorithmCommandTree tree;


    /**
     * Creates the script runner panel.
     * @param hostDefinition the script to run
     * @param selectedEgm the EGM to run against, or null
     * @param scriptExecution the owner that tracks running scripts
     */
    public PnlCustomScriptExecution(final CaldaNixSmartHostDef hostDefinition, final CoreSmartHostEgm selectedEgm, final CustomScriptExecution scriptExecution) {
        this.hostDefinition = hostDefinition;
        this.selectedEgm = selectedEgm;
        this.scriptExecution = scriptExecution;
        initComponents();
    }

    /**
     * Called by the engine before the first step; the display reset runs on the GUI thread and
     * this method returns only after it has finished.
     */
    @Override
    public void aboutToStart(final EgmId egmId) {
        AboutToStartThread thread = new AboutToStartThread(egmId);
        executeThread(thread);
    }

    @Override

    public void actionPerformed(final ActionEvent e) {
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_NOT_DEFINED)) {
            try {
                // Re-reads the script from its metadata and installs it through setHostDefinition,
                // which also refreshes the tree and drops the cached editor.
                SmartHostDef hd = hostDefinition.getMetadata().readHostDef();
                setHostDefinition((CaldaNixSmartHostDef) hd);
            } catch (Exception e1) {
                SystemUtil.printStackTrace(e1);
            }


        } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_RECONCILE)) {
            // Builds the editor only once per script and EGM pair: reconcileVariables is called on
            // the device source before reconcile computes the outcome the editor displays.
            if (editor == null) {
                VariableMapDeviceSourceImpl deviceSource = new VariableMapDeviceSourceImpl(getSelectedEgm());
                hostDefinition.reconcileVariables(deviceSource);
                final CaldaNixSmartHostDef.ReconcilationOutcome outcome = hostDefinition.reconcile(hostDefinition.getMetadata().getSchemaVersion(), deviceSource);
                editor = new PnlVariableReconciliation(hostDefinition, outcome, deviceSource);
            }
            DlgGenericDialog dlg = new DlgGenericDialog(editor);
            dlg.loadAndGo(this);
            if (dlg.isResultPositive()) {
                // Cool, they cared about bindings
            }
        } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_STOP) && (scriptThread != null)) {
            warnf("User pressed Stop Script button.%n");
            scriptThread.requestStop();
            setStopButton("Waiting...", false);
            jbStop.setEnabled(false);
        } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_START)) {
            // Refuses to start while the owning CustomScriptExecution reports a script in
            // progress, so only one runs at a time.
            if (scriptExecution.isScriptInProgress()) {
                DialogFacade.showInformational(this, "Custom script runner is in progress. Only one script is allowed to run at a time.",
                        "Custom script runner is in progress");
                return;
            }
            // Any NO_DEVICES reconciliation result blocks the run, and isFatalIssues has by then
            // written the reasons to the status pane.
            if (!isFatalIssues()) {
                try {
                    // Start and Stop swap state only when startScript actually launched the engine
                    // thread; a cancelled dialog or a failed check leaves them as they were.
                    if (startScript()) {
                        jbStart.setEnabled(false);
                        jbStop.setEnabled(true);
                    }
                } catch (Throwable t) {
                    // Any Throwable raised while starting is logged and shown in a dialog rather
                    // than escaping to the event dispatch thread.
                    LoggerFacade.errorf(t, "The RGS caught a run time problem that was unexpected");
                    DialogFacade.alertError(this, "Your script failed to execute.\n\n"
                            + "The RGS caught a run time problem that was unexpected.  "
                            + "Please see the Debug panel for more details.", "Runtime Error");
                }
            }
        } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_OPTIONS)) {
            if (selector == null) {
                selector = new PnlIterationsSelector();
            }
            DlgGenericDialog dlg = new DlgGenericDialog(selector);
            dlg.loadAndGo(this);
            if (dlg.isResultPositive()) {
                // Run options are read when the script starts
            }
        }

    }

    /**
     * Logs the verb with a "Verb :" prefix and advances the tree and progress bar on the GUI
     * thread, then tells the engine to continue unless the run has been marked interrupted.
     */
    public MarlieEngineApi.MarlieNextStep evaluateVerb(final EgmId egmId, final MarlieVerb verb) {

        EvaluateVerbThread thread = new EvaluateVerbThread(verb, true);
        executeThread(thread);

        if (scriptInterrupted) {
            return MarlieEngineApi.MarlieNextStep.STOP;
        }

        return MarlieEngineApi.MarlieNextStep.NEXT;
    }

    /**
     * Same steps as the other overload, but the status line is prefixed with "*" instead of "Verb
     * :".
     */
    @Override
    public MarlieEngineApi.MarlieNextStep evaluateVerb(final EgmId egmId, final MarlieVerb verb, final long timeout, final TimeUnit timeUnit) {

        EvaluateVerbThread thread = new EvaluateVerbThread(verb, false);
        executeThread(thread);

        if (scriptInterrupted) {
            return MarlieEngineApi.MarlieNextStep.STOP;
        }

        return MarlieEngineApi.MarlieNextStep.NEXT;
    }

    public SmartHostDefMetadata getHostMetaData() {
        return hostDefinition != null ? hostDefinition.getMetadata() : null;
    }

    public JComponent getMainControl() {
        return this;
    }

    @Override
    public String getPositiveButtonText() {
        return "Close";
    }

    /**
     * Appends two trailing spaces to the script description.
     */
    public String getTabTitle() {
        return hostDefinition.getMetadata().getDescription() + "  ";
    }

    /**
     * Reads the global DataModelManagerConfig singleton, so the value is shared with all other
     * users of that config; setTimeToLive writes the same instance.
     */
    public long getTimeToLive() {
        DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
        return dataModel.getTimeToLive();
    }

    public String getTitle() {
        return "Script Runner";
    }

    /**
     * Shows the notice card on the GUI thread and returns an empty NoticeResult at once; the card
     * stays visible until a prompt's second step or the end of the run switches back to the tabs.
     */
    public MarlieEngineApi.NoticeResult handleNotice(final MarlieEngineApi.NoticeParameters params) {
        HandleNoticeThread thread = new HandleNoticeThread(params);
        executeThread(thread);

        return new MarlieEngineApi.NoticeResult();
    }

    /**
     * Works in three ordered steps: step one shows and fills the prompt card on the GUI thread,
     * the calling thread then blocks in waitForPrompt until the user acts, and step two returns to
     * the tabs card. Because the wait sits outside executeThread, an engine thread waiting here
     * leaves the event dispatch thread free to process the user's input.
     */
    public MarlieEngineApi.PromptResult handlePrompt(final MarlieEngineApi.PromptParameters params) {
        HandlePromptStep01Thread thread01 = new HandlePromptStep01Thread(params);
        executeThread(thread01);

        getPrompt().waitForPrompt();

        HandlePromptStep02Thread thread02 = new HandlePromptStep02Thread();
        executeThread(thread02);

        return new MarlieEngineApi.PromptResult();
    }

    public boolean isScriptInterrupted() {
        return scriptInterrupted;
    }

    public boolean isScriptRunning() {
        return running;
    }

    @Override
    public void postMessage(final EgmId egmId, final String message) {
        PostMessageThread thread = new PostMessageThread(message);
        executeThread(thread);

    }

    /**
     * Each reportArtifact overload logs the artifact and opens a new, selected tab for it on the
     * GUI thread; AboutToStartThread removes these tabs through closeNonStatusTab when the next
     * run starts.
     */
    public void reportArtifact(final DMVCompareSnapshotsResult artifact) {
        ReportDmvCompareSnapshotResultThread thread = new ReportDmvCompareSnapshotResultThread(artifact);
        executeThread(thread);
    }

    public void reportArtifact(final SsBalancedMetersAnalyzerArtifact artifact) {
        ReportSsBalancedMetersAnalyzerArtifactThread thread = new ReportSsBalancedMetersAnalyzerArtifactThread(artifact);
        executeThread(thread);
    }

    public void reportArtifact(final SsDiffAnalyzeArtifact artifact) {
        ReportSsDiffAnalyzeArtifactThread thread = new ReportSsDiffAnalyzeArtifactThread(artifact);
        executeThread(thread);
    }

    public void reportArtifact(final SsDMVSnapshotArtifact artifact) {
        ReportSsDMVSnapshotArtifactThread thread = new ReportSsDMVSnapshotArtifactThread(artifact);
        executeThread(thread);
    }

    /**
     * Restores the idle state after a run; CustomScriptEngineThread also calls it from its catch
     * block with an error result when the engine throws.
     */
    public void scriptIsDone(final EgmId egmId, final MarlieEngineResult result) {
        ScriptIsDoneThread thread = new ScriptIsDoneThread(result);
        executeThread(thread);

    }

    /**
     * Swaps the script: updates the tree, re-runs isFatalIssues to refresh the status text for the
     * current EGM, and drops the cached editor so it is rebuilt for the new script.
     */
    public void setHostDefinition(final CaldaNixSmartHostDef hostDefinition) {
        this.hostDefinition = hostDefinition;
        tree.setHostDefinition(hostDefinition);
        isFatalIssues();
        clearReconcilliationEditor();

    }

    public void setScriptInterrrupted(final boolean scriptInterrupted) {
        this.scriptInterrupted = scriptInterrupted;
    }

    /**
     * Ignored entirely while a run exists. A different EGM object, compared by reference, drops
     * the cached editor; a null EGM shows "No EGM Selected" and disables Start, Edit Variables and
     * Run Options.
     */
    public void setSelectedEgm(final CoreSmartHostEgm selectedEgm) {
        if (scriptThread == null) {
            if (selectedEgm != this.selectedEgm) {
                clearReconcilliationEditor();
            }
            this.selectedEgm = selectedEgm;

            jlblSelectedEgm.setText(this.selectedEgm == null ? NO_EGM_SELECTED : this.selectedEgm.getEgmId().toDisplayable());
            jbStart.setEnabled(this.selectedEgm != null);
            jbReconcile.setEnabled(this.selectedEgm != null);
            jbOptions.setEnabled(this.selectedEgm != null);
        }
    }

    public void setTimeToLive(final long timeToLive) {
        DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
        dataModel.setTimeToLive(timeToLive);
    }

    public boolean validateControl() {
        return true;
    }

    /**
     * Writes a FATAL-level line to the status pane; used for reconciliation failures and error
     * results.
     */
    protected void updateTextPaneWithError(final String msg, final Object... args) {
        textPane.insertTextWithScroll(UberLogLevel.FATAL, msg, args);
    }

    /**
     * Adds a tab and selects it.
     * @param title the tab title
     * @param component the tab content
     * @param tabCloseable whether the tab can be closed
     */
    void addTab(final String title, final Component component, final boolean tabCloseable) {
        // The new tab always lands at the last index, so closability and selection both use
        // getTabCount() - 1; with only Script Status present, the new tab gets index 1.
        tabs.addTab(title, component);
        if (tabCloseable) {
            tabs.setTabClosableAt(tabs.getTabCount() - 1, tabCloseable);
        }

        tabs.setSelectedIndex(tabs.getTabCount() - 1);
    }

    void clearScriptThread() {
        scriptThread = null;
    }

    /**
     * Keeps index 0, the Script Status tab added first in initComponents, and removes every later
     * tab; removing index 1 repeatedly shifts the rest down, so three tabs take two removals.
     */
    void closeNonStatusTab() {
        while (tabs.getTabCount() > 1) {
            tabs.remove(1);
        }
    }

    CaldaNixSmartHostDef getHostDefinition() {
        return hostDefinition;
    }

    PnlNoticeInteraction getNotice() {
        return notice;
    }

    JProgressBar getProgressStatus() {
        return jpbStatus;
    }

    PnlPlayerPromptInteraction getPrompt() {
        return prompt;
    }

    JLabel getSelecteEgmLabel() {
        return jlblSelectedEgm;
    }

    FormattedTextPane getTextPane() {
        return textPane;
    }

    PnlAlgorithmCommandTree getTree() {
        return tree;
    }

    void setReconcileEnabled(final boolean value) {
        jbReconcile.setEnabled(value);
    }

    void setScriptRunning(final boolean value) {
        running = value;
    }

    void setStartEnabled(final boolean value) {
        jbStart.setEnabled(value);
    }

    void setStopButton(final String buttonText, final boolean enabled) {
        jbStop.setText(buttonText);
        jbStop.setEnabled(enabled);
    }

    /**
     * The card must be one of TABS, PROMPT or NOTICE; CardLayout.show does nothing for a name it
     * does not know.
     */
    void showCard(final String card) {
        CardLayout cl = (CardLayout) jpnlCards.getLayout();
        cl.show(jpnlCards, card);
    }

    /**
     * Called once per non-marker verb; with the maximum that AboutToStartThread sets to the tree
     * row count plus one, a ten-row tree gives a maximum of 11.
     */
    void updateScriptProgress() {
        jpbStatus.setValue(jpbStatus.getValue() + 1);
    }

    void updateTextPane(final String msg, final Object... args) {
        textPane.insertTextWithScroll(UberLogLevel.INFO, msg, args);
    }

    private void clearReconcilliationEditor() {
        editor = null;

    }

    /**
     * Runs a GUI task synchronously: inline when already on the event dispatch thread, otherwise
     * through invokeAndWait so the calling engine thread waits for it. Any exception from
     * invokeAndWait is printed and not rethrown, so the caller carries on.
     */
    private void executeThread(final ShortRunningThread thread) {
        if (SwingUtilities.isEventDispatchThread()) {
            thread.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(thread);
            } catch (Exception e) {
                SystemUtil.eprintln(e);
            }
        }

    }

    private CoreSmartHostEgm getSelectedEgm() {
        return selectedEgm;
    }

    /**
     * Builds the left pane (EGM label, two button rows, progress bar and instruction tree) and the
     * right CardLayout, then joins them in a horizontal split pane.
     */
    private void initComponents() {
        // Setup the GUI
        setLayout(new BorderLayout());

        //======= Define widgets

        // Misc
        running = false;

        // Labels
        jlblSelectedEgm = new JLabel(selectedEgm == null ? NO_EGM_SELECTED : selectedEgm.getEgmId().toDisplayable(), SwingConstants.CENTER);
        jlblSelectedEgm.setPreferredSize(SELECTED_EGM_PREFERRED_SIZE);
        jlblSelectedEgm.setFont(FontFacade.STANDARD_BOLD);
        jlblSelectedEgm.setForeground(Color.BLUE);

        // Progress
        jpbStatus = new JProgressBar();
        jpbStatus.setPreferredSize(STATUS_PREFERRED_SIZE);
        jpbStatus.setVisible(false);

        // Buttons
        jbStart = ButtonFacade.getStockButtonById(BUTTON_START, this, "Run Script", selectedEgm != null);
        jbStop = ButtonFacade.getStockButtonById(BUTTON_STOP, this, "Stop Script", false);
        jbReconcile = ButtonFacade.getStockButtonById(BUTTON_RECONCILE, this, " Edit Variables", false);
        jbOptions = ButtonFacade.getStockButtonById(BUTTON_OPTIONS, this, "Run Options", false);

        // Instruction Tree
        tree = new PnlAlgorithmCommandTree(hostDefinition != null ? hostDefinition.getMetadata().getSchemaVersion() : G2SSchemaVersion.getDefault(), hostDefinition, true);
        // Tree rows are moved by the script run through selectNextRow, not by user clicks.
        tree.setTreeEnabled(false);
        tree.setPreferredSize(TREE_PREFERRED_SIZE);

        // Interaction
        textPane = new FormattedTextPane();
        textPane.setEditable(false);
        resetDefaultTextMessage();


        prompt = new PnlPlayerPromptInteraction("");
        notice = new PnlNoticeInteraction();

        tabs = new JideTabbedPane();
        tabs.setPreferredSize(new Dimension(600, 10));
        tabs.setShowCloseButton(true);
        tabs.setShowCloseButtonOnTab(true);
        tabs.setBoldActiveTab(true);
        // setHideOneTab hides the tab strip while Script Status is the only tab.
        tabs.setHideOneTab(true);

        // Added first so it stays at index 0, the one tab closeNonStatusTab keeps.
        addTab("Script Status", new JScrollPane(textPane), false);

        // Cards layout
        jpnlCards = new JPanel(new CardLayout());
        jpnlCards.add(tabs, TABS);
        jpnlCards.add(LayoutHelper.pinToNorth(prompt), PROMPT);
        jpnlCards.add(LayoutHelper.pinToNorth(notice), NOTICE);

        // Left panel
        JPanel pnlLeft = LayoutHelper.pinToTheNorthAndCenter(LayoutHelper.pinToTheNorthAndCenter(LayoutHelper.placeInVerticalGrid(jlblSelectedEgm, LayoutHelper
                .placeInHorizontalGrid(jbStart, jbStop), LayoutHelper.placeInHorizontalGrid(jbReconcile, jbOptions)), jpbStatus), tree, 2, 2);


        JideSplitPane split = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
        split.setContinuousLayout(true);
        split.setShowGripper(true);
        split.add(pnlLeft);
        split.add(jpnlCards);

        add(split);

        // Defaults
        showCard(TABS);
        setPreferredSize(DEFAULT_PREFERRED_SIZE);
    }

    /**
     * Returns false without checking when no EGM is selected. Otherwise it reconciles the script
     * against the EGM and treats every NO_DEVICES result as fatal. For example, two such results
     * print both messages one per line, then a trailer saying the script finished with None, and
     * return true. With none, it restores the default prompt text. Start is enabled in both cases,
     * and Edit Variables only when there are fatal results.
     */
    private boolean isFatalIssues() {
        if (getSelectedEgm() == null) {
            return false;
        }

        // Uses a fresh device source on every call, independent of the cached editor.
        VariableMapDeviceSourceImpl deviceSource = new VariableMapDeviceSourceImpl(getSelectedEgm());
        final CaldaNixSmartHostDef.ReconcilationOutcome outcome = hostDefinition.reconcile(hostDefinition.getMetadata().getSchemaVersion(), deviceSource);

        List<String> fatals = new ArrayList<>();
        for (CaldaNixSmartHostDef.ReconciliationResult r : outcome.getResults()) {
            if (r.getResultType() == CaldaNixSmartHostDef.ReconciliationResult.ReconciliationResultType.NO_DEVICES) {
                fatals.add(r.getMessage());
            }
        }

        if (!fatals.isEmpty()) {
            StringBuilder messages = new StringBuilder();
            for (String e : fatals) {
                messages.append(e).append("\n");
            }

            textPane.clearDisplay();
            updateTextPaneWithError("%s", messages.toString());
            updateTextPane("%nPlease edit the script to correct the errors.%nOr select a different EGM.");
            jbReconcile.setEnabled(true);
            jbStart.setEnabled(true);
            updateTextPane("\n-------------------------------------------------------%n");
            updateTextPane("Script has finished with result: %s%n", "None");
            return true;
        } else {
            jbReconcile.setEnabled(false);
            jbStart.setEnabled(true);
            resetDefaultTextMessage();
            return false;
        }
    }

    private void resetDefaultTextMessage() {
        textPane.clearDisplay();
        updateTextPane("%n%n<-- Select 'Run Script' to Start.%n");
    }

    /**
     * Final checks before launch: refuses when a run already exists or no EGM is selected, and
     * requires the selected EGM to match, by equals, one of the currently connected EGMs.
     */
    private boolean runSelectedScript() {
        if (scriptThread != null) {
            DialogFacade.alertError(null, "The script is already running.  You must wait for it to complete.", "Alreading Running");
            return false;
        } else if (selectedEgm == null) {
            DialogFacade.alertError(null, "No EGM Selected.  The Custom Script Runner cannot execute at this time.", "No EGM");
            return false;
        }

        boolean egmCurrentlyConnected = false;
        for (CoreSmartHostEgm egm : GuiDataModelFacade.getCurrentEgms()) {
            if (egm.equals(selectedEgm)) {
                egmCurrentlyConnected = true;
                break;
            }
        }

        if (!egmCurrentlyConnected) {
            DialogFacade.alertError(null, "Selected EGM is not currently connected."
                    + "  Please check the EGM connection and try again.", "EGM not connected");
            return false;
        }

        // scriptThread is assigned before the thread starts, so any later check sees the run as
        // existing; the thread name includes the EGM's displayable id.
        scriptThread = new CustomScriptEngineThread(selectedEgm);
        Thread thread = ThreadManagerUtil.newInstance(scriptThread, "custom-script-engine-" + selectedEgm.getEgmId().toDisplayable());
        thread.start();
        return true;
    }

    /**
     * Ensures the editor exists for the current script and EGM, then launches at once if
     * everything is reconciled; otherwise it shows the editor and launches only on a positive
     * dialog result. Returns true only when runSelectedScript started the engine thread.
     */
    private boolean startScript() {
        LoggerFacade.infof("Start to run script %s [%s]", hostDefinition.getMetadata().getDescription(), hostDefinition.getFileName());
        // Auto-editing
        if (editor == null) {
            VariableMapDeviceSourceImpl deviceSource = new VariableMapDeviceSourceImpl(getSelectedEgm());
            hostDefinition.reconcileVariables(deviceSource);
            final CaldaNixSmartHostDef.ReconcilationOutcome outcome = hostDefinition.reconcile(hostDefinition.getMetadata().getSchemaVersion(), deviceSource);
            editor = new PnlVariableReconciliation(hostDefinition, outcome, deviceSource);
        }

        if (!editor.isEverythingReconciled()) {
            DlgGenericDialog dlg = new DlgGenericDialog(editor);
            dlg.loadAndGo(this);
            if (dlg.isResultPositive()) {
                return runSelectedScript();
            } else {
                LoggerFacade.infof("User chose to not run script %s [%s]", hostDefinition.getMetadata().getDescription(), hostDefinition.getFileName());
            }
        } else {
            return runSelectedScript();
        }

        return false;
    }

    /**
     * Writes a warning to the status pane.
     * @param msg format string
     * @param args format arguments
     */
    private void warnf(final String msg, final Object... args) {
        textPane.insertTextWithScroll(UberLogLevel.WARN, msg, args);
    }

    /**
     * Body of the engine thread started by runSelectedScript; engine callbacks arrive on this
     * thread and are passed back to the GUI thread through executeThread.
     */
    class CustomScriptEngineThread extends ShortRunningThread {
        private final CoreSmartHostEgm egm;
        private CustomScriptEngine engine;

        CustomScriptEngineThread(final CoreSmartHostEgm egm) {
            this.egm = egm;
            // Clears any interruption left from an earlier run before the new run's first
            // evaluateVerb can read it.
            setScriptInterrrupted(false);
        }

        protected void execute() throws Exception {
            try {
                if (egm == null) {
                    errorf("There appears to be no EGM currently connected.  The script cannot be run.");
                    return;
                }
                // This panel is passed in both callback positions of the engine config, together
                // with the EGM and the current host definition.
                CustomScriptEngineConfig config = new CustomScriptEngineConfig(egm, PnlCustomScriptExecution.this, PnlCustomScriptExecution.this, hostDefinition);
                // Run Options are read here, at start time; each enabled mode adds its own limit:
                // an iteration count, an end date or a duration.
                if (selector != null) {
                    if (selector.isRunTimes()) {
                        config.setMaxIterations(selector.getRunNumberOfTimes());
                    }
                    if (selector.isRunUntil()) {
                        config.setEndDate(selector.getRunUntil());
                    }
                    if (selector.isRunFor()) {
                        config.setDuration(selector.getForCount(), selector.getForType());
                    }
                }
                engine = new CustomScriptEngine(config);
                // Occupies this thread for the whole run; the engine's callbacks into this panel
                // arrive during this call.
                engine.execute();

            } catch (Throwable t) {
                LoggerFacade.errorf(t, "The RGS caught a run time problem that was unexpected");
                DialogFacade.alertError(PnlCustomScriptExecution.this, "Your script failed to execute.\n\n"
                        + "The RGS caught a run time problem that was unexpected.  "
                        + "Please see the Debug panel for more details.", "Runtime Error");

                // Reports an error result so that ScriptIsDoneThread restores the idle controls
                // and clears scriptThread even when the engine failed.
                scriptIsDone(egm.getEgmId(), new MarlieEngineResult("Exception Message: " + t.getMessage() + ". "
                        + "Please see the Debug panel for more details.", t));
            }
        }

        /**
         * Delegates to the engine created in execute.
         */
        void requestStop() {
            engine.requestStop();
        }
    }

    // Adapts an EGM to the device source used when reconciling custom script variables.
    static final class VariableMapDeviceSourceImpl implements CaldaNixSmartHostDef.ReconciliationDeviceSource {
        private final CoreSmartHostEgm egm;

        VariableMapDeviceSourceImpl(final CoreSmartHostEgm egm) {
            this.egm = egm;
        }

        /**
         * Wraps the class and id in a DeviceIdentifierImpl, the form the EGM's device lookup
         * takes.
         */
        public Collection<AbstractDevice> getAllDevices(final DeviceClass deviceClass, final DeviceId deviceId) {
            return egm.getAllDevices(new DeviceIdentifierImpl(deviceClass, deviceId));
        }

        @Override
        public Collection<AbstractDevice> getAllOwnedOrGuestDevices(final DeviceClass deviceClass, final DeviceId deviceId) {
            return egm.getAllOwnedOrGuestDevices(new DeviceIdentifierImpl(deviceClass, deviceId));
        }

    }

    private class AboutToStartThread extends ShortRunningThread {
        private final EgmId egmId;

        AboutToStartThread(final EgmId egmId) {
            this.egmId = egmId;
        }

        /**
         * Prepares for a run: marks it running, locks Edit Variables, clears the tree selection
         * and status text, removes old artifact tabs, shows the progress bar from zero and labels
         * the EGM.
         */
        protected void execute() throws Exception {
            setScriptRunning(true);
            setReconcileEnabled(false);
            getTree().resetRowSelection();
            getTextPane().clearDisplay();
            closeNonStatusTab();
            getProgressStatus().setVisible(true);
            getProgressStatus().setValue(0);
            // One step more than the tree row count
            getProgressStatus().setMaximum(getTree().getTreeRowCount() + 1);
            getSelecteEgmLabel().setText(egmId.getEgmId());
            updateTextPane("[%s] - Script is starting.%n", egmId.getEgmId());
            updateTextPane("-------------------------------------------------------%n");
        }
    }

    private class EvaluateVerbThread extends ShortRunningThread {
        private final boolean addVerbPrefix;
        private final MarlieVerb verb;

        EvaluateVerbThread(final MarlieVerb verb, final boolean addVerbPrefix) {
            this.verb = verb;
            this.addVerbPrefix = addVerbPrefix;
        }

        protected void execute() throws Exception {
            // Logs every verb, markers included, with the prefix chosen by the evaluateVerb
            // overload.
            updateTextPane("%s %s%n", addVerbPrefix ? "Verb :" : "*", verb.toNaturalString());

            // Don't progress if it was a marker event
            if (!(verb instanceof MarlieTranscriptMarkerVerb)) {
                getTree().selectNextRow();
                updateScriptProgress();
            }
        }
    }

    private class HandleNoticeThread extends ShortRunningThread {
        private final MarlieEngineApi.NoticeParameters params;

        HandleNoticeThread(final MarlieEngineApi.NoticeParameters params) {
            this.params = params;
        }

        protected void execute() throws Exception {
            showCard(NOTICE);
            getNotice().setNoticeText(params);

        }
    }

    private class HandlePromptStep01Thread extends ShortRunningThread {
        private final MarlieEngineApi.PromptParameters params;

        HandlePromptStep01Thread(final MarlieEngineApi.PromptParameters params) {
            this.params = params;
        }

        protected void execute() throws Exception {
            // The card is shown and filled here, before handlePrompt starts waiting on it.
            showCard(PROMPT);
            getPrompt().setPromptText(params);

            if (ConfigOptions.getConfig().isPromptBeep()) {
                Toolkit.getDefaultToolkit().beep();
            }

            updateTextPane("* Prompt : %s%n", "Waiting for user action");
        }

    }

    private class HandlePromptStep02Thread extends ShortRunningThread {

        HandlePromptStep02Thread() {
        }

        protected void execute() throws Exception {
            // Returns to the tabs card once the prompt has been answered.
            showCard(TABS);
        }

    }

    private class PostMessageThread extends ShortRunningThread {
        private final String message;

        PostMessageThread(final String message) {
            this.message = message;
        }

        protected void execute() throws Exception {
            String fmt = "+ %s%n";
            updateTextPane(fmt, message);
        }
    }

    private class ReportDmvCompareSnapshotResultThread extends ShortRunningThread {
        private final DMVCompareSnapshotsResult result;

        ReportDmvCompareSnapshotResultThread(final DMVCompareSnapshotsResult result) {
            this.result = result;
        }

        /**
         * Shows the compare result in a delta table labelled with the script description.
         */
        protected void execute() throws Exception {
            updateTextPane("Snapshot Compare Results: [%s]%n", result);
            PnlModelViewerCompareSnapshotDeltas deltaTable = new PnlModelViewerCompareSnapshotDeltas(result);
            deltaTable.setScriptName(getHostDefinition().getMetadata().getDescription());
            addTab("Compare Snapshot Deltas", deltaTable, false);
        }
    }

    private class ReportSsBalancedMetersAnalyzerArtifactThread extends ShortRunningThread {
        private final SsBalancedMetersAnalyzerArtifact result;

        ReportSsBalancedMetersAnalyzerArtifactThread(final SsBalancedMetersAnalyzerArtifact result) {
            this.result = result;
        }

        protected void execute() throws Exception {
            updateTextPane("Balanced Meters Analyzer Artifact reported: [%s]%n", result);
            PnlBalancedMetersTreeTable table = new PnlBalancedMetersTreeTable(result);
            table.setScriptName(getHostDefinition().getMetadata().getDescription());
            addTab("Balanced Meters", table, false);
        }
    }

    private class ReportSsDiffAnalyzeArtifactThread extends ShortRunningThread {
        private final SsDiffAnalyzeArtifact result;

        ReportSsDiffAnalyzeArtifactThread(final SsDiffAnalyzeArtifact result) {
            this.result = result;
        }

        protected void execute() throws Exception {
            updateTextPane("Diff Analyze Artifact reported: [%s]%n", result);
            // Builds a generic table of SsDiffAnalyzerResultEntry rows from the result's entries;
            // unlike the other artifact tabs, it carries no script name.
            PnlBasicTable table = new PnlBasicTable(SsDiffAnalyzerResult.SsDiffAnalyzerResultEntry.class, (ArrayList) result.getResult().getEntries());
            addTab("Diff Analyzer", table, false);
        }
    }

    private class ReportSsDMVSnapshotArtifactThread extends ShortRunningThread {
        private final SsDMVSnapshotArtifact result;

        ReportSsDMVSnapshotArtifactThread(final SsDMVSnapshotArtifact result) {
            this.result = result;
        }

        protected void execute() throws Exception {
            // Each snapshot gets its own tab, titled with the snapshot name.
            updateTextPane("DMV Snapshot Artifact reported: [%s]%n", result.getSnapshotName());

            PnlModelViewerTree mvTree = new PnlModelViewerTree(result.getRepository());
            JPanel jpnlScriptName = LayoutHelper.labelComponent("Script", new JLabel(getHostDefinition().getMetadata().getDescription()), FontFacade.STANDARD, Color.BLUE);
            jpnlScriptName.setBorder(new EmptyBorder(0, 5, 0, 0));

            mvTree.addToolBarComponent(jpnlScriptName);
            // The tree is removed from the repository's listeners and then filled explicitly by
            // forcePopulation.
            result.getRepository().removeListener(mvTree);
            mvTree.forcePopulation();

            mvTree.showSnapshotButton(false);
            addTab(result.getSnapshotName(), mvTree, false);
        }
    }

    private class ScriptIsDoneThread extends ShortRunningThread {
        private final MarlieEngineResult result;

        ScriptIsDoneThread(final MarlieEngineResult result) {
            this.result = result;
        }

        /**
         * Restores the idle controls: Start on, Stop back to its original text and disabled, Edit
         * Variables on, and the progress bar hidden at zero.
         */
        protected void execute() throws Exception {
            setScriptRunning(false);
            setStartEnabled(true);
            setStopButton("Stop Script", false);
            setReconcileEnabled(true);
            getProgressStatus().setValue(0);
            getProgressStatus().setVisible(false);
            getTree().resetRowSelection();
            // Clearing scriptThread is what allows a new run and EGM changes again.
            clearScriptThread();


            showCard(TABS);
            updateTextPane("\n-------------------------------------------------------%n");
            // A null result prints "None"; an error result is written at FATAL level, and any
            // other at INFO.
            if (result != null) {
                if (result.isError()) {
                    updateTextPaneWithError("Script has finished with result: %s%n", result);
                } else {
                    updateTextPane("Script has finished with result: %s%n", result);
                }
            } else {
                updateTextPane("Script has finished with result: %s%n", "None");
            }
        }
    }

}
