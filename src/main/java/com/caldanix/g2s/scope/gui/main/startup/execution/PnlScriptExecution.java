package com.caldanix.g2s.scope.gui.main.startup.execution;

import com.jidesoft.swing.JideTabbedPane;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FormattedTextPane;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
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
import com.caldanix.g2s.smarthost.v1.algorithms.startup.MarlieGui;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.MarlieScriptStepper;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApi;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsBalancedMetersAnalyzerArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsDMVSnapshotArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsDiffAnalyzeArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.common.gui.modelviewer.snapshot.PnlModelViewerCompareSnapshotDeltas;
import com.caldanix.gsa.common.gui.modelviewer.tree.PnlModelViewerTree;
import com.caldanix.gsa.g2s.common.dmv.DMVCompareSnapshotsResult;
import com.caldanix.gsa.g2s.common.dmv.analyze.SsDiffAnalyzerResult;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.SchemaLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SystemUtil;

/**
 * Script runner.  Can run a script and display output on the output panel.
 *
 */
public final class PnlScriptExecution extends PnlFrameHarness implements ActionListener, InterfaceDialogable, MarlieScriptStepper, MarlieGui {

    //------------- instance vars
    private static final int BUTTON_CLEAR = 140;
    private static final int BUTTON_START = 129;
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(700, 400);
    private static final int HEIGHT2 = 400;
    private static final long serialVersionUID = 1L;
    private static final int WIDTH2 = 800;
    private JComboBox<CoreSmartHostEgm> egms;
    private final CaldaNixSmartHostDef hostDefinition;
    private JButton jbStart;
    private PnlPlayerPromptInteraction prompt;
    private JideTabbedPane tabs;
    private FormattedTextPane textPane;

    /**
     * @param args
     *            unused
     */
    public static void main(final String[] args) throws Exception {

        // Schema, vendor drivers and config options are loaded before any host definition is read,
        // so this order must be kept for a standalone run.
        G2SSchemaVersion.getInstance(SchemaLoader.class);
        DriverLoader.loadVendors();
        ConfigOptions.load();

        try {

            Collection<SmartHostDefMetadata>
                scripts = SmartHostDefMetadata.getInstances(G2SSchemaVersion.getDefault(), SmartHostScriptType.CUSTOM);

            // Only the first CUSTOM script definition is run; an empty collection makes this index
            // throw, and the catch below prints the trace instead of opening the window.
            CaldaNixSmartHostDef hostDef = (CaldaNixSmartHostDef)scripts.toArray(new SmartHostDefMetadata[0])[0].
                readHostDef();

            new PnlScriptExecution(hostDef).executeHarness("Script Runner", WIDTH2, HEIGHT2);

        } catch (Exception e) {

            SystemUtil.printStackTrace(e);
        }
    }

    //------------- constructors
    /**
     * ctor
     */
    public PnlScriptExecution(final CaldaNixSmartHostDef hostDefinition) {

        this.hostDefinition = hostDefinition;
        initComponents();
    }

    @Override
    public void aboutToStart(final EgmId egmId) {

        SwingUtilities.invokeLater(() -> this.textPane.printf("[%s] - Script is starting.%n", egmId.getEgmId()));
    }

