/*
 * Rebuilds the data model's device list from one or more communications.descriptorList payloads.
 * execute clears the device manager, puts the local comms device back, then passes each list to
 * processDescriptorList. That method turns every descriptor into a device through the source's
 * device factory, creating the owning host first when it is unknown. Processing stops at the first
 * exception, which is logged; devices from lists already processed stay in place.
 */
package com.caldanix.g2s.smarthost.v1.egm.datamodel;

import com.caldanix.gsa.g2s.commands.communications.CommunicationsDescriptorList;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.G2sDeviceFactory;
import com.caldanix.gsa.g2s.devices.ThirdPartyDevice;

import java.util.Collection;

class PrivateDescriptorListHandler  {

	private final Collection<CommunicationsDescriptorList> descriptorLists;
	private final EgmDataModelThread source;

	PrivateDescriptorListHandler(
			final EgmDataModelThread source,
			final Collection<CommunicationsDescriptorList> descriptorLists) {
		this.source = source;
		this.descriptorLists = descriptorLists;
	}

	public void execute() {

		source.resetDeviceManager();
		source.removeDevice(source.getCommsDevice());
		source.addDevice(source.getCommsDevice()); // Add our local version into the list.
		try {
			for (CommunicationsDescriptorList descriptorList : descriptorLists)
				processDescriptorList(descriptorList);
		} catch (Exception e) {
			source.errorf(e, "Unable to parse the descriptorList command: %s", e.getMessage());
			return;
		}

	}

	private void processDescriptorList(final CommunicationsDescriptorList descriptorList) {

		G2sDeviceFactory deviceFactory = source.getDeviceFactory();

		for (G2sDeviceDescriptor descriptor : descriptorList.getDescriptors()) {

			AbstractDevice device = null;

			Host host = source.getHost(descriptor.getOwnerId());
			if (host == null) {
				host = source.addHost("http://www.caldanix.com/", descriptor.getOwnerId());
			}

			// Identifiers already registered are left untouched, including any added earlier in
			// the same pass.
			if (source.isDeviceRegistered(descriptor.getDeviceIdentifier())) {
				continue; // Already registered.  Ignore it.
			}

			device = deviceFactory.createDevice(
					host,
					descriptor);

			if (device == null) {
				source.warnf("Unable to convert descriptor: %s, host: %s", descriptor, host);
				continue;
			}

			// Skipping the comms device this host owns keeps the local version added in execute
			// from being replaced.
			if (device instanceof CommunicationsDevice
					&& device.isDeviceOwner(source.getHostId())) {
				continue;
			}

			// Only active devices are added back after the removal; the guest host below is
			// attached either way.
			source.removeDevice(device);

			if (device.isDeviceActive()) {
				if ((Object) device instanceof ThirdPartyDevice) {
				    source.debugf("Added Third Party device: %s", device);
				} else {
				    source.debugf("Added device: %s", device);
				}
				source.addDevice(device);
			}

			// Add the guest host if we get one.
			if (descriptor.isDeviceGuest()) {
				device.addGuestHost(descriptorList.getTargetHostId());
			}
		}
	}

}   // PrivateDescriptorListHandler
