package com.caldanix.gsa.g2s.commands.optionconfig;

import com.caldanix.gsa.g2s.core.enums.ChangeRequestType;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigChangeRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The new value of one option parameter in an option change: a {@code booleanValue}, {@code integerValue},
 * {@code decimalValue} or {@code stringValue} element with its {@code paramId} and the value as text, or a
 * {@code complexValue} element holding the values of its parameters.
 */
public abstract class OptionConfigChangeRequestImpl extends OptionConfigChangeRequest {

    private final String paramId;
    private final ChangeRequestType type;

    protected OptionConfigChangeRequestImpl(final String paramId, final ChangeRequestType type) {
        this.paramId = paramId;
        this.type = type;
    }

    /** The change a value element carries; null for an element that is not a value. */
    public static OptionConfigChangeRequestImpl fromElement(final Element element) {
        // getLocalName is null when the DOM was built without namespace support, so the qualified
        // tag name is used instead.
        final String name = (element.getLocalName() != null) ? element.getLocalName() : element.getTagName();
        final String paramId = G2sXml.readString(element, "paramId");
        // Trimmed text for the boolean and numeric cases. Unparsable numbers throw
        // NumberFormatException to the caller.
        final String text = element.getTextContent().trim();
        // Drops any prefix, so "g2s:integerValue" becomes "integerValue". With no colon, indexOf
        // gives -1 and the whole name is kept.
        switch (name.substring(name.indexOf(':') + 1)) {
            case "booleanValue":
                // Only "true" and "1" read as true; any other text, "0" included, reads as false.
                // Written back, a "1" becomes "true".
                return new BooleanChangeRequest(paramId, "true".equals(text) || "1".equals(text));
            case "integerValue":
                return new IntegerChangeRequest(paramId, Long.parseLong(text));
            case "decimalValue":
                return new DecimalChangeRequest(paramId, Double.parseDouble(text));
            case "stringValue":
                // Uses the untrimmed text, so leading and trailing spaces of a string value are
                // kept.
                return new StringChangeRequest(paramId, element.getTextContent());
            case "complexValue":
                final ComplexChangeRequest complex = new ComplexChangeRequest(paramId);
                // Nested values are read recursively in document order; children that are not
                // value elements give null and are skipped.
                for (final Element child : childElements(element)) {
                    final OptionConfigChangeRequestImpl change = fromElement(child);
                    if (change != null) {
                        complex.add(change);
                    }
                }
                return complex;
            default:
                // Not a value element; the complexValue loop relies on this null to skip such
                // children.
                return null;
        }
    }

    /** Writes a change as its value element under the parent. */
    public static void write(final Element parent, final OptionConfigChangeRequest change) {
        // A change from outside this hierarchy is written as a stringValue element, filled only by
        // its own writeTo.
        if (change instanceof OptionConfigChangeRequestImpl) {
            ((OptionConfigChangeRequestImpl) change).writeValue(parent);
        } else {
            final Element element = G2sXml.addChild(parent, "stringValue");
            change.writeTo(element);
        }
    }

    @Override
    public String getParamId() {
        return this.paramId;
    }

    @Override
    public ChangeRequestType getType() {
        return this.type;
    }

    @Override
    public void writeTo(final Element element) {
        G2sXml.write(element, "paramId", this.paramId);
    }

    @Override
    public String toString() {
        return this.paramId + "=" + valueText();
    }

    /** The value as the element's text. */
    public abstract String valueText();

    /** The element name of the value. */
    protected abstract String elementName();

    void writeValue(final Element parent) {
        final Element element = G2sXml.addChild(parent, elementName());
        writeTo(element);
        element.setTextContent(valueText());
    }

