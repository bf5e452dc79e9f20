package com.caldanix.gsa.g2s.datamodel.bindings.communications;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

/**
 * The devices named by a {@code communications.getDescriptor} request: its {@code deviceClass} and {@code deviceId}.
 */
public interface CommunicationsGetDescriptorCommand extends G2sDeviceIdentifier {

    /** Every device of every class. */
    CommunicationsGetDescriptorCommand EVERYTHING = new CommunicationsGetDescriptorCommandSkeleton(DeviceClass.ALL,
        DeviceId.ALL_DEVICES) {
    };
}
