/*
 * Describes a download device for XML output. The constructor hands the string "download" and its
 * arguments to the shared base. toXml then extends the base's device element with two empty child
 * elements, modules and packages, in that order.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Collection;

import uber.prime.types.XmlContentBuilder;

public class HostDownloadDevice extends HostAbstractDevice {

    public HostDownloadDevice(final DeviceClass deviceClass, final DeviceId deviceId,
        final Collection<ModelViewEntry> args) {
        super("download", deviceClass, deviceId, args);
    }

    @Override
    protected XmlContentBuilder.XElement toXml(final XmlContentBuilder.XElement root) {
        // The base element is built first so that both children nest inside it.
        XmlContentBuilder.XElement deviceElement = super.toXml(root);
        // Both children get no attributes or content, so each appears only as an empty element in
        // the edm namespace.
        deviceElement.addElement("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "modules");
        deviceElement.addElement("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "packages");
        return deviceElement;
    }
}
