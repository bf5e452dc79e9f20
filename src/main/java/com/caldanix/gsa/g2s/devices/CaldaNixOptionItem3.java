package com.caldanix.gsa.g2s.devices;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A G2S option item described by data rather than by annotations (third-party options): its parameter definition, its
 * selection limits and its current values.
 */
public class CaldaNixOptionItem3 {

    private final String optionId;
    private final OptionParameter definition;
    private final int minSelections;
    private final int maxSelections;
    /**
     * Owned by this item. The constructor copies the caller's elements in, and the getter hands
     * out only a read-only view, so the rows cannot change after construction.
     */
    private final List<OptionValue> currentValues = new ArrayList<>();

    /**
     * Creates an option item.
     *
     * @param optionId the option id
     * @param definition the parameter definition, or null when unknown (an option read from a list)
     * @param minSelections the fewest rows a change may carry
     * @param maxSelections the most rows a change may carry
     * @param currentValues the current values, one per row
     */
    public CaldaNixOptionItem3(final String optionId, final OptionParameter definition, final int minSelections,
            final int maxSelections, final Collection<? extends OptionValue> currentValues) {
        this.optionId = optionId;
        this.definition = definition;
        this.minSelections = minSelections;
        this.maxSelections = maxSelections;
        // A null collection gives an item with no current values instead of failing. Later changes
        // to the caller's collection do not reach this list.
        if (currentValues != null) {
            this.currentValues.addAll(currentValues);
        }
    }

    public String getOptionId() {
        return this.optionId;
    }

    public OptionParameter getDefinition() {
        return this.definition;
    }

    public int getMinSelections() {
        return this.minSelections;
    }

    public int getMaxSelections() {
        return this.maxSelections;
    }

    /**
     * The view is read-only, so add or remove through it throws UnsupportedOperationException.
     */
    public Collection<OptionValue> getCurrentValues() {
        return Collections.unmodifiableList(this.currentValues);
    }

    /** The definition of one parameter. */
    public abstract static class OptionParameter {
        private final String paramId;
        private final String paramName;
        private final String paramHelp;
        private final boolean canModLocal;
        private final boolean canModRemote;

        protected OptionParameter(final String paramId, final String paramName, final String paramHelp,
                final boolean canModLocal, final boolean canModRemote) {
            this.paramId = paramId;
            this.paramName = paramName;
            this.paramHelp = paramHelp;
            this.canModLocal = canModLocal;
            this.canModRemote = canModRemote;
        }

        public String getParamId() {
            return this.paramId;
        }

        public String getParamName() {
            return this.paramName;
        }

        public String getParamHelp() {
            return this.paramHelp;
        }

        public boolean isCanModLocal() {
            return this.canModLocal;
        }

        public boolean isCanModRemote() {
            return this.canModRemote;
        }

        @Override
        public String toString() {
            // Uses the runtime class, so a subclass prints its own name, e.g.
            // "IntegerOptionParameter[x]".
            return getClass().getSimpleName() + "[" + this.paramId + "]";
        }
    }

    /** A boolean parameter. */
    public static class BooleanOptionParameter extends OptionParameter {
        public BooleanOptionParameter(final String paramId, final String paramName, final String paramHelp,
                final boolean canModLocal, final boolean canModRemote) {
            super(paramId, paramName, paramHelp, canModLocal, canModRemote);
        }
    }

    /** An integer parameter with an optional range and an optional list of allowed values. */
    public static class IntegerOptionParameter extends OptionParameter {
        private final long minInclusive;
        private final long maxInclusive;
        private final List<Long> enumValues;

        public IntegerOptionParameter(final String paramId, final String paramName, final String paramHelp,
                final boolean canModLocal, final boolean canModRemote, final long minInclusive,
                final long maxInclusive, final Collection<Long> enumValues) {
            super(paramId, paramName, paramHelp, canModLocal, canModRemote);
            this.minInclusive = minInclusive;
            this.maxInclusive = maxInclusive;
            // A null list becomes an empty one, meaning no allowed-value list. List.copyOf throws
            // NullPointerException on a null element and returns an unmodifiable copy, so the
            // getter can return it directly.
            this.enumValues = enumValues == null ? List.of() : List.copyOf(enumValues);
        }

        public long getMinInclusive() {
            return this.minInclusive;
        }

        public long getMaxInclusive() {
            return this.maxInclusive;
        }

        public Collection<Long> getEnumValues() {
            return this.enumValues;
        }
    }

    /** A decimal parameter with an optional range, its fractional digits and an optional list of allowed values. */
    public static class DecimalOptionParameter extends OptionParameter {
        private final BigDecimal minInclusive;
        private final BigDecimal maxInclusive;
        private final int fractionalDigits;
        private final List<BigDecimal> enumValues;

