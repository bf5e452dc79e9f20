/*
 * Swing panel where a user checks which meter categories to subscribe to for all devices at once.
 * initComponents builds sub-type radio buttons, an AllDeviceMeterCommandTreeModel shown in a JIDE
 * CheckBoxTree with its root hidden, and an Include Definitions check box. Nothing reacts to
 * checks as they happen; getSubscriptions later walks the model and turns each checked leaf into a
 * MetersSelectMeters request.
 */
package com.caldanix.g2s.scope.gui.main.device.meters;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.CheckBoxTree;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.gsa.g2s.core.enums.MeterCategory;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSelectMeters;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public final class PnlMeterAllSubscriptionSelector extends PnlFrameHarness implements TreeSelectionListener {

	private static final int HEIGHT2 = 300;
	private static final long serialVersionUID = 1L;
	private static final int WIDTH2 = 500;
	/**
	 * Opens a test harness window WIDTH2 by HEIGHT2 pixels showing a PnlMeterSubscriptionSelector
	 * with buttons and no device collection.
	 */
	public static void main(String[] args) {
		CommonGuiFacade.init();
		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
		new PnlMeterSubscriptionSelector(true, null).executeHarness("Meter Subscription Selector", WIDTH2, HEIGHT2);
	}

	private JCheckBox includeDefinitions;
	private AllDeviceMeterCommandTreeModel model;
	private CheckBoxTree tree;

	private final boolean withButtons;

	public PnlMeterAllSubscriptionSelector(boolean withButtons, Collection<AbstractDevice> currentDevices) {
		this.withButtons = withButtons;
		initComponents(currentDevices);
	}

	/**
	 * Registered on the check-box selection model but does nothing; selections are read on demand
	 * instead.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
	}

	/**
	 * Walks the tree breadth first and keeps each MeterSubscriptionNode whose path counts as
	 * checked; passing true to isPathSelected also counts a leaf whose ancestor, such as its
	 * category node, is checked. A null category accepts every checked leaf, otherwise the node's
	 * category must match. Each result carries the Include Definitions state at call time.
	 * Example: DEVICE and CURRENCY checked with category null give two requests.
	 */
	List<MetersSelectMeters> getSubscriptions(MeterCategory category) {
		List<MetersSelectMeters> results = new ArrayList<MetersSelectMeters>();

		for (Enumeration e = model.getRoot().breadthFirstEnumeration(); e.hasMoreElements();) {
			Object current = e.nextElement();
			if (current instanceof MeterSubscriptionNode) {
				MeterSubscriptionNode node = (MeterSubscriptionNode)current;

				if ((category == null) && tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(node.getPath()), true)) {
					results.add(new MetersSelectMeters(node.getDevice(), includeDefinitions.isSelected()));
				} else if (node.getCategory().equals(category) && tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(node.getPath()), true)) {
					results.add(new MetersSelectMeters(node.getDevice(), includeDefinitions.isSelected()));
				}
			}
		}

		return results;
	}

	private void expandAll() {

		// getRowCount grows as rows expand and rows are visited top-down, so children revealed by
		// expanding a row are expanded later in this same loop.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
	}

	private void initComponents(Collection<AbstractDevice> currentDevices) {

		setLayout(new BorderLayout());

		includeDefinitions = new JCheckBox("Include Definitions");

		ButtonGroup group = new ButtonGroup();
		JRadioButton[] buttons = new JRadioButton[2];

		buttons[0] = new JRadioButton(MeterSubType.ON_EOD.getLabel());
		group.add(buttons[0]);
		buttons[1] = new JRadioButton(MeterSubType.ON_PERIODIC.getLabel());
		group.add(buttons[1]);
		// ON_EOD starts selected and the group allows only one choice at a time.
		buttons[0].setSelected(true);

		// withButtons only decides whether the radio buttons are shown.
		if (withButtons) {
			add(LayoutHelper.placeInVerticalGrid(buttons, new TitledBorder("Meter Sub Types")), BorderLayout.WEST);
		}

		// Building the model iterates currentDevices, so a null collection throws here.
		model = new AllDeviceMeterCommandTreeModel("Subscription Categories", currentDevices);
		tree = new CheckBoxTree(model);
		tree.setRootVisible(false);
		tree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(this);

		// Must follow setting the model on the tree, since it expands only the rows that exist
		// now.
		expandAll();
		add(LayoutHelper.addTitledBorderTo("All Devices", new JScrollPane(tree)), BorderLayout.CENTER);

		add(LayoutHelper.addTitledBorderTo("Options", includeDefinitions), BorderLayout.SOUTH);
	}
}
