/*
 * Keeps the set of device-to-multicast-group links for one EGM. add consults
 * isDeviceExistInMulticastGroup so that a link with the same class, id, multicast id and location
 * is stored once, while removeMulticastDevice matches without the location. Lookups by multicast
 * id scan the whole set. Equality and hash code rest on the EGM id alone, so two lists for the
 * same EGM are equal whatever devices they hold.
 */
package com.caldanix.g2s.smarthost.v1.services.mtp;

import com.caldanix.gsa.common.persistence.annotations.RBGEntity;
import com.caldanix.gsa.common.persistence.annotations.RBGField;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

@RBGEntity
public class MtpGroupEgmDeviceList {

	private EgmId egmId;
	private final Set<MtpGroupDevice> multicastGroupDevices;

	@ClassUtil.NewInstanceConstructor
	public MtpGroupEgmDeviceList() {
		// The set is created once here and is final, so it is only ever changed in place.
		this.multicastGroupDevices = CollectionUtil.newSet("multicastGroupDevices", MtpGroupDevice.class);
	}

	public MtpGroupEgmDeviceList(final EgmId egm) {
		this.egmId = egm;
		this.multicastGroupDevices = CollectionUtil.newSet("multicastGroupDevices", MtpGroupDevice.class);
	}

	public void add(final G2sCommandDevice device, final DefaultMulticastGroup defaultGroup) {
		if (!this.isDeviceExistInMulticastGroup(device, defaultGroup)) {
			// Reached only when no stored link matches on all four parts. A link that differs only
			// in location is added as a second entry.
			this.multicastGroupDevices.add(new MtpGroupDevice(device, defaultGroup));
		}
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof MtpGroupEgmDeviceList))
			return false;
		final MtpGroupEgmDeviceList other = (MtpGroupEgmDeviceList) obj;
		if (egmId == null) {
			if (other.egmId != null)
				return false;
		} else
			if (!egmId.equals(other.egmId))
				return false;
		return true;
	}

	@RBGField
	@ClassUtil.InvokedByReflection
	public List<MtpGroupDevice> getDeviceList() {
		// Returns a new list filled from the set, so a caller changing the list does not change
		// the stored links.
		List<MtpGroupDevice> result = CollectionUtil.newArrayList("results");
		result.addAll(this.multicastGroupDevices);
		return result;
	}

	public Collection<MtpGroupDevice> getDevices(final MulticastId multicastId) {
		Collection<MtpGroupDevice> mcastDevices = CollectionUtil.newSet("multicastGroupDevices", MtpGroupDevice.class);
		for (MtpGroupDevice mcastDevice : this.multicastGroupDevices) {
			if (mcastDevice.getMulticastId().equals(multicastId)) {
				mcastDevices.add(mcastDevice);
			}
		}
		return mcastDevices;
	}

	@RBGField
	@ClassUtil.InvokedByReflection
	public EgmId getEgmId() {
		return this.egmId;
	}

	/**
	 * The set's iteration order decides which match counts as first. Returns null when none
	 * matches.
	 */
	public MtpGroupDevice getFirstDeviceMulticastGroup(final MulticastId multicastId) {
		for (MtpGroupDevice group : this.multicastGroupDevices) {
			if (group.getMulticastId().equals(multicastId))
				return group;
		}
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((egmId == null) ? 0 : egmId.hashCode());
		return result;
	}

	public boolean isDeviceExistInMulticastGroup(final G2sCommandDevice device, final DefaultMulticastGroup defaultGroup) {
		for (MtpGroupDevice group : this.multicastGroupDevices) {
			if (group.equal(device, defaultGroup))
				return true;
		}
		return false;
	}

	// Removes the last device matching class, id and multicast id; the location is not compared.
	public void removeMulticastDevice(final DeviceClass deviceClass, final DeviceId deviceId, final MulticastId multicastId) {
		// The removal happens after the loop rather than inside it, so the set is not altered
		// while it is being iterated. At most one entry is removed per call, even if several
		// match.
		MtpGroupDevice deviceGroup = null;
		for (MtpGroupDevice group : this.multicastGroupDevices) {
			if (group.equal(deviceClass, deviceId, multicastId)) {
				deviceGroup = group;
			}
		}
		if (deviceGroup != null) {
			this.multicastGroupDevices.remove(deviceGroup);
		}
	}

	@ClassUtil.InvokedByReflection
	public void setDeviceList(final List<MtpGroupDevice> list) {
		// Adds to the current contents rather than replacing them. An entry equal to one already
		// held is not added twice, as the Set contract requires.
		multicastGroupDevices.addAll(list);
	}

	@ClassUtil.InvokedByReflection
	public void setEgmId(final EgmId egmId) {
		this.egmId = egmId;
	}
}
