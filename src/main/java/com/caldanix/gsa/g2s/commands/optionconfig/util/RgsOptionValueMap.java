package com.caldanix.gsa.g2s.commands.optionconfig.util;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The values of the parameters of an option, by parameter id, as an {@code optionCurrentValues} (or
 * {@code complexValue}) element lists them, each with the definition of its parameter. An editor may hold a new
 * value for a parameter ({@link RgsBaseOptionValue#setHoldingValue(Object)}) and mark it changed.
 */
public class RgsOptionValueMap {

    /**
     * A LinkedHashMap keeps the order the element lists the values in. A repeated paramId replaces
     * the earlier value but keeps the earlier one's place.
     */
    private final Map<String, RgsBaseOptionValue> values = new LinkedHashMap<>();

    /** No values. */
    public RgsOptionValueMap() {
    }

    /** The values the element's children give, typed by the definitions. */
    public RgsOptionValueMap(final Element element, final RgsParameterTypeMap types) {
        // Only element children count; text and comment nodes are skipped, and elements of an
        // unknown kind are dropped.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                final RgsBaseOptionValue value = RgsBaseOptionValue.of((Element) node, types);
                if (value != null) {
                    this.values.put(value.getParamId(), value);
                }
            }
        }
    }

    /** The value of this parameter, or null. */
    public RgsBaseOptionValue getValue(final String paramId) {
        return this.values.get(paramId);
    }

    /** The values, in the order listed. */
    public Collection<RgsBaseOptionValue> getValues() {
        // A read-only view of the map, not a copy.
        return Collections.unmodifiableCollection(this.values.values());
    }

    /**
     * The value of one parameter, with the value an editor holds for it.
     */
    public abstract static class RgsBaseOptionValue {

        private final String paramId;
        private final RgsParameterTypeMap.RgsBaseOptionParameter type;
        /**
         * Holding value and dirty flag are separate volatile fields. Setting a holding value does
         * not mark the value dirty, and clearing the flag does not drop the held value.
         */
        private volatile Object holdingValue;
        private volatile boolean dirty;

        protected RgsBaseOptionValue(final String paramId, final RgsParameterTypeMap.RgsBaseOptionParameter type) {
            this.paramId = paramId;
            this.type = type;
        }

        /**
         * Returns null for an element that is not one of the five value kinds, and the caller then
         * skips it.
         */
        static RgsBaseOptionValue of(final Element element, final RgsParameterTypeMap types) {
            // The local name is null when the document was parsed without namespaces, so the tag
            // name (which may carry a prefix) is used instead.
            final String name = (element.getLocalName() != null) ? element.getLocalName() : element.getTagName();
            final String paramId = G2sXml.readString(element, "paramId");
            // With no definitions, or none for this paramId, the definition is implied by the
            // value element itself, so a value always has a type.
            final RgsParameterTypeMap.RgsBaseOptionParameter defined = (types == null) ? null
                    : types.getParameter(paramId);
            final RgsParameterTypeMap.RgsBaseOptionParameter type =
                    (defined != null) ? defined : RgsParameterTypeMap.RgsBaseOptionParameter.ofValue(element);
            final String text = element.getTextContent();
            // The prefix is cut at the first colon. When there is none, indexOf gives -1 and the
            // whole name is kept: "g2s:integerValue" and "integerValue" both give "integerValue".
            switch (name.substring(name.indexOf(':') + 1)) {
                case "booleanValue":
                    // Only "true" or "1", after trimming, is true; any other text, "TRUE"
                    // included, is false.
                    return new RgsBooleanOptionValue(paramId, type, "true".equals(text.trim())
                            || "1".equals(text.trim()));
                case "integerValue":
                    // Empty or non-numeric text throws NumberFormatException, which ends the
                    // building of the whole map.
                    return new RgsIntegerOptionValue(paramId, type, Long.parseLong(text.trim()));
                case "decimalValue":
                    // Likewise throws NumberFormatException on text that is not a decimal number.
                    return new RgsDecimalOptionValue(paramId, type, new BigDecimal(text.trim()));
                case "stringValue":
                    // String text is kept as given, untrimmed, so leading and trailing spaces are
                    // part of the value.
                    return new RgsStringOptionValue(paramId, type, text);
                case "complexValue":
                    // Nested definitions come only from a complex definition. Otherwise inner is
                    // null, and each nested value implies its own type.
                    final RgsParameterTypeMap inner = (type instanceof RgsParameterTypeMap.RgsComplexOptionParameter)
                            ? ((RgsParameterTypeMap.RgsComplexOptionParameter) type).getParameterTypes() : null;
                    // Recurses through the map constructor, so complex values may nest to any
                    // depth.
                    return new RgsComplexOptionValue(paramId, type, new RgsOptionValueMap(element, inner));
                default:
                    return null;
            }
        }

        /** The value an editor holds for the parameter; null when none. */
        public Object getHoldingValue() {
            return this.holdingValue;
        }

        /** The value itself, boxed. */
        public abstract Object getObjectValue();

        public String getParamId() {
            return this.paramId;
        }

        /** The definition of the parameter (as the value implies it when the option did not define it). */
        public RgsParameterTypeMap.RgsBaseOptionParameter getType() {
            return this.type;
        }

        /** True when the held value differs from the value. */
        public boolean isDirty() {
            return this.dirty;
        }

        public void setDirty(final boolean dirty) {
            this.dirty = dirty;
        }

        public void setHoldingValue(final Object holdingValue) {
            this.holdingValue = holdingValue;
        }
    }

    /** A yes/no value. */
    public static class RgsBooleanOptionValue extends RgsBaseOptionValue {

        private final boolean value;

        RgsBooleanOptionValue(final String paramId, final RgsParameterTypeMap.RgsBaseOptionParameter type,
                final boolean value) {
            super(paramId, type);
            this.value = value;
        }

        @Override
        public Object getObjectValue() {
            // Boxed as a Boolean.
            return this.value;
        }

        public boolean getValue() {
            return this.value;
        }
    }

    /** A whole-number value. */
    public static class RgsIntegerOptionValue extends RgsBaseOptionValue {

        private final long value;

        RgsIntegerOptionValue(final String paramId, final RgsParameterTypeMap.RgsBaseOptionParameter type,
                final long value) {
            super(paramId, type);
            this.value = value;
        }

        @Override
        public Object getObjectValue() {
            // Boxed as a Long.
            return this.value;
        }

        public long getValue() {
            return this.value;
        }
    }

    /** A decimal value. */
    public static class RgsDecimalOptionValue extends RgsBaseOptionValue {

        private final BigDecimal value;

        RgsDecimalOptionValue(final String paramId, final RgsParameterTypeMap.RgsBaseOptionParameter type,
                final BigDecimal value) {
            super(paramId, type);
            this.value = value;
        }

        @Override
        public Object getObjectValue() {
            return this.value;
        }

        public BigDecimal getValue() {
            return this.value;
        }
    }

    /** A text value. */
    public static class RgsStringOptionValue extends RgsBaseOptionValue {

        private final String value;

        RgsStringOptionValue(final String paramId, final RgsParameterTypeMap.RgsBaseOptionParameter type,
                final String value) {
            super(paramId, type);
            this.value = value;
        }

        @Override
        public Object getObjectValue() {
            return this.value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /** The values of the parameters of a complex parameter. */
    public static class RgsComplexOptionValue extends RgsBaseOptionValue {

        private final RgsOptionValueMap parameterValues;

        RgsComplexOptionValue(final String paramId, final RgsParameterTypeMap.RgsBaseOptionParameter type,
                final RgsOptionValueMap parameterValues) {
            super(paramId, type);
            this.parameterValues = parameterValues;
        }

        /** The values it is made of, as a map. */
        @Override
        public Object getObjectValue() {
            // The nested map itself, not a copy.
            return this.parameterValues;
        }

        public RgsOptionValueMap getParameterValues() {
            return this.parameterValues;
        }

        /** The value of one of its parameters, or null. */
        public RgsBaseOptionValue getValue(final String paramId) {
            return this.parameterValues.getValue(paramId);
        }
    }
}
