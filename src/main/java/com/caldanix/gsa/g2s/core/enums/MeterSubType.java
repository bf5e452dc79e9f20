package com.caldanix.gsa.g2s.core.enums;

import com.caldanix.gsa.core.types.GsaEnumType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uber.prime.types.Displayable;

/**
 * The G2S MeterSubType values: the ones the G2S standard defines, plus vendor extension values registered when a
 * facet with another prefix is first seen. {@link #getEnumValue()} gives the closed value set for switches.
 */
public final class MeterSubType extends GsaEnumType implements Displayable {

    /** The closed value set: every standard value, and VENDOR_EXTENSION for all the others. */
    public enum MeterSubTypeEnum {
        /**
         * VENDOR_EXTENSION covers every vendor value, so a switch cannot tell vendor facets apart;
         * getFacet can.
         */
        ON_DEMAND, ON_PERIODIC, ON_EOD, ON_AUDIT,
        VENDOR_EXTENSION
    }

    private static final long serialVersionUID = 1L;
    /** The vendor extension values, by facet. */
    private static final Map<String, MeterSubType> VENDOR_VALUES = new ConcurrentHashMap<>();

    public static final MeterSubType ON_DEMAND = new MeterSubType("G2S_onDemand", "On Demand", MeterSubTypeEnum.ON_DEMAND);
    public static final MeterSubType ON_PERIODIC = new MeterSubType("G2S_onPeriodic", "On Periodic", MeterSubTypeEnum.ON_PERIODIC);
    public static final MeterSubType ON_EOD = new MeterSubType("G2S_onEOD", "On Eod", MeterSubTypeEnum.ON_EOD);
    public static final MeterSubType ON_AUDIT = new MeterSubType("G2S_onAudit", "On Audit", MeterSubTypeEnum.ON_AUDIT);

    /** The first standard value. */
    public static MeterSubType getDefault() {
        return ON_DEMAND;
    }

    /**
     * The value with this facet (case-insensitive for the standard ones), or with this constant name. A facet
     * of the form {@code PREFIX_name} whose prefix is not {@code G2S} registers a vendor extension value;
     * anything else is refused.
     */
    public static MeterSubType getInstance(final String facet) {
        // This check comes first because indexOf below and the map key both need a non-null facet.
        if (facet == null) {
            throw new IllegalArgumentException("A null facet is not a valid MeterSubType");
        }
        // Standard values are tried before the vendor map, so no vendor entry can take over a G2S
        // facet.
        for (final MeterSubType value : GsaEnumType.fetchValues(MeterSubType.class)) {
            if (value.getFacet().equalsIgnoreCase(facet) || value.enumValue.name().equals(facet)) {
                return value;
            }
        }
        final int underscore = facet.indexOf('_');
        // A facet is refused when it has no underscore, starts or ends with one, or carries the
        // G2S_ prefix in any case without matching a standard value. "ABC_x" registers; "_x",
        // "ABC_" and "g2s_other" are refused.
        if (underscore <= 0 || underscore == facet.length() - 1 || facet.regionMatches(true, 0, "G2S_", 0, 4)) {
            throw new IllegalArgumentException("Facet '" + facet + "' is not a valid MeterSubType");
        }
        // A vendor value uses its facet as its label and is never removed, so each distinct facet
        // stays registered, and repeat lookups return the same instance.
        return VENDOR_VALUES.computeIfAbsent(facet, f -> new MeterSubType(f, f, MeterSubTypeEnum.VENDOR_EXTENSION, false));
    }

    /** The value with this label (case-insensitive); anything else is refused. */
    public static MeterSubType getInstanceByLabel(final String label) {
        // Vendor values are searched too, by their facet text, since that is their label.
        for (final MeterSubType value : values()) {
            if (value.getLabel().equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid MeterSubType");
    }

    /** All registered values: the standard ones first, then the vendor extensions. */
    public static List<MeterSubType> values() {
        final List<MeterSubType> result = new ArrayList<>(GsaEnumType.fetchValues(MeterSubType.class));
        // Vendor values follow in the map's iteration order, not in the order they were first
        // seen.
        result.addAll(VENDOR_VALUES.values());
        return result;
    }

    private final MeterSubTypeEnum enumValue;

    private MeterSubType(final String facet, final String label, final MeterSubTypeEnum enumValue) {
        this(facet, label, enumValue, true);
    }

    private MeterSubType(final String facet, final String label, final MeterSubTypeEnum enumValue, final boolean original) {
        super(MeterSubType.class, label, facet, original);
        this.enumValue = enumValue;
    }

    /** The closed value of this value; VENDOR_EXTENSION for vendor values. */
    public MeterSubTypeEnum getEnumValue() {
        return this.enumValue;
    }

    /** Keeps the standard constants unique when deserialized. */
    private Object readResolve() {
        // A standard constant comes back as the shared instance; a vendor value is looked up, or
        // registered again, by its facet.
        return getInstance(getFacet());
    }

    @Override
    public String toDisplayable() {
        return getLabel();
    }
}
