/*
 * Builds a Swing panel that lets a user pick a connected EGM, run a custom script against it on a
 * background thread, and watch the run unfold. Pressing Start hands the selected EGM, this panel
 * and the host definition to a CustomScriptEngine. The engine then reports back through the
 * stepper and GUI callbacks. Most callbacks queue work on the event thread to append log lines or
 * add a result tab, while handlePrompt blocks its caller until the prompt wait ends. Verb
 * evaluation always returns NEXT and interruption is never reported, so a script runs straight
 * through.
 */
package com.caldanix.g2s.scope.gui.main.startup.execution;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FormattedTextPane;
import com.caldanix.common.gui.common.PnlFrameHarness;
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
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;

/**
 * Serves both as dialog content (title, button text, validation) and as the engine's callback
 * target; every callback that touches a Swing component defers that work through SwingUtilities,
 * so it may be called from a non-event thread such as the one actionPerformed starts.
 */
public final class PnlScriptDebug
extends PnlFrameHarness
implements ActionListener, InterfaceDialogable, MarlieScriptStepper, MarlieGui
{
    /**
     * Ids that ButtonFacade binds to the stock buttons; actionPerformed matches the event source
     * against them rather than against button references.
     */
    private static final int BUTTON_CLEAR = 140;
    private static final int BUTTON_START = 129;
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(800,400);
    /**
     * Same size as DEFAULT_PREFERRED_SIZE, passed separately as the harness window size in main.
     */
    private static final int HEIGHT2 = 400;
    private static final long serialVersionUID = 1L;
    private static final Dimension TABS_PREFERRED_SIZE = new Dimension(400,200);
    private static final int WIDTH2 = 800;

    /**
     * Main execution
     *
     * @param    args    arguments (ignored!)
     *
     */
    public static void main(final String[] args)
    throws Exception
    {
        // Schema, vendor drivers and config options are loaded first, before any script metadata
        // is read below.
        G2SSchemaVersion.getInstance(SchemaLoader.class);

        DriverLoader.loadVendors();
        ConfigOptions.load();

        try
        {
            final Collection<SmartHostDefMetadata> scripts =
                SmartHostDefMetadata.getInstances(
                    G2SSchemaVersion.getDefault(),
                    SmartHostScriptType.CUSTOM);

            // Takes the first CUSTOM script found; an empty collection throws an index exception
            // and a non-CaldaNix definition throws a cast exception, and both are printed by the
            // catch below.
            final CaldaNixSmartHostDef hostDef =
                (CaldaNixSmartHostDef)scripts.toArray(new SmartHostDefMetadata[0])[0].readHostDef();
            // The harness shown is a PnlScriptExecution built from the same host definition.
            new PnlScriptExecution(hostDef).executeHarness("Script Runner", WIDTH2, HEIGHT2);
        }
        catch (Exception e)
        {
            SystemUtil.printStackTrace(e);
        }
    }

    private final CaldaNixSmartHostDef hostDefinition;
    /**
     * Filled once from the EGMs connected when the panel is built; nothing shown here refreshes it
     * later.
     */
    private JComboBox<CoreSmartHostEgm> egms;
    private PnlPlayerPromptInteraction  prompt;
    /**
     * Begins with the single log tab, and each reportArtifact call appends one more tab to it.
     */
    private JideTabbedPane              tabs;
    private FormattedTextPane           textPane;

    public PnlScriptDebug(final CaldaNixSmartHostDef hostDefinition)
    {
        super();
        this.hostDefinition = hostDefinition;
        initComponents();
    }

    @Override
    public void aboutToStart(final EgmId id)
    {
        SwingUtilities.invokeLater(() -> textPane.insertText(TextUtil.format(
            "[%s] - Script is starting.\n",
            id.getEgmId())));
    }

    public void actionPerformed(final ActionEvent e)
    {
        // Each press starts a new thread, so repeated presses can run several scripts at once; an
        // empty combo box passes null, which the thread turns into an error message.
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_START))
        {
            final CustomScriptEngineThread scriptThread =
                new CustomScriptEngineThread((CoreSmartHostEgm)egms.getSelectedItem());
            final Thread thread =
                ThreadManagerUtil.newInstance(scriptThread, "custom-script-engine");
            thread.start();
        }
    }

    public MarlieEngineApi.MarlieNextStep evaluateVerb(
        EgmId id,
        MarlieVerb currentSet)
    {
        // Every verb is allowed to proceed at once, with no pause or step-through.
        return MarlieEngineApi.MarlieNextStep.NEXT;
    }

    @Override
    public MarlieEngineApi.MarlieNextStep evaluateVerb(
        EgmId id,
        MarlieVerb verb,
        long timeout,
        TimeUnit unit)
    {
        return MarlieEngineApi.MarlieNextStep.NEXT;
    }

    public JComponent getMainControl()
    {
        return this;
    }

    @Override
    public String getPositiveButtonText()
    {
        return "Close";
    }

    public long getTimeToLive()
    {
        // Reads and writes a process-wide singleton, so the value is shared with every other user
        // of DataModelManagerConfig rather than kept per panel.
        DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
        return dataModel.getTimeToLive();
    }

    public String getTitle()
    {
        return "Script Runner";
    }

    public MarlieEngineApi.NoticeResult handleNotice(final MarlieEngineApi.NoticeParameters params)
    {
        // Returns an empty result at once, without waiting for the notice text to appear on
        // screen.
        SwingUtilities.invokeLater(() -> prompt.setNoticeText(params));
        return new MarlieEngineApi.NoticeResult();
    }

    public MarlieEngineApi.PromptResult handlePrompt(final MarlieEngineApi.PromptParameters params)
    {
        // The prompt is set up on the event thread before the wait below reads its timeout.
        try
        {
            // invokeAndWait blocks the calling thread until the prompt is set; if it is called on
            // the event thread itself it throws an Error, which this catch does not handle.
            SwingUtilities.invokeAndWait(() -> prompt.setPromptText(params));
        }
        catch (Exception e)
        {
            SystemUtil.printStackTrace(e);
        }
        // Blocks the caller, which is usually the script thread, and it still waits even when
        // setting up the prompt failed above.
        prompt.waitForPrompt();
        return new MarlieEngineApi.PromptResult();
    }

    public boolean isScriptInterrupted()
    {
        // Always false, so the engine is never told to stop early from this panel.
        return false;
    }

    @Override
    public void postMessage(final EgmId id, final String message)
    {
        SwingUtilities.invokeLater(() -> textPane.insertText(TextUtil.format("[%s] %s\n", id.getEgmId(), message)));
    }

    public void reportArtifact(final DMVCompareSnapshotsResult artifact)
    {
        SwingUtilities.invokeLater(() ->
        {
            // Log line first, then a new tab holding a delta view of the compare result.
            textPane.insertText(TextUtil.format("Snapshot Compare Results : [%s]\n", artifact.toString()));
            final PnlModelViewerCompareSnapshotDeltas deltaTable = new PnlModelViewerCompareSnapshotDeltas(artifact);
            tabs.add("Compare Snapshot Deltas", deltaTable);
        });
    }

    public void reportArtifact(
        final SsBalancedMetersAnalyzerArtifact artifact)
    {
        SwingUtilities.invokeLater(() ->
        {
            textPane.insertText(TextUtil.format("Balanced Meters Analyzer Artifact reported : [%s]\n", artifact.toString()));
            PnlBalancedMetersTreeTable table = new PnlBalancedMetersTreeTable(artifact);
            tabs.add("Balanced Meters", table);
        });
    }

    public void reportArtifact(
        final SsDiffAnalyzeArtifact artifact)
    {
        // The label is computed on the calling thread, while the entries are read later on the
        // event thread when the lambda runs.
        String contextName = artifact.toString();
        SwingUtilities.invokeLater(() ->
        {
            textPane.insertText(TextUtil.format("Diff Analyze Artifact reported : [%s]\n", contextName));
            PnlBasicTable table = new PnlBasicTable(
                SsDiffAnalyzerResult.SsDiffAnalyzerResultEntry.class, 
                (ArrayList)artifact.getResult().getEntries());
            tabs.add("Diff Analyzer", table);
        });
    }

    public void reportArtifact(final SsDMVSnapshotArtifact artifact)
    {
        SwingUtilities.invokeLater(() ->
        {
            textPane.insertText(TextUtil.format("DMV Snapshot Artifact reported : [%s]\n", artifact.toString()));
            PnlModelViewerTree mvTree = new PnlModelViewerTree(artifact.getRepository());
            // The new tree is removed from the repository's listeners straight after construction,
            // so it shows the repository as it was at that moment.
            artifact.getRepository().removeListener(mvTree);
            // Tabs are titled by snapshot name, so two snapshots with the same name produce two
            // tabs with the same title.
            tabs.add(artifact.getSnapshotName(), mvTree);
        });
    }

    public void scriptIsDone(final EgmId id, final MarlieEngineResult result)
    {
        // The result is shown through toDisplayable, prefixed with the EGM id in brackets, for
        // example "[id] - Script is finished with result : ...".
        SwingUtilities.invokeLater(() -> textPane.insertText(TextUtil.format(
            "[%s] - Script is finished with result : %s\n",
            id.getEgmId(),
            result.toDisplayable())));
    }

    public void setTimeToLive(final long timeToLive)
    {
        DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
        dataModel.setTimeToLive(timeToLive);
    }

    public boolean validateControl()
    {
        return true; // nothing to validate
    }

    protected CaldaNixSmartHostDef getHostDefinition()
    {
        return hostDefinition;
    }

    private void initComponents()
    {
        setLayout(new BorderLayout());
        // Both buttons report to this panel's actionPerformed, which tells them apart by the ids
        // above.
        JButton jbStart = ButtonFacade.getStockButtonById(BUTTON_START, this, "Start", true);
        JButton jbClear = ButtonFacade.getStockButtonById(BUTTON_CLEAR, this, "Clear Log", true);
        JPanel buttons = LayoutHelper.placeInVerticalGrid(jbStart, jbClear);
        PnlAlgorithmCommandTree tree = new PnlAlgorithmCommandTree(
            hostDefinition.getMetadata().getSchemaVersion(), 
            this.hostDefinition, 
            true);
        textPane = new FormattedTextPane();
        textPane.insertText("Script execution logger.\n");
        // Takes a one-time copy of the current EGMs; an empty list leaves the combo box with no
        // selection.
        egms = new JComboBox<>(GuiDataModelFacade.getCurrentEgms().toArray(new CoreSmartHostEgm[0]));
        egms.setRenderer(new MyBoxRenderer());
        // Receives the notice and prompt text sent by the engine callbacks.
        prompt = new PnlPlayerPromptInteraction("");
        tabs = new JideTabbedPane();
        tabs.add("Script Guidance", new JScrollPane(textPane));
        tabs.setPreferredSize(TABS_PREFERRED_SIZE);
        add(LayoutHelper.pinToTheNorthAndCenter(
                LayoutHelper.addTitledBorderTo("Current EGMs", egms), 
                LayoutHelper.pinToNorth(buttons)), BorderLayout.WEST);
        // The prompt panel and the command tree share the top row side by side; one-touch arrows
        // let either side be collapsed.
        JideSplitPane split = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT); 
        split.setOneTouchExpandable(true);
        split.add(prompt);
        split.add(LayoutHelper.addTitledBorderTo("Custom Script Commands", tree));
        // The top split and the tabs are stacked in a vertical grid, so each gets the same share
        // of the height.
        add(LayoutHelper.placeInVerticalGrid(split, tabs), BorderLayout.CENTER);
        setPreferredSize(DEFAULT_PREFERRED_SIZE);
    }

    /**
     * Shows each EGM by its id string instead of the object's toString.
     */
    public class MyBoxRenderer 
    extends DefaultListCellRenderer
    {
        private static final long serialVersionUID = 1L;
        
        MyBoxRenderer()
        {
        }

        /**
         * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(
         * 	javax.swing.JList, java.lang.Object, int, boolean, boolean)
         */
        @Override
        public Component getListCellRendererComponent(
            JList<?> list, 
            Object value, 
            int index, 
            boolean isSelected, 
            boolean cellHasFocus)
        {
            JLabel comp = (JLabel)super.getListCellRendererComponent(
                list, 
                value, 
                index, 
                isSelected, 
                cellHasFocus);
            if (value != null)
            {   
                // Assumes every non-null item is a CoreSmartHostEgm, which holds because the combo
                // box is built only from those.
                comp.setText(((CoreSmartHostEgm)value).getEgmId().getEgmId());
            }
            return comp;         
        }
    }
    
    /**
     * Creates and executes the script engine on a separate thread.
     *
     */
    private class CustomScriptEngineThread
    extends ShortRunningThread
    {
        /**
         * Fixed at construction; null when Start was pressed with nothing selected.
         */
        private final CoreSmartHostEgm egm;

        CustomScriptEngineThread(final CoreSmartHostEgm egm)
        {
            super();
            this.egm = egm;
        }

        protected void execute()
        throws Exception
        {
            if (egm == null)
            {
                // Reports the missing EGM through errorf and returns without building an engine.
                errorf("There appears to be no EGM currently connected.  The script cannot be run.");
                return;
            }

            // The enclosing panel is handed to the config twice, so the engine sends its callbacks
            // back to this panel.
            final CustomScriptEngineConfig config =
                new CustomScriptEngineConfig(egm, PnlScriptDebug.this, PnlScriptDebug.this, getHostDefinition());
            final CustomScriptEngine engine = new CustomScriptEngine(config);
            // Runs synchronously on this background thread, keeping the event thread free while
            // callbacks post their updates to it.
            engine.execute();
        }
    }
}
