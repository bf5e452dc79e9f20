/*
 * Tree-model base that holds the active devices and gives subclasses a filtered list of them per
 * meter category. Each getter returns a new ArrayList, so subclasses may sort or change the result
 * without touching the shared collection.
 */
package com.caldanix.g2s.scope.gui.main.device.meters;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class MetersTreeModel extends DefaultTreeModel {
	private static final long serialVersionUID = 1;

	/**
	 * Kept by reference, so later changes to the caller's collection show in later getter calls;
	 * it must be non-null when a getter runs, or iterating or copying it throws
	 * NullPointerException.
	 */
	private final Collection<AbstractDevice> activeDevices;

	public MetersTreeModel(TreeNode root, boolean asksAllowsChildren, Collection<AbstractDevice> activeDevices) {
		super(root, asksAllowsChildren);
		this.activeDevices = activeDevices;
	}

	public MetersTreeModel(TreeNode root, Collection<AbstractDevice> activeDevices) {
		super(root);
		this.activeDevices = activeDevices;
	}

	protected List<AbstractDevice> getCurrencyDevices() {
		List<AbstractDevice> result = new ArrayList<AbstractDevice>();
		for (AbstractDevice device : activeDevices) {
			if (device.isCurrencyDevice()) {
				result.add(device);
			}
		}
		return result;
	}

	protected List<AbstractDevice> getDeviceDevices() {
		return new ArrayList<AbstractDevice>(activeDevices);
	}

	protected List<AbstractDevice> getGameDenomDevices() {
		List<AbstractDevice> result = new ArrayList<AbstractDevice>();
		for (AbstractDevice device : activeDevices) {
			if (device.isGameDenomDevice()) {
				result.add(device);
			}
		}
		return result;
	}

	protected List<AbstractDevice> getWagerDevices() {
		List<AbstractDevice> result = new ArrayList<AbstractDevice>();
		for (AbstractDevice device : activeDevices) {
			// Uses the same isGameDenomDevice test as getGameDenomDevices, so both return the same
			// devices.
			if (device.isGameDenomDevice()) {
				result.add(device);
			}
		}
		return result;
	}
}
