/*
 * Tree leaf pairing a meter category with a device identifier, read back by the selector panels
 * when they collect checked subscriptions.
 */
package com.caldanix.g2s.scope.gui.main.device.meters;

import com.caldanix.gsa.g2s.core.enums.MeterCategory;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import javax.swing.tree.DefaultMutableTreeNode;

import uber.prime.types.Displayable;
import uber.prime.utils.TextUtil;

public class MeterSubscriptionNode extends DefaultMutableTreeNode implements Displayable {
	/** Serial Version UID */
	private static final long serialVersionUID = 1;

	private final MeterCategory category;

	private final G2sDeviceIdentifier device;

	private boolean selected;

	public MeterSubscriptionNode(MeterCategory category, G2sDeviceIdentifier device) {
		// The user object is the identifier's toString, but the overridden toString below, which a
		// JTree uses for the label, shows its toDisplayable form.
		super(device.toString());
		this.category = category;
		this.device = device;
	}

	public MeterCategory getCategory() {
		return category;
	}

	public G2sDeviceIdentifier getDevice() {
		return device;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	@Override
	public String toDisplayable() {
		// Fuller text than the tree label, giving both parts in display form, e.g. "Category : X
		// Device : Y".
		return TextUtil.format("Category : %s Device : %s", getCategory().toDisplayable(), device.toDisplayable());
	}
	
	@Override
	public String toString() {
		return device.toDisplayable();
	}
}
