/*
 * Extensible system types built on GsaEnumType; lookup, fetchValues and reset all pass
 * S2sSystemType.class to it. getInstance returns a known value or creates one whose label equals
 * the facet.
 */
package com.caldanix.gsa.s2s.core.types.enums;

import com.caldanix.gsa.core.types.GsaEnumType;
import com.caldanix.gsa.s2s.core.types.S2sEnum;

import java.util.Collection;

import uber.prime.types.Displayable;

public class S2sSystemType extends GsaEnumType implements Displayable, S2sEnum {
    private static final long serialVersionUID = 1L;

    public static S2sSystemType getDefault() {
        return HOST;
    }

    public static S2sSystemType getInstance(final String facet) {
        S2sSystemType value = GsaEnumType.lookup(S2sSystemType.class, facet);
        if (value != null) {
            return value;
        }

        // Instances made here pass original = false, while the three constants pass true through
        // the two-argument constructor.
        return new S2sSystemType(facet, facet, false);
    }

    public static void reset() {
        GsaEnumType.reset(S2sSystemType.class);
    }

    public static final Collection<S2sSystemType> values() {
        return GsaEnumType.fetchValues(S2sSystemType.class);
    }

    public static final S2sSystemType CLIENT = new S2sSystemType("Client", "S2S_client");
    public static final S2sSystemType EDGE_SERVER = new S2sSystemType("Edge Server", "S2S_edgeServer");
    public static final S2sSystemType HOST = new S2sSystemType("Host", "S2S_host");

    protected S2sSystemType(final String label, final String facet) {
        this(label, facet, true);
    }

    protected S2sSystemType(final String label, final String facet, final boolean original) {
        super(S2sSystemType.class, label, facet, original);
    }

    /**
     * Unlike the sibling list types, toString gives the label, so HOST prints as "Host".
     */
    @Override
    public String toString() {
        return this.getLabel();
    }
}
