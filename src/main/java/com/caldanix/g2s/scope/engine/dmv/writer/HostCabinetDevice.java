package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Collection;

import uber.prime.types.XmlContentBuilder.XElement;

/**
 * The Class Cabinet Device.
 * 
 */
public class HostCabinetDevice extends HostAbstractDevice {
    /** Determines if the game play should be enabled by default. */
    private final boolean enableGamePlay;

    /** Determines if the enable idle timer should be enabled by default. */
    private final boolean enableIdleTimer;

    /** Determines if the money in ability should be enabled by default. */
    private final boolean enableMoneyIn;

    /** Determines if the money out ability should be enabled by default. */
    private final boolean enableMoneyOut;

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
    public HostCabinetDevice(final DeviceClass deviceClass, final DeviceId deviceId,
            final Collection<ModelViewEntry> modelViewNotations) {

        // The four enable flags are fixed values, not read from the notations.
        super("cabinet", deviceClass, deviceId, modelViewNotations);
        this.enableGamePlay = true;
        this.enableMoneyIn = true;
        this.enableMoneyOut = true;
        this.enableIdleTimer = false;
    }

    /**
     * Creates the xml representation for this host's Cabinet Device's.
     * 
     * @param hostDevicesElement
     *            The host's devices element.
     * @return The xml element representing this device.
     */
    @Override
    protected XElement toXml(final XElement hostDevicesElement) {

        // The cabinet attributes are added after the base class has written its child elements, so
        // they land on the same element returned by the base class.
        final XElement hostDeviceElement = super.toXml(hostDevicesElement);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "enable-game-play",
                this.enableGamePlay);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "enable-money-in",
                this.enableMoneyIn);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "enable-money-out",
                this.enableMoneyOut);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "enable-idle-timer",
                this.enableIdleTimer);

        return hostDeviceElement;
    }
}
