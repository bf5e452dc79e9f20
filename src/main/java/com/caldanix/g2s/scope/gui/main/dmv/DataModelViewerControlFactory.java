/*
 * Builds the "Data Model Viewer" dockable frame. Its tab pane holds two fixed tabs: a split tree
 * view over a data model monitor's model repository, and a snapshot comparison panel. The factory
 * registers itself as the pane's change listener and passes itself to both panels. Choosing the
 * comparison tab makes it reload its snapshot data. The export button asks for a file, writes the
 * monitor's model there as a config file, reports the outcome, and then dumps the model into a log
 * directory. getInstance must run first, because it creates the tab pane that every other method
 * uses.
 */
package com.caldanix.g2s.scope.gui.main.dmv;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.swing.JideTabbedPane;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;
import com.caldanix.g2s.scope.engine.dmv.DataModelViewerExporter;
import com.caldanix.g2s.scope.engine.dmv.DataModelViewerSpike;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.gsa.common.gui.modelviewer.common.TabbedPaneSource;
import com.caldanix.gsa.common.gui.modelviewer.snapshot.PnlModelViewerCompareSnapshots;
import com.caldanix.gsa.common.gui.modelviewer.tree.PnlModelSplitViewer;
import com.caldanix.gsa.g2s.datamodel.SmartEGMModelMonitor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.Serializable;

import javax.swing.JFileChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.APICallResult;
import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;

public final class DataModelViewerControlFactory implements Serializable, InterfaceDockableFrameFactory, ChangeListener, TabbedPaneSource, ActionListener {
    public static final String FRAME_KEY = "Data Model Viewer";
    /**
     * The id that ButtonFacade.isMatch tests the event source against. Any other action event is
     * ignored.
     */
    private static final int EXPORT_BUTTON = 137;
    private static final long serialVersionUID = 1L;
    /**
     * Assigned in getInstance and null before then, which is why stateChanged checks it.
     */
    private transient PnlModelViewerCompareSnapshots compareDMV;

    /**
     * Passed to every DataModelViewerSpike.getAsynchronousInstance call, so the viewer and the
     * exporter request the monitor with the same flag.
     */
    private final boolean dmvEnabled;
    /**
     * Created only in getInstance. It is transient, so after deserialization it stays null until
     * getInstance runs again, and addTab, getTabsCount and stateChanged would throw
     * NullPointerException before that.
     */
    private transient JideTabbedPane tabs;

    public DataModelViewerControlFactory(final boolean dmvEnabled) {
        this.dmvEnabled = dmvEnabled;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (ButtonFacade.isMatch(e.getSource(), EXPORT_BUTTON)) {
            JFileChooser fc = new JFileChooser();
            fc.setSelectedFile(new File("smart-egm-config.xml"));
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // The chooser is parented on the tab pane and opens with "smart-egm-config.xml"
            // preselected. Cancelling or closing it exports nothing.
            int returnVal = fc.showOpenDialog(tabs);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                // This call uses the same schema version and flag as the viewer built in
                // getInstance.
                SmartEGMModelMonitor monitor = DataModelViewerSpike.getAsynchronousInstance(GuiDataModelFacade.getSchemaVersion(), dmvEnabled);
                DataModelViewerExporter exporter = new DataModelViewerExporter(monitor);
                APICallResult result = exporter.dumpToSmartEgmConfigFile(file);
                // On failure, the message is both logged and shown in a dialog. On success, the
                // full path is logged.
                if (result.isError()) {
                    LoggerFacade.errorf("%s", result.getMessage());
                    DialogFacade.alertError(tabs, result.getMessage(), "Error Exporting File.");
                } else {
                    LoggerFacade.infof("New SmartEgm config file created : %s", file.getAbsolutePath());
                    DialogFacade.alertError(tabs, result.getMessage(), "SmartEgm config file created.");
                }
                // This runs after either outcome, so a log dump is attempted even when the config
                // export failed.
                writeOutDmv(exporter);
            }
        }
    }

    /**
     * The new tab is appended, so the count minus one is its index. For example, with one tab
     * present the count becomes 2 and index 1 is made closeable and selected. Selecting it fires a
     * change event, so stateChanged runs for every tab added.
     */
    public void addTab(final String title, final Component component, final boolean tabCloseable) {
        tabs.add(title, component);
        tabs.setTabClosableAt(getTabsCount() - 1, tabCloseable);
        tabs.setSelectedIndex(getTabsCount() - 1);
    }

    public DockableFrame getInstance() {
        DockableFrame df = new DockableFrame(FRAME_KEY);
        df.setKey(FRAME_KEY);
        tabs = new JideTabbedPane();
        tabs.setShowCloseButton(true);
        tabs.setShowCloseButtonOnTab(true);
        tabs.addChangeListener(this);
        PnlModelSplitViewer dmvViewer = new PnlModelSplitViewer(DataModelViewerSpike.getAsynchronousInstance(GuiDataModelFacade.getSchemaVersion(), dmvEnabled).getModelRepository(), this);
        // This must be assigned before the comparison tab is added. Adding that tab selects it,
        // and stateChanged then calls loadEgmSnapshotData("All") on this field.
        compareDMV = new PnlModelViewerCompareSnapshots(this);
        addTab("View Data Model", dmvViewer, false);
        addTab("Compare Data Models", compareDMV, false);
        // Both addTab calls leave the last tab selected, so this switches back to the tree view as
        // the initial tab.
        tabs.setSelectedIndex(0);
        df.getContentPane().add(tabs);
        return df;
    }

    public int getTabsCount() {
        return tabs.getTabCount();
    }

    public boolean isTabExist(final String title) {
        return false;
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        // Fires on every selection change, including the ones addTab makes, but only acts when the
        // comparison panel becomes the selected component.
        if (tabs.getSelectedComponent() instanceof PnlModelViewerCompareSnapshots) {
            if (compareDMV != null) {
                compareDMV.loadEgmSnapshotData("All");
            }
        }
    }

    private void writeOutDmv(final DataModelViewerExporter exporter) {
        // Prefers a "../logs" directory relative to the working directory and otherwise uses the
        // logging-directory property. If neither exists, no dump is written.
        if (FileUtil.exists("../logs")) {
            exporter.dumpToDisk(new File("../logs/dmv-dump.xml"));
        } else if (PropertiesUtil.isPropertyDefined("uber.core.logging.directory")) {
            exporter.dumpToDisk(new File(PropertiesUtil.getProperty("uber.core.logging.directory") + File.separator + "dmv-dump.xml"));
        }
    }
}
