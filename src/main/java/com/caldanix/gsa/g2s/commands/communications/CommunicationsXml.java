package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes the status and profile attributes every device class has, and the multicast security parameters
 * ({@code mtpCoordination}), for the communications commands.
 */
final class CommunicationsXml {

    /**
     * This class holds only static helpers and is never instantiated.
     */
    private CommunicationsXml() {
    }

    /**
     * Writes the seven status attributes onto the element given. The status must not be null.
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
     * Writes the six profile attributes onto the element given. The profile must not be null.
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
        // When several children share the name, only the first is returned and the rest are
        // ignored.
        final List<Element> children = G2sXml.children(parent, name);
        return children.isEmpty() ? null : children.get(0);
    }

    /** Writes the security parameters as an {@code mtpCoordination} child; nothing when null. */
    static void writeSecurityParams(final Element parent, final CMtpCoordination coordination) {
        // No coordination means no child element, which readSecurityParams reads back as null.
        if (coordination == null) {
            return;
        }
        final Element element = G2sXml.addChild(parent, "mtpCoordination");
        G2sXml.write(element, "currentKey", coordination.getCurrentKey());
        G2sXml.write(element, "currentMsgId", coordination.getCurrentMsgId());
        G2sXml.write(element, "currentKeyLastMsgId", coordination.getCurrentKeyLastMsgId());
        G2sXml.write(element, "newKey", coordination.getNewKey());
        G2sXml.write(element, "newKeyMsgId", coordination.getNewKeyMsgId());
    }

    /**
     * The security parameters of an {@code mtpCoordination} child; null when there is none.
     *
     * @throws IllegalArgumentException when the child lacks a key or a message id is not a number
     */
    static CMtpCoordination readSecurityParams(final Element parent) {
        final Element element = child(parent, "mtpCoordination");
        if (element == null) {
            return null;
        }
        final CMtpCoordination coordination = new CMtpCoordination();
        coordination.setCurrentKey(G2sXml.readString(element, "currentKey"));
        coordination.setNewKey(G2sXml.readString(element, "newKey"));
        // Both keys are checked before any message id is read. A child that lacks a key fails
        // here, whatever its ids hold.
        if (coordination.getCurrentKey() == null || coordination.getNewKey() == null) {
            throw new IllegalArgumentException("The security parameters lack a key");
        }
        coordination.setCurrentMsgId(G2sXml.readLong(element, "currentMsgId"));
        coordination.setCurrentKeyLastMsgId(G2sXml.readLong(element, "currentKeyLastMsgId"));
        coordination.setNewKeyMsgId(G2sXml.readLong(element, "newKeyMsgId"));
        return coordination;
    }
}