    private static List<Element> childElements(final Element element) {
        final List<Element> result = new ArrayList<>();
        // Only element children, in document order; text and comment nodes between them are
        // dropped.
        for (org.w3c.dom.Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                result.add((Element) node);
            }
        }
        return result;
    }

    /**
     * A new boolean value.
     */
    public static class BooleanChangeRequest extends OptionConfigChangeRequestImpl {

        private final boolean value;

        public BooleanChangeRequest(final String paramId, final boolean value) {
            super(paramId, ChangeRequestType.BOOLEAN);
            this.value = value;
        }

        public boolean getValue() {
            return this.value;
        }

        @Override
        public String valueText() {
            return Boolean.toString(this.value);
        }

        @Override
        protected String elementName() {
            return "booleanValue";
        }
    }

    /**
     * A new integer value.
     */
    public static class IntegerChangeRequest extends OptionConfigChangeRequestImpl {

        private final long value;

        public IntegerChangeRequest(final String paramId, final long value) {
            super(paramId, ChangeRequestType.INTEGER);
            this.value = value;
        }

        public long getValue() {
            return this.value;
        }

        @Override
        public String valueText() {
            return Long.toString(this.value);
        }

        @Override
        protected String elementName() {
            return "integerValue";
        }
    }

    /**
     * A new decimal value.
     */
    public static class DecimalChangeRequest extends OptionConfigChangeRequestImpl {

        private final double value;

        public DecimalChangeRequest(final String paramId, final double value) {
            super(paramId, ChangeRequestType.DECIMAL);
            this.value = value;
        }

        public double getValue() {
            return this.value;
        }

        @Override
        public String valueText() {
            // Plain notation without exponent: 1.0E-5 is written "0.000010" and 1.5E10
            // "15000000000". NaN or an infinite value makes BigDecimal.valueOf throw
            // NumberFormatException.
            return java.math.BigDecimal.valueOf(this.value).toPlainString();
        }

        @Override
        protected String elementName() {
            return "decimalValue";
        }
    }

    /**
     * A new text value.
     */
    public static class StringChangeRequest extends OptionConfigChangeRequestImpl {

        private final String value;

        public StringChangeRequest(final String paramId, final String value) {
            super(paramId, ChangeRequestType.STRING);
            // null is stored as "", so valueText and writing never see null.
            this.value = (value == null) ? "" : value;
        }

        public String getValue() {
            return this.value;
        }

        @Override
        public String valueText() {
            return this.value;
        }

        @Override
        protected String elementName() {
            return "stringValue";
        }
    }

    /**
     * The new values of the parameters of a complex parameter.
     */
    public static class ComplexChangeRequest extends OptionConfigChangeRequestImpl {

        private final List<OptionConfigChangeRequest> changes = new ArrayList<>();

        public ComplexChangeRequest(final String paramId) {
            super(paramId, ChangeRequestType.COMPLEX);
        }

        public void add(final OptionConfigChangeRequest change) {
            this.changes.add(change);
        }

        /** The change of the parameter with this id if it is of this kind; null otherwise. */
        public OptionConfigChangeRequest getChange(final String paramId,
                final Class<? extends OptionConfigChangeRequest> kind) {
            // When a paramId repeats, the first match in insertion order wins. Entries with a null
            // paramId never match, and kind must not be null.
            for (final OptionConfigChangeRequest change : this.changes) {
                if (change.getParamId() != null && change.getParamId().equals(paramId) && kind.isInstance(change)) {
                    return change;
                }
            }
            return null;
        }

        public Collection<OptionConfigChangeRequest> getChanges() {
            // A read-only view: later add calls show through it, but callers cannot change the
            // list.
            return Collections.unmodifiableList(this.changes);
        }

        @Override
        public String valueText() {
            // List form of the children's toString. For example "[a=1, b=true]", so toString gives
            // "c=[a=1, b=true]".
            return this.changes.toString();
        }

        @Override
        protected String elementName() {
            return "complexValue";
        }

        /**
         * Has no text of its own. Each child is written as its own element inside this one,
         * recursively for nested complex values.
         */
        @Override
        void writeValue(final Element parent) {
            final Element element = G2sXml.addChild(parent, elementName());
            writeTo(element);
            for (final OptionConfigChangeRequest change : this.changes) {
                write(element, change);
            }
        }
    }
}
