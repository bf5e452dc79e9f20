package com.caldanix.g2s.smarthost.v1.egm.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.G2sDeviceFactory;
import com.caldanix.gsa.g2s.devices.ThirdPartyDevice;

import java.util.Collection;

import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Applies a host's device descriptor list to the egm data model, rebuilding devices while
 * descriptor processing is flagged as in progress.
 */
public final class DescriptorListHandler {

    private final Collection<? extends G2sDeviceDescriptor> descriptorList;
    private final CoreSmartHostEgm egm;
    /**
     * When false, the comms device is left untouched from the descriptors and the device manager
     * is never reset.
     */
    private final boolean newCommsSession;

    public DescriptorListHandler(
            final CoreSmartHostEgm egm,
            final Collection<? extends G2sDeviceDescriptor> descriptorList
    ) {
        this(egm, descriptorList, true);
    }

    public DescriptorListHandler(
            final CoreSmartHostEgm egm,
            final Collection<? extends G2sDeviceDescriptor> descriptorList,
            final boolean newCommsSession
    ) {
        this.egm = egm;
        this.descriptorList = descriptorList;
        this.newCommsSession = newCommsSession;
    }

    public void execute() {
        if (newCommsSession) {
            updateHostCommsDevice();
        }
        // only reset the devices if we have a new comms session
        if (newCommsSession &&
                (egm.isDeviceListChanged() || egm.isDeviceListReset())) {
            egm.infof("We are going to reset the Device Manager since the commsOnLine said " +
                    "the devices changed [deviceChange: %s/ deviceReset: %s]", Boolean.toString(egm.isDeviceListChanged()),
                    Boolean.toString(egm.isDeviceListReset()));
            egm.resetDeviceManager();
        } else {
            // remove the old comms device so we can replace it with our own.
            egm.removeDevice(egm.getCommsDevice());
        }

        // The comms device is re-added in both branches, so it is present before the listed
        // devices are processed.
        egm.addDevice(egm.getCommsDevice());

        // This is the list of devices from the host. Parse it out and stick it in our data model.
        egm.startDescriptorListProcessing();
        // On failure, stopDescriptorListProcessing is still called, so processing does not stay
        // flagged as started.
        try {
            processDescriptorList();
        } catch (Exception e) {
            egm.errorf(e, "Unable to parse the descriptorList command: %s", e.getMessage());
            // If we fail to handle the message then leave - not saving data model.
            // It is our prerogative to ignore it but we are choosing to log it.
            egm.stopDescriptorListProcessing();
            return;
        }

        // Now that all of the discovered devices have been processed then we are safe to enable commands.
        egm.stopDescriptorListProcessing();
    }

    /**
     * Does not reject the device; it only logs and stores the error text as the device comment,
     * and the device is still added.
     */
    private void checkHostOwnedDevice(final AbstractDevice device, final G2sDeviceDescriptor descriptor) {

        // a host owned device must carry the owning host's ID as its device ID
        if (!DeviceId.getInstance(device.getHost().getHostId()).equals(descriptor.getDeviceIdentifier().getDeviceId())) {
            final String errorText = TextUtil.format("Device ID for host owned devices MUST equals the owning host ID. " +
                            "Device ID %s is wrong it should be %s.",
                    descriptor.getDeviceIdentifier().getDeviceId(),
                    device.getHost().getHostId());
            egm.errorf(errorText);

            device.setComment(errorText);
        }
    }

    private void processDescriptorList() {

        final G2sDeviceFactory deviceFactory = egm.getDeviceFactory();
        // Fails up front rather than with a null dereference on the first descriptor.
        ValidateUtils.notNull(deviceFactory, "egm failed to return a device factory");

        for (final G2sDeviceDescriptor descriptor : descriptorList) {
            Host host = egm.getHost(descriptor.getOwnerId());
            if (host == null) {
                // Unknown owners are registered on the fly so every descriptor gets a host to
                // attach to.
                host = egm.addHost("http://www.smarthost.example/", descriptor.getOwnerId());
            }

            final AbstractDevice device = deviceFactory.createDevice(host, descriptor);

            if (device == null) {
                egm.warnf("Unable to convert descriptor: %s, host: %s", descriptor, host);
                continue;
            }

            if (device.getDeviceClass().isHostOwned()) {
                checkHostOwnedDevice(device, descriptor);
            }

            // We only want to add the comms device that the DeviceManager created when it handled the commsOnLine command.
            if (device instanceof CommunicationsDevice && device.isDeviceOwner(egm.getHostId())) {
                // We do NOT want the same comm device we created when the DeviceManager processed the commsOnLine so skip it...
                // instead we will just use the one we have since it was added back in commsOnLine.
                continue;
            }

            if (device instanceof EventHandlerDevice) {
                ((EventHandlerDevice) device).setHostEfficientMode(true);
            }

            // Removing first means a repeated descriptor replaces the earlier device instead of
            // duplicating it, and an inactive device ends up removed entirely.
            egm.removeDevice(device);
            if (device.isDeviceActive()) {
                if (device instanceof ThirdPartyDevice) {
                    egm.debugf("Added Third Party device: %s", device);
                } else {
                    egm.debugf("Added device: %s", device);
                }
                egm.addDevice(device);
            }
        }
    }

    /**
     * Copies descriptor details onto the existing comms device rather than replacing it, keeping
     * the instance set up at commsOnLine.
     */
    private void updateHostCommsDevice() {
        final CommunicationsDevice commsDevice = egm.getCommsDevice();
        for (final G2sDeviceDescriptor descriptor : descriptorList) {
            // Every matching descriptor is applied, so with duplicates the last one's values win.
            if (descriptor.getDeviceIdentifier().equals(commsDevice.getDeviceIdentifier())) {
                commsDevice.setHostSide(true);

                // add the extra information which includes the eESSP extensions - these don't exist in the g2s known list,
                // so we are just doing this manually...
                commsDevice.setConfigurationId(descriptor.getConfigurationId());
                commsDevice.setConfigHost(descriptor.getConfigHost());
                commsDevice.setVendorId(descriptor.getVendorId());
                commsDevice.setProductId(descriptor.getProductId());
                commsDevice.setReleaseNumber(descriptor.getReleaseNumber());
                commsDevice.setVendorName(descriptor.getVendorName());
                commsDevice.setProductName(descriptor.getProductName());
                commsDevice.setSerialNumber(descriptor.getSerialNumber());

                commsDevice.setHostDeviceGuest(descriptor.isDeviceGuest());
            }
        }

    }

}
