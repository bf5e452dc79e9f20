/*
 * Links one G2S device, identified by class and id, to a default multicast group, and is the
 * element type of MtpGroupEgmDeviceList's set. The multicast id and location are not stored here
 * but read through the held group. Two match methods serve that list: the three-part one ignores
 * location and drives removal, while the four-part one includes location and guards against
 * duplicate adds. equals and hashCode cover the class, the id and the group, whose own equality
 * rests on its id and location.
 */
package com.caldanix.g2s.smarthost.v1.services.mtp;

import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.persistence.annotations.RBGEntity;
import com.caldanix.gsa.common.persistence.annotations.RBGField;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import uber.prime.types.Displayable;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.ValidateUtils;

@RBGEntity
public class MtpGroupDevice implements Displayable, G2sDeviceIdentifier {

	private DeviceClass				deviceClass;
	private DeviceId				deviceId;
	private DefaultMulticastGroup	group;

	/**
	 * Leaves every field null until the reflective setters run. getMulticastId, hashCode and
	 * toDisplayable need those fields set first.
	 */
	@ClassUtil.NewInstanceConstructor
	public MtpGroupDevice() {
	}

	/**
	 * Rejects a null device or group through ValidateUtils, then keeps the device's class and id
	 * and holds the group itself.
	 */
	public MtpGroupDevice(final G2sCommandDevice device, final DefaultMulticastGroup group) {
		ValidateUtils.notNull(device);
		ValidateUtils.notNull(group);
		this.deviceClass = device.getDeviceClass();
		this.deviceId = device.getDeviceId();
		this.group = group;
	}

	/*
	 * Matches on the combination of device class, device id and multicast ID. Note that the multicast location is not part of this compound id.
	 */
	public boolean equal(final DeviceClass deviceClass, final DeviceId deviceId, final MulticastId multicastId) {
		// The arguments are the receivers of each equals call, so a null deviceClass, deviceId or
		// multicastId argument throws a NullPointerException.
		if (!deviceClass.equals(this.getDeviceClass())) {
			return false;
		}
		if (!deviceId.equals(this.getDeviceId())) {
			return false;
		}
		if (!multicastId.equals(this.getMulticastId())) {
			return false;
		}
		return true;
	}

	/*
	 * A strict match that also compares the multicast location.
	 */
	public boolean equal(final G2sCommandDevice d, final DefaultMulticastGroup g) {
		if (!d.getDeviceClass().equals(this.getDeviceClass())) {
			return false;
		}
		if (!d.getDeviceId().equals(this.getDeviceId())) {
			return false;
		}
		if (!g.getMulticastId().equals(this.getMulticastId())) {
			return false;
		}
		if (!g.getMulticastLocation().equals(this.getMulticastLocation())) {
			return false;
		}
		return true;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof MtpGroupDevice))
			return false;
		final MtpGroupDevice other = (MtpGroupDevice) obj;
		if (deviceClass == null) {
			if (other.deviceClass != null)
				return false;
		} else
			if (!deviceClass.equals(other.deviceClass))
				return false;
		if (deviceId == null) {
			if (other.deviceId != null)
				return false;
		} else
			if (!deviceId.equals(other.deviceId))
				return false;
		// Group comparison defers to the group's equals. Two devices that point to different group
		// objects with the same id and location are therefore equal.
		if (group == null) {
			if (other.group != null)
				return false;
		} else
			if (!group.equals(other.group))
				return false;
		return true;
	}

	@RBGField
	@ClassUtil.InvokedByReflection
	@Override
	public DeviceClass getDeviceClass() {
		return this.deviceClass;
	}

	@RBGField
	@ClassUtil.InvokedByReflection
	@Override
	public DeviceId getDeviceId() {
		return this.deviceId;
	}

	@RBGField
	@ClassUtil.InvokedByReflection
	public DefaultMulticastGroup getGroup() {
		return this.group;
	}

	public MulticastId getMulticastId() {
		return this.group.getMulticastId();
	}

	public MulticastLocation getMulticastLocation() {
		return this.group.getMulticastLocation();
	}

	@Override
	public int hashCode() {
		int retval = 17;
		retval = (retval * 37) + HashUtil.calculate(deviceClass);
		// Unlike equals, this dereferences deviceId and group, so both must be set before hashing,
		// for example before insertion into a hash-based set.
		retval = (retval * 37) + HashUtil.calculate(deviceId.hashCode());
		retval = (retval * 37) + HashUtil.calculate(group.hashCode());
		return retval;
	}

	/**
	 * Delegates to G2sDeviceIdentifier.Utils, whereas isZero looks only at the device id.
	 */
	public boolean isAll() {
		return (G2sDeviceIdentifier.Utils.isAll(this));
	}

	@Override
	public boolean isZero() {
		return this.deviceId.isZero();
	}

	@ClassUtil.InvokedByReflection
	public void setDeviceClass(final DeviceClass deviceClass) {
		this.deviceClass = deviceClass;
	}

	@ClassUtil.InvokedByReflection
	public void setDeviceId(final DeviceId deviceId) {
		this.deviceId = deviceId;
	}

	@ClassUtil.InvokedByReflection
	public void setGroup(final DefaultMulticastGroup group) {
		this.group = group;
	}

	@Override
	public String toDisplayable() {
		// Shows the class text followed by the id text in brackets; the group is not part of the
		// text.
		return this.deviceClass.toDisplayable() + "[" + this.deviceId.toDisplayable() + "]";
	}
}
