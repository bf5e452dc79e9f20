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
 * The definitions of the parameters of an option, by parameter id, as an {@code optionParameters} (or
 * {@code complexParameter}) element lists them: each with its name, help text, who may change it and its bounds.
 */
public class RgsParameterTypeMap {

    /**
     * Keeps the order the element lists the definitions in. A repeated paramId replaces the
     * earlier definition but keeps the earlier one's place.
     */
    private final Map<String, RgsBaseOptionParameter> parameters = new LinkedHashMap<>();

    /** No parameters. */
    public RgsParameterTypeMap() {
    }

    /** The parameters the element's children define. */
    public RgsParameterTypeMap(final Element element) {
        // Only element children count, and elements that are not one of the five parameter kinds
        // are dropped.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                final RgsBaseOptionParameter parameter = RgsBaseOptionParameter.of((Element) node);
                if (parameter != null) {
                    this.parameters.put(parameter.getParamId(), parameter);
                }
            }
        }
    }

    /** The definition of this parameter, or null. */
    public RgsBaseOptionParameter getParameter(final String paramId) {
        return this.parameters.get(paramId);
    }

    /** The definitions, in the order listed. */
    public Collection<RgsBaseOptionParameter> getParameters() {
        return Collections.unmodifiableCollection(this.parameters.values());
    }

    /**
     * The definition of one parameter.
     */
    public abstract static class RgsBaseOptionParameter {

        private final String paramId;
        private final String paramName;
        private final String paramHelp;
        private final boolean canModLocal;
        private final boolean canModRemote;

        /**
         * The name falls back to the paramId and the help text to empty text. So these two are
         * null only when the paramId is null.
         */
        protected RgsBaseOptionParameter(final Element element) {
            this.paramId = G2sXml.readString(element, "paramId");
            final String name = G2sXml.readString(element, "paramName");
            this.paramName = (name == null) ? this.paramId : name;
            final String help = G2sXml.readString(element, "paramHelp");
            this.paramHelp = (help == null) ? "" : help;
            this.canModLocal = G2sXml.readBoolean(element, "canModLocal");
            this.canModRemote = G2sXml.readBoolean(element, "canModRemote");
        }

        static RgsBaseOptionParameter of(final Element element) {
            final String name = (element.getLocalName() != null) ? element.getLocalName() : element.getTagName();
            // The prefix is stripped as for values: "g2s:stringParameter" gives "stringParameter".
            switch (name.substring(name.indexOf(':') + 1)) {
                case "booleanParameter":
                    return new RgsBooleanOptionParameter(element);
                case "integerParameter":
                    return new RgsIntegerOptionParameter(element);
                case "decimalParameter":
                    return new RgsDecimalOptionParameter(element);
                case "stringParameter":
                    return new RgsStringOptionParameter(element);
                case "complexParameter":
                    return new RgsComplexOptionParameter(element);
                default:
                    return null;
            }
        }

        /** The definition a value element implies when the option does not define its parameter. */
        static RgsBaseOptionParameter ofValue(final Element valueElement) {
            final String name = (valueElement.getLocalName() != null) ? valueElement.getLocalName()
                    : valueElement.getTagName();
            final String local = name.substring(name.indexOf(':') + 1);
            // Only names ending in "Value" imply a definition; any other name gives null.
            if (!local.endsWith("Value")) {
                return null;
            }
            // The suffix is cut off: "decimalValue" (12 characters) minus "Value" (5) gives
            // "decimal".
            final String kind = local.substring(0, local.length() - "Value".length());
            switch (kind) {
                case "boolean":
                    return new RgsBooleanOptionParameter(valueElement);
                case "integer":
                    return new RgsIntegerOptionParameter(valueElement);
                case "decimal":
                    return new RgsDecimalOptionParameter(valueElement);
                case "string":
                    return new RgsStringOptionParameter(valueElement);
                case "complex":
                    // The children of a complex value are value elements, which the definition map
                    // does not recognise. Its nested definitions are therefore empty, and each
                    // nested value implies its own type again.
                    return new RgsComplexOptionParameter(valueElement);
                default:
                    return null;
            }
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

        /** True when the EGM's operator may change the value. */
        public boolean isCanModLocal() {
            return this.canModLocal;
        }

        /** True when a host may change the value. */
        public boolean isCanModRemote() {
            return this.canModRemote;
        }
    }

    /** A yes/no parameter. */
    public static class RgsBooleanOptionParameter extends RgsBaseOptionParameter {

        RgsBooleanOptionParameter(final Element element) {
            super(element);
        }
    }

    /** A whole-number parameter within inclusive bounds. */
    public static class RgsIntegerOptionParameter extends RgsBaseOptionParameter {

        private final long minInclusive;
        private final long maxInclusive;

        RgsIntegerOptionParameter(final Element element) {
            super(element);
            // Only the upper bound is read as text, so that an absent maximum can mean no upper
            // bound.
            this.minInclusive = G2sXml.readLong(element, "minIncl");
            final String max = G2sXml.readString(element, "maxIncl");
            // No maxIncl means Long.MAX_VALUE. Text that is present but not a whole number throws
            // NumberFormatException.
            this.maxInclusive = (max == null) ? Long.MAX_VALUE : Long.parseLong(max.trim());
        }

        public long getMaxInclusive() {
            return this.maxInclusive;
        }

        public long getMinInclusive() {
            return this.minInclusive;
        }
    }

    /** A decimal parameter within inclusive bounds, with a number of fractional digits. */
    public static class RgsDecimalOptionParameter extends RgsBaseOptionParameter {

        private final BigDecimal minInclusive;
        private final BigDecimal maxInclusive;
        private final int fractionalDigits;

        RgsDecimalOptionParameter(final Element element) {
            super(element);
            // An absent or blank bound is null, meaning that side is unbounded.
            this.minInclusive = decimal(G2sXml.readString(element, "minIncl"));
            this.maxInclusive = decimal(G2sXml.readString(element, "maxIncl"));
            this.fractionalDigits = G2sXml.readInt(element, "fracDig");
        }

        public int getFractionalDigits() {
            return this.fractionalDigits;
        }

        /** The upper bound; null for none. */
        public BigDecimal getMaxInclusive() {
            return this.maxInclusive;
        }

        /** The lower bound; null for none. */
        public BigDecimal getMinInclusive() {
            return this.minInclusive;
        }

        private static BigDecimal decimal(final String text) {
            // Trimmed before parsing, and the scale is kept: " 1.50 " gives 1.50 with scale 2.
            return (text == null || text.trim().isEmpty()) ? null : new BigDecimal(text.trim());
        }
    }

    /** A text parameter within length bounds. */
    public static class RgsStringOptionParameter extends RgsBaseOptionParameter {

        private final int minLength;
        private final int maxLength;

        RgsStringOptionParameter(final Element element) {
            super(element);
            this.minLength = G2sXml.readInt(element, "minLen");
            final String max = G2sXml.readString(element, "maxLen");
            // No maxLen means Integer.MAX_VALUE. Text that is present but not a whole number
            // throws NumberFormatException.
            this.maxLength = (max == null) ? Integer.MAX_VALUE : Integer.parseInt(max.trim());
        }

        public int getMaxLength() {
            return this.maxLength;
        }

        public int getMinLength() {
            return this.minLength;
        }
    }

    /** A parameter made of other parameters. */
    public static class RgsComplexOptionParameter extends RgsBaseOptionParameter {

        private final RgsParameterTypeMap parameters;

        RgsComplexOptionParameter(final Element element) {
            super(element);
            // Reads its nested definitions from its own children, recursing for nested complex
            // parameters.
            this.parameters = new RgsParameterTypeMap(element);
        }

        /** The definitions of the parameters it is made of. */
        public RgsParameterTypeMap getParameterTypes() {
            return this.parameters;
        }
    }
}
