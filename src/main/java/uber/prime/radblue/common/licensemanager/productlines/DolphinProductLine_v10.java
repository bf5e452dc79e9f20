package uber.prime.radblue.common.licensemanager.productlines;

/**
 * The product line of the DR / RGE engine, licence format 1.0.
 */
public final class DolphinProductLine_v10 extends ProductLine {

    /**
     * The only instance. The constructor is private, so getInstance() is the only way to obtain
     * this product line.
     */
    private static final DolphinProductLine_v10 INSTANCE = new DolphinProductLine_v10();

    private DolphinProductLine_v10() {
        super("RGE", "1.0");
    }

    public static DolphinProductLine_v10 getInstance() {
        return INSTANCE;
    }
}
