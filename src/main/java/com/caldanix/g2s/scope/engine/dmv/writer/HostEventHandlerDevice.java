/*
 * Writes an event-handler device. The base builds the device element from the constructor
 * arguments, and toXml adds a single chatty attribute whose value is fixed at false.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Collection;

import uber.prime.types.XmlContentBuilder;

public class HostEventHandlerDevice extends HostAbstractDevice {

    /**
     * Is the device chatty
     */
    private final boolean chatty;

    public HostEventHandlerDevice(final DeviceClass deviceClass, final DeviceId deviceId,
        final Collection<ModelViewEntry> args) {
        super("event-handler", deviceClass, deviceId, args);
        this.chatty = false;
    }

    @Override
    protected XmlContentBuilder.XElement toXml(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement deviceElement = super.toXml(root);
        deviceElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "chatty",
            this.chatty);
        return deviceElement;
    }
}
