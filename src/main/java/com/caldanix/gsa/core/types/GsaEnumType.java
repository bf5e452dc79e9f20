package com.caldanix.gsa.core.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the GSA enumerated types built as classes: each value has a label and a schema facet,
 * and the declared values register themselves per type so they can be listed and looked up by facet.
 */
public abstract class GsaEnumType implements Serializable, GsaEnum, Comparable<GsaEnumType> {

    private static final long serialVersionUID = 1L;

    /** The registered (declared) values, per enumerated type, keyed by facet in declaration order. */
    private static final Map<Class<?>, Map<String, GsaEnumType>> REGISTRY = new ConcurrentHashMap<>();

    /** The facet index per type, rebuilt from the registry after a reset. */
    private static final Map<Class<?>, Map<String, GsaEnumType>> INDEX = new ConcurrentHashMap<>();

    private final String facet;

    private final String label;

    private final boolean original;

    /**
     * Creates a value; a declared value ({@code original}) is registered under its type.
     *
     * @param type the enumerated type the value belongs to
     * @param label the label shown to people
     * @param facet the schema facet
     * @param original true for a declared value, false for a value made from an unknown facet
     */
    protected GsaEnumType(final Class<? extends GsaEnumType> type, final String label, final String facet,
            final boolean original) {
        Objects.requireNonNull(type, "type");
        this.label = label;
        this.facet = Objects.requireNonNull(facet, "facet");
        this.original = original;
        if (original) {
            // The per-type maps are plain LinkedHashMaps, which keep declaration order but are not
            // concurrent. Every read and write of one is therefore synchronized on that map.
            final Map<String, GsaEnumType> values = REGISTRY.computeIfAbsent(type, k -> new LinkedHashMap<>());
            synchronized (values) {
                // The first value declared with a facet keeps it; a later alias is not listed.
                values.putIfAbsent(facet, this);
            }
            // Dropping the cached index makes the next lookup rebuild it, so it sees this new
            // value.
            INDEX.remove(type);
        }
    }

    /**
     * Creates an unregistered copy of a value.
     *
     * @param other the value to copy
     */
    protected GsaEnumType(final GsaEnumType other) {
        // A copy is never registered, even when other is a declared value. It keeps the facet, so
        // it equals the original when both are of the same class.
        this.label = other.label;
        this.facet = other.facet;
        this.original = false;
    }

    /**
     * Lists the declared values of a type in declaration order.
     *
     * @param <T> the enumerated type
     * @param type the enumerated type
     * @return the values, a new list
     */
    public static <T extends GsaEnumType> List<T> fetchValues(final Class<T> type) {
        // Loading and initialising the class first runs its static initialisers, which construct
        // and so register the declared values. Without this, a type not yet touched would list
        // nothing.
        initialize(type);
        final Map<String, GsaEnumType> values = REGISTRY.get(type);
        final List<T> result = new ArrayList<>();
        if (values != null) {
            synchronized (values) {
                for (final GsaEnumType value : values.values()) {
                    result.add(type.cast(value));
                }
            }
        }
        return result;
    }

    /**
     * Finds the declared value of a type with the given facet.
     *
     * @param <T> the enumerated type
     * @param type the enumerated type
     * @param facet the facet
     * @return the value, or null when none is declared with that facet
     */
    public static <T extends GsaEnumType> T lookup(final Class<T> type, final String facet) {
        // A null facet returns null before the type is initialised.
        if (facet == null) {
            return null;
        }
        initialize(type);
        // The index is built lazily from the declared values on the first lookup after a
        // registration or a reset.
        Map<String, GsaEnumType> index = INDEX.get(type);
        if (index == null) {
            index = new LinkedHashMap<>();
            for (final T value : fetchValues(type)) {
                index.put(value.getFacet(), value);
            }
            INDEX.put(type, index);
        }
        // A facet with no declared value yields null.
        return type.cast(index.get(facet));
    }

    /**
     * Resets the facet mapping of a type, so the next lookup rebuilds it from the declared values.
     *
     * @param type the enumerated type
     */
    public static void reset(final Class<? extends GsaEnumType> type) {
        // Only the facet index is dropped; the registered values stay and are used for the
        // rebuild.
        INDEX.remove(type);
    }

    /**
     * Forces class initialisation. A type that cannot be loaded again turns into an
     * IllegalStateException.
     */
    private static void initialize(final Class<?> type) {
        try {
            Class.forName(type.getName(), true, type.getClassLoader());
        } catch (final ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int compareTo(final GsaEnumType other) {
        // Ordered by label first, with a null label compared as the text "null", and then by
        // facet. For example, label "Alpha" sorts before "Beta" whatever the facets are.
        final int cmp = String.valueOf(this.label).compareTo(String.valueOf(other.label));
        return cmp != 0 ? cmp : this.facet.compareTo(other.facet);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Values of different classes are never equal, even with the same facet. Equality, like
        // hashCode, rests on the facet alone, so an unregistered value equals the declared one
        // with the same facet.
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        return this.facet.equals(((GsaEnumType) obj).facet);
    }

    @Override
    public String getFacet() {
        return this.facet;
    }

    /**
     * Gets the label.
     *
     * @return the label
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * Tells whether the value is a declared one (not made from an unknown facet).
     *
     * @return true for a declared value
     */
    public boolean isOriginal() {
        return this.original;
    }

    @Override
    public int hashCode() {
        return this.facet.hashCode();
    }

    /**
     * Gets the value for display: its label.
     *
     * @return the label
     */
    public String toDisplayable() {
        return this.label;
    }

    @Override
    public String toNaturalString() {
        return this.label;
    }

    /**
     * Gives the facet, not the label, so the text matches the schema.
     */
    @Override
    public String toString() {
        return this.facet;
    }
}
