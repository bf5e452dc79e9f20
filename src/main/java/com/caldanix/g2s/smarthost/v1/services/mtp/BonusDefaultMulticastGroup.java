/*
 * Defines the bonus-class default multicast group. It fixes the XML element name and offers four
 * ways to build one, each handing off to DefaultMulticastGroupSkeleton, and it reports BONUS as
 * its group type.
 */
package com.caldanix.g2s.smarthost.v1.services.mtp;

import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import org.w3c.dom.Element;

import uber.prime.utils.ClassUtil;

public class BonusDefaultMulticastGroup extends DefaultMulticastGroupSkeleton {

	private static final String ELEMENT_NAME = "bonus-default-multicast-group";

	@ClassUtil.NewInstanceConstructor
	public BonusDefaultMulticastGroup() {
		// The no-argument form is used for reflective creation and builds the built-in group. It
		// uses one id as both current and previous id and a fixed location, and the group is
		// enabled and read-only.
		super(ELEMENT_NAME, new MulticastId("RBG_Bonus"), new MulticastLocation("com-gamingstandards-mtps://239.129.0.1:2828"), new MulticastId("RBG_Bonus"), true, true);
	}

	public BonusDefaultMulticastGroup(final DefaultMulticastGroup bonusDefaultMulticastGroup) {
		super(ELEMENT_NAME, bonusDefaultMulticastGroup);
	}

	public BonusDefaultMulticastGroup(final Element root) {
		super(ELEMENT_NAME, root);
	}

	public BonusDefaultMulticastGroup(final MulticastId multicastId, final MulticastId previousMulticastId, final MulticastLocation multicastLocation, final boolean isGroupEnabled) {
		// The arguments are passed in the parent's order (id, location, previous id). Groups built
		// this way are always read-only.
		super(ELEMENT_NAME, multicastId, multicastLocation, previousMulticastId, isGroupEnabled, true);
	}

	@Override
	public DeviceClass getMulticastGroupType() {
		return DeviceClass.BONUS;
	}
}
