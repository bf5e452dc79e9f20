package com.caldanix.gsa.g2s.commands.gat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatSpecialFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * gat.specialFunctions: the special functions the EGM offers, with their parameters.
 */
@AnnotationGSACommand(frameKey = GatSpecialFunctions.COMMAND_NAME, summary = GatSpecialFunctions.SUMMARY,
        commandTag = GatSpecialFunctions.COMMAND_NAME)
public class GatSpecialFunctions extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "specialFunctions";
    public static final String SUMMARY = "gat.specialFunctions";

    /**
     * Order follows the function elements or the given collection; duplicates are kept.
     */
    private final List<G2sGatSpecialFunction> specialFunctions = new ArrayList<>();

    public GatSpecialFunctions(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "function")) {
            final List<String> parameters = new ArrayList<>();
            for (final Element parameter : G2sXml.children(child, "parameter")) {
                // Each parameter's whole text content is taken as it stands, without trimming.
                parameters.add(parameter.getTextContent());
            }
            // A missing feature or gatExec becomes an empty string.
            this.specialFunctions.add(new SpecialFunction(textOf(G2sXml.readString(child, "feature")),
                    textOf(G2sXml.readString(child, "gatExec")), parameters));
        }
    }

    public GatSpecialFunctions(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends G2sGatSpecialFunction> specialFunctions) {
        super(schemaVersion, request, destination, device);
        // Added in the collection's iteration order; the function objects themselves are shared,
        // not copied.
        this.specialFunctions.addAll(specialFunctions);
    }

    /** The special functions the EGM reported. */
    public List<G2sGatSpecialFunction> getSpecialFunctions() {
        return Collections.unmodifiableList(this.specialFunctions);
    }

    /** A special function read from its element: it accepts the parameters listed (any when none are). */
    static final class SpecialFunction implements G2sGatSpecialFunction {

        private final String feature;
        private final String exec;
        private final List<String> parameters;

        SpecialFunction(final String feature, final String exec, final List<String> parameters) {
            this.feature = feature;
            this.exec = exec;
            // Stored as passed; the message constructor hands over a fresh list for each function.
            this.parameters = parameters;
        }

        /** A function reported by the EGM runs there, not here. */
        @Override
        public byte[] executeSpecialFunction() {
            // Always throws, since a function reported by the EGM has no local code to run.
            throw new UnsupportedOperationException("The special function " + this.feature + " runs on the EGM");
        }

        @Override
        public String getExec() {
            return this.exec;
        }

        @Override
        public String getFeature() {
            return this.feature;
        }

        @Override
        public Collection<String> getParameters() {
            // A read-only view of the stored list.
            return Collections.unmodifiableList(this.parameters);
        }

        @Override
        public boolean isParameterValid(final String parameter) {
            // Example: with parameters ["a", "b"], "a" is valid and "c" is not; with none listed,
            // every value, null included, is valid.
            return this.parameters.isEmpty() || this.parameters.contains(parameter);
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final G2sGatSpecialFunction function : this.specialFunctions) {
            final Element child = G2sXml.addChild(commandElement, "function");
            G2sXml.write(child, "feature", function.getFeature());
            G2sXml.write(child, "gatExec", function.getExec());
            // One parameter child per listed parameter, in the order getParameters gives them.
            for (final String parameter : function.getParameters()) {
                G2sXml.addChild(child, "parameter").setTextContent(parameter);
            }
        }
    }

    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            // Results follow the order of the child elements.
            result.add(reader.apply(child));
        }
        return result;
    }
}
