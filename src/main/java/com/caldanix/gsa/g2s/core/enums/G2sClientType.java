package com.caldanix.gsa.g2s.core.enums;

import com.caldanix.gsa.core.types.GsaEnumType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uber.prime.types.Displayable;

/**
 * The G2S G2sClientType values: the ones the G2S standard defines, plus vendor extension values registered when a
 * facet with another prefix is first seen. {@link #getEnumValue()} gives the closed value set for switches.
 */
public final class G2sClientType extends GsaEnumType implements Displayable {

    /** The closed value set: every standard value, and VENDOR_EXTENSION for all the others. */
    public enum G2sClientTypeEnum {
        EGM, HOST, ALL,
        VENDOR_EXTENSION
    }

    private static final long serialVersionUID = 1L;
    /** The vendor extension values, by facet. */
    private static final Map<String, G2sClientType> VENDOR_VALUES = new ConcurrentHashMap<>();

    public static final G2sClientType EGM = new G2sClientType("G2S_egm", "Egm", G2sClientTypeEnum.EGM);
    public static final G2sClientType HOST = new G2sClientType("G2S_host", "Host", G2sClientTypeEnum.HOST);
    public static final G2sClientType ALL = new G2sClientType("G2S_all", "All", G2sClientTypeEnum.ALL);

    /** The first standard value. */
    public static G2sClientType getDefault() {
        return EGM;
    }

    /**
     * The value with this facet (case-insensitive for the standard ones), or with this constant name. A facet
     * of the form {@code PREFIX_name} whose prefix is not {@code G2S} registers a vendor extension value;
     * anything else is refused.
     */
    public static G2sClientType getInstance(final String facet) {
        // Refused here so a null gives the same exception as any other bad facet, rather than
        // failing later in indexOf.
        if (facet == null) {
            throw new IllegalArgumentException("A null facet is not a valid G2sClientType");
        }
        for (final G2sClientType value : GsaEnumType.fetchValues(G2sClientType.class)) {
            if (value.getFacet().equalsIgnoreCase(facet) || value.enumValue.name().equals(facet)) {
                return value;
            }
        }
        // Examples: "XYZ_special" registers a vendor value. "special" (no underscore), "_special",
        // "XYZ_" and "g2s_special" are refused. The G2S prefix is checked in any case, so an
        // unknown standard-looking facet never becomes a vendor value.
        final int underscore = facet.indexOf('_');
        if (underscore <= 0 || underscore == facet.length() - 1 || facet.regionMatches(true, 0, "G2S_", 0, 4)) {
            throw new IllegalArgumentException("Facet '" + facet + "' is not a valid G2sClientType");
        }
        // Vendor values are keyed by the exact facet, unlike the case-insensitive standard match,
        // so "XYZ_a" and "xyz_a" are two values. The facet doubles as the label, and original is
        // false.
        return VENDOR_VALUES.computeIfAbsent(facet, f -> new G2sClientType(f, f, G2sClientTypeEnum.VENDOR_EXTENSION, false));
    }

    /** The value with this label (case-insensitive); anything else is refused. */
    public static G2sClientType getInstanceByLabel(final String label) {
        // Vendor values are searched too, by their label, which is their facet. A null label
        // matches nothing and is refused.
        for (final G2sClientType value : values()) {
            if (value.getLabel().equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid G2sClientType");
    }

    /** All registered values: the standard ones first, then the vendor extensions. */
    public static List<G2sClientType> values() {
        final List<G2sClientType> result = new ArrayList<>(GsaEnumType.fetchValues(G2sClientType.class));
        // Vendor values follow the standard ones in the map's iteration order, which need not be
        // the order they were registered in.
        result.addAll(VENDOR_VALUES.values());
        return result;
    }

    private final G2sClientTypeEnum enumValue;

    private G2sClientType(final String facet, final String label, final G2sClientTypeEnum enumValue) {
        // Only the standard constants go through here, so they are the only ones marked original.
        this(facet, label, enumValue, true);
    }

    private G2sClientType(final String facet, final String label, final G2sClientTypeEnum enumValue, final boolean original) {
        super(G2sClientType.class, label, facet, original);
        this.enumValue = enumValue;
    }

    /** The closed value of this value; VENDOR_EXTENSION for vendor values. */
    public G2sClientTypeEnum getEnumValue() {
        return this.enumValue;
    }

    /** Keeps the standard constants unique when deserialized. */
    private Object readResolve() {
        // A vendor value also resolves to the instance already registered for its facet, or
        // registers it, so identity comparison still holds after deserialization.
        return getInstance(getFacet());
    }

    @Override
    public String toDisplayable() {
        return getLabel();
    }
}
