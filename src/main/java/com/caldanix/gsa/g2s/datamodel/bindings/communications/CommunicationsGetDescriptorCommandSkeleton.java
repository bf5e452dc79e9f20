package com.caldanix.gsa.g2s.datamodel.bindings.communications;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceIdentifierSkeleton;

/**
 * Base for a getDescriptor request filter of a given device class and id.
 */
public abstract class CommunicationsGetDescriptorCommandSkeleton extends G2sDeviceIdentifierSkeleton
    implements CommunicationsGetDescriptorCommand {

    /**
     * The class is abstract, so a filter is made by subclassing it. EVERYTHING does this with an
     * empty anonymous subclass.
     */
    protected CommunicationsGetDescriptorCommandSkeleton(final DeviceClass deviceClass, final DeviceId deviceId) {
        super(deviceClass, deviceId);
    }
}
