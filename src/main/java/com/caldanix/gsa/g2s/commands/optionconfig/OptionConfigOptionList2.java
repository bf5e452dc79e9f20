package com.caldanix.gsa.g2s.commands.optionconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.SecurityLevel;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.types.XmlContent;

/**
 * optionConfig.optionList read as a full tree, for viewers: per device ({@code deviceOptions}) its option groups, per
 * group its items, per item the definitions of its parameters ({@code optionParameters}) and their current and
 * default values ({@code optionCurrentValues}, {@code optionDefaultValues}). It is written back as it was read.
 */
public class OptionConfigOptionList2 extends AbstractG2SCommand implements EgmResponse, EgmRequest {

    /**
     * Same name and summary as OptionConfigOptionList; both read the same optionList command.
     */
    public static final String COMMAND_NAME = "optionList";
    public static final String SUMMARY = "optionConfig.optionList";
    public static final String EXPECTED_RESPONSE = "optionConfig.optionListAck";
    public static final Class<OptionConfigOptionListAck> EXPECTED_RESPONSE_CLASS = OptionConfigOptionListAck.class;

    /**
     * The options of one device.
     */
    public static final class DeviceOptions {

        private final DeviceClass deviceClass;
        private final DeviceId deviceId;
        private final List<OptionGroup> optionGroups = new ArrayList<>();

        DeviceOptions(final Element element) {
            this.deviceClass = DeviceClass.getInstance(G2sXml.readString(element, "deviceClass"));
            this.deviceId = G2sXml.readDeviceId(element, "deviceId");
            for (final Element group : G2sXml.children(element, "optionGroup")) {
                this.optionGroups.add(new OptionGroup(group));
            }
        }

        public DeviceClass getDeviceClass() {
            return this.deviceClass;
        }

        public DeviceId getDeviceId() {
            return this.deviceId;
        }

        public Collection<OptionGroup> getOptionGroups() {
            return Collections.unmodifiableList(this.optionGroups);
        }

        /**
         * A group of options of a device.
         */
        public static final class OptionGroup {

            private final String optionGroupId;
            private final String optionGroupName;
            private final List<OptionItem> optionItems = new ArrayList<>();

            OptionGroup(final Element element) {
                this.optionGroupId = G2sXml.readString(element, "optionGroupId");
                this.optionGroupName = G2sXml.readString(element, "optionGroupName");
                for (final Element item : G2sXml.children(element, "optionItem")) {
                    this.optionItems.add(new OptionItem(item));
                }
            }

            public String getOptionGroupId() {
                return this.optionGroupId;
            }

            public String getOptionGroupName() {
                return this.optionGroupName;
            }

            public Collection<OptionItem> getOptionItems() {
                return Collections.unmodifiableList(this.optionItems);
            }

            /**
             * One option: who may change it, how many values it takes, its parameters and their values.
             */
            public static final class OptionItem {

                private final String optionId;
                private final SecurityLevel securityLevel;
                private final int minSelections;
                private final int maxSelections;
                private final List<OptionParameters> optionParameters = new ArrayList<>();
                private final List<OptionValues> optionCurrentValues = new ArrayList<>();
                private final List<OptionValues> optionDefaultValues = new ArrayList<>();

                OptionItem(final Element element) {
                    this.optionId = G2sXml.readString(element, "optionId");
                    // An absent or unknown securityLevel falls back to the default instead of
                    // failing the read.
                    this.securityLevel = securityLevelOf(G2sXml.readString(element, "securityLevel"));
                    this.minSelections = G2sXml.readInt(element, "minSelections");
                    this.maxSelections = G2sXml.readInt(element, "maxSelections");
                    for (final Element parameters : G2sXml.children(element, "optionParameters")) {
                        this.optionParameters.add(new OptionParameters(parameters));
                    }
                    for (final Element values : G2sXml.children(element, "optionCurrentValues")) {
                        this.optionCurrentValues.add(new OptionValues(values));
                    }
                    for (final Element values : G2sXml.children(element, "optionDefaultValues")) {
                        this.optionDefaultValues.add(new OptionValues(values));
                    }
                }

