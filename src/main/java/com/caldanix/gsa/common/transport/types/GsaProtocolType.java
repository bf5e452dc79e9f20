package com.caldanix.gsa.common.transport.types;

import java.io.Serializable;

/**
 * A GSA protocol carried by a transport: G2S or S2S.
 */
public final class GsaProtocolType implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Game to system. */
    public static final GsaProtocolType G2S = new GsaProtocolType("G2S");

    /** System to system. */
    public static final GsaProtocolType S2S = new GsaProtocolType("S2S");

    private final String facet;

    private GsaProtocolType(final String facet) {
        this.facet = facet;
    }

    /**
     * Gets the protocol of a name.
     *
     * @param facet the name, G2S or S2S (any case)
     * @return the protocol
     */
    public static GsaProtocolType getInstance(final String facet) {
        // Case is ignored, so "g2s" yields G2S. Null or any other text throws
        // IllegalArgumentException.
        if (G2S.facet.equalsIgnoreCase(facet)) {
            return G2S;
        }
        if (S2S.facet.equalsIgnoreCase(facet)) {
            return S2S;
        }
        throw new IllegalArgumentException("Unknown GSA protocol: " + facet);
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getFacet() {
        return this.facet;
    }

    @Override
    public String toString() {
        return this.facet;
    }

    /**
     * Deserialization is routed through getInstance, so only the two constants ever exist and
     * comparing by identity with G2S or S2S stays valid.
     */
    private Object readResolve() {
        return getInstance(this.facet);
    }
}
