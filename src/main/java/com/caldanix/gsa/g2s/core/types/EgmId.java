package com.caldanix.gsa.g2s.core.types;

import java.io.Serializable;
import java.util.concurrent.ThreadLocalRandom;

import com.caldanix.gsa.messagebus.MessageBusKey;

import uber.prime.types.Displayable;

/**
 * A G2S EGM identifier: text of the form {@code VVV_serial}, where the three letters before the underscore name the
 * vendor; the empty id is {@link #UNDEFINED}.
 */
@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.FIELD)
public final class EgmId implements Comparable<EgmId>, Displayable, MessageBusKey, Serializable {

    private static final long serialVersionUID = 1L;

    /** No EGM id. */
    public static final EgmId UNDEFINED = new EgmId("");

    /** The EGM id of this text; null or empty text gives {@link #UNDEFINED}. */
    public static EgmId getInstance(final String value) {
        // Null or blank text, including text of only spaces, gives the shared UNDEFINED. Other
        // text is trimmed, so " ABC_1 " equals ABC_1.
        if (value == null || value.trim().isEmpty()) {
            return UNDEFINED;
        }
        return new EgmId(value.trim());
    }

    /** A random EGM id of the test vendor, for test data. */
    public static EgmId getRandomInstance() {
        // The bound is exclusive, so the serial is 0 to 99999999, padded to eight digits: 42 gives
        // CDX_00000042.
        return new EgmId(String.format("CDX_%08d", ThreadLocalRandom.current().nextInt(100000000)));
    }

    @javax.xml.bind.annotation.XmlValue
    private final String value;

    private EgmId(final String value) {
        this.value = value;
    }

    /** For JAXB, which binds the id as the element's value. */
    private EgmId() {
        // The id stays empty until JAXB sets the field, which it reaches by field access.
        this("");
    }

    @Override
    public int compareTo(final EgmId other) {
        return this.value.compareTo(other.value);
    }

    /** Compares the ids as text, ignoring case. */
    public int compareToIgnoreCase(final EgmId other) {
        return this.value.compareToIgnoreCase(other.value);
    }

    @Override
    public boolean equals(final Object obj) {
        // Case-sensitive, unlike compareToIgnoreCase and isVendor, so "abc_1" and "ABC_1" are
        // different keys.
        return (obj instanceof EgmId) && ((EgmId) obj).value.equals(this.value);
    }

    /** The id as text (same as {@link #getValue()}). */
    public String getEgmId() {
        return this.value;
    }

    /** The id as text, the key of the EGM's message bus. */
    @Override
    public String getMessageBusKeyValue() {
        return this.value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    /** True for the empty id. */
    public boolean isEmpty() {
        return this.value.isEmpty();
    }

    /** True when the id starts with this vendor prefix (e.g. {@code ABC}), case-insensitive. */
    public boolean isVendor(final String vendor) {
        // False when the vendor text is longer than the id. An empty vendor matches every id,
        // including UNDEFINED.
        return vendor != null && this.value.regionMatches(true, 0, vendor, 0, vendor.length());
    }

    @Override
    public String toDisplayable() {
        return this.value;
    }

    /** The id made safe for a JMX object name (characters other than letters, digits, '-' and '_' become '_'). */
    @Override
    public String toMXBeanName() {
        // Distinct ids can share a name: "ABC.1" and "ABC:1" both give "ABC_1".
        return this.value.replaceAll("[^A-Za-z0-9_\\-]", "_");
    }

    @Override
    public String toString() {
        return this.value;
    }
}