                public int getMaxSelections() {
                    return this.maxSelections;
                }

                public int getMinSelections() {
                    return this.minSelections;
                }

                public Collection<OptionValues> getOptionCurrentValues() {
                    return Collections.unmodifiableList(this.optionCurrentValues);
                }

                public Collection<OptionValues> getOptionDefaultValues() {
                    return Collections.unmodifiableList(this.optionDefaultValues);
                }

                public String getOptionId() {
                    return this.optionId;
                }

                public Collection<OptionParameters> getOptionParameters() {
                    return Collections.unmodifiableList(this.optionParameters);
                }

                public SecurityLevel getSecurityLevel() {
                    return this.securityLevel;
                }

                /**
                 * The definitions of the parameters of an option.
                 */
                public static final class OptionParameters {

                    private final List<ParameterDefinition<?>> parameterDefinitions;

                    OptionParameters(final Element element) {
                        // Only the child kinds readAll knows become definitions.
                        this.parameterDefinitions = ParameterDefinition.readAll(element);
                    }

                    public Collection<ParameterDefinition<?>> getParameterDefinitions() {
                        return Collections.unmodifiableList(this.parameterDefinitions);
                    }

                    /**
                     * The definition of one parameter: its id, name and help text.
                     *
                     * @param <T> the kind of value the parameter takes
                     */
                    public abstract static class ParameterDefinition<T> {

                        private final String paramId;
                        private final String paramName;
                        private final String paramHelp;

                        ParameterDefinition(final Element element) {
                            this.paramId = G2sXml.readString(element, "paramId");
                            this.paramName = G2sXml.readString(element, "paramName");
                            this.paramHelp = G2sXml.readString(element, "paramHelp");
                        }

                        static List<ParameterDefinition<?>> readAll(final Element parent) {
                            final List<ParameterDefinition<?>> result = new ArrayList<>();
                            // Only element children count, so whitespace text between them is
                            // skipped; prefixes are stripped, so "g2s:integerParameter" matches
                            // too. Unknown kinds are dropped without notice: children boolean,
                            // foo, string give two definitions.
                            for (final Element child : elements(parent)) {
                                switch (localName(child)) {
                                    case "booleanParameter":
                                        result.add(new BooleanParameterDefinition(child));
                                        break;
                                    case "integerParameter":
                                        result.add(new IntegerParameterDefinition(child));
                                        break;
                                    case "decimalParameter":
                                        result.add(new DecimalParameterDefinition(child));
                                        break;
                                    case "stringParameter":
                                        result.add(new StringParameterDefinition(child));
                                        break;
                                    case "complexParameter":
                                        result.add(new ComplexParameterDefinition(child));
                                        break;
                                    default:
                                        break;
                                }
                            }
                            return result;
                        }

                        public String getParamHelp() {
                            return this.paramHelp;
                        }

                        public String getParamId() {
                            return this.paramId;
                        }

                        public String getParamName() {
                            return this.paramName;
                        }
                    }

                    /**
                     * A parameter holding one value, which the EGM's operator ({@code canModLocal}) or the host
                     * ({@code canModRemote}) may change.
                     *
                     * @param <T> the kind of value
                     */
                    public abstract static class ConcreteParameterDefinition<T> extends ParameterDefinition<T> {

                        private final boolean canModLocal;
                        private final boolean canModRemote;

                        ConcreteParameterDefinition(final Element element) {
                            super(element);
                            this.canModLocal = G2sXml.readBoolean(element, "canModLocal");
                            this.canModRemote = G2sXml.readBoolean(element, "canModRemote");
                        }

                        public boolean isCanModLocal() {
                            return this.canModLocal;
                        }

                        public boolean isCanModRemote() {
                            return this.canModRemote;
                        }
                    }

                    /** A yes/no parameter. */
                    public static final class BooleanParameterDefinition extends ConcreteParameterDefinition<Boolean> {

                        BooleanParameterDefinition(final Element element) {
                            super(element);
                        }
                    }

