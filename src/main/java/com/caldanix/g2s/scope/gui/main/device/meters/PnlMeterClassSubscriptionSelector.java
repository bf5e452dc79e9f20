/*
 * Swing panel for choosing class-level meter subscriptions and the sub type to request them with.
 * initComponents builds three sub-type radio buttons, a ClassMeterCommandTreeModel shown in a JIDE
 * CheckBoxTree with its root hidden, and an Include Definitions check box. Callers read the chosen
 * sub type through getCurrentMeterSubType and the checked class leaves through getSubscriptions;
 * nothing runs when checks change.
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

public final class PnlMeterClassSubscriptionSelector extends PnlFrameHarness implements TreeSelectionListener {

	/**
	 * One radio button each for ON_EOD, ON_PERIODIC and ON_AUDIT.
	 */
	private static final int BUTTON_COUNT = 3;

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

	private JRadioButton[] buttons;
	private JCheckBox includeDefinitions;
	private ClassMeterCommandTreeModel model;
	private CheckBoxTree tree;
	private final boolean withButtons;

	public PnlMeterClassSubscriptionSelector(boolean withButtons, Collection<AbstractDevice> activeDevices) {
		this.withButtons = withButtons;
		initComponents(activeDevices);
	}

	/**
	 * Scans the buttons in order and maps the first selected one's label back to a sub type
	 * through getInstanceByLabel; returns null if no scanned button is selected. Example: with the
	 * Periodic button chosen, buttons[1]'s label yields ON_PERIODIC.
	 */
	public MeterSubType getCurrentMeterSubType() {
		MeterSubType[] values = MeterSubType.values().toArray(new MeterSubType[0]);
		for (int ii = 0; ii < values.length; ii++) {
			if (buttons[ii].isSelected()) {
				return MeterSubType.getInstanceByLabel(buttons[ii].getText());
			}
		}
		return null;
	}

	/**
	 * Collects a request for each checked MeterSubscriptionNode found breadth first; passing true
	 * to isPathSelected also counts a leaf under a checked category node. A null category takes
	 * leaves of all categories, otherwise only matching ones. Example: checking the DEVICE node
	 * with two class leaves and asking for DEVICE gives two requests, each using the current
	 * Include Definitions state.
	 */
	public List<MetersSelectMeters> getSubscriptions(MeterCategory category) {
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

	/**
	 * Empty listener; the selection model is queried only when getSubscriptions runs.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
	}

	private void expandAll() {
		// Rows are visited top-down while getRowCount grows, so every row revealed by an expansion
		// is expanded in turn.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
	}

	private void initComponents(Collection<AbstractDevice> activeDevices) {
		setLayout(new BorderLayout());

		includeDefinitions = new JCheckBox("Include Definitions");

		ButtonGroup group = new ButtonGroup();
		buttons = new JRadioButton[BUTTON_COUNT];

		buttons[0] = new JRadioButton(MeterSubType.ON_EOD.getLabel());
		// Preselected, so getCurrentMeterSubType returns ON_EOD until the user picks another
		// button.
		buttons[0].setSelected(true);
		group.add(buttons[0]);
		buttons[1] = new JRadioButton(MeterSubType.ON_PERIODIC.getLabel());
		group.add(buttons[1]);
		buttons[2] = new JRadioButton(MeterSubType.ON_AUDIT.getLabel());
		group.add(buttons[2]);

		// The buttons are built either way; withButtons only controls whether they are shown.
		if (withButtons) {
			add(LayoutHelper.placeInVerticalGrid(buttons, new TitledBorder("Meter Sub Types")), BorderLayout.WEST);
		}

		// Building the model iterates activeDevices, which must therefore be non-null.
		model = new ClassMeterCommandTreeModel("Subscription Categories", activeDevices);
		tree = new CheckBoxTree(model);
		tree.setRootVisible(false);
		tree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(this);

		// Runs after the model is attached so the category rows exist to expand.
		expandAll();
		add(LayoutHelper.addTitledBorderTo("Class Meters", new JScrollPane(tree)), BorderLayout.CENTER);

		add(LayoutHelper.addTitledBorderTo("Options", includeDefinitions), BorderLayout.SOUTH);
	}
}
