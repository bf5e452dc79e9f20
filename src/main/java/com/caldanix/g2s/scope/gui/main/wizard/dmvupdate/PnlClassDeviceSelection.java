package com.caldanix.g2s.scope.gui.main.wizard.dmvupdate;

import com.jidesoft.swing.CheckBoxTree;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.g2s.scope.gui.main.wizard.common.ClassDeviceTreeModel;
import com.caldanix.g2s.smarthost.v1.scriptrunner.common.DeviceSelector;
import com.caldanix.g2s.smarthost.v1.scriptrunner.dmvupdate.DmvUpdateScriptConfig;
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

/**
 *
 * The Class PnlClassDeviceSelection.
 */
public class PnlClassDeviceSelection extends PnlFrameHarness implements TreeSelectionListener {

	/**  Number of device classes shown per line in the display string. */
	private static final int STEP_COUNT_4 = 4;

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**  Holds the config contain the device class info. */
	private final DmvUpdateScriptConfig config;

	/**
	 * Holds the tree model.
	 */
	private ClassDeviceTreeModel model;

	/** The tree contains the check box for each device class. */
	private CheckBoxTree tree;

	/**
	 * Instantiates a new pnl class device selection.
	 *
	 * @param config
	 *            the config
	 */
	public PnlClassDeviceSelection(final DmvUpdateScriptConfig config) {
		super();
		this.config = config;
		initComponents();
	}

	/**
	 * Display string.
	 *
	 * @return the string
	 */
	@SuppressWarnings("synthetic-access")
	public String displayString() {
		int cnt = 0;
		int stepCnt = 0;
		String display = "Selected Classes : \n\t";
		// The selection is gathered twice, once for the count and once for the loop; both must see
		// the same state for the last-comma check to hold.
		final int total = getSelectedClassDevices().size();

		// Commas separate all but the last class, and a line break follows every fourth, so six
		// classes print as four then two.
		for (final DeviceClass deviceClass : getSelectedClassDevices()) {
			display += deviceClass.toDisplayable();
			cnt++;
			if (cnt < total)
				display += ", ";
			stepCnt++;
			if (stepCnt == STEP_COUNT_4) {
				display += "\n\t";
				stepCnt = 0;
			}
		}
		return display;
	}

	/**
	 * Gets the selected class devices.
	 *
	 * @return the selected class devices
	 */
	@SuppressWarnings({ "unchecked", "synthetic-access" })
	public Collection<DeviceClass> getSelectedClassDevices() {
		final Collection<DeviceClass> selected = new ArrayList<>();
		final Enumeration e = model.getRoot().breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			final Object current = e.nextElement();
			if (current instanceof DefaultMutableTreeNode) {
				final DefaultMutableTreeNode node = (DefaultMutableTreeNode) current;
				// Only nodes holding a DeviceClass are counted, which skips the root; the second
				// argument treats a node as selected when an ancestor is checked, so checking the
				// root selects every class.
				if (node.getUserObject() instanceof DeviceClass && tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(node.getPath()), true)) {
					selected.add((DeviceClass) node.getUserObject());
				}
			}
		}
		return selected;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	@Override
	public void valueChanged(final TreeSelectionEvent e) {
		/* Nothing to do */
	}

	/**
	 * Inits the components.
	 */
	@SuppressWarnings("synthetic-access")
	private void initComponents() {
		setLayout(new BorderLayout());

		model = new ClassDeviceTreeModel("Classes");
		tree = new CheckBoxTree(model);

		tree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(this);

		final List<TreePath> current = new ArrayList<>();
		// Classes are sorted so the tree and the summary list them in a stable order.
		final List<DeviceClass> list = new ArrayList<>(DeviceClass.values());
		Collections.sort(list);

		for (final DeviceClass deviceClass : list) {
			// The class flagged as "all" gets no node, since checking the root already covers
			// every class.
			if (deviceClass.isAll())
				continue;

			final DefaultMutableTreeNode node = new DefaultMutableTreeNode(deviceClass);
			model.getRoot().add(node);

			if (isDeviceClassSelected(deviceClass))
				current.add(new TreePath(node.getPath()));
		}
		// Checked paths are collected first and set in one call after all nodes exist, since a
		// path can only be selected once its node is in the tree.
		tree.getCheckBoxTreeSelectionModel().setSelectionPaths(current.toArray(new TreePath[0]));
		// Row 0 is the root, so expanding it shows every class node at once.
		tree.expandRow(0);
		tree.setEditable(true);
		tree.setVisible(true);
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/**
	 * Checks if is device class is selected.
	 *
	 * @param deviceClass
	 *            the device class
	 * @return true, if is device class selected
	 */
	private boolean isDeviceClassSelected(final DeviceClass deviceClass) {
		if (config == null)
			return false;

		for (final DeviceSelector selector : config.getDeviceSelectors()) {
			// A class counts as checked when any selector in the config names it; duplicates in
			// the config have no extra effect.
			if (selector.getDeviceClass().equals(deviceClass)) {
				return true;
			}
		}
		return false;
	}
}
