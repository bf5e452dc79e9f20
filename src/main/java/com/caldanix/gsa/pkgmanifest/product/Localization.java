package com.caldanix.gsa.pkgmanifest.product;

/**
 * A locale a product supports (e.g. "en_US").
 */
public final class Localization {

    private final String locale;

    /**
     * The locale text is stored as given, with no check of its form.
     */
    public Localization(final String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return this.locale;
    }

    @Override
    public String toString() {
        return "Localization( " + this.locale + " )";
    }
}
