/*
 * Read-only view of an EGM device: class, id, six descriptor texts and an active flag;
 * EgmDeviceImpl implements it and can copy any implementation through these getters.
 */
package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescriptorText;
import com.caldanix.gsa.s2s.core.types.S2sDeviceId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;

public interface EgmDevice
{
	S2sClassType getDeviceClass();

	S2sDeviceId getDeviceId();

	S2sDescriptorText getProductId();

	S2sDescriptorText getProductName();

	S2sDescriptorText getReleaseNum();

	S2sDescriptorText getSerialNum();

	S2sDescriptorText getVendorId();

	S2sDescriptorText getVendorName();

	boolean isEgmDeviceActive();
}
