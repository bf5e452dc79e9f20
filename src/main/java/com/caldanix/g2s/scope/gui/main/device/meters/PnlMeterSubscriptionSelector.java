/*
 * Builds a Swing panel where the user ticks device meter subscriptions in a checkbox tree, picks
 * one of three meter sub types with radio buttons, and chooses whether to include definitions. The
 * constructor calls initComponents, which creates the radio buttons, tree model and tree.
 * getCurrentMeterSubType and getSubscriptions read those objects, so they only work after
 * construction. getSubscriptions walks the tree model breadth first and turns every ticked
 * MeterSubscriptionNode into a MetersSelectMeters request, optionally limited to one category.
 * main shows the panel on its own in a harness window.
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
import java.awt.Dimension;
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

public final class PnlMeterSubscriptionSelector extends PnlFrameHarness implements TreeSelectionListener {

	private static final long serialVersionUID = 1L;
	private static final int WIDTH2 = 500;
	private static final int HEIGHT2 = 300;
	/**
	 * Applied only to the first radio button; the other two keep their default size.
	 */
	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(95, 10);
	/**
	 * Length of the radio button array; initComponents fills indices 0 to 2.
	 */
	private static final int BUTTON_COUNT = 3;

	/* Create and set up the window. */
	public static void main(String[] args) {
		CommonGuiFacade.init();
		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
		// Passes true so the radio button column is shown, and a null device collection to the
		// tree model.
		final PnlMeterSubscriptionSelector selector = new PnlMeterSubscriptionSelector(true, null);
		selector.executeHarness("Meter Subscription Selector", WIDTH2, HEIGHT2);
	}

	private JCheckBox includeDefinitions;
	private JRadioButton[] radioButtons;
	private CheckBoxTree metersTree;
	private MeterCommandTreeModel model;
	/**
	 * Decides only whether the radio column is added to the layout; the buttons are created and
	 * read either way.
	 */
	private final boolean withButtons;

	public PnlMeterSubscriptionSelector(boolean withButtons, final Collection<AbstractDevice> activeDevices) {
		super();
		this.withButtons = withButtons;
		initComponents(activeDevices);
	}

	/**
	 * Registered on the tree's checkbox selection model but empty, so ticks are read only when
	 * getSubscriptions runs.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
	}

	/**
	 * Maps the first selected button's label back to a sub type through getInstanceByLabel, and
	 * returns null when no button is selected; the ButtonGroup starts with the first button
	 * selected.
	 */
	MeterSubType getCurrentMeterSubType() {
		final MeterSubType subTypes[] =
				MeterSubType.values().toArray(new MeterSubType[MeterSubType.values().size()]);
		for (int ii = 0; ii < subTypes.length; ii++) {
			if (radioButtons[ii].isSelected()) {
				return MeterSubType.getInstanceByLabel(radioButtons[ii].getText());
			}
		}
		return null;
	}

	/**
	 * A null category collects every ticked node. For example, with two ticked nodes of which one
	 * is in category A, a call with A returns one entry and a call with null returns two. Each
	 * entry takes the current Include Definitions state.
	 */
	List<MetersSelectMeters> getSubscriptions(final MeterCategory category) {
		final List<MetersSelectMeters> results = new ArrayList<MetersSelectMeters>();
		// first traverse the tree looking for all the checked leaves to load up
		// the list of subscriptions.
		Enumeration e;
		for (e = model.getRoot().breadthFirstEnumeration(); e.hasMoreElements();) {
			final Object current = e.nextElement();
			if (current instanceof MeterSubscriptionNode) {
				final MeterSubscriptionNode node = (MeterSubscriptionNode) current;
				if (category == null) {
					// we need to get a list of all checked subscriptions
					if (metersTree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(node.getPath()), true)) {
						results.add(new MetersSelectMeters(node.getDevice(), includeDefinitions.isSelected()));
					}
				} else {
					if (node.getCategory().equals(category)) {
						if (metersTree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(node.getPath()),
								true)) {
							results.add(new MetersSelectMeters(node.getDevice(), includeDefinitions.isSelected()));
						}
					}
				}
			}
		}
		return results;
	}

	/**
	 * getRowCount is read again on each pass, so rows revealed by expanding earlier rows are
	 * expanded too, down to the deepest level.
	 */
	private void expandAll() {
		for (int row = 0; row < metersTree.getRowCount(); row += 1) {
			metersTree.expandRow(row);
		}
	}

	private void initComponents(final Collection<AbstractDevice> activeDevices) {
		setLayout(new BorderLayout());

		includeDefinitions = new JCheckBox("Include Definitions");
		final ButtonGroup group = new ButtonGroup();
		radioButtons = new JRadioButton[BUTTON_COUNT];
		final JRadioButton onEod = new JRadioButton(MeterSubType.ON_EOD.getLabel());
		onEod.setPreferredSize(DEFAULT_PREFERRED_SIZE);
		radioButtons[0] = onEod;
		radioButtons[0].setSelected(true);
		group.add(radioButtons[0]);

		radioButtons[1] = new JRadioButton(MeterSubType.ON_PERIODIC.getLabel());
		group.add(radioButtons[1]);

		radioButtons[2] = new JRadioButton(MeterSubType.ON_AUDIT.getLabel());
		group.add(radioButtons[2]);

		if (this.withButtons) {
			add(LayoutHelper.placeInVerticalGrid(radioButtons, new TitledBorder("Meter Sub Types")), BorderLayout.WEST);
		}

		// The root label is hidden just below, so only the categories and devices are visible.
		model = new MeterCommandTreeModel("Subscription Categories", activeDevices);
		metersTree = new CheckBoxTree(model);
		metersTree.setRootVisible(false);
		// Listens to the checkbox selection model, not the tree's row selection.
		metersTree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(this);
		// Runs after the model is attached, because the rows only exist from that point.
		expandAll();
		add(LayoutHelper.addTitledBorderTo("Single Devices", new JScrollPane(metersTree)), BorderLayout.CENTER);

		add(LayoutHelper.addTitledBorderTo("Options", includeDefinitions), BorderLayout.SOUTH);
	}

}
