package uber.prime.radblue.common.licensemanager.productlines;

/**
 * The product line of the RGS G2S scope, licence format 1.0.
 */
public final class G2SScopeProductLine_v10 extends ProductLine {

    /**
     * The only instance. The constructor is private, so getInstance() is the only way to obtain
     * this product line.
     */
    private static final G2SScopeProductLine_v10 INSTANCE = new G2SScopeProductLine_v10();

    private G2SScopeProductLine_v10() {
        super("RGS", "1.0");
    }

    public static G2SScopeProductLine_v10 getInstance() {
        return INSTANCE;
    }
}
