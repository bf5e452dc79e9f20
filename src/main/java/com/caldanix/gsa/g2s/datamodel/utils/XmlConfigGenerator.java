package com.caldanix.gsa.g2s.datamodel.utils;

import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import javax.xml.bind.DatatypeConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

/**
 * Writes a SmartEgm configuration as the XML that {@link XmlEgmConfigurator} reads: the EGM, its hosts and its devices
 * with their common profile and status attributes.
 */
public class XmlConfigGenerator {

    /**
     * Held by reference, so each toXML call writes the configuration as it is at that moment.
     */
    private final SmartEgmConfig config;

    /**
     * Creates the generator.
     *
     * @param config the configuration to write
     */
    public XmlConfigGenerator(final SmartEgmConfig config) {
        this.config = config;
    }

    /**
     * Writes the configuration.
     *
     * @return the XML document
     * @throws W3CUtils.W3CUtilsException if no document can be made
     */
    public XmlContent toXML() throws W3CUtils.W3CUtilsException {
        final Document document = W3CUtils.newDocument();
        final Element root = document.createElement("smartEgmConfig");
        document.appendChild(root);

        final Element egm = document.createElement("egm");
        root.appendChild(egm);
        egm.setAttribute("egmId", this.config.getEgmId().getValue());
        egm.setAttribute("egmUrl", this.config.getEgmUrl());
        egm.setAttribute("schemaVersion", this.config.getSchemaVersion().getSchemaVersionAsString());
        egm.setAttribute("vendorType", this.config.getVendorType());
        egm.setAttribute("description", this.config.getDescription());
        egm.setAttribute("bindUrl", this.config.getBindUrl());
        egm.setAttribute("ssBindUrl", this.config.getSsBindUrl());

        // Hosts are written before devices. The reader collects every host element before any
        // device, so their order inside egm does not matter there.
        for (final Host host : this.config.getHosts()) {
            final Element element = document.createElement("host");
            egm.appendChild(element);
            // The index is written apart from the id because the reader defaults hostIndex to
            // hostId. Without it, a host whose index differs from its id would read back with the
            // id as its index.
            element.setAttribute("hostIndex", String.valueOf(host.getHostIndex()));
            element.setAttribute("hostId", String.valueOf(host.getHostId().getValue()));
            element.setAttribute("hostUri", host.getUrl());
            element.setAttribute("hostRegistered", String.valueOf(host.isHostRegistered()));
            element.setAttribute("canModRemote", String.valueOf(host.isCanModRemote()));
            // String.valueOf writes a null description as the text null, and the reader then takes
            // that text as the description.
            element.setAttribute("description", String.valueOf(host.getDescription()));
        }

        for (final AbstractDevice device : this.config.getDevices()) {
            final Element element = document.createElement("device");
            egm.appendChild(element);
            element.setAttribute("deviceClass", device.getDeviceClass().getFacet());
            element.setAttribute("deviceId", String.valueOf(device.getDeviceId().getValue()));
            // The reader looks this id up among the hosts above and rejects the device when it
            // names none of them.
            element.setAttribute("ownerId", String.valueOf(device.getOwnerId().getValue()));
            final AbstractDevice.DeviceProfile profile = device.getDeviceProfile();
            element.setAttribute("configurationId", String.valueOf(profile.getConfigurationId()));
            element.setAttribute("minLogEntries", String.valueOf(profile.getMinLogEntries()));
            element.setAttribute("timeToLive", String.valueOf(profile.getTimeToLive()));
            element.setAttribute("requiredForPlay", String.valueOf(profile.isRequiredForPlay()));
            element.setAttribute("restartStatus", String.valueOf(profile.isRestartStatus()));
            element.setAttribute("useDefaultConfig", String.valueOf(profile.isUseDefaultConfig()));
            final AbstractDevice.DeviceStatus status = device.getDeviceStatus();
            element.setAttribute("configComplete", String.valueOf(status.isConfigComplete()));
            // Written only when set. The reader leaves an absent configDateTime null, so a null
            // value reads back as null.
            if (status.getConfigDateTime() != null) {
                element.setAttribute("configDateTime", DatatypeConverter.printDateTime(status.getConfigDateTime()));
            }
            element.setAttribute("hostEnabled", String.valueOf(status.isHostEnabled()));
            element.setAttribute("egmEnabled", String.valueOf(status.isEgmEnabled()));
            element.setAttribute("hostLocked", String.valueOf(status.isHostLocked()));
            element.setAttribute("egmLocked", String.valueOf(status.isEgmLocked()));
            // Written only when non-empty. An absent comment reads back as the empty comment a
            // device starts with.
            if (device.getComment() != null && !device.getComment().isEmpty()) {
                element.setAttribute("comment", device.getComment());
            }
        }
        return new XmlContent(document, true, false);
    }
}
