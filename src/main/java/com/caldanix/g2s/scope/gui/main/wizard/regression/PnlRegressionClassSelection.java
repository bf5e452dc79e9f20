/*
 * Swing panel that shows every device class not flagged by isAll as a checkbox under a Classes
 * root, for choosing which classes a regression macro covers. initComponents fills the tree in
 * sorted order and pre-checks each class that already has a device selector in the given
 * RegressionScriptConfig. getSelectedClassDevices reads the checks back by walking the tree, and
 * displayString formats that result for the wizard summary.
 */
package com.caldanix.g2s.scope.gui.main.wizard.regression;

import com.jidesoft.swing.CheckBoxTree;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.g2s.scope.gui.main.wizard.common.ClassDeviceTreeModel;
import com.caldanix.g2s.smarthost.v1.scriptrunner.common.DeviceSelector;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.RegressionScriptConfig;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class PnlRegressionClassSelection extends PnlFrameHarness implements
        TreeSelectionListener {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;

    private static final int STEP_COUNT_4 = 4;

    private CheckBoxTree tree;
    private ClassDeviceTreeModel model;
    private final RegressionScriptConfig config;

    public PnlRegressionClassSelection(final RegressionScriptConfig config) {
        super();
        this.config = config;

        initComponents();
    }

    /**
     * Joins the selected classes with commas and starts a new tab-indented line after every fourth
     * one. With five classes A to E the text is "A, B, C, D, " followed by a line break, a tab and
     * "E". The comma is skipped only after the last item, and the break follows D because the step
     * counter reaches 4 there.
     */
    public String displayString() {
        String str = "Selected Classes : \n\t";
        int count = 0;
        int stepCnt = 0;
        int total = getSelectedClassDevices().size();
        for (DeviceClass deviceClass : getSelectedClassDevices()) {
            str += deviceClass.toDisplayable();
            ++count;
            if (count < total)
                str += ", ";

            ++stepCnt;
            if (stepCnt == STEP_COUNT_4) {
                str += "\n\t";
                stepCnt = 0;
            }

        }
        return str;
    }

    /**
     * Walks the tree breadth first from the root, which yields the class nodes in the sorted order
     * they were added. Only nodes holding a DeviceClass are tested, so the String root is skipped,
     * and each one is kept when the checkbox selection model reports its path as selected.
     */
    public Collection<DeviceClass> getSelectedClassDevices() {
        Collection<DeviceClass> selected = new ArrayList<DeviceClass>();

        Enumeration<?> e = this.model.getRoot().breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            Object current = e.nextElement();
            if (current instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) current;

                if (node.getUserObject() instanceof DeviceClass) {
                    if (this.tree.getCheckBoxTreeSelectionModel().isPathSelected(
                            new TreePath(node.getPath()), true))
                        selected.add((DeviceClass) node.getUserObject());
                }
            }
        }
        return selected;
    }

    /**
     * Present only for the listener registration in initComponents; selections are read on demand
     * by getSelectedClassDevices.
     */
    @Override
    public void valueChanged(final TreeSelectionEvent event) {}

    private void initComponents() {

        this.setLayout(new BorderLayout());

        this.model = new ClassDeviceTreeModel("Classes");
        this.tree = new CheckBoxTree(this.model);

        this.tree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(this);

        List<TreePath> current = new ArrayList<TreePath>();

        List<DeviceClass> list = new ArrayList<DeviceClass>(DeviceClass.values());
        Collections.sort(list);
        for (DeviceClass deviceClass : list) {
            if (deviceClass.isAll())
                continue;

            DefaultMutableTreeNode node = new DefaultMutableTreeNode(deviceClass);
            this.model.getRoot().add(node);
            // Paths are collected here and applied in one setSelectionPaths call once all nodes
            // are in the model.
            if (this.isDeviceClassSelected(deviceClass))
                current.add(new TreePath(node.getPath()));
        }

        this.tree.getCheckBoxTreeSelectionModel().setSelectionPaths(current.toArray(new TreePath[0]));

        // Row 0 is the root; expanding it shows the class nodes.
        this.tree.expandRow(0);
        this.tree.setEditable(true);
        this.tree.setVisible(true);

        this.add(new JScrollPane(this.tree), BorderLayout.CENTER);
    }

    /**
     * With a null config no class starts checked; otherwise a class is preselected when any device
     * selector of the config has that class.
     */
    private boolean isDeviceClassSelected(final DeviceClass deviceClass) {
        if (this.config == null)
            return false;

        for (DeviceSelector selector : this.config.getDeviceSelectors()) {
            if (selector.getDeviceClass().equals(deviceClass))
                return true;
        }
        return false;
    }
}
