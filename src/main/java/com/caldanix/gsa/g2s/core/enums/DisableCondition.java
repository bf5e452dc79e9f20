package com.caldanix.gsa.g2s.core.enums;

import com.caldanix.gsa.core.types.GsaEnumType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uber.prime.types.Displayable;

/**
 * The G2S DisableCondition values: the ones the G2S standard defines, plus vendor extension values registered when a
 * facet with another prefix is first seen. {@link #getEnumValue()} gives the closed value set for switches.
 */
public final class DisableCondition extends GsaEnumType implements Displayable {

    /** The closed value set: every standard value, and VENDOR_EXTENSION for all the others. */
    public enum DisableConditionEnum {
        NONE, IMMEDIATE, IDLE, ZERO_CREDITS,
        VENDOR_EXTENSION
    }

    private static final long serialVersionUID = 1L;
    /** The vendor extension values, by facet. */
    private static final Map<String, DisableCondition> VENDOR_VALUES = new ConcurrentHashMap<>();

    public static final DisableCondition NONE = new DisableCondition("G2S_none", "None", DisableConditionEnum.NONE);
    public static final DisableCondition IMMEDIATE = new DisableCondition("G2S_immediate", "Immediate", DisableConditionEnum.IMMEDIATE);
    public static final DisableCondition IDLE = new DisableCondition("G2S_idle", "Idle", DisableConditionEnum.IDLE);
    public static final DisableCondition ZERO_CREDITS = new DisableCondition("G2S_zeroCredits", "Zero Credits", DisableConditionEnum.ZERO_CREDITS);

    /** The first standard value. */
    public static DisableCondition getDefault() {
        return NONE;
    }

    /**
     * The value with this facet (case-insensitive for the standard ones), or with this constant name. A facet
     * of the form {@code PREFIX_name} whose prefix is not {@code G2S} registers a vendor extension value;
     * anything else is refused.
     */
    public static DisableCondition getInstance(final String facet) {
        // This check comes first because the prefix test below calls methods on the facet.
        if (facet == null) {
            throw new IllegalArgumentException("A null facet is not a valid DisableCondition");
        }
        // Standard facets and names are tried before the vendor rule, so "ZERO_CREDITS", which
        // also has the PREFIX_name shape, resolves to ZERO_CREDITS instead of becoming a vendor
        // value.
        for (final DisableCondition value : GsaEnumType.fetchValues(DisableCondition.class)) {
            if (value.getFacet().equalsIgnoreCase(facet) || value.enumValue.name().equals(facet)) {
                return value;
            }
        }
        final int underscore = facet.indexOf('_');
        // Refused: no underscore, or one at the start ("none", "_x"); a trailing underscore
        // ("ABC_"); and any unknown G2S facet in any case ("g2s_slow"). "ABC_slow" passes.
        if (underscore <= 0 || underscore == facet.length() - 1 || facet.regionMatches(true, 0, "G2S_", 0, 4)) {
            throw new IllegalArgumentException("Facet '" + facet + "' is not a valid DisableCondition");
        }
        // computeIfAbsent registers each facet only once, even under concurrent calls; the facet
        // also serves as the label.
        return VENDOR_VALUES.computeIfAbsent(facet, f -> new DisableCondition(f, f, DisableConditionEnum.VENDOR_EXTENSION, false));
    }

    /** The value with this label (case-insensitive); anything else is refused. */
    public static DisableCondition getInstanceByLabel(final String label) {
        // Vendor labels equal their facets, so a registered "ABC_slow" is found here too; on a
        // label clash, the standard value wins because it comes first.
        for (final DisableCondition value : values()) {
            if (value.getLabel().equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid DisableCondition");
    }

    /** All registered values: the standard ones first, then the vendor extensions. */
    public static List<DisableCondition> values() {
        final List<DisableCondition> result = new ArrayList<>(GsaEnumType.fetchValues(DisableCondition.class));
        // Vendor values follow in the map's iteration order, not registration order.
        result.addAll(VENDOR_VALUES.values());
        return result;
    }

    private final DisableConditionEnum enumValue;

    private DisableCondition(final String facet, final String label, final DisableConditionEnum enumValue) {
        this(facet, label, enumValue, true);
    }

    private DisableCondition(final String facet, final String label, final DisableConditionEnum enumValue, final boolean original) {
        super(DisableCondition.class, label, facet, original);
        this.enumValue = enumValue;
    }

    /** The closed value of this value; VENDOR_EXTENSION for vendor values. */
    public DisableConditionEnum getEnumValue() {
        return this.enumValue;
    }

    /** Keeps the standard constants unique when deserialized. */
    private Object readResolve() {
        // A vendor value not yet seen by this process is registered under its facet here.
        return getInstance(getFacet());
    }

    @Override
    public String toDisplayable() {
        return getLabel();
    }
}
