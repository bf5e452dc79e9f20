package com.caldanix.gsa.g2s.commands.optionconfig;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes the status and profile attributes every device class has, for the optionConfig commands.
 */
final class OptionConfigXml {

    /**
     * Only static helpers, so no instances.
     */
    private OptionConfigXml() {
    }

    /**
     * status must not be null. Writes configurationId and the enable, lock and config-complete
     * flags with their date.
     */
    static void writeStatus(final Element element, final AbstractDevice.DeviceStatus status) {
        G2sXml.write(element, "configurationId", status.getConfigurationId());
        G2sXml.write(element, "egmEnabled", status.isEgmEnabled());
        G2sXml.write(element, "hostEnabled", status.isHostEnabled());
        G2sXml.write(element, "egmLocked", status.isEgmLocked());
        G2sXml.write(element, "hostLocked", status.isHostLocked());
        G2sXml.write(element, "configComplete", status.isConfigComplete());
        G2sXml.write(element, "configDateTime", status.getConfigDateTime());
    }

    /**
     * profile must not be null. The profile uses the same configurationId attribute name as the
     * status.
     */
    static void writeProfile(final Element element, final AbstractDevice.DeviceProfile profile) {
        G2sXml.write(element, "configurationId", profile.getConfigurationId());
        G2sXml.write(element, "restartStatus", profile.isRestartStatus());
        G2sXml.write(element, "useDefaultConfig", profile.isUseDefaultConfig());
        G2sXml.write(element, "requiredForPlay", profile.isRequiredForPlay());
        G2sXml.write(element, "minLogEntries", profile.getMinLogEntries());
        G2sXml.write(element, "timeToLive", profile.getTimeToLive());
    }

    /** The single child element of this name, or null. */
    static Element child(final Element parent, final String name) {
        final List<Element> children = G2sXml.children(parent, name);
        // When several children have this name, the first is returned and the rest are ignored.
        return children.isEmpty() ? null : children.get(0);
    }
}
