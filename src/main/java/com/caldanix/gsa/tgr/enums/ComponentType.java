package com.caldanix.gsa.tgr.enums;

import uber.prime.types.Displayable;

/**
 * The kinds of software and hardware component an EGM reports for verification: each constant carries its G2S
 * facet and a label.
 */
public enum ComponentType implements Displayable {
    G2S_OS("G2S_os", "Operating System"),
    G2S_PACKAGE("G2S_package", "Package"),
    G2S_MODULE("G2S_module", "Module"),
    G2S_SOFTWARE("G2S_software", "Software"),
    G2S_HARDWARE("G2S_hardware", "Hardware");

    private final String facet;
    private final String label;

    ComponentType(final String facet, final String label) {
        this.facet = facet;
        this.label = label;
    }

    /** The constant of this facet; anything else is refused. */
    public static ComponentType getInstance(final String facet) {
        // Matching is exact and case-sensitive on the facet, not on the constant name: "G2S_os"
        // matches and "G2S_OS" throws. A null facet also ends in the exception.
        for (final ComponentType type : values()) {
            if (type.facet.equals(facet)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Facet '" + facet + "' is not a valid ComponentType");
    }

    public String getFacet() {
        return this.facet;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public String toDisplayable() {
        // Displays the same label that getLabel returns.
        return this.label;
    }
}
