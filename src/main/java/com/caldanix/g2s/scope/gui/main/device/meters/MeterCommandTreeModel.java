/*
 * Builds a Swing tree with one selectable leaf per active device under each meter category that
 * has devices. The public constructor stores the root, then fills it with DEVICE, GAME_DENOM,
 * WAGER and CURRENCY nodes whose children are MeterSubscriptionNode objects wrapping each device
 * itself. Its builders and setRoot are public, so outside callers can add nodes to an existing
 * tree.
 */
package com.caldanix.g2s.scope.gui.main.device.meters;

import com.caldanix.gsa.g2s.core.enums.MeterCategory;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class MeterCommandTreeModel extends MetersTreeModel {
	/** Serial Version UID */
	private static final long serialVersionUID = 1;

	/** Tree Root. */
	private DefaultMutableTreeNode root;
	
	public MeterCommandTreeModel(String rootName, Collection<AbstractDevice> activeDevices) {
		this(new DefaultMutableTreeNode(rootName), false, activeDevices);
	}

	private MeterCommandTreeModel(DefaultMutableTreeNode root, boolean staticValues, Collection<AbstractDevice> activeDevices) {
		super(root, activeDevices);
		setRoot(root);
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
	 * Sorts the category's devices by AbstractDevice's natural order, then adds a leaf per device
	 * in that order; e.g. devices sorting as D1, D2 give leaves D1 then D2. Returns false without
	 * adding anything when the list is empty or the category is not one of the four handled.
	 */
	public boolean loadDevicesForCategories(DefaultMutableTreeNode catNode, MeterCategory category) {
		List<AbstractDevice> list = null;
		switch (category) {
			case CURRENCY :
				list = getCurrencyDevices();
				break;
			case DEVICE :
				list = getDeviceDevices();
				break;
			case GAME_DENOM :
				list = getGameDenomDevices();
				break;
			case WAGER :
				list = getWagerDevices();
				break;
			default :
				break;
		}
		if ( (list != null) && !list.isEmpty()) {
			Collections.sort(list);
			for (AbstractDevice d : list) {
				catNode.add(new MeterSubscriptionNode(category, d));
			}
			return true;
		}

		return false;
	}

	public void loadMeterSubscriptionCategories(DefaultMutableTreeNode subType, boolean staticValues) {

		for (MeterCategory c : new MeterCategory[] {MeterCategory.DEVICE, MeterCategory.GAME_DENOM, MeterCategory.WAGER, MeterCategory.CURRENCY}) {
			DefaultMutableTreeNode catNode = new DefaultMutableTreeNode(c);
			// In static mode the category node is kept even though it has no device leaves.
			if (staticValues) {
				subType.add(catNode);
			} else if (loadDevicesForCategories(catNode, c)) {
				subType.add(catNode);
			}
		}

	}

	// TODO : make dynamic rather than static (hard code on enums earlier).
	public void loadSubTypes() {
		for (MeterSubType t : MeterSubType.values()) {

			if (!(t.equals(MeterSubType.ON_EOD) || t.equals(MeterSubType.ON_PERIODIC))) {
				continue;
			}
			DefaultMutableTreeNode subType = new DefaultMutableTreeNode(t.getLabel());
			loadMeterSubscriptionCategories(subType, true);
			root.add(subType);
		}

	}

	/**
	 * Overloads DefaultTreeModel.setRoot(TreeNode) rather than overriding it, so it only replaces
	 * the node getRoot returns and fires no structure-change event to listeners.
	 */
	public void setRoot(DefaultMutableTreeNode root) {
		this.root = root;
	}

}
