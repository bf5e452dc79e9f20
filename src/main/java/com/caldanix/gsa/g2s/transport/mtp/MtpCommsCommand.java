package com.caldanix.gsa.g2s.transport.mtp;

import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
import com.caldanix.gsa.common.multicast.bindings.ObjectFactory;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sDom;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.w3c.dom.Element;

/**
 * A host request of the communications class that manages an EGM's multicast groups (joinMcast, leaveMcast,
 * setMcastKey): its attributes and, when it carries keys, the MTP coordination element.
 */
final class MtpCommsCommand extends AbstractG2SCommand {

    private final String commandName;

    private final Map<String, String> attributes = new LinkedHashMap<>();

    private final CMtpCoordination coordination;

    MtpCommsCommand(final G2SSchemaVersion schemaVersion, final G2sDeviceIdentifier commsDevice,
            final String commandName, final Map<String, String> attributes, final CMtpCoordination coordination) {
        super(schemaVersion, commsDevice);
        this.commandName = commandName;
        this.attributes.putAll(attributes);
        this.coordination = coordination;
    }

    @Override
    public String getCommandName() {
        return this.commandName;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final Map.Entry<String, String> attribute : this.attributes.entrySet()) {
            G2sDom.setAttribute(commandElement, attribute.getKey(), attribute.getValue());
        }
        if (this.coordination != null) {
            try {
                JAXBContext.newInstance(CMtpCoordination.class).createMarshaller()
                        .marshal(new ObjectFactory().createMtpCoordination(this.coordination), commandElement);
            } catch (final JAXBException e) {
                throw new IllegalStateException("Unable to write the MTP coordination", e);
            }
        }
    }
}
