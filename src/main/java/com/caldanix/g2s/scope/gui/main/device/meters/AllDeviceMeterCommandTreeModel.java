/*
 * Builds a Swing tree of meter categories for subscribing to meters across all devices at once.
 * The public constructor hands the devices to MetersTreeModel, then adds a category node under the
 * root for each of DEVICE, GAME_DENOM, WAGER and CURRENCY that has at least one matching device.
 * Each such node holds a single MeterSubscriptionNode identified by DeviceClass.ALL with
 * DeviceId.ALL_DEVICES, so one check covers every device in that category.
 */
package com.caldanix.g2s.scope.gui.main.device.meters;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.MeterCategory;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public final class AllDeviceMeterCommandTreeModel extends MetersTreeModel {
	/** Serial Version UID */
	private static final long serialVersionUID = 1;

	/** Tree Root. */
	private final DefaultMutableTreeNode root;

	public AllDeviceMeterCommandTreeModel(String rootName, Collection<AbstractDevice> activeDevices) {
		// Passes false, so the tree is built from the active devices rather than from fixed
		// sub-type nodes.
		this(new DefaultMutableTreeNode(rootName), false, activeDevices);
	}

	private AllDeviceMeterCommandTreeModel(DefaultMutableTreeNode root, boolean staticValues, Collection<AbstractDevice> activeDevices) {
		super(root, activeDevices);
		this.root = root;
		// With staticValues the root would instead get ON_EOD and ON_PERIODIC sub-type nodes, each
		// holding empty category nodes.
		if (staticValues) {
			loadSubTypes();
		} else {
			loadMeterSubscriptionCategories(getRoot(), staticValues);
		}
	}

	@Override
	public DefaultMutableTreeNode getRoot() {
		return root;
	}

	/**
	 * Returns true after adding exactly one all-devices leaf when the category has devices; an
	 * empty or unhandled category adds nothing and returns false, so the caller drops the category
	 * node. Example: three currency devices still give CURRENCY one leaf.
	 */
	private boolean loadDevicesForCategories(DefaultMutableTreeNode catNode, MeterCategory category) {
		List<AbstractDevice> list = null;
		if (category.equals(MeterCategory.DEVICE)) {
			list = getDeviceDevices();
		} else if (category.equals(MeterCategory.CURRENCY)) {
			list = getCurrencyDevices();
		} else if (category.equals(MeterCategory.GAME_DENOM)) {
			list = getGameDenomDevices();
		} else if (category.equals(MeterCategory.WAGER)) {
			list = getWagerDevices();
		}

		if ((list != null) && !list.isEmpty()) {
			Collections.sort(list);
			catNode.add(new MeterSubscriptionNode(category, new DeviceIdentifierImpl(DeviceClass.ALL, DeviceId.ALL_DEVICES)));
			return true;
		}

		return false;
	}

	private void loadMeterSubscriptionCategories(DefaultMutableTreeNode subType, boolean staticValues) {

		// Fixed row order; categories absent from this array never appear.
		for (MeterCategory c : new MeterCategory[] {MeterCategory.DEVICE, MeterCategory.GAME_DENOM, MeterCategory.WAGER, MeterCategory.CURRENCY}) {
			DefaultMutableTreeNode catNode = new DefaultMutableTreeNode(c);
			if (staticValues) {
				subType.add(catNode);
			} else if (loadDevicesForCategories(catNode, c)) {
				subType.add(catNode);
			}
		}

	}

	private void loadSubTypes() {
		for (MeterSubType t : MeterSubType.values()) {

			if (!(t.equals(MeterSubType.ON_EOD) || t.equals(MeterSubType.ON_PERIODIC))) {
				continue;
			}
			DefaultMutableTreeNode subType = new DefaultMutableTreeNode(t.getLabel());
			loadMeterSubscriptionCategories(subType, true);
			root.add(subType);
		}

	}
}
