/*
 * Reports fixed product identification through one eagerly created instance, reached only through
 * getInstance because the constructor is private. getVersion derives the numeric part by dropping
 * the version constant's prefix, and getVersionFull returns the same stripped text, while toString
 * prints the unstripped constant.
 */
package com.caldanix.g2s.smarthost.core.types;

import uber.prime.types.InterfaceProductVersion;

/**
 * Smart Host Version Info.
 */
public final class Version implements InterfaceProductVersion {

    private static final String PRODUCT_NAME = "Acme G2S Smart Host";
    private static final String PRODUCT_ABBREVIATION = "RSH";
    private static final String BUILD_NUMBER = "";
    private static final String VERSION = "RSH-69.4.0";
    private static final String BUILD_DATE = "Thu Dec 06 03:02:13 PST 2018";
    private static final String PRODUCT_DESCRIPTION = "The Acme G2S Smart Host";

    /**
     * Created during class initialization, so every getInstance call returns the same object
     * without any locking.
     */
    private static final Version VERSION_INSTANCE = new Version();

    /**
     * Returns the only instance of the {@link Version}.
     *
     * @return the singleton instance of {@code Version}.
     */
    public static Version getInstance() {
        return VERSION_INSTANCE;
    }

    private Version() {
    }

    public String getBuild() {
        return BUILD_NUMBER;
    }

    @Override
    public String getBuildDate() {
        return BUILD_DATE;
    }

    @Override
    public String getProductAbbreviation() {
        return PRODUCT_ABBREVIATION;
    }

    @Override
    public String getProductDescription() {
        return PRODUCT_DESCRIPTION;
    }

    @Override
    public String getProductName() {
        return PRODUCT_NAME;
    }

    public String getProductNameFull() {
        return "Example Vendor Inc " + PRODUCT_NAME;
    }

    public String getVersion() {
        // Strip the product prefix up to the first '-'.
        int offset = VERSION.indexOf('-');
        // If the text has no '-', indexOf returns -1 and substring(0) returns the whole string.
        // For example, "AB-1.2" gives offset 2 and returns "1.2".
        return VERSION.substring(offset + 1);
    }

    @Override
    public String getVersionFull() {
        return getVersion();
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Version( productName=");
        buf.append(getProductName());
        buf.append(", version=");
        // This uses the raw constant, prefix included, unlike getVersion, so the string form
        // differs from the version attribute.
        buf.append(VERSION);
        buf.append(", buildDate=");
        buf.append(getBuildDate());
        buf.append(" )");
        return buf.toString();
    }

}
