/*
 * Writes a hardware device. Its base receives HostId.ZERO through the five-argument base
 * constructor, and its configuration id and four status flags are forced to 0 and false regardless
 * of args. toXml then appends one empty hardware-group-list element.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Collection;

import uber.prime.types.XmlContentBuilder;

public class HostHardwareDevice extends HostAbstractDevice {

    public HostHardwareDevice(final DeviceClass deviceClass, final DeviceId deviceId,
        final Collection<ModelViewEntry> args) {
        // Among these devices, only this one passes a host id to the base; the others use the
        // four-argument constructor.
        super("hardware", deviceClass, deviceId, args, HostId.ZERO);
    }

    @Override
    protected int getConfigurationId(final Collection<ModelViewEntry> args) {
        return 0;
    }

    /**
     * Unlike the GAT device, every status override here returns false, so the device is written as
     * neither enabled nor locked.
     */
    @Override
    protected boolean getEgmEnabled(final Collection<ModelViewEntry> args) {
        return false;
    }

    @Override
    protected boolean getEgmLocked(final Collection<ModelViewEntry> args) {
        return false;
    }

    @Override
    protected boolean getHostEnabled(final Collection<ModelViewEntry> args) {
        return false;
    }

    @Override
    protected boolean getHostLocked(final Collection<ModelViewEntry> args) {
        return false;
    }

    @Override
    protected XmlContentBuilder.XElement toXml(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement deviceElement = super.toXml(root);
        deviceElement.addElement("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
            "hardware-group-list");
        return deviceElement;
    }
}
