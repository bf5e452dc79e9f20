package com.caldanix.gsa.g2s.core.enums;

import com.caldanix.gsa.core.types.GsaEnumType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uber.prime.types.Displayable;

/**
 * The G2S IdType values: the ones the G2S standard defines, plus vendor extension values registered when a
 * facet with another prefix is first seen. {@link #getEnumValue()} gives the closed value set for switches.
 */
public final class IdType extends GsaEnumType implements Displayable {

    /** The closed value set: every standard value, and VENDOR_EXTENSION for all the others. */
    public enum IdTypeEnum {
        NONE, INVALID, UNKNOWN, PLAYER, EMPLOYEE, REGULATOR, VENDOR, ANONYMOUS, SYSTEM,
        VENDOR_EXTENSION
    }

    private static final long serialVersionUID = 1L;
    /** The vendor extension values, by facet. */
    private static final Map<String, IdType> VENDOR_VALUES = new ConcurrentHashMap<>();

    public static final IdType NONE = new IdType("G2S_none", "None", IdTypeEnum.NONE);
    public static final IdType INVALID = new IdType("G2S_invalid", "Invalid", IdTypeEnum.INVALID);
    public static final IdType UNKNOWN = new IdType("G2S_unknown", "Unknown", IdTypeEnum.UNKNOWN);
    public static final IdType PLAYER = new IdType("G2S_player", "Player", IdTypeEnum.PLAYER);
    public static final IdType EMPLOYEE = new IdType("G2S_employee", "Employee", IdTypeEnum.EMPLOYEE);
    public static final IdType REGULATOR = new IdType("G2S_regulator", "Regulator", IdTypeEnum.REGULATOR);
    public static final IdType VENDOR = new IdType("G2S_vendor", "Vendor", IdTypeEnum.VENDOR);
    public static final IdType ANONYMOUS = new IdType("G2S_anonymous", "Anonymous", IdTypeEnum.ANONYMOUS);
    public static final IdType SYSTEM = new IdType("G2S_system", "System", IdTypeEnum.SYSTEM);

    /** The first standard value. */
    public static IdType getDefault() {
        return NONE;
    }

    /**
     * The value with this facet (case-insensitive for the standard ones), or with this constant name. A facet
     * of the form {@code PREFIX_name} whose prefix is not {@code G2S} registers a vendor extension value;
     * anything else is refused.
     */
    public static IdType getInstance(final String facet) {
        // Checked first so null is refused with the same exception as any other bad facet, rather
        // than failing in indexOf below.
        if (facet == null) {
            throw new IllegalArgumentException("A null facet is not a valid IdType");
        }
        // Standard values come first, so no vendor value can take a standard facet. "VENDOR" is
        // the standard VENDOR by name. It is unrelated to the vendor extension values registered
        // below.
        for (final IdType value : GsaEnumType.fetchValues(IdType.class)) {
            if (value.getFacet().equalsIgnoreCase(facet) || value.enumValue.name().equals(facet)) {
                return value;
            }
        }
        final int underscore = facet.indexOf('_');
        // Refused when there is no underscore or it comes first, when nothing follows it, or when
        // the prefix is G2S in any case. "ABC_guest" passes and "G2S_guest" is refused.
        if (underscore <= 0 || underscore == facet.length() - 1 || facet.regionMatches(true, 0, "G2S_", 0, 4)) {
            throw new IllegalArgumentException("Facet '" + facet + "' is not a valid IdType");
        }
        // computeIfAbsent is atomic, so concurrent first sightings share one instance. Keys keep
        // their case, and the label equals the facet.
        return VENDOR_VALUES.computeIfAbsent(facet, f -> new IdType(f, f, IdTypeEnum.VENDOR_EXTENSION, false));
    }

    /** The value with this label (case-insensitive); anything else is refused. */
    public static IdType getInstanceByLabel(final String label) {
        for (final IdType value : values()) {
            if (value.getLabel().equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid IdType");
    }

    /** All registered values: the standard ones first, then the vendor extensions. */
    public static List<IdType> values() {
        final List<IdType> result = new ArrayList<>(GsaEnumType.fetchValues(IdType.class));
        // Vendor values follow in ConcurrentHashMap iteration order, which is unspecified.
        result.addAll(VENDOR_VALUES.values());
        return result;
    }

    private final IdTypeEnum enumValue;

    private IdType(final String facet, final String label, final IdTypeEnum enumValue) {
        this(facet, label, enumValue, true);
    }

    private IdType(final String facet, final String label, final IdTypeEnum enumValue, final boolean original) {
        super(IdType.class, label, facet, original);
        this.enumValue = enumValue;
    }

    /** The closed value of this value; VENDOR_EXTENSION for vendor values. */
    public IdTypeEnum getEnumValue() {
        return this.enumValue;
    }

    /** Keeps the standard constants unique when deserialized. */
    private Object readResolve() {
        // A vendor value resolves to the instance registered under its facet in this JVM, and is
        // registered if none is there yet.
        return getInstance(getFacet());
    }

    @Override
    public String toDisplayable() {
        return getLabel();
    }
}