    @Override
    public void actionPerformed(final ActionEvent e) {

        if (ButtonFacade.isMatch(e.getSource(), BUTTON_START)) {

            // The combo box is filled once, in initComponents, so it is empty when no EGM was
            // connected as the panel was built.
            if (egms.getSelectedItem() == null) {

                DialogFacade.showInformational(
                    this,
                    "There is no connected EGM.  Please wait for an EGM to connect before running this script.",
                    "Script Cannot Start");
                return;
            }

            // The EGM is captured when Start is pressed, so a later change to the combo box does
            // not affect a script that is already running.
            final CustomScriptEngineThread scriptThread = new CustomScriptEngineThread((CoreSmartHostEgm)egms.getSelectedItem());
            // The engine runs on its own thread, so script waits and prompts do not block the
            // Swing event thread.
            Thread t = ThreadManagerUtil.newInstance(scriptThread, "custom-script-engine");
            t.start();

            // Start stays disabled until scriptIsDone turns it back on, so only one script runs
            // from this panel at a time.
            jbStart.setEnabled(false);

            return;
        } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_CLEAR)) {

            this.textPane.setText("");

            return;
        }
    }

    /**
     * Every verb is allowed to run: this panel never holds or skips a step, whether or not a
     * timeout is given.
     */
    public MarlieEngineApi.MarlieNextStep evaluateVerb(final EgmId egmId, final MarlieVerb verb) {

        return MarlieEngineApi.MarlieNextStep.NEXT;
    }

    /**
     * @inheritDoc
     */
    @Override
    public MarlieEngineApi.MarlieNextStep evaluateVerb(final EgmId egmId, final MarlieVerb verb, final long timeout, final TimeUnit timeUnit) {

        return MarlieEngineApi.MarlieNextStep.NEXT;
    }

    /**
     * Must be implemented by all DialoagbleControls which provide
     * the main control to be shown to the user.  Will generally just
     * return this.
     *
     * @return the main control to display to the user.
     */
    public JComponent getMainControl() {

        return this;
    }

    /**
     * @return null
     */
    @Override
    public String getPositiveButtonText() {

        return null;
    }

    /**
     * @inheritDoc
     */
    public long getTimeToLive() {

        // The time to live is read from, and written to, the shared DataModelManagerConfig
        // instance, so a change here affects every user of that config.
        final DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
        return dataModel.getTimeToLive();
    }

    /**
     * Returns the title to be displayed in the Dialog's
     * title bar.
     *
     * @return the Dialogs title.
     */
    public String getTitle() {

        return "Script Runner";
    }

    /**
     * @inheritDoc
     */
    public MarlieEngineApi.NoticeResult handleNotice(final MarlieEngineApi.NoticeParameters params) {

        // A notice only updates the prompt panel and returns right away with an empty result.
        SwingUtilities.invokeLater(() -> this.prompt.setNoticeText(params));

        return new MarlieEngineApi.NoticeResult();
    }

    /**
     * @inheritDoc
     */
    public MarlieEngineApi.PromptResult handlePrompt(final MarlieEngineApi.PromptParameters params) {

        // The prompt is set up on the event thread before the wait below reads its timeout.
        try {

            SwingUtilities.invokeAndWait(() -> this.prompt.setPromptText(params));
        } catch (Exception e) {

            SystemUtil.printStackTrace(e);
        }
        // This blocks the script-engine thread until the user answers in the prompt panel; it must
        // never be called on the Swing event thread.
        this.prompt.waitForPrompt();

        return new MarlieEngineApi.PromptResult();
    }

    /**
     * @inheritDoc
     */
    public boolean isScriptInterrupted() {

        // The script is never reported as interrupted, so once started it runs until the engine
        // finishes.
        return false;
    }

    @Override
    public void postMessage(final EgmId egmId, final String message) {

        SwingUtilities.invokeLater(() -> this.textPane.printf("[%s] %s%n", egmId.getEgmId(), message));
    }

    /**
     * @inheritDoc
     */
    public void reportArtifact(final DMVCompareSnapshotsResult artifact) {

        SwingUtilities.invokeLater(() -> {
            this.textPane.printf("Snapshot Compare Results : [%s]%n", artifact);
            PnlModelViewerCompareSnapshotDeltas deltaTable = new PnlModelViewerCompareSnapshotDeltas(artifact);
            // Each artifact adds a new tab; repeated runs add more tabs, and earlier ones are never
            // removed.
            this.tabs.add("Compare Snapshot Deltas", deltaTable);
        });
    }

    /**
     * @inheritDoc
     */
    public void reportArtifact(final SsBalancedMetersAnalyzerArtifact artifact) {

        SwingUtilities.invokeLater(() -> {
            this.textPane.printf("Balanced Meters Analyzer Artifact reported : [%s]%n", artifact);
            PnlBalancedMetersTreeTable table = new PnlBalancedMetersTreeTable(artifact);
            this.tabs.add("Balanced Meters", table);
        });
    }

    public void reportArtifact(final SsDiffAnalyzeArtifact artifact) {

        SwingUtilities.invokeLater(() -> {
            this.textPane.printf("Diff Analyze Artifact reported : [%s]%n", artifact);
            // The raw ArrayList cast hands the entries to the table without type checks, so
            // getEntries must return an ArrayList or this throws.
            PnlBasicTable table = new PnlBasicTable(
                SsDiffAnalyzerResult.SsDiffAnalyzerResultEntry.class,
                (ArrayList)artifact.getResult().getEntries());

            this.tabs.add(
                "NeedAName",
                table);
        });
    }

    /**
     * @inheritDoc
     */
    public void reportArtifact(final SsDMVSnapshotArtifact artifact) {

        SwingUtilities.invokeLater(() -> {
            this.textPane.printf("DMV Snapshot Artifact reported : [%s]%n", artifact.getSnapshotName());
            PnlModelViewerTree mvTree = new PnlModelViewerTree(artifact.getRepository());
            // The tree is detached from the repository listeners, so the tab shows the snapshot as
            // it was when reported and does not follow later repository changes.
            artifact.getRepository().removeListener(mvTree);
            this.tabs.add(artifact.getSnapshotName(), mvTree);
        });
    }

    /**
     * @inheritDoc
     */
    public void scriptIsDone(final EgmId egmId, final MarlieEngineResult result) {

        // These engine callbacks can come from the script thread, so the controls are changed on
        // the event thread; this turns Start back on for the next run.
        SwingUtilities.invokeLater(() -> {
            this.textPane.printf("[%s] - Script is finished with result : %s%n", egmId.getEgmId(), result.toDisplayable());
            this.jbStart.setEnabled(true);
        });
    }

    /**
     * @inheritDoc
     */
    public void setTimeToLive(final long timeToLive) {

        final DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
        dataModel.setTimeToLive(timeToLive);
    }

    /**
     * Allows the dialogable to perform any last minute
     * validation on the data controls.  This function
     * should provide the user with meaningful error
     * messages in the event that it declines to validate.
     *
     * @return true if this control is valid, false otherwise.
     */
    public boolean validateControl() {

        return true;
    }

    /**
     * @return the hostDefinition
     */
    protected CaldaNixSmartHostDef getHostDefinition() {
        return this.hostDefinition;
    }

    /**
     * Pulls the graphical display together.
     */
    private void initComponents() {

        setLayout(new BorderLayout());

        this.jbStart = ButtonFacade.getStockButtonById(BUTTON_START, this, "Start", true);
        final JButton jbClear = ButtonFacade.getStockButtonById(BUTTON_CLEAR, this, "Clear Log", true);
        JPanel buttons = LayoutHelper.placeInVerticalGrid(this.jbStart, jbClear);

        this.textPane = new FormattedTextPane();
        this.textPane.printf("Script execution logger.%n");

        // The EGM list is taken once, when the panel is built; EGMs that connect later do not show
        // up here.
        this.egms = new JComboBox<CoreSmartHostEgm>(GuiDataModelFacade.getCurrentEgms().toArray(new CoreSmartHostEgm[0]));
        this.egms.setRenderer(new MyBoxRenderer());

        this.prompt = new PnlPlayerPromptInteraction("");

        this.tabs = new JideTabbedPane();
        this.tabs.add("Notice & Prompts", this.prompt);
        this.tabs.add("Guidance & Run Log", new JScrollPane(this.textPane));

        add(
            LayoutHelper.pinToTheNorthAndCenter(
                LayoutHelper.addTitledBorderTo("Current EGMs", this.egms),
                LayoutHelper.pinToNorth(buttons)),
            BorderLayout.WEST);
        add(this.tabs, BorderLayout.CENTER);

        setPreferredSize(DEFAULT_PREFERRED_SIZE);
    }

    public class MyBoxRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = 1L;

        MyBoxRenderer() {

            //---------- do nothing
        }

        /**
         * <p>Return a component that has been configured to display the specified
         * value. That component's <code>paint</code> method is then called to
         * "render" the cell.  If it is necessary to compute the dimensions
         * of a list because the list cells do not have a fixed size, this method
         * is called to generate a component on which <code>getPreferredSize</code>
         * can be invoked.</p>
         *
         * @param list The JList we're painting.
         * @param value The value returned by list.getModel().getElementAt(index).
         * @param index The cells index.
         * @param isSelected True if the specified cell was selected.
         * @param cellHasFocus True if the specified cell has the focus.
         * @return A component whose paint() method will render the specified value.
         *
         * @see JList
         * @see ListSelectionModel
         * @see ListModel
         */
        @Override
        public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected,
            final boolean cellHasFocus) {

            // The component is the superclass label with its text replaced by the EGM id; a null
            // value keeps the default text.
            JLabel comp = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if (value != null) {

                comp.setText(((CoreSmartHostEgm)value).getEgmId().getEgmId());
            }

            return comp;
        }
    }

    private class CustomScriptEngineThread extends ShortRunningThread {

        //------------- instance vars
        private final CoreSmartHostEgm egm;

        /**
         * ctor
         */
        CustomScriptEngineThread(final CoreSmartHostEgm egm) {

            this.egm = egm;
        }

        protected void execute() throws Exception {

            // This check repeats the one in actionPerformed, so the thread also handles a null EGM
            // when it is started some other way.
            if (this.egm == null) {

                errorf("There appears to be no EGM currently connected.  The script cannot be run.");
                return;
            }

            //---------- save our script to disk.
            saveToDisk();

            final CustomScriptEngineConfig config = new CustomScriptEngineConfig(
                this.egm, PnlScriptExecution.this, PnlScriptExecution.this,
                PnlScriptExecution.this.getHostDefinition());

            final CustomScriptEngine engine = new CustomScriptEngine(config);

            engine.execute();

            return;
        }

        /**
         * Writes the current script to the log directory.
         */
        private void saveToDisk() {

            try {

                final File file;

                // ../logs is used when it exists; otherwise the configured logging directory is
                // used, and it may be null if that property is not set.
                if (FileUtil.isDirectory("../logs")) {

                    file = new File("../logs/last-custom-script.xml");
                } else {

                    file = new File(PropertiesUtil.getProperty("uber.core.logging.directory") + "/last-custom-script.xml");
                }

                PnlScriptExecution.this.getHostDefinition().saveAs(file);

            } catch (Throwable t) {

                // A failed save only prints a trace and does not stop the script from running.
                SystemUtil.printStackTrace(t);
            }

            return;
        }
    }
}
