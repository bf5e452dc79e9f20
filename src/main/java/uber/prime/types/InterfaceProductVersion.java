package uber.prime.types;

/**
 * The name, version and build of a product, as shown in title bars, logs and about boxes.
 */
public interface InterfaceProductVersion {

    String getProductName();

    String getProductNameFull();

    String getProductAbbreviation();

    String getProductDescription();

    String getVersion();

    String getVersionFull();

    String getBuild();

    String getBuildDate();

    /** The maker of the product; empty unless a product names one. */
    default String getVendor() {
        return "";
    }
}