                    /** A whole-number parameter within its inclusive bounds. */
                    public static final class IntegerParameterDefinition extends ConcreteParameterDefinition<Long> {

                        private final long minInclusive;
                        private final long maxInclusive;

                        IntegerParameterDefinition(final Element element) {
                            super(element);
                            // Bounds read as long; a decimal parameter reads its bounds as text
                            // instead, so no precision is lost there.
                            this.minInclusive = G2sXml.readLong(element, "minIncl");
                            this.maxInclusive = G2sXml.readLong(element, "maxIncl");
                        }

                        public long getMaxInclusive() {
                            return this.maxInclusive;
                        }

                        public long getMinInclusive() {
                            return this.minInclusive;
                        }
                    }

                    /** A decimal parameter within its inclusive bounds, with a number of fractional digits. */
                    public static final class DecimalParameterDefinition
                            extends ConcreteParameterDefinition<BigDecimal> {

                        private final BigDecimal minInclusive;
                        private final BigDecimal maxInclusive;
                        private final int fractionalDigits;

                        DecimalParameterDefinition(final Element element) {
                            super(element);
                            // An absent or empty bound gives null rather than a number.
                            this.minInclusive = decimal(G2sXml.readString(element, "minIncl"));
                            this.maxInclusive = decimal(G2sXml.readString(element, "maxIncl"));
                            this.fractionalDigits = G2sXml.readInt(element, "fracDig");
                        }

                        public int getFractionalDigits() {
                            return this.fractionalDigits;
                        }

                        public BigDecimal getMaxInclusive() {
                            return this.maxInclusive;
                        }

                        public BigDecimal getMinInclusive() {
                            return this.minInclusive;
                        }
                    }

                    /** A text parameter within its length bounds. */
                    public static final class StringParameterDefinition extends ConcreteParameterDefinition<String> {

                        private final int minLength;
                        private final int maxLength;

                        StringParameterDefinition(final Element element) {
                            super(element);
                            this.minLength = G2sXml.readInt(element, "minLen");
                            this.maxLength = G2sXml.readInt(element, "maxLen");
                        }

                        public int getMaxLength() {
                            return this.maxLength;
                        }

                        public int getMinLength() {
                            return this.minLength;
                        }
                    }

                    /** A parameter made of other parameters. */
                    public static final class ComplexParameterDefinition extends ParameterDefinition<Object> {

                        private final List<ParameterDefinition<?>> parameterDefinitions;

                        ComplexParameterDefinition(final Element element) {
                            super(element);
                            // Nested definitions are read by the same readAll, to any depth.
                            this.parameterDefinitions = readAll(element);
                        }

                        public Collection<ParameterDefinition<?>> getParameterDefinitions() {
                            return Collections.unmodifiableList(this.parameterDefinitions);
                        }
                    }
                }

                /**
                 * A set of parameter values (current or default).
                 */
                public static final class OptionValues {

                    private final List<ParameterValue<?>> values;

                    OptionValues(final Element element) {
                        this.values = ParameterValue.readAll(element);
                    }

                    public Collection<ParameterValue<?>> getValues() {
                        return Collections.unmodifiableList(this.values);
                    }
                }

                /**
                 * The value of one parameter.
                 *
                 * @param <T> the kind of value
                 */
                public static class ParameterValue<T> {

                    private final String paramId;
                    private final T value;

                    ParameterValue(final String paramId, final T value) {
                        this.paramId = paramId;
                        this.value = value;
                    }

