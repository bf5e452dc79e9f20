package com.caldanix.gsa.g2s.core.enums;

import com.caldanix.gsa.core.types.GsaEnumType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uber.prime.types.Displayable;

/**
 * The G2S ApplyCondition values: the ones the G2S standard defines, plus vendor extension values registered when a
 * facet with another prefix is first seen. {@link #getEnumValue()} gives the closed value set for switches.
 */
public final class ApplyCondition extends GsaEnumType implements Displayable {

    /** The closed value set: every standard value, and VENDOR_EXTENSION for all the others. */
    public enum ApplyConditionEnum {
        IMMEDIATE, DISABLE, EGM_ACTION, CANCEL,
        VENDOR_EXTENSION
    }

    private static final long serialVersionUID = 1L;
    /** The vendor extension values, by facet. */
    private static final Map<String, ApplyCondition> VENDOR_VALUES = new ConcurrentHashMap<>();

    public static final ApplyCondition IMMEDIATE = new ApplyCondition("G2S_immediate", "Immediate", ApplyConditionEnum.IMMEDIATE);
    public static final ApplyCondition DISABLE = new ApplyCondition("G2S_disable", "Disable", ApplyConditionEnum.DISABLE);
    public static final ApplyCondition EGM_ACTION = new ApplyCondition("G2S_egmAction", "Egm Action", ApplyConditionEnum.EGM_ACTION);
    public static final ApplyCondition CANCEL = new ApplyCondition("G2S_cancel", "Cancel", ApplyConditionEnum.CANCEL);

    /** The first standard value. */
    public static ApplyCondition getDefault() {
        return IMMEDIATE;
    }

    /**
     * The value with this facet (case-insensitive for the standard ones), or with this constant name. A facet
     * of the form {@code PREFIX_name} whose prefix is not {@code G2S} registers a vendor extension value;
     * anything else is refused.
     */
    public static ApplyCondition getInstance(final String facet) {
        if (facet == null) {
            throw new IllegalArgumentException("A null facet is not a valid ApplyCondition");
        }
        // Standard values are checked first, so a standard facet in any case never registers a
        // vendor value.
        for (final ApplyCondition value : GsaEnumType.fetchValues(ApplyCondition.class)) {
            if (value.getFacet().equalsIgnoreCase(facet) || value.enumValue.name().equals(facet)) {
                return value;
            }
        }
        final int underscore = facet.indexOf('_');
        // "XYZ_hold" registers a vendor value. "hold", "_hold", "XYZ_" and "g2s_hold" are refused,
        // because the G2S prefix is matched ignoring case.
        if (underscore <= 0 || underscore == facet.length() - 1 || facet.regionMatches(true, 0, "G2S_", 0, 4)) {
            throw new IllegalArgumentException("Facet '" + facet + "' is not a valid ApplyCondition");
        }
        // computeIfAbsent gives one instance per facet even when threads see it first at the same
        // time. The label is the facet itself.
        return VENDOR_VALUES.computeIfAbsent(facet, f -> new ApplyCondition(f, f, ApplyConditionEnum.VENDOR_EXTENSION, false));
    }

    /** The value with this label (case-insensitive); anything else is refused. */
    public static ApplyCondition getInstanceByLabel(final String label) {
        // Vendor values are searched too, by their label, which equals their facet.
        for (final ApplyCondition value : values()) {
            if (value.getLabel().equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid ApplyCondition");
    }

    /** All registered values: the standard ones first, then the vendor extensions. */
    public static List<ApplyCondition> values() {
        // A fresh list on each call, so callers may change it without touching the registry.
        final List<ApplyCondition> result = new ArrayList<>(GsaEnumType.fetchValues(ApplyCondition.class));
        result.addAll(VENDOR_VALUES.values());
        return result;
    }

    private final ApplyConditionEnum enumValue;

    private ApplyCondition(final String facet, final String label, final ApplyConditionEnum enumValue) {
        this(facet, label, enumValue, true);
    }

    private ApplyCondition(final String facet, final String label, final ApplyConditionEnum enumValue, final boolean original) {
        // original is false only for vendor values.
        super(ApplyCondition.class, label, facet, original);
        this.enumValue = enumValue;
    }

    /** The closed value of this value; VENDOR_EXTENSION for vendor values. */
    public ApplyConditionEnum getEnumValue() {
        return this.enumValue;
    }

    /** Keeps the standard constants unique when deserialized. */
    private Object readResolve() {
        // A deserialized standard value resolves to its constant. A vendor value resolves to this
        // process's registered instance and is registered if first seen.
        return getInstance(getFacet());
    }

    @Override
    public String toDisplayable() {
        return getLabel();
    }
}
