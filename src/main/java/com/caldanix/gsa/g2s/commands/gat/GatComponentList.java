package com.caldanix.gsa.g2s.commands.gat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.GATComponentType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatAlgorithmImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * gat.componentList: the components the EGM can verify, with the algorithms each supports.
 */
@AnnotationGSACommand(frameKey = GatComponentList.COMMAND_NAME, summary = GatComponentList.SUMMARY,
        commandTag = GatComponentList.COMMAND_NAME)
public class GatComponentList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "componentList";
    public static final String SUMMARY = "gat.componentList";

    /**
     * Only the constructors add to this list. getComponents hands out a read-only view of it.
     */
    private final List<G2sGatComponentOutbound> components = new ArrayList<>();

    public GatComponentList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "component")) {
            // One component per child element, kept in document order. No children gives an empty
            // list.
            this.components.add(new OutboundComponent(child));
        }
    }

    public GatComponentList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends G2sGatComponentOutbound> components) {
        super(schemaVersion, request, destination, device);
        // Copies the references into this command's own list, so later changes to the passed
        // collection do not show here. The collection must not be null, because addAll would throw
        // NullPointerException.
        this.components.addAll(components);
    }

    /** The components the EGM reported. */
    public List<G2sGatComponentOutbound> getComponents() {
        return Collections.unmodifiableList(this.components);
    }

    /** A component read from its element. */
    static final class OutboundComponent implements G2sGatComponentOutbound {

        private final String componentId;
        private final GATComponentType componentType;
        private final String description;
        private final String fileName;
        private final int serialNumber;
        private final long size;
        private final boolean valid;
        private final List<GatAlgorithm> algorithms = new ArrayList<>();

        OutboundComponent(final Element element) {
            // textOf turns a missing value into "", so componentId, description and fileName are
            // never null for a component read from XML.
            this.componentId = textOf(G2sXml.readString(element, "componentId"));
            // The text is mapped through GATComponentType.getInstance.
            this.componentType = G2sXml.readEnum(element, "componentType", GATComponentType::getInstance);
            this.description = textOf(G2sXml.readString(element, "description"));
            this.fileName = textOf(G2sXml.readString(element, "fileName"));
            this.serialNumber = G2sXml.readInt(element, "serialNumber");
            // The attribute is componentSize although the field and getter are named size. The
            // writer uses the same attribute name.
            this.size = G2sXml.readLong(element, "componentSize");
            this.valid = G2sXml.readBoolean(element, "valid");
            for (final Element child : G2sXml.children(element, "algorithm")) {
                // One algorithm per child element. algorithmType goes straight to
                // G2sHashAlgorithm.getInstance with no fallback for a missing value, unlike
                // doVerification.
                this.algorithms.add(new GatAlgorithmImpl(G2sHashAlgorithm.getInstance(G2sXml.readString(child,
                        "algorithmType")),
                        G2sXml.readBoolean(child, "supportsSeed"), G2sXml.readBoolean(child, "supportsSalt"),
                        G2sXml.readBoolean(child, "supportsOffsets")));
            }
        }

        @Override
        public String getComponentId() {
            return this.componentId;
        }

        @Override
        public Collection<? extends GatAlgorithm> getAlgorithms() {
            return Collections.unmodifiableList(this.algorithms);
        }

        @Override
        public GATComponentType getComponentType() {
            return this.componentType;
        }

        @Override
        public String getDescription() {
            return this.description;
        }

        @Override
        public String getFileName() {
            return this.fileName;
        }

        @Override
        public int getSerialNumber() {
            return this.serialNumber;
        }

        @Override
        public long getSize() {
            return this.size;
        }

        @Override
        public boolean isValid() {
            return this.valid;
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the component attributes and then one nested algorithm element per algorithm. The
        // names mirror the reader, so a written list reads back with the same values.
        for (final G2sGatComponentOutbound component : this.components) {
            final Element child = G2sXml.addChild(commandElement, "component");
            G2sXml.write(child, "componentId", component.getComponentId());
            G2sXml.write(child, "componentType", component.getComponentType());
            G2sXml.write(child, "description", component.getDescription());
            G2sXml.write(child, "fileName", component.getFileName());
            G2sXml.write(child, "serialNumber", component.getSerialNumber());
            G2sXml.write(child, "componentSize", component.getSize());
            G2sXml.write(child, "valid", component.isValid());
            for (final G2sGatComponentOutbound.GatAlgorithm algorithm : component.getAlgorithms()) {
                final Element algorithmElement = G2sXml.addChild(child, "algorithm");
                G2sXml.write(algorithmElement, "algorithmType", algorithm.getAlgorithmType());
                G2sXml.write(algorithmElement, "supportsSeed", algorithm.isSeedSupported());
                G2sXml.write(algorithmElement, "supportsSalt", algorithm.isSaltSupported());
                G2sXml.write(algorithmElement, "supportsOffsets", algorithm.isOffsetSupported());
            }
        }
    }

    /**
     * Maps null to "" so the string getters never return null.
     */
    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
