package com.caldanix.gsa.g2s.commands.gat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentInbound;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * gat.doVerification: the host asks the EGM to verify components, each with an algorithm and, as the algorithm allows,
 * a seed, a salt and offsets.
 */
@AnnotationGSACommand(frameKey = GatDoVerification.COMMAND_NAME, summary = GatDoVerification.SUMMARY,
        commandTag = GatDoVerification.COMMAND_NAME)
public class GatDoVerification extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "doVerification";
    public static final String SUMMARY = "gat.doVerification";
    public static final String EXPECTED_RESPONSE = "gat.verificationStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = GatVerificationStatus.class;

    private long verificationId;
    /**
     * Only the constructors add to this list; getComponents returns a read-only view of it.
     */
    private final List<G2sGatComponentInbound> components = new ArrayList<>();

    public GatDoVerification(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.verificationId = G2sXml.readLong(node, "verificationId");
        // One component per componentVerification element, in document order.
        for (final Element child : G2sXml.children(node, "componentVerification")) {
            this.components.add(new InboundComponent(child));
        }
    }

    public GatDoVerification(final G2sDeviceIdentifier device, final long verificationId,
            final Collection<? extends G2sGatComponentInbound> components) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.verificationId = verificationId;
        // Copies the references. The collection must not be null, because addAll would throw
        // NullPointerException.
        this.components.addAll(components);
    }

    /** Built by the editors and scripts from named values: verificationId; the lists are left empty. */
    public GatDoVerification(final G2sCommandDevice device, final CommandParams params) {
        this(device,
                G2sBeanXml.param(params, "Verification ID", "verificationId", 0L),
                Collections.emptyList());
    }

    /** The components to verify. */
    public List<G2sGatComponentInbound> getComponents() {
        return Collections.unmodifiableList(this.components);
    }

    /** The component of this id to verify, or null when the command does not name it. */
    public G2sGatComponentInbound getComponent(final String componentId) {
        for (final G2sGatComponentInbound component : this.components) {
            if (component.getComponentId().equals(componentId)) {
                return component;
            }
        }
        return null;
    }

    /** A component to verify, read from its element. */
    static final class InboundComponent implements G2sGatComponentInbound {

        private final String componentId;
        private final G2sHashAlgorithm algorithmType;
        private final String seed;
        private final G2sSalt salt;
        private final long startOffset;
        private final long endOffset;

        InboundComponent(final Element element) {
            this.componentId = textOf(G2sXml.readString(element, "componentId"));
            final String algorithm = G2sXml.readString(element, "algorithmType");
            // A missing algorithmType falls back to G2sHashAlgorithm.getDefault(). Because
            // writeCommand always writes the type, a component read this way is written back with
            // the default named explicitly.
            this.algorithmType =
                    (algorithm == null) ? G2sHashAlgorithm.getDefault() : G2sHashAlgorithm.getInstance(algorithm);
            this.seed = textOf(G2sXml.readString(element, "seed"));
            final String saltText = G2sXml.readString(element, "salt");
            // A missing or empty salt both become G2sSalt.EMPTY. The writer leaves out an empty
            // salt, so "no salt" stays absent after a round trip.
            this.salt = (saltText == null || saltText.isEmpty()) ? G2sSalt.EMPTY : new G2sSalt(saltText);
            // startOffset is read with no fallback, unlike endOffset.
            this.startOffset = G2sXml.readLong(element, "startOffset");
            final String end = G2sXml.readString(element, "endOffset");
            // A missing endOffset becomes -1. Whitespace around the number is trimmed; non-numeric
            // text makes Long.parseLong throw NumberFormatException out of the constructor. Since
            // -1 is always written back, a re-read gives -1 again.
            this.endOffset = (end == null) ? -1L : Long.parseLong(end.trim());
        }

        @Override
        public String getComponentId() {
            return this.componentId;
        }

        @Override
        public G2sHashAlgorithm getAlgorithmType() {
            return this.algorithmType;
        }

        @Override
        public long getEndOffset() {
            return this.endOffset;
        }

        @Override
        public G2sSalt getSalt() {
            return this.salt;
        }

        @Override
        public String getSeed() {
            return this.seed;
        }

        @Override
        public int getSerialNumber() {
            return 0;
        }

        @Override
        public long getStartOffset() {
            return this.startOffset;
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "verificationId", isEditable = true, defaultValue = "0")
    public long getVerificationId() {
        return this.verificationId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "verificationId", this.verificationId);
        for (final G2sGatComponentInbound component : this.components) {
            final Element child = G2sXml.addChild(commandElement, "componentVerification");
            G2sXml.write(child, "componentId", component.getComponentId());
            G2sXml.write(child, "algorithmType", component.getAlgorithmType());
            G2sXml.write(child, "seed", component.getSeed());
            // The salt is written only when present and non-empty; every other attribute is always
            // written.
            if (component.getSalt() != null && !component.getSalt().isEmpty()) {
                G2sXml.write(child, "salt", component.getSalt().toString());
            }
            G2sXml.write(child, "startOffset", component.getStartOffset());
            G2sXml.write(child, "endOffset", component.getEndOffset());
        }
    }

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
