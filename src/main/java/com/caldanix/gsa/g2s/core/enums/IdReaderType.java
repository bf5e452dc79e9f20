package com.caldanix.gsa.g2s.core.enums;

import com.caldanix.gsa.core.types.GsaEnumType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uber.prime.types.Displayable;

/**
 * The G2S IdReaderType values: the ones the G2S standard defines, plus vendor extension values registered when a
 * facet with another prefix is first seen. {@link #getEnumValue()} gives the closed value set for switches.
 */
public final class IdReaderType extends GsaEnumType implements Displayable {

    /** The closed value set: every standard value, and VENDOR_EXTENSION for all the others. */
    public enum IdReaderTypeEnum {
        NONE, MAGNETIC_CARD, PROXIMITY_CARD, FINGER_SCAN, RETINA_SCAN, SMART_CARD, BAR_CODE, KEY_PAD, HOLLERITH,
        VENDOR_EXTENSION
    }

    private static final long serialVersionUID = 1L;
    /** The vendor extension values, by facet. */
    private static final Map<String, IdReaderType> VENDOR_VALUES = new ConcurrentHashMap<>();

    public static final IdReaderType NONE = new IdReaderType("G2S_none", "None", IdReaderTypeEnum.NONE);
    public static final IdReaderType MAGNETIC_CARD = new IdReaderType("G2S_magCard", "Magnetic Card", IdReaderTypeEnum.MAGNETIC_CARD);
    public static final IdReaderType PROXIMITY_CARD = new IdReaderType("G2S_proxCard", "Proximity Card", IdReaderTypeEnum.PROXIMITY_CARD);
    public static final IdReaderType FINGER_SCAN = new IdReaderType("G2S_fingerScan", "Finger Scan", IdReaderTypeEnum.FINGER_SCAN);
    public static final IdReaderType RETINA_SCAN = new IdReaderType("G2S_retinaScan", "Retina Scan", IdReaderTypeEnum.RETINA_SCAN);
    public static final IdReaderType SMART_CARD = new IdReaderType("G2S_smartCard", "Smart Card", IdReaderTypeEnum.SMART_CARD);
    public static final IdReaderType BAR_CODE = new IdReaderType("G2S_barCode", "Bar Code", IdReaderTypeEnum.BAR_CODE);
    public static final IdReaderType KEY_PAD = new IdReaderType("G2S_keyPad", "Key Pad", IdReaderTypeEnum.KEY_PAD);
    public static final IdReaderType HOLLERITH = new IdReaderType("G2S_hollerith", "Hollerith", IdReaderTypeEnum.HOLLERITH);

    /** The first standard value. */
    public static IdReaderType getDefault() {
        return NONE;
    }

    /**
     * The value with this facet (case-insensitive for the standard ones), or with this constant name. A facet
     * of the form {@code PREFIX_name} whose prefix is not {@code G2S} registers a vendor extension value;
     * anything else is refused.
     */
    public static IdReaderType getInstance(final String facet) {
        // Checked first so null is refused with the same exception as any other bad facet, rather
        // than failing in indexOf below.
        if (facet == null) {
            throw new IllegalArgumentException("A null facet is not a valid IdReaderType");
        }
        // Standard values are tried before the vendor map, so no vendor value can take a standard
        // facet. "MAGNETIC_CARD" gives MAGNETIC_CARD by name. "VENDOR_EXTENSION" matches no
        // standard value and so goes on to become a vendor facet.
        for (final IdReaderType value : GsaEnumType.fetchValues(IdReaderType.class)) {
            if (value.getFacet().equalsIgnoreCase(facet) || value.enumValue.name().equals(facet)) {
                return value;
            }
        }
        final int underscore = facet.indexOf('_');
        // Refused when there is no underscore or it comes first ("reader", "_x"), when nothing
        // follows it ("ABC_"), or when the prefix is G2S in any case, so "g2s_bogus" is never
        // registered. "ABC_reader" passes.
        if (underscore <= 0 || underscore == facet.length() - 1 || facet.regionMatches(true, 0, "G2S_", 0, 4)) {
            throw new IllegalArgumentException("Facet '" + facet + "' is not a valid IdReaderType");
        }
        // computeIfAbsent is atomic, so concurrent first sightings share one instance. Keys keep
        // their case: "ABC_x" and "abc_x" become two values. The label is the facet itself.
        return VENDOR_VALUES.computeIfAbsent(facet, f -> new IdReaderType(f, f, IdReaderTypeEnum.VENDOR_EXTENSION, false));
    }

    /** The value with this label (case-insensitive); anything else is refused. */
    public static IdReaderType getInstanceByLabel(final String label) {
        for (final IdReaderType value : values()) {
            if (value.getLabel().equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid IdReaderType");
    }

    /** All registered values: the standard ones first, then the vendor extensions. */
    public static List<IdReaderType> values() {
        final List<IdReaderType> result = new ArrayList<>(GsaEnumType.fetchValues(IdReaderType.class));
        // Vendor values follow in ConcurrentHashMap iteration order, which is unspecified.
        result.addAll(VENDOR_VALUES.values());
        return result;
    }

    private final IdReaderTypeEnum enumValue;

    private IdReaderType(final String facet, final String label, final IdReaderTypeEnum enumValue) {
        this(facet, label, enumValue, true);
    }

    private IdReaderType(final String facet, final String label, final IdReaderTypeEnum enumValue, final boolean original) {
        super(IdReaderType.class, label, facet, original);
        this.enumValue = enumValue;
    }

    /** The closed value of this value; VENDOR_EXTENSION for vendor values. */
    public IdReaderTypeEnum getEnumValue() {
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
