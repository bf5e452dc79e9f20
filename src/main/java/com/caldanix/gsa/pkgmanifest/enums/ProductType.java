package com.caldanix.gsa.pkgmanifest.enums;

import uber.prime.types.Displayable;

/**
 * What a product of a package manifest is: each constant carries its manifest facet and a label.
 */
public enum ProductType implements Displayable {
    GAME("GSA_game", "Game"),
    PLATFORM("GSA_platform", "Platform"),
    OPERATING_SYSTEM("GSA_os", "Operating System"),
    OTHER("GSA_other", "Other");

    private final String facet;
    private final String label;

    ProductType(final String facet, final String label) {
        this.facet = facet;
        this.label = label;
    }

    /** The constant of this facet; anything else is refused. */
    public static ProductType getInstance(final String facet) {
        // The match is exact and case-sensitive on the facet, not on the constant name or the
        // label.
        for (final ProductType type : values()) {
            if (type.facet.equals(facet)) {
                return type;
            }
        }
        // A null facet also ends here, since equals never matches null.
        throw new IllegalArgumentException("Facet '" + facet + "' is not a valid ProductType");
    }

    public String getFacet() {
        return this.facet;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public String toDisplayable() {
        return this.label;
    }
}
