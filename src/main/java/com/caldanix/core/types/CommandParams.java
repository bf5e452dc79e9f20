package com.caldanix.core.types;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named parameters handed to a constructor that builds an object from user or script input;
 * the typed getters convert the stored value and reject a missing or malformed one.
 */
public class CommandParams {

    private final Map<String, Object> params = new LinkedHashMap<>();

    /** An empty set of parameters. */
    public CommandParams() {
    }

    /** Parameters copied from a name to value map. */
    public CommandParams(final Map<String, ?> values) {
        if (values != null) {
            this.params.putAll(values);
        }
    }

    /** Sets the value of a parameter, replacing any earlier one of the same name. */
    public void add(final String name, final Object value) {
        this.params.put(name, value);
    }

    /**
     * The value of a parameter as text; a non-text value is given by its toString, and a parameter given
     * with no value (as an editor gives a field left empty) is the empty text.
     */
    public String getStringParam(final String name) throws CommandParamsException {
        final String key = keyOf(name);
        return (key != null && this.params.get(key) == null) ? "" : getParam(name).toString();
    }

    /** The value of a parameter as a boolean: a Boolean, or the text "true" or "false" (any case). */
    public boolean getBooleanParam(final String name) throws CommandParamsException {
        final Object value = getParam(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        final String text = value.toString().trim();
        if ("true".equalsIgnoreCase(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text)) {
            return false;
        }
        throw new CommandParamsException(name, value, "a boolean");
    }

    /** The value of a parameter as a long: a whole number, or text holding one. */
    public long getLongParam(final String name) throws CommandParamsException {
        final Object value = getParam(name);
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(value.toString().trim());
        } catch (final NumberFormatException e) {
            throw new CommandParamsException(name, value, "a long");
        }
    }

    /** The value of a parameter as an int: a whole number in int range, or text holding one. */
    public int getIntegerParam(final String name) throws CommandParamsException {
        final long value = getLongParam(name);
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new CommandParamsException(name, value, "an integer");
        }
        return (int) value;
    }

    /**
     * The raw value of a parameter; a missing or null one is an error. A value given under the display form of
     * the name is found too: the same words ignoring case and spaces ("Disable Text" for "disableText").
     */
    protected Object getParam(final String name) throws CommandParamsException {
        Object value = this.params.get(name);
        for (final Map.Entry<String, Object> entry : this.params.entrySet()) {
            if (value == null && sameName(entry.getKey(), name)) {
                value = entry.getValue();
            }
        }
        if (value == null) {
            throw new CommandParamsException("The parameter '" + name + "' is missing.");
        }
        return value;
    }

    /** The name a parameter is given under (the name itself or its display form), or null. */
    private String keyOf(final String name) {
        if (this.params.containsKey(name)) {
            return name;
        }
        for (final String key : this.params.keySet()) {
            if (sameName(key, name)) {
                return key;
            }
        }
        return null;
    }

    /** Whether a key names the parameter: the same words, ignoring case and spaces. */
    private static boolean sameName(final String key, final String name) {
        return key != null && key.replace(" ", "").equalsIgnoreCase(name.replace(" ", ""));
    }

    @Override
    public String toString() {
        return "CommandParams( " + this.params + " )";
    }

    /**
     * Raised when a parameter is missing or its value cannot be read as the type asked for.
     */
    public static class CommandParamsException extends Exception {

        private static final long serialVersionUID = 1L;

        public CommandParamsException(final String message) {
            super(message);
        }

        CommandParamsException(final String name, final Object value, final String expected) {
            super("The parameter '" + name + "' has the value '" + value + "', which is not " + expected + ".");
        }
    }
}
