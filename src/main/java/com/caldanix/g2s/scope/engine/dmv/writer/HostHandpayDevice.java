/*
 * Writes a handpay device. After the base element is built, toXml adds a device-label attribute
 * and a chatty attribute. Both values are fixed in the constructor rather than read from args.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Collection;

import uber.prime.types.XmlContentBuilder;

public class HostHandpayDevice extends HostAbstractDevice {

    /**
     * The device label
     */
    private final String deviceLabel;

    /**
     * Is the device chatty
     */
    private final boolean chatty;

    public HostHandpayDevice(final DeviceClass deviceClass, final DeviceId deviceId,
        final Collection<ModelViewEntry> args) {
        super("handpay", deviceClass, deviceId, args);
        // Every instance gets this same literal label, and chatty is true here, unlike the
        // event-handler device's false.
        this.deviceLabel = "G2S_handpay[1]";
        this.chatty = true;
    }

    @Override
    protected XmlContentBuilder.XElement toXml(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement deviceElement = super.toXml(root);
        deviceElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
            "device-label", this.deviceLabel);
        deviceElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "chatty",
            this.chatty);
        return deviceElement;
    }
}