                    static List<ParameterValue<?>> readAll(final Element parent) {
                        final List<ParameterValue<?>> result = new ArrayList<>();
                        for (final Element child : elements(parent)) {
                            // Each value names its parameter by its own paramId, whatever its
                            // kind.
                            final String paramId = G2sXml.readString(child, "paramId");
                            // getTextContent joins the text of all descendants; for a complex
                            // value that is the nested text, which is not used.
                            final String text = child.getTextContent();
                            switch (localName(child)) {
                                case "booleanValue":
                                    // True only for "true" or "1" after trimming; "TRUE", "yes",
                                    // "0" and empty text all read as false.
                                    result.add(new ParameterValue<>(paramId, Boolean.valueOf("true".equals(text.trim())
                                            || "1".equals(text.trim()))));
                                    break;
                                case "integerValue":
                                    // Text that is not a whole number or lies outside the long
                                    // range throws NumberFormatException and fails the whole read.
                                    result.add(new ParameterValue<>(paramId, Long.valueOf(text.trim())));
                                    break;
                                case "decimalValue":
                                    // Text that is not a decimal throws NumberFormatException and
                                    // fails the whole read.
                                    result.add(new ParameterValue<>(paramId, new BigDecimal(text.trim())));
                                    break;
                                case "stringValue":
                                    // Kept untrimmed, unlike the numeric and boolean values.
                                    result.add(new ParameterValue<>(paramId, text));
                                    break;
                                case "complexValue":
                                    // Nested values are read by the same readAll, to any depth.
                                    result.add(new ComplexParameterValue(paramId, readAll(child)));
                                    break;
                                default:
                                    break;
                            }
                        }
                        return result;
                    }

                    public String getParamId() {
                        return this.paramId;
                    }

                    public T getValue() {
                        return this.value;
                    }
                }

                /**
                 * The values of the parameters of a complex parameter.
                 */
                public static final class ComplexParameterValue extends ParameterValue<List<ParameterValue<?>>> {

                    ComplexParameterValue(final String paramId, final List<ParameterValue<?>> values) {
                        // The list comes straight from readAll and is kept only behind this
                        // read-only view.
                        super(paramId, Collections.unmodifiableList(values));
                    }

                    public Collection<ParameterValue<?>> getValues() {
                        return getValue();
                    }
                }
            }
        }
    }

    private final Element received;
    private final List<DeviceOptions> deviceOptions = new ArrayList<>();

    public OptionConfigOptionList2(final G2sMessage message) {
        super(message);
        // Deep copy, so the replay in writeCommand is independent of the message's document.
        this.received = (Element) message.getCommandNode().cloneNode(true);
        for (final Element element : G2sXml.children(this.received, "deviceOptions")) {
            this.deviceOptions.add(new DeviceOptions(element));
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The options, per device. */
    public Collection<DeviceOptions> getDeviceOptions() {
        return Collections.unmodifiableList(this.deviceOptions);
    }

    /** The whole message as XML text. */
    public XmlContent getXmlContent() {
        return toXML();
    }

    /** Writes the list back as it was read. */
    @Override
    protected void writeCommand(final Element commandElement) {
        // Output is always the received tree as read; the parsed model is read-only and never used
        // for writing.
        for (Node node = this.received.getFirstChild(); node != null; node = node.getNextSibling()) {
            commandElement.appendChild(commandElement.getOwnerDocument().importNode(node, true));
        }
    }

    /**
     * Null or a value that getInstance rejects with IllegalArgumentException both give the default
     * level.
     */
    private static SecurityLevel securityLevelOf(final String facet) {
        if (facet == null) {
            return SecurityLevel.getDefault();
        }
        try {
            return SecurityLevel.getInstance(facet);
        } catch (final IllegalArgumentException e) {
            return SecurityLevel.getDefault();
        }
    }

    private static BigDecimal decimal(final String text) {
        // Null or empty text gives null; text of spaces only trims to empty and makes BigDecimal
        // throw NumberFormatException.
        return (text == null || text.isEmpty()) ? null : new BigDecimal(text.trim());
    }

    /**
     * A snapshot of the element children only, in document order.
     */
    private static List<Element> elements(final Element parent) {
        final List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                result.add((Element) node);
            }
        }
        return result;
    }

    private static String localName(final Element element) {
        // getLocalName is null for nodes built without namespace awareness, so the tag name is
        // used then. Any prefix is cut: "g2s:booleanValue" gives "booleanValue"; with no colon
        // indexOf is -1 and the name stays whole.
        final String name = (element.getLocalName() != null) ? element.getLocalName() : element.getTagName();
        return name.substring(name.indexOf(':') + 1);
    }
}
