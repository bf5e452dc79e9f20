package com.caldanix.g2s.scope.core.types;

import uber.prime.types.InterfaceProductVersion;

/**
 * The {@link Version} class stores and provides information about the version of the g2s scope.
 */
public final class Version implements InterfaceProductVersion {

    //
    // Members: Static
    //

    /**
     * Vendor for the product
     *
     */
    private static final String AAA_VENDOR = "GSA";

    /**
     * Timestamp for the build
     *
     */
    private static final String BUILD_DATE = "Thu Aug 20 08:50:19 PDT 2026";

    /**
     * Build number
     *
     */
    private static final String BUILD_NUMBER = ( AAA_VENDOR.equals( "GSA" ) ) ? "" : "-" + AAA_VENDOR.toLowerCase();

    /**
     * Product abbreviation
     *
     */
    private static final String PRODUCT_ABBREVIATION = "RGS";

    /**
     * Product description
     *
     */
    private static final String PRODUCT_DESCRIPTION = "The Acme Systems G2S Scope";

    /**
     * Product name
     *
     */
    private static final String PRODUCT_NAME = "G2S Scope";

    /**
     * The One and Only Default Instance
     */
    private static final Version version = new Version();

    /**
     * Product version
     *
     */
    private static final String VERSION = "RGS-98.0.0";

    /**
     * Easy way to get the default instance of this class.
     *
     * @return  the singleton instance of this class.
     */
    public static Version getInstance() {
        return version;
    }

    //
    //  Methods: Constructors
    //

    /**
     * Private constructor to prevent instantiation
     */
    private Version() {
    }

    //
    //  Methods: Getters
    //

    /**
     * Gets the build number
     *
     * @return  the build number
     */
    @Override
    public String getBuild() {
        return BUILD_NUMBER;
    }

    /**
     * Gets the build date
     *
     * @return  the build date
     */
    @Override
    public String getBuildDate() {
        return BUILD_DATE;
    }

    /**
     * Gets the product abbreviation
     *
     * @return  the product abbreviation
     */
    @Override
    public String getProductAbbreviation() {
        return PRODUCT_ABBREVIATION;
    }

    /**
     * Gets the product description
     *
     * @return  the product description
     */
    @Override
    public String getProductDescription() {
        return PRODUCT_DESCRIPTION;
    }

    /**
     * Gets the name of the product
     *
     * @return  name of the product
     */
    @Override
    public String getProductName() {
        return PRODUCT_NAME;
    }

    /**
     * Gets the full name of the product, i.e. Company Name Product Name
     *
     * @return  the full product name
     */
    @Override
    public String getProductNameFull() {
        return "Acme Systems " + PRODUCT_NAME;
    }

    /**
     * Gets the vendor associated with the product
     *
     * @return  the vendor
     */
    @Override
    public String getVendor() {
        return AAA_VENDOR;
    }

    /**
     * Gets the version
     *
     * @return  the version
     */
    @Override
    public String getVersion() {
        // The version is the part of VERSION after the first dash, so "RGS-98.0.0" gives "98.0.0";
        // a value without a dash is returned whole.
        int offset = VERSION.indexOf( '-' );
        if ( offset != -1 ) {
            return ( VERSION.substring( offset + 1 ) );
        } else {
            return ( VERSION );
        }
    }

    /**
     * Gets the version, including build information
     *
     * @return  the version, including build information
     */
    @Override
    public String getVersionFull() {
        // BUILD_NUMBER is empty while the vendor is "GSA", so the full version then equals the
        // short one; for another vendor a lowercase "-vendor" suffix is appended.
        return getVersion() + BUILD_NUMBER;
    }

    //
    //  Methods: java.lang.Object
    //

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Unlike getVersion, this prints the raw VERSION constant with its prefix, followed by the
        // build suffix.
        return "Version( productName=" + PRODUCT_NAME +
               ", version=" + VERSION + BUILD_NUMBER +
               ", buildDate=" + BUILD_DATE + " )";
    }

}
