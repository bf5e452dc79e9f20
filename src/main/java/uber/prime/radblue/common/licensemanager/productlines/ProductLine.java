package uber.prime.radblue.common.licensemanager.productlines;

/**
 * A licensed product line: the product name and licence format version a licence must be issued for.
 */
public abstract class ProductLine {

    private final String productName;
    private final String version;

    /**
     * Both values are fixed per subclass and never change after construction.
     */
    protected ProductLine(final String productName, final String version) {
        this.productName = productName;
        this.version = version;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getVersion() {
        return this.version;
    }

    @Override
    public String toString() {
        // The name and version separated by a space, e.g. "RGS 1.0".
        return this.productName + " " + this.version;
    }
}
