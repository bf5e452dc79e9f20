package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.core.types.GsaEnumType;

import java.util.List;

import uber.prime.types.Displayable;

/**
 * The G2S hash (and checksum) algorithms, by their G2S facet. {@link #toGsaHashAlgorithm()} gives the algorithm as a
 * closed value for switches.
 */
public final class G2sHashAlgorithm extends GsaEnumType implements Displayable {

    private static final long serialVersionUID = 1L;

    /**
     * The algorithm itself, without the G2S naming, for code that computes the hash.
     */
    public enum GsaHashAlgorithm {
        NONE, CRC16, CRC32, MD5, SHA1, SHA256, SHA384, SHA512, HMACSHA1
    }

    public static final G2sHashAlgorithm G2S_NONE = new G2sHashAlgorithm("G2S_none", "None", GsaHashAlgorithm.NONE);
    public static final G2sHashAlgorithm G2S_CRC16 = new G2sHashAlgorithm("G2S_CRC16", "CRC-16", GsaHashAlgorithm.CRC16);
    public static final G2sHashAlgorithm G2S_CRC32 = new G2sHashAlgorithm("G2S_CRC32", "CRC-32", GsaHashAlgorithm.CRC32);
    public static final G2sHashAlgorithm G2S_MD5 = new G2sHashAlgorithm("G2S_MD5", "MD5", GsaHashAlgorithm.MD5);
    public static final G2sHashAlgorithm G2S_SHA1 = new G2sHashAlgorithm("G2S_SHA1", "SHA-1", GsaHashAlgorithm.SHA1);
    public static final G2sHashAlgorithm G2S_SHA256 = new G2sHashAlgorithm("G2S_SHA256", "SHA-256", GsaHashAlgorithm.SHA256);
    public static final G2sHashAlgorithm G2S_SHA384 = new G2sHashAlgorithm("G2S_SHA384", "SHA-384", GsaHashAlgorithm.SHA384);
    public static final G2sHashAlgorithm G2S_SHA512 = new G2sHashAlgorithm("G2S_SHA512", "SHA-512", GsaHashAlgorithm.SHA512);
    public static final G2sHashAlgorithm G2S_HMACSHA1 =
            new G2sHashAlgorithm("G2S_HMACSHA1", "HMAC-SHA1", GsaHashAlgorithm.HMACSHA1);

    public static G2sHashAlgorithm getDefault() {
        return G2S_NONE;
    }

    /** The algorithm of this facet (case-insensitive) or constant name; anything else is refused. */
    public static G2sHashAlgorithm getInstance(final String facet) {
        for (final G2sHashAlgorithm value : values()) {
            if (value.getFacet().equalsIgnoreCase(facet) || ("G2S_" + value.algorithm.name()).equals(facet)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Facet '" + facet + "' is not a valid G2sHashAlgorithm");
    }

    /** Every algorithm, in declaration order. */
    public static List<G2sHashAlgorithm> values() {
        return GsaEnumType.fetchValues(G2sHashAlgorithm.class);
    }

    private final GsaHashAlgorithm algorithm;

    private G2sHashAlgorithm(final String facet, final String label, final GsaHashAlgorithm algorithm) {
        super(G2sHashAlgorithm.class, label, facet, true);
        this.algorithm = algorithm;
    }

    /** True for the CRC checksums. */
    public boolean isCRC() {
        return this.algorithm == GsaHashAlgorithm.CRC16 || this.algorithm == GsaHashAlgorithm.CRC32;
    }

    /** True for keyed hashes (HMAC). */
    public boolean isHMAC() {
        return this.algorithm == GsaHashAlgorithm.HMACSHA1;
    }

    /** Keeps the constants unique when deserialized. */
    private Object readResolve() {
        return getInstance(getFacet());
    }

    public GsaHashAlgorithm toGsaHashAlgorithm() {
        return this.algorithm;
    }

    @Override
    public String toDisplayable() {
        return getLabel();
    }
}
