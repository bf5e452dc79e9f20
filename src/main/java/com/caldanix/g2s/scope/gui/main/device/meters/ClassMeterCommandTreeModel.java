/*
 * Builds a Swing tree of meter categories for class-level subscriptions, with one leaf per device
 * class present among the active devices. The constructor passes the devices to MetersTreeModel
 * and, for DEVICE, GAME_DENOM and CURRENCY in that order, adds a category node only when that
 * category has devices. Each leaf is a MeterSubscriptionNode whose identifier pairs a device class
 * with DeviceId.CLASS_LEVEL, so a check asks for meters of a whole class rather than of one
 * device.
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
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import uber.prime.utils.CollectionUtil;

public final class ClassMeterCommandTreeModel extends MetersTreeModel {
	/** Serial Version UID */
	private static final long serialVersionUID = 1;

	/** Tree Root. */
	private final DefaultMutableTreeNode root;

	public ClassMeterCommandTreeModel(String rootName, Collection<AbstractDevice> activeDevices) {
		// Passes false so categories and leaves come from the active devices.
		this(new DefaultMutableTreeNode(rootName), false, activeDevices);
	}

	private ClassMeterCommandTreeModel(DefaultMutableTreeNode root, boolean staticValues, Collection<AbstractDevice> activeDevices) {
		super(root, activeDevices);
		this.root = root;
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
	 * Gathers each device's class into a Set so repeated classes yield one leaf; e.g. three DEVICE
	 * devices of classes A, B and A give two leaves, one for A and one for B. When the category
	 * has no devices nothing is added and false is returned, so the caller leaves the category
	 * out.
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
			Set<DeviceClass> uniqueDeviceClasses = CollectionUtil.newTreeSet("uniqueDeviceClasses", DeviceClass.class);
			for (AbstractDevice d : list) {
				uniqueDeviceClasses.add(d.getDeviceClass());
			}
			for (DeviceClass deviceClass : uniqueDeviceClasses) {
				catNode.add(new MeterSubscriptionNode(category, new DeviceIdentifierImpl(deviceClass, DeviceId.CLASS_LEVEL)));	
			}
			return true;
		}

		return false;
	}

	private void loadMeterSubscriptionCategories(DefaultMutableTreeNode subType, boolean staticValues) {
		// WAGER is not offered at class level, so only these three categories can appear.
		for (MeterCategory c : new MeterCategory[] {MeterCategory.DEVICE, MeterCategory.GAME_DENOM, MeterCategory.CURRENCY}) {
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
			// Only ON_EOD and ON_PERIODIC get sub-type nodes, and their category nodes are added
			// without leaves.
			if (!(t.equals(MeterSubType.ON_EOD) || t.equals(MeterSubType.ON_PERIODIC))) {
				continue;
			}
			DefaultMutableTreeNode subType = new DefaultMutableTreeNode(t.getLabel());
			loadMeterSubscriptionCategories(subType, true);
			root.add(subType);
		}
	}

}