        public DecimalOptionParameter(final String paramId, final String paramName, final String paramHelp,
                final boolean canModLocal, final boolean canModRemote, final BigDecimal minInclusive,
                final BigDecimal maxInclusive, final int fractionalDigits, final Collection<BigDecimal> enumValues) {
            super(paramId, paramName, paramHelp, canModLocal, canModRemote);
            this.minInclusive = minInclusive;
            this.maxInclusive = maxInclusive;
            this.fractionalDigits = fractionalDigits;
            // Same rule as the integer list: null becomes empty, and null elements throw.
            this.enumValues = enumValues == null ? List.of() : List.copyOf(enumValues);
        }

        public BigDecimal getMinInclusive() {
            return this.minInclusive;
        }

        public BigDecimal getMaxInclusive() {
            return this.maxInclusive;
        }

        public int getFractionalDigits() {
            return this.fractionalDigits;
        }

        public Collection<BigDecimal> getEnumValues() {
            return this.enumValues;
        }
    }

    /** A string parameter with a length range and an optional list of allowed values. */
    public static class StringOptionParameter extends OptionParameter {
        private final int minLength;
        private final int maxLength;
        private final List<String> enumValues;

        public StringOptionParameter(final String paramId, final String paramName, final String paramHelp,
                final boolean canModLocal, final boolean canModRemote, final int minLength, final int maxLength,
                final Collection<String> enumValues) {
            super(paramId, paramName, paramHelp, canModLocal, canModRemote);
            this.minLength = minLength;
            this.maxLength = maxLength;
            // Same rule as the integer list: null becomes empty, and null elements throw.
            this.enumValues = enumValues == null ? List.of() : List.copyOf(enumValues);
        }

        public int getMinLength() {
            return this.minLength;
        }

        public int getMaxLength() {
            return this.maxLength;
        }

        public Collection<String> getEnumValues() {
            return this.enumValues;
        }
    }

    /** A parameter made of component parameters. */
    public static class ComplexOptionParameter extends OptionParameter {
        private final List<OptionParameter> components;

        public ComplexOptionParameter(final String paramId, final String paramName, final String paramHelp,
                final boolean canModLocal, final boolean canModRemote,
                final Collection<? extends OptionParameter> components) {
            super(paramId, paramName, paramHelp, canModLocal, canModRemote);
            // Unlike the enum lists, a null collection is not accepted here. List.copyOf throws
            // NullPointerException on a null collection or a null component.
            this.components = List.copyOf(components);
        }

        public Collection<OptionParameter> getComponents() {
            return this.components;
        }
    }

    /** The value of one parameter. */
    public abstract static class OptionValue {
        private final String paramId;

        protected OptionValue(final String paramId) {
            this.paramId = paramId;
        }

        public String getParamId() {
            return this.paramId;
        }

        /** The value as G2S text; a complex value has none. */
        public abstract String getText();
    }

    /** A boolean value. */
    public static class BooleanOptionValue extends OptionValue {
        private final boolean value;

        public BooleanOptionValue(final String paramId, final boolean value) {
            super(paramId);
            this.value = value;
        }

        public boolean getValue() {
            return this.value;
        }

        @Override
        public String getText() {
            // Gives lowercase "true" or "false".
            return Boolean.toString(this.value);
        }
    }

    /** An integer value. */
    public static class IntegerOptionValue extends OptionValue {
        private final long value;

        public IntegerOptionValue(final String paramId, final long value) {
            super(paramId);
            this.value = value;
        }

        public long getValue() {
            return this.value;
        }

        @Override
        public String getText() {
            return Long.toString(this.value);
        }
    }

    /** A decimal value. */
    public static class DecimalOptionValue extends OptionValue {
        private final BigDecimal value;

        public DecimalOptionValue(final String paramId, final BigDecimal value) {
            super(paramId);
            this.value = value;
        }

        public BigDecimal getValue() {
            return this.value;
        }

        @Override
        public String getText() {
            // toPlainString never uses exponent notation: a value built from "1E+3" gives "1000",
            // not "1E+3". A null value throws NullPointerException here.
            return this.value.toPlainString();
        }
    }

    /** A string value. */
    public static class StringOptionValue extends OptionValue {
        private final String value;

        public StringOptionValue(final String paramId, final String value) {
            super(paramId);
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        @Override
        public String getText() {
            // Returned as stored, so this is null if the value was built with null.
            return this.value;
        }
    }

    /** A value made of component values. */
    public static class ComplexOptionValue extends OptionValue {
        private final List<OptionValue> components;

        public ComplexOptionValue(final String paramId, final Collection<? extends OptionValue> components) {
            super(paramId);
            // A null collection or a null component throws NullPointerException. The copy is
            // unmodifiable, so getComponents can return it directly.
            this.components = List.copyOf(components);
        }

        public Collection<OptionValue> getComponents() {
            return this.components;
        }

        /** The component with this parameter id, or null. */
        public OptionValue getComponent(final String paramId) {
            // Linear search in list order. If ids repeat, the first match wins. A null paramId
            // never matches, and a component with a null id throws NullPointerException.
            for (final OptionValue component : this.components) {
                if (component.getParamId().equals(paramId)) {
                    return component;
                }
            }
            return null;
        }

        @Override
        public String getText() {
            // A complex value has no single text, so callers must walk getComponents instead.
            return null;
        }
    }
}
