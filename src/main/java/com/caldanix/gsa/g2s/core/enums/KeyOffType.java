package com.caldanix.gsa.g2s.core.enums;

import com.caldanix.gsa.core.types.GsaEnumType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uber.prime.types.Displayable;

/**
 * The G2S KeyOffType values: the ones the G2S standard defines, plus vendor extension values registered when a
 * facet with another prefix is first seen. {@link #getEnumValue()} gives the closed value set for switches.
 */
public final class KeyOffType extends GsaEnumType implements Displayable {

    /** The closed value set: every standard value, and VENDOR_EXTENSION for all the others. */
    public enum KeyOffTypeEnum {
        LOCAL_HANDPAY, LOCAL_VOUCHER, LOCAL_WAT, LOCAL_CREDIT, REMOTE_HANDPAY, REMOTE_VOUCHER, REMOTE_WAT, REMOTE_CREDIT, CANCELLED, UNKNOWN,
        VENDOR_EXTENSION
    }

    private static final long serialVersionUID = 1L;
    /** The vendor extension values, by facet. */
    private static final Map<String, KeyOffType> VENDOR_VALUES = new ConcurrentHashMap<>();

    public static final KeyOffType LOCAL_HANDPAY = new KeyOffType("G2S_localHandpay", "Local Handpay", KeyOffTypeEnum.LOCAL_HANDPAY);
    public static final KeyOffType LOCAL_VOUCHER = new KeyOffType("G2S_localVoucher", "Local Voucher", KeyOffTypeEnum.LOCAL_VOUCHER);
    public static final KeyOffType LOCAL_WAT = new KeyOffType("G2S_localWat", "Local Wat", KeyOffTypeEnum.LOCAL_WAT);
    public static final KeyOffType LOCAL_CREDIT = new KeyOffType("G2S_localCredit", "Local Credit", KeyOffTypeEnum.LOCAL_CREDIT);
    public static final KeyOffType REMOTE_HANDPAY = new KeyOffType("G2S_remoteHandpay", "Remote Handpay", KeyOffTypeEnum.REMOTE_HANDPAY);
    public static final KeyOffType REMOTE_VOUCHER = new KeyOffType("G2S_remoteVoucher", "Remote Voucher", KeyOffTypeEnum.REMOTE_VOUCHER);
    public static final KeyOffType REMOTE_WAT = new KeyOffType("G2S_remoteWat", "Remote Wat", KeyOffTypeEnum.REMOTE_WAT);
    public static final KeyOffType REMOTE_CREDIT = new KeyOffType("G2S_remoteCredit", "Remote Credit", KeyOffTypeEnum.REMOTE_CREDIT);
    public static final KeyOffType CANCELLED = new KeyOffType("G2S_cancelled", "Cancelled", KeyOffTypeEnum.CANCELLED);
    public static final KeyOffType UNKNOWN = new KeyOffType("G2S_unknown", "Unknown", KeyOffTypeEnum.UNKNOWN);

    /** The first standard value. */
    public static KeyOffType getDefault() {
        // Named explicitly, so adding or reordering constants does not change the default.
        return LOCAL_HANDPAY;
    }

    /**
     * The value with this facet (case-insensitive for the standard ones), or with this constant name. A facet
     * of the form {@code PREFIX_name} whose prefix is not {@code G2S} registers a vendor extension value;
     * anything else is refused.
     */
    public static KeyOffType getInstance(final String facet) {
        // Checked first so null is refused with the same exception as any other bad facet, rather
        // than failing in indexOf below.
        if (facet == null) {
            throw new IllegalArgumentException("A null facet is not a valid KeyOffType");
        }
        for (final KeyOffType value : GsaEnumType.fetchValues(KeyOffType.class)) {
            // Standard values come first, so no vendor value can take a standard facet.
            // "REMOTE_WAT" is accepted by name and "g2s_remotewat" by facet.
            if (value.getFacet().equalsIgnoreCase(facet) || value.enumValue.name().equals(facet)) {
                return value;
            }
        }
        final int underscore = facet.indexOf('_');
        // Refused when there is no underscore or it comes first, when nothing follows it, or when
        // the prefix is G2S in any case. "ABC_keyOff" passes and "G2S_other" is refused.
        if (underscore <= 0 || underscore == facet.length() - 1 || facet.regionMatches(true, 0, "G2S_", 0, 4)) {
            throw new IllegalArgumentException("Facet '" + facet + "' is not a valid KeyOffType");
        }
        // computeIfAbsent is atomic, so concurrent first sightings share one instance. Keys keep
        // their case, and the label equals the facet.
        return VENDOR_VALUES.computeIfAbsent(facet, f -> new KeyOffType(f, f, KeyOffTypeEnum.VENDOR_EXTENSION, false));
    }

    /** The value with this label (case-insensitive); anything else is refused. */
    public static KeyOffType getInstanceByLabel(final String label) {
        for (final KeyOffType value : values()) {
            if (value.getLabel().equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid KeyOffType");
    }

    /** All registered values: the standard ones first, then the vendor extensions. */
    public static List<KeyOffType> values() {
        final List<KeyOffType> result = new ArrayList<>(GsaEnumType.fetchValues(KeyOffType.class));
        // Vendor values follow in ConcurrentHashMap iteration order, which is unspecified.
        result.addAll(VENDOR_VALUES.values());
        return result;
    }

    private final KeyOffTypeEnum enumValue;

    private KeyOffType(final String facet, final String label, final KeyOffTypeEnum enumValue) {
        this(facet, label, enumValue, true);
    }

    private KeyOffType(final String facet, final String label, final KeyOffTypeEnum enumValue, final boolean original) {
        super(KeyOffType.class, label, facet, original);
        this.enumValue = enumValue;
    }

    /** The closed value of this value; VENDOR_EXTENSION for vendor values. */
    public KeyOffTypeEnum getEnumValue() {
        return this.enumValue;
    }

    /**
     * True for the key-off types a handpay can be keyed off with: the standard ones other than UNKNOWN (a vendor
     * value is not supported).
     */
    public boolean isSupported() {
        // CANCELLED and REMOTE_WAT are supported. UNKNOWN and any vendor value such as
        // "ABC_keyOff" are not.
        return isOriginal() && this.enumValue != KeyOffTypeEnum.UNKNOWN && this.enumValue != KeyOffTypeEnum.VENDOR_EXTENSION;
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
