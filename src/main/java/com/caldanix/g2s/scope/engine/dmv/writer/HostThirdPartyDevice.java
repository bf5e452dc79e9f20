/*
 * Third-party device writer built without model-view entries, whose only change to the base output
 * is a device-class attribute on the device element.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import uber.prime.types.XmlContentBuilder;

public class HostThirdPartyDevice extends HostAbstractDevice {
    public HostThirdPartyDevice(final DeviceClass deviceClass, final DeviceId deviceId) {
        super("third-party", deviceClass, deviceId);
    }

    @Override
    protected XmlContentBuilder.XElement toXml(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement deviceElement = super.toXml(root);

        deviceElement.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","device-class",getDeviceClass());

        return deviceElement;
    }
}
