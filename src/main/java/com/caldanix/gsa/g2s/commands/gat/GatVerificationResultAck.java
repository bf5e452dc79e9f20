package com.caldanix.gsa.g2s.commands.gat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentAck;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatHostRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * gat.verificationResultAck: the host acknowledges a verification result: whether each component passed.
 */
@AnnotationGSACommand(frameKey = GatVerificationResultAck.COMMAND_NAME, summary = GatVerificationResultAck.SUMMARY,
        commandTag = GatVerificationResultAck.COMMAND_NAME)
public class GatVerificationResultAck extends AbstractG2SCommand implements HostResponse, GatHostRequest {

    public static final String COMMAND_NAME = "verificationResultAck";
    public static final String SUMMARY = "gat.verificationResultAck";

    private long transactionId;
    private long verificationId;
    /**
     * One entry per gatComponentAck, in order; duplicate component ids are kept.
     */
    private final List<ComponentAck> components = new ArrayList<>();

    public GatVerificationResultAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sXml.readLong(node, "transactionId");
        this.verificationId = G2sXml.readLong(node, "verificationId");
        for (final Element child : G2sXml.children(node, "gatComponentAck")) {
            // A missing componentId becomes an empty string; passed is read as a boolean.
            this.components.add(new ComponentAck(textOf(G2sXml.readString(child, "componentId")),
                    G2sXml.readBoolean(child, "passed")));
        }
    }

    public GatVerificationResultAck(final G2sDeviceIdentifier device, final long transactionId,
            final long verificationId, final Collection<? extends GatComponentAck> acks) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transactionId = transactionId;
        this.verificationId = verificationId;
        // Each ack is copied into a ComponentAck, so later changes to the given objects do not
        // reach this command. A null collection fails here.
        for (final GatComponentAck ack : acks) {
            this.components.add(new ComponentAck(ack.getComponentId(), ack.isPassed()));
        }
    }

    /** Built by the editors and scripts from named values: transactionId, verificationId; the lists are left empty. */
    public GatVerificationResultAck(final G2sCommandDevice device, final CommandParams params) {
        // Both ids fall back to 0L through the last argument of G2sBeanXml.param; no component
        // acks come from the params.
        this(device,
                G2sBeanXml.param(params, "Transaction ID", "transactionId", 0L),
                G2sBeanXml.param(params, "Verification ID", "verificationId", 0L),
                Collections.emptyList());
    }

    /** The acknowledged components. */
    public List<ComponentAck> getComponents() {
        // A read-only view; entries cannot be added or removed through it.
        return Collections.unmodifiableList(this.components);
    }

    /** Whether one component passed. */
    public static final class ComponentAck implements GatComponentAck, G2sGatComponentInfo {

        private final String componentId;
        private final boolean passed;

        /**
         * Both fields are final and there are no setters, so an ack never changes once built.
         */
        public ComponentAck(final String componentId, final boolean passed) {
            this.componentId = componentId;
            this.passed = passed;
        }

        @Override
        public String getComponentId() {
            return this.componentId;
        }

        @Override
        public boolean isPassed() {
            return this.passed;
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public long getVerificationId() {
        return this.verificationId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The ids, then one gatComponentAck per component, in the order the message constructor
        // reads them.
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "verificationId", this.verificationId);
        for (final ComponentAck ack : this.components) {
            final Element child = G2sXml.addChild(commandElement, "gatComponentAck");
            G2sXml.write(child, "componentId", ack.getComponentId());
            G2sXml.write(child, "passed", ack.isPassed());
        }
    }

    private static String textOf(final String value) {
        // Maps null to "" and leaves other strings as they are.
        return (value == null) ? "" : value;
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        // Results follow the order of the child elements.
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
