package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Collection;

import uber.prime.types.UberDuration;
import uber.prime.types.XmlContentBuilder.XElement;

/**
 * The Class Communications Device.
 * 
 */
public final class HostCommunicationsDevice extends HostAbstractDevice {

    /** Determines how long we will wait for an acknowledge, in milliseconds. */
    private final long commsOnLineAckTimeout;

    /**
     * The unique constructor.
     * 
     * @param deviceClass
     *            The G2S class of an instance of a device.
     * @param deviceId
     *            The numeric id of an instance of a device.
     * @param modelViewNotations
     *            The notations to use when populating this device.
     */
    public HostCommunicationsDevice(final DeviceClass deviceClass, final DeviceId deviceId,
            final Collection<ModelViewEntry> modelViewNotations) {

        super("communications", deviceClass, deviceId, modelViewNotations);
        // Fixed at thirty seconds, held in milliseconds, so 30000 is written as the timeout
        // attribute.
        this.commsOnLineAckTimeout = UberDuration.C_30_SECONDS.asMilliseconds();
    }

    /**
     * Creates the xml representation for this host's Communications Device's.
     * 
     * @param hostDevicesElement
     *            The host's devices element.
     * @return The xml element representing this device.
     */
    @Override
    protected XElement toXml(final XElement hostDevicesElement) {

        // The timeout attribute goes onto the element returned by the base class, after its
        // children have been written.
        final XElement hostDeviceElement = super.toXml(hostDevicesElement);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "comms-on-line-ack-timeout",
                this.commsOnLineAckTimeout);

        return hostDeviceElement;
    }
}
