package com.caldanix.gsa.pkgmanifest.product;

/**
 * The game a product installs: its theme and paytable.
 */
public final class GameAttributes {

    private final String themeId;
    private final String paytableId;

    /**
     * Neither id is checked; a null is kept and prints as null in toString.
     */
    public GameAttributes(final String themeId, final String paytableId) {
        this.themeId = themeId;
        this.paytableId = paytableId;
    }

    public String getThemeId() {
        return this.themeId;
    }

    public String getPaytableId() {
        return this.paytableId;
    }

    @Override
    public String toString() {
        return "GameAttributes( " + this.themeId + ", " + this.paytableId + " )";
    }
}
